/*
 * Plain holder for one data segment's position, length and the index of its inner files.
 */
package com.obletec.sdk.meb.model;

public class DataSegment {
    public int dataSegID;
    public int offset;
    public int length;
    public int dataFileCount;
    public MebInnerFile[] fileIndexArr;
}
