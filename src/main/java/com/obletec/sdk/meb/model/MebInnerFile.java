package com.obletec.sdk.meb.model;

/**
 * A file inside a meb file: where it lies, its name, and whether it is gzipped (compress 1) or
 * encrypted under a licence (billing 1, certID).
 */
public class MebInnerFile {
    public int offset;
    public int length;
    public int nameLength;
    public String fileName;
    public int compress;
    public int billing;
    public String certID;
}
