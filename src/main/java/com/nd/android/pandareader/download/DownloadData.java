/*
 * Describes one download and carries it between components as a Parcelable. The seven identity
 * fields are fixed at construction, while path, state and session id change as the download
 * service works. writeToParcel and CREATOR must keep the same field order. The session id is not
 * written, so a parceled copy starts with 0.
 */
package com.nd.android.pandareader.download;

import android.os.Parcel;
import android.os.Parcelable;

import com.nd.android.pandareaderlib.util.file.FileUtils;

/**
 * One download: what it is (type, id, book, name, format, extra), where it comes from and goes,
 * and its state: -1 new, 0 running, 1 paused or failed, 2 done, 4 waiting for another download.
 */
public class DownloadData implements DownloadItem {
    private final int type;
    private final String id;
    private final String bookId;
    private final String name;
    private final String url;
    private final String format;
    private final String extra;
    /**
     * Null until setPath is called. When a download is cancelled, the service deletes this path
     * plus ".temp".
     */
    private String path;
    /**
     * Starts at -1 (new). The service sets 4 when it queues the download and 2 when the download
     * finishes.
     */
    private int state = -1;
    /**
     * Set by the service from DownloadManager.newSession and used as this download's key in
     * sessionMap.
     */
    private int sessionId;

    public DownloadData(int type, String id, String bookId, String name, String url, String format, String extra) {
        this.type = type;
        this.id = id;
        this.bookId = bookId;
        this.name = name;
        this.url = url;
        this.format = format;
        this.extra = extra;
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getBookId() {
        return bookId;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getFormat() {
        return format;
    }

    public String getExtra() {
        return extra;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The file under the storage's download folder named after the download. */
    public String getDefaultPath() {
        // For example, name "book" with format "txt" gives FileUtils the path
        // "/download/book.txt"; a null or empty format gives "/download/book".
        return FileUtils.getAbsolutePath("/download/" + name + (format == null || format.length() == 0 ? "" : "." + format));
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the constructor's fields in constructor order, then path and state; sessionId is
        // left out.
        dest.writeInt(type);
        dest.writeString(id);
        dest.writeString(bookId);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(format);
        dest.writeString(extra);
        dest.writeString(path);
        dest.writeInt(state);
    }

    public static final Parcelable.Creator<DownloadData> CREATOR = new Parcelable.Creator<DownloadData>() {
        @Override
        public DownloadData createFromParcel(Parcel in) {
            // Reads the fields back in the order writeToParcel wrote them; any mismatch would
            // shift every later field.
            DownloadData data = new DownloadData(in.readInt(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString());
            // path and state are assigned directly because the constructor takes neither.
            data.path = in.readString();
            data.state = in.readInt();
            return data;
        }

        @Override
        public DownloadData[] newArray(int size) {
            return new DownloadData[size];
        }
    };
}
