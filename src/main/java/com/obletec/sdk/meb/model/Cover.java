package com.obletec.sdk.meb.model;

public class Cover {
    public int width;
    public int height;
    /** META-INF file name of the image */
    public String herf;
}
