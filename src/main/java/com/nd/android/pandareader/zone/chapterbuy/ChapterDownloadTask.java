/*
 * Buys and downloads a book's chapters one catalog page at a time. setRange fixes the anchor
 * chapter index and the page span. onChaptersLoaded picks the chapter the order is placed for.
 * prepareOrder asks for an order through the first URL and takes the second URL from the reply.
 * submitOrder then buys through that second URL and keeps the returned per-chapter map. Each
 * downloadChapters call fetches one more page while hasMorePages is true, and reports a percentage
 * over the span to the listener and to ChapterUtil; finishTask clears that progress. The
 * FreeChapterDownloadTask subclass narrows the span to the pages holding free chapters.
 */
package com.nd.android.pandareader.zone.chapterbuy;

import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.UrlHelper;
import com.nd.android.pandareader.download.HttpFetcher;
import com.nd.android.pandareader.payment.PaymentRequestTask;
import com.nd.android.pandareader.util.NumberUtils;
import com.nd.android.pandareader.zone.BookKeyUtils;
import com.nd.android.pandareader.zone.novelzone.NovelChapterItem;
import com.nd.android.pandareader.zone.novelzone.NovelPathHelper;
import com.nd.android.pandareader.zone.novelzone.chaptercache.ChapterLoader;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareaderlib.util.LogUtils;
import com.nd.android.pandareaderlib.util.file.FileUtils;
import com.nd.android.pandareader_china_mobile.R;

import java.util.HashMap;

public class ChapterDownloadTask extends ChapterTask
{
    /**
     * Pay URL of the anchor chapter, set by prepareOrder and reused by submitOrder. When it is
     * empty, both methods succeed without contacting the server.
     */
    private String downloadUrl;
    private NovelChapterItem chapter;
    /**
     * The next catalog page to fetch. downloadChapters advances it before processing, so while a
     * page is handled it is one past that page.
     */
    private int currentPage;
    /**
     * The first page of the run; progress is measured in pages from here.
     */
    private int startIndex;
    /**
     * The last page to fetch, inclusive. downloadChapters recomputes it on every call.
     */
    private int lastPage;
    /**
     * Index of the anchor chapter in the loaded chapter array; it stays -1 until setRange.
     */
    private int firstChapterIndex;
    /**
     * Extra pages beyond startIndex that the free variant covers, computed in submitOrder.
     */
    private int freeOffset;
    private int pageCount;
    /**
     * Map returned by a successful purchase, keyed by chapter id; its values are passed to
     * downloadPaidChapter.
     */
    private HashMap<String,String> urlMap;

    public ChapterDownloadTask(String originalUrlText, String secondUrlText)
    {
        super(originalUrlText, secondUrlText);
        this.startIndex = 1;
        this.currentPage = 1;
        this.lastPage = 1;
        this.firstChapterIndex = -1;
        this.freeOffset = 0;
    }

    /**
     * Must run before onChaptersLoaded, which indexes the loaded chapters with skipNum.
     */
    public final void setRange(int skipNum, int currentPage, int maxPage)
    {
        this.firstChapterIndex = skipNum;
        this.startIndex = currentPage;
        this.currentPage = currentPage;
        this.lastPage = maxPage;
    }

    @Override
    public final void onChaptersLoaded(NovelChapterItem[] chapters, String source)
    {
        this.pageCount = ChapterUtil.calcPageOffset(this.firstChapterIndex, this.currentPage);
        // A null or empty array leaves chapter null, which makes both prepareOrder and submitOrder
        // return false.
        this.chapter = (chapters != null && chapters.length > 0 ? chapters[this.firstChapterIndex] : null);
    }

