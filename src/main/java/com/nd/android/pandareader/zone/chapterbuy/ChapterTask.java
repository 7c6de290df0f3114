package com.nd.android.pandareader.zone.chapterbuy;

import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.download.HttpFetcher;
import com.nd.android.pandareader.zone.novelzone.NovelChapterCallback;
import com.nd.android.pandareader.zone.novelzone.NovelChapterItem;
import com.nd.android.pandareaderlib.util.LogUtils;

/**
 * Buys and downloads chapters of a book: execute orders the chapters from the one chosen on
 * (firstUrl is where orders go), buys them (at the purchase address the order gives, secondUrl)
 * and saves them a catalog page at a time until no page is left or the task stops. A "plain"
 * address takes the pay address appended; a "qt" query takes it as a parameter.
 */
public abstract class ChapterTask {
    protected ChapterTaskListener listener;
    protected final NovelChapterCallback catalog = new NovelChapterCallback();
    protected volatile boolean running;
    private String firstUrl;
    private String secondUrl;
    private boolean firstUrlPlain = true;
    private boolean secondUrlPlain = true;
    private String bookId;
    private String bookName;
    private String siteId;
    private String catalogUrl;
    private String title;
    private boolean oneBased;
    /** What the progress shows about the chapters being saved. */
    private String progressTip;

    public ChapterTask(String firstUrl, String secondUrl) {
        this.firstUrl = firstUrl;
        this.secondUrl = secondUrl;
    }

    /** The book: its ids, its catalog's address, its title and whether its chapters count from 1. */
    public void setBook(String bookId, String bookName, String siteId, String catalogUrl, String title, boolean oneBased) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.siteId = siteId;
        this.catalogUrl = catalogUrl;
        this.title = title;
        this.oneBased = oneBased;
    }

    public void setListener(ChapterTaskListener listener) {
        this.listener = listener;
    }

    public abstract void onChaptersLoaded(NovelChapterItem[] chapters, String source);

    public abstract boolean prepareOrder(boolean autoBuy);

    public abstract boolean submitOrder();

    public abstract void downloadChapters() throws Exception;

    public abstract boolean hasMorePages();

    /**
     * Runs the task on the calling thread (one that may wait for the network); autoBuy lets it buy
     * chapters that need paying. The listener hears code 0 when all is saved.
     */
    public void execute(boolean autoBuy) {
        running = true;
        try {
            if (prepareOrder(autoBuy) && submitOrder()) {
                while (running && hasMorePages()) {
                    downloadChapters();
                }
                if (running && listener != null) {
                    listener.onResult(new ResultMessage(0));
                }
            }
        } catch (Exception e) {
            LogUtils.error(e);
        } finally {
            finishTask();
        }
    }

    public void finishTask() {
        running = false;
    }

    /** A payment failed: the task stops. */
    public void onPayFailed() {
        running = false;
    }

    /** A chapter is done: a task whose thread was interrupted stops. */
    public void onChapterProcessed() {
        if (Thread.currentThread().isInterrupted()) {
            running = false;
        }
    }

    /** The free task saves only free chapters. */
    public boolean shouldDownload(NovelChapterItem chapter) {
        return !chapter.isCharged() || !(this instanceof FreeChapterDownloadTask);
    }

    public void downloadChapter(NovelChapterItem chapter) {
        save(catalog.getChapterUrl() + chapter.getUrlName(), ChapterUtil.getChapterPath(chapter.getId(), chapter.getType()));
    }

    /** Saves a bought chapter from the address its purchase gave; a chapter not bought has none. */
    public void downloadPaidChapter(String id, String type, String url, String name) {
        if (url != null) {
            save(url, ChapterUtil.getChapterPath(id, type));
        }
    }

    private void save(String url, String path) {
        if (HttpFetcher.getInstance().download(url, path).getCode() != 0) {
            LogUtils.error("chapter not saved: " + url);
        }
    }

    public void applyFirstUrl(String url) {
        firstUrl = url;
    }

    public void applySecondUrl(String url) {
        secondUrl = url;
    }

    public String getFirstUrl() {
        return firstUrl;
    }

    public String getSecondUrl() {
        return secondUrl;
    }

    public boolean isFirstUrlPlain() {
        return firstUrlPlain;
    }

    public void setFirstUrlPlain(boolean plain) {
        firstUrlPlain = plain;
    }

    public boolean isSecondUrlPlain() {
        return secondUrlPlain;
    }

    public void setSecondUrlPlain(boolean plain) {
        secondUrlPlain = plain;
    }

    public boolean isOneBased() {
        return oneBased;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getCatalogUrl() {
        return catalogUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setProgressTip(String tip) {
        progressTip = tip;
    }
}
