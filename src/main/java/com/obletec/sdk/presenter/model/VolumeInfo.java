/*
 * Serializable pairing of a volume name with its list of ChapterInfo entries. The setter stores
 * the list reference it is given and the getter returns that same reference, so changes made
 * through either are seen by both.
 */
package com.obletec.sdk.presenter.model;

import java.io.Serializable;
import java.util.List;

public class VolumeInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String volumeName;
    private List<ChapterInfo> chapterList;

    public String getVolumeName() {
        return volumeName;
    }

    public void setVolumeName(String volumeName) {
        this.volumeName = volumeName;
    }

    public List<ChapterInfo> getChapterList() {
        return chapterList;
    }

    public void setChapterList(List<ChapterInfo> chapterList) {
        this.chapterList = chapterList;
    }
}