    @Override
    public final boolean prepareOrder(boolean autoBuy)
    {
        // Returns true when the caller may go on to submitOrder. On a refused or failed order, the
        // listener, if any, receives the ResultMessage.
        boolean bReturn = false;
        if (this.chapter != null)
        {
            this.downloadUrl = ChapterUtil.getPayUrl(this.chapter);
            boolean mkSuccess = true;
            ResultMessage result = null;
            if (!TextUtils.isEmpty(this.downloadUrl))
            {
                this.downloadUrl = ChapterUtil.normalizeUrl(this.downloadUrl);
                LogUtils.debug(this.downloadUrl);
                String reqUrl = UrlHelper.buildPayUrl(getFirstUrl(), this.downloadUrl, this.chapter.getId(), getSiteId(), true, isFirstUrlPlain(), isOneBased());
                String storePath = FileUtils.getAbsolutePath("/temp/download.xml");
                result = PaymentRequestTask.requestOrder(reqUrl, ChapterUtil.getRequestTag(this.downloadUrl), storePath, true);
                // Code 5 means an order was returned. Its subtitle becomes the second URL used by
                // submitOrder. The order proceeds if there is no target URL; with a target, it
                // proceeds only when autoBuy is set.
                if (result.getCode() == 5)
                {
                    String url = result.getTarget();
                    applySecondUrl(result.getSubtitle());
                    if (TextUtils.isEmpty(url))
                    {
                        mkSuccess = true;
                    }
                    else if (autoBuy)
                    {
                        mkSuccess = true;
                    }
                    else
                    {
                        mkSuccess = false;
                    }
                }
                else
                {
                    // For code -12, a numeric sub-code of 4, 10 or 9 fails without a toast. Any
                    // other number shows the payment-failure toast and calls onPayFailed. A
                    // non-numeric sub-code also fails quietly.
                    if (result.getCode() == -12)
                    {
                        String subCode = result.getMessage();
                        if (NumberUtils.isNumeric(subCode))
                        {
                            int nCode = Integer.parseInt(subCode);
                            if ((nCode == 4) || (nCode == 10) || (nCode == 9))
                            {
                                mkSuccess = false;
                            }
                            else
                            {
                                mkSuccess = false;
                                ToastHelper.show(R.string.pay_fail);
                                onPayFailed();
                            }
                        }
                        else
                        {
                            mkSuccess = false;
                        }
                    }
                    else if (result.getCode() == -9)
                    {
                        // For code -9, a logged-in user sees a payment-failure toast and a
                        // logged-out user a network-error toast; both paths call onPayFailed.
                        if (SessionManager.isLoggedIn())
                        {
                            ToastHelper.show(R.string.pay_fail);
                        }
                        else
                        {
                            ToastHelper.show(R.string.network_error);
                        }
                        onPayFailed();
                        mkSuccess = false;
                    }
                    else
                    {
                        mkSuccess = false;
                        ToastHelper.show(R.string.network_error);
                        onPayFailed();
                    }
                }
            }
            else
            {
                // Without a pay URL, nothing needs buying. The result is treated as success with
                // code 0 and no request is made.
                mkSuccess = true;
                result = new ResultMessage(0);
            }
            // Example: code 5 with a target and autoBuy false gives mkSuccess false, so the
            // listener receives the result and the method returns false. The same reply with
            // autoBuy true returns true.
            if ((!autoBuy || result.getCode() != 5) && (!mkSuccess))
            {
                if (this.listener != null)
                {
                    this.listener.onResult(result);
                    bReturn = false;
                    return bReturn;
                }
            }
            else
            {
                bReturn = mkSuccess;
                return bReturn;
            }
        }
        // Also reached when chapter is null, or when an order fails while no listener is set.
        bReturn = false;
        return bReturn;
    }

