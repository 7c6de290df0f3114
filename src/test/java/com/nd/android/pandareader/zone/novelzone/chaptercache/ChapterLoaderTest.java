/*
 * Loads catalog page 1 of book 101 from the stub app server and fetches a single chapter file over
 * HTTP. It checks the page size, the counts the loader records in the catalog callback, and the
 * result codes and files from fetchChapter.
 */
package com.nd.android.pandareader.zone.novelzone.chaptercache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.nd.android.pandareader.testing.Chapters;
import com.nd.android.pandareader.zone.novelzone.NovelChapterCallback;
import com.nd.android.pandareader.zone.novelzone.NovelChapterItem;
import com.nd.android.pandareaderlib.util.file.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import stubs.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ChapterLoaderTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        server.reset();
    }

    @Test
    public void loadsOneCatalogPageAndItsCounts() {
        NovelChapterCallback catalog = new NovelChapterCallback();
        NovelChapterItem[] page = Chapters.page1(server, catalog);
        // The loader returns one page of 20 chapters and stores the totals on the callback: 25
        // chapters over 20 per page gives 2 pages.
        assertEquals(20, page.length);
        assertEquals("Chapter 1 The Gate", page[0].getName());
        assertEquals(25, catalog.getTotalCount());
        assertEquals(2, catalog.getPageCount());
    }

    @Test
    public void fetchesAChapterOverHttpOrFails() throws Exception {
        Map<String, String> values = new HashMap<String, String>();
        values.put("downloadUrl", server.baseUrl() + "/books/101/2.txt");
        NovelChapterItem chapter = new NovelChapterItem(values);
        // Result code 0 means the chapter text was written to the given path as UTF-8.
        assertEquals(0, ChapterLoader.fetchChapter(chapter, chapter.getDownloadUrl(), "/download/chapters/2.txt").getCode());
        assertEquals("Chapter 2 Market Day\nCarts rolled in before the sun was up.\n",
                new String(Files.readAllBytes(new File(FileUtils.getAbsolutePath("/download/chapters/2.txt")).toPath()), "UTF-8"));

        // Nothing listens on port 1 of the loopback address, so the fetch fails with -9 and leaves
        // no file behind.
        assertEquals(-9, ChapterLoader.fetchChapter(chapter, "http://127.0.0.1:1/books/101/3.txt", "/download/chapters/3.txt").getCode());
        assertFalse(FileUtils.exists("/download/chapters/3.txt"));
    }
}
