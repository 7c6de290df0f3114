/*
 * Fetches one chapter through the reading SDK from the stub reading server, after signing in as
 * the app does at start. It checks that the result code is 0 and that the saved file holds the
 * chapter text.
 */
package com.nd.android.pandareader.zone.novelzone.chaptercache;

import static org.junit.Assert.assertEquals;

import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.testing.Chapters;
import com.nd.android.pandareader.zone.novelzone.NovelChapterItem;
import com.nd.android.pandareaderlib.util.file.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import stubs.ReadingServer;

@RunWith(RobolectricTestRunner.class)
public class ObletecChapterFetcherTest {
    @Test
    public void savesTheChapterTextTheReadingSdkGives() throws Exception {
        ReadingServer reading = ReadingServer.start();
        Chapters.signInToReading();
        Map<String, String> values = new HashMap<String, String>();
        // The chapter is identified only by chapterId and chapterIndex; the download URL passed in
        // is null, so the text comes from the reading SDK.
        values.put("chapterId", "356457675001");
        values.put("chapterIndex", "100002");
        final ResultMessage[] result = new ResultMessage[1];
        // The fetch runs on its own thread, and its result is passed back through a one-element
        // array because a lambda cannot assign a local variable. Chapters.await keeps running the
        // main looper while that thread is alive.
        Thread fetch = new Thread(() -> result[0] = ChapterLoader.fetchChapter(new NovelChapterItem(values), null, "/download/100002.txt"));
        fetch.start();
        Chapters.await(() -> !fetch.isAlive());
        assertEquals(0, result[0].getCode());
        assertEquals("邻家的老人送来一包新茶，\n说是\"今年头一批\"。",
                new String(Files.readAllBytes(new File(FileUtils.getAbsolutePath("/download/100002.txt")).toPath()), "UTF-8"));
        // The reading server is started inside this test, so this test also stops it.
        reading.stop();
    }
}
