package com.obletec.sdk.meb.model;

/**
 * An item of datablock.xml: the data segment (blockid) holding a page file (href).
 */
public class DataBlockItem {
    public String href;
    public String blockid;
}
