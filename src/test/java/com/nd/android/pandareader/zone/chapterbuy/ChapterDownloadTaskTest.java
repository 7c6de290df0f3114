/*
 * Runs the free and charged chapter download tasks for book 101 against the stub server as the
 * logged-in reader. For each run it checks three things: which chapters reach disk, the last
 * progress value and the result codes. run sets up each task in a fixed order and registers the
 * listener before execute(true). The listener collects saved names, progress and result codes into
 * lists that are kept for the whole test. A test that runs a task twice clears results in between.
 */
package com.nd.android.pandareader.zone.chapterbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.testing.Chapters;
import com.nd.android.pandareader.zone.novelzone.NovelChapterCallback;
import com.nd.android.pandareader.zone.novelzone.NovelChapterItem;
import com.nd.android.pandareader.zone.sessionmanage.LoginState;
import com.nd.android.pandareaderlib.util.file.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stubs.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ChapterDownloadTaskTest {
    private AppServer server;
    private final List<String> saved = new ArrayList<String>();
    private final List<Integer> progress = new ArrayList<Integer>();
    private final List<Integer> results = new ArrayList<Integer>();

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        server.reset();
        Chapters.logIn(server);
    }

    void run(ChapterDownloadTask task, int first) {
        run(task, first, Chapters.page1(server, new NovelChapterCallback()));
    }

    /**
     * The book, range and chapters are set before the listener, and execute comes last, so every
     * callback from the run lands in the lists.
     */
    void run(ChapterDownloadTask task, int first, NovelChapterItem... chapters) {
        task.setBook("101", "The Old Town", "1", Chapters.catalogUrl(server), "The Old Town", false);
        task.setRange(first, 1, 1);
        task.onChaptersLoaded(chapters, null);
        task.setListener(new ChapterTaskListener() {
            public void onChapterDownloaded(String name, String path) {
                saved.add(name);
            }

            public void onProgress(int percent) {
                progress.add(percent);
            }

            public void onResult(ResultMessage result) {
                results.add(result.getCode());
            }
        });
        task.execute(true);
    }

    /**
     * Chapters are saved as /download/chapters/<n>.txt, so chapter 9 lives at
     * /download/chapters/9.txt.
     */
    static boolean onDisk(int chapter) {
        return FileUtils.exists("/download/chapters/" + chapter + ".txt");
    }

    @Test
    public void freeTaskSavesTheFreeChaptersOfItsPage() {
        // Starting at 0, the free task saves ten chapters, including 1 and 9, stops short of
        // charged chapter 11, and ends at progress 100 with result 0.
        run(new FreeChapterDownloadTask(server.baseUrl() + "/Service/Order.aspx", null), 0);
        assertEquals(10, saved.size());
        assertTrue(onDisk(1) && onDisk(9));
        assertFalse(onDisk(11));
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        assertEquals("[0]", results.toString());
    }

    @Test
    public void chargedChaptersAreSavedOnlyOnceBought() {
        // The order URL carries the reader's session id and ends in "&", so the task can add its
        // own parameters after it.
        String order = server.baseUrl() + "/Service/Order.aspx?sid=" + LoginState.getUserId() + "&";
        run(new ChapterDownloadTask(order, null), 10);
        // Before any purchase, the run from index 10 fails with result -12 and the toast "The
        // payment failed", and nothing is saved.
        assertEquals("The payment failed", ShadowToast.getTextOfLatestToast());
        assertEquals("[-12]", results.toString());
        assertTrue(saved.isEmpty());

        // Marks chapters 11 to 25 as bought, 15 chapters, up to the 25 the catalog counts in
        // total.
        for (int chapter = 11; chapter <= 25; chapter++) {
            server.markBought("reader", "101", String.valueOf(chapter));
        }
        results.clear();
        run(new ChapterDownloadTask(order, null), 10);
        // Once they are bought, the same run saves 25 chapters, including 11 and 25 from past page
        // 1, and ends with result 0.
        assertEquals(25, saved.size());
        assertTrue(onDisk(11) && onDisk(25));
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        assertEquals("[0]", results.toString());
    }

    @Test
    public void aChapterWithoutPayUrlStillDownloadsEveryPage() {
        // One chapter built from an empty map has no pay URL, yet chapters 1 through 10 still
        // reach disk and the run reports result 0.
        run(new ChapterDownloadTask(server.baseUrl() + "/Service/Order.aspx", null), 0,
                new NovelChapterItem(new HashMap<String, String>()));
        assertTrue(onDisk(1) && onDisk(10));
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        assertEquals("[0]", results.toString());
    }
}
