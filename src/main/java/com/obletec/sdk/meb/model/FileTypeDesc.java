package com.obletec.sdk.meb.model;

/**
 * The header of a meb file: media type (1 = text book) and where META-INF and the data segment
 * index start.
 */
public class FileTypeDesc {
    public int mediaType;
    public int metaInfOffset;
    public int dataSegIndexOffset;
}