    @Override
    public final boolean submitOrder()
    {
        // Depends on prepareOrder having run, which sets downloadUrl and applies the second URL
        // read here through getSecondUrl.
        boolean mkSuccess = true;
        if (this.chapter != null)
        {
            if (!TextUtils.isEmpty(this.downloadUrl))
            {
                String reqUrl = UrlHelper.buildBuyUrl(getSecondUrl(), this.downloadUrl, this.chapter.getId(), getSiteId(), true, isSecondUrlPlain(), isOneBased());
                String storePath = FileUtils.getAbsolutePath("/temp/download.xml");
                ResultMessage result = PaymentRequestTask.requestPurchase(reqUrl, ChapterUtil.getRequestTag(this.downloadUrl), storePath, true);
                if (result.getCode() == 5)
                {
                    // These extras become urlMap for downloadChapters. Their keys are recorded as
                    // purchased under the book id and a cache name derived from the title.
                    this.urlMap = result.getExtras();
                    if ((this.urlMap != null) && (!this.urlMap.isEmpty()))
                    {
                        String cacheName = BookKeyUtils.toKey(getTitle());
                        PaymentRequestTask.markPurchased(getBookId(), cacheName, this.urlMap.keySet());
                    }
                    if ((this instanceof FreeChapterDownloadTask))
                    {
                        // page index of the last free chapter, 20 chapters per page
                        int freeCount = result.getSubCode() + getFreeStartOffset() + 1;
                        int freePage;
                        // Rounds up to whole pages and then subtracts one. For example, sub-code
                        // 44 with offset 0 gives 45 chapters, 3 pages and a freeOffset of 2.
                        // Exactly 40 chapters gives 2 pages and an offset of 1.
                        if (freeCount % 20 == 0)
                        {
                            freePage = freeCount / 20;
                        }
                        else
                        {
                            freePage = freeCount / 20 + 1;
                        }
                        // A count of 0 would give page 0; the clamp keeps freeOffset from going
                        // below 0.
                        freePage = freePage > 0 ? freePage - 1 : 0;
                        this.freeOffset = freePage;
                        setProgressTip(result.getDetail());
                    }
                    else
                    {
                        String str = ApplicationInit.applicationContext.getString(R.string.start_free_chapter_download);
                        setProgressTip(str);
                    }
                }
                else
                {
                    if (result.getCode() == -12)
                    {
                        String subCode = result.getMessage();
                        if (NumberUtils.isNumeric(subCode))
                        {
                            int nCode = Integer.parseInt(subCode);
                            // Sub-codes 4 and 10 fail without a toast, as does a non-numeric
                            // sub-code. Whatever the code, every failure below returns false and
                            // hands the result to the listener if one is set.
                            if ((nCode != 4) && (nCode != 10))
                            {
                                ToastHelper.show(R.string.pay_fail);
                                onPayFailed();
                            }
                        }
                    }
                    else if (result.getCode() == -9)
                    {
                        ToastHelper.show(R.string.pay_fail);
                        onPayFailed();
                    }
                    if (this.listener == null)
                    {
                        mkSuccess = false;
                    }
                    else
                    {
                        this.listener.onResult(result);
                        mkSuccess = false;
                    }
                }
            }
            else
            {
                // With no pay URL there is nothing to buy, so only the progress tip is set and
                // true is returned.
                String str = ApplicationInit.applicationContext.getString(R.string.start_free_chapter_download);
                setProgressTip(str);
            }
        }
        else
        {
            mkSuccess = false;
        }
        return mkSuccess;
    }

