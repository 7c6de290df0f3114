/*
 * Serializable holder of one page of content: a source, an order string, an offset and count, and
 * the page text itself. It has no logic; every field is read and written through plain accessors,
 * and the fixed serialVersionUID of 1 keeps serialized forms readable while the fields stay the
 * same.
 */
package com.obletec.sdk.presenter.model;

import java.io.Serializable;

public class PageInfo implements Serializable {
    /**
     * Unset fields stay at Java defaults, so offset and count read 0 and the strings read null.
     */
    private static final long serialVersionUID = 1L;
    private String src;
    private String order;
    private int offset;
    private int count;
    private String pageContent;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPageContent() {
        return pageContent;
    }

    public void setPageContent(String pageContent) {
        this.pageContent = pageContent;
    }
}
