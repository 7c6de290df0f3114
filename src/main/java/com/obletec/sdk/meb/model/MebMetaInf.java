package com.obletec.sdk.meb.model;

/**
 * A book's meta info from book.opf and cover.xml.
 */
public class MebMetaInf {
    public String bookname;
    public String author;
    public boolean finishflag;
    public boolean chargeflag;
    /** 1 per book, 2 per chapter, 3 per chapter by thousand characters */
    public int chargeMode;
    /** 1 book, 2 comic, 3 magazine */
    public int contentType;
    public String longdescription;
    public String shortdescription;
    public String publisherdate;
    public String creator;
    public Cover paperCover;
    public Cover bigLogo;
    public Cover smallLogo;
}