    @Override
    public final void downloadChapters()
        throws Exception
    {
        String coverImage = null;
        String filePath = NovelPathHelper.buildCatalogPath(getTitle(), coverImage, getBookId(), getBookName(), getCatalogUrl(), this.currentPage);
        // Advancing before the load means hasMorePages sees the next page number once this call
        // returns.
        this.currentPage += 1;
        NovelChapterItem[] chapters = ChapterLoader.loadChapters(this.catalog, filePath, getBookId(), getBookName(), getCatalogUrl(), false);
        if ((this instanceof FreeChapterDownloadTask))
        {
            // The free task stops freeOffset pages after the start. For example, start 1 with
            // offset 2 covers pages 1 to 3. The paid task runs to the catalog's last page.
            this.lastPage = (this.startIndex + this.freeOffset);
        }
        else
        {
            this.lastPage = this.catalog.getPageCount();
        }
        if ((chapters != null) && (chapters.length > 0))
        {
            for (int jj = 0; jj < chapters.length; jj++)
            {
                NovelChapterItem dLChapterInfo = chapters[jj];
                // Network state is checked before each chapter. If it is lost, a toast is shown
                // and an exception aborts the rest of the page and the run.
                if (!HttpFetcher.isNetworkAvailable())
                {
                    if (HttpFetcher.isNetworkAvailable())
                    {
                        int rid = R.string.network_error;
                        ToastHelper.show(rid);
                    }
                    else
                    {
                        int rid = R.string.common_message_netConnectFail;
                        ToastHelper.show(rid);
                    }
                    throw new Exception("net connect fail");
                }
                if ((dLChapterInfo != null))
                {
                    // A chapter is fetched only when it is non-null, shouldDownload accepts it,
                    // and no local copy exists. Otherwise only progress is updated.
                    if ((shouldDownload(dLChapterInfo)))
                    {
                        if ((TextUtils.isEmpty(NovelPathHelper.findLocalChapter(dLChapterInfo))))
                        {
                            String chapterId = dLChapterInfo.getId();
                            String chapterType = dLChapterInfo.getType();
                            String chapterPath = ChapterUtil.getChapterPath(chapterId, chapterType);
                            if (dLChapterInfo.isCharged())
                            {
                                String key = chapterId;
                                // Charged chapters get their value from the purchase map by
                                // chapter id; this is null when submitOrder stored no map.
                                String pln = urlMap == null ? null : urlMap.get(key);

                                String chapterName = dLChapterInfo.getName();
                                downloadPaidChapter(chapterId, chapterType, pln, chapterName);
                            }
                            else
                            {
                                downloadChapter(dLChapterInfo);
                            }
                            ChapterUtil.markDownloaded(chapterPath);
                            if (this.listener != null)
                            {
                                this.listener.onChapterDownloaded(dLChapterInfo.getName(), chapterPath);
                            }
                            // The stop flag is checked only after a chapter has actually been
                            // downloaded, and breaking here also skips that chapter's progress
                            // report.
                            if (!(running))
                            {
                                break;
                            }
                        }
                    }
                }

                if (this.listener != null)
                {
                    int perc = 0;

                    // On the first page, chapters up to the free start offset are skipped, and the
                    // percentage spreads the remaining chapters over this page's share of the
                    // span. The span is lastPage - startIndex + 1 pages, with a minimum of 1.
                    if (this.currentPage - this.startIndex == 1)
                    {
                        if (jj <= getFreeStartOffset())
                        {
                            // continue also skips onChapterProcessed for these leading chapters.
                            continue;
                        }
                        int pages = ChapterUtil.calcPageOffset(chapters.length, this.startIndex);

                        perc = (jj - getFreeStartOffset()) * 100 /
                                (pages - getPageOffset()) /
                                (this.lastPage - this.startIndex > 0 ? this.lastPage - this.startIndex + 1 : 1);
                    }
                    else if (this.currentPage - this.startIndex > 1)
                    {
                        // Progress is the share of this page plus the pages already finished. With
                        // start 1, last 3, 20 chapters and jj 9 on the second page, that is
                        // 1000/20/3 = 16 plus 100/3 = 33, so 49.
                        perc = (jj + 1) * 100 /
                                chapters.length /
                                (this.lastPage - this.startIndex > 0 ? this.lastPage - this.startIndex + 1 : 1) +
                                (this.currentPage - this.startIndex - 1) * 100 /
                                        (this.lastPage - this.startIndex > 0 ? this.lastPage - this.startIndex + 1 : 1);
                    }
                    this.listener.onProgress(perc);
                    ChapterUtil.updateProgress(perc);
                }

                onChapterProcessed();
            }
            if (this.listener != null)
            {
                if ((running))
                {
                    // At the end of a page, the progress is set to completed pages over the span.
                    // With start 1, last 3 and two pages done, 200/3 gives 66.
                    int perc = (this.currentPage - this.startIndex) * 100 /
                            (this.lastPage - this.startIndex > 0 ? this.lastPage - this.startIndex + 1 : 1);
                    this.listener.onProgress(perc);
                    ChapterUtil.updateProgress(perc);
                }
            }
        }
        else
        {
            // An empty or unloadable page shows a network toast and throws, ending the run.
            int rid = R.string.common_message_netConnectFail;
            if (HttpFetcher.isNetworkAvailable())
            {
                rid = R.string.network_error;
            }
            ToastHelper.show(rid);
            throw new Exception("download fail!");
        }
    }

    @Override
    public final void finishTask()
    {
        super.finishTask();
        ChapterUtil.clearProgress();
    }

    @Override
    public final boolean hasMorePages()
    {
        // Inclusive test: with lastPage 3, a call is still due while currentPage is 3.
        return this.currentPage <= this.lastPage;
    }

    @Override
    public final String getTitle()
    {
        // Falls back to a title built from the book and site ids when the base title is empty.
        return !TextUtils.isEmpty(super.getTitle()) ? super.getTitle() : UrlHelper.buildDefaultTitle(getBookId(), getSiteId());
    }

    private int getFreeStartOffset()
    {
        // Turns a one-based index into a zero-based one; for example, a firstChapterIndex of 5
        // gives offset 4.
        return isOneBased() ? this.firstChapterIndex - 1 : this.firstChapterIndex;
    }

    public final int getPageOffset()
    {
        return isOneBased() ? this.pageCount - 1 : this.pageCount;
    }

    public final int getFirstChapterIndex()
    {
        return this.firstChapterIndex;
    }
}
