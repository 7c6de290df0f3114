/*
 * Builds a small meb book file byte by byte and reads it back through MebService. The
 * little-endian layout is a header pointing at the META-INF table, the table of named entries
 * followed by their contents, a data segment index, and one segment of three pages. Of these
 * pages, one is plain, one is gzip-compressed and one carries a certificate id. MebService reports
 * chapter lists and chapter infos to the observer asynchronously, so await pumps the main looper
 * until the expected count arrives. The last test drives UpdateDRMThread against the LicenceServer
 * stub.
 */
package com.obletec.sdk.meb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obletec.sdk.meb.model.MebMetaInf;
import com.obletec.sdk.meb.observer.MebObserver;
import com.obletec.sdk.presenter.model.ChapterInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import stubs.LicenceServer;

@RunWith(RobolectricTestRunner.class)
public class MebServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * These bytes are stored under both image names, and saved covers are compared byte for byte
     * against them.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
    private final List<List<ChapterInfo>> lists = new ArrayList<List<ChapterInfo>>();
    private final List<ChapterInfo> chapters = new ArrayList<ChapterInfo>();

    private final MebObserver observer = new MebObserver() {
        public void notifyChapterList(List<ChapterInfo> chapterList) {
            lists.add(chapterList);
        }

        public void notifyChapterInfo(ChapterInfo chapterInfo) {
            chapters.add(chapterInfo);
        }

        public void handleError(int errorType, int what, String msg) {
        }
    };

    /** Writes a meb file: header, META-INF, data segment index and one data segment of pages. */
    private File book() throws Exception {
        Map<String, byte[]> meta = new LinkedHashMap<String, byte[]>();
        // The name is escaped twice (&amp;amp;) while the expected bookname holds a plain "&", so
        // the reader must undo both levels.
        meta.put("book.opf", ("<package><metadata><bookname>\u5c71\u5c45 &amp;amp; \u7b14\u8bb0</bookname>"
                + "<author>Lin</author><finishflag>\u662f</finishflag><chargeflag>\u662f</chargeflag>"
                + "<chargeway>\u7ae0\u8282\u6536\u8d39</chargeway><sort>\u4e66\u7c4d</sort>"
                + "<longdescription>A year in the hills.</longdescription></metadata></package>").getBytes("utf-8"));
        // The two cover items point at paper.png and big.png, and no item is given for the small
        // logo, so smallLogo stays null.
        meta.put("cover.xml", ("<covers><item id=\"a\" width=\"600\" height=\"800\" href=\"paper.png\"/>"
                + "<item id=\"b\" width=\"120\" height=\"150\" href=\"big.png\"/></covers>").getBytes("utf-8"));
        // Chapters are listed out of order as c2, c1, c3, and their playOrder values put c1 first
        // in the delivered list.
        meta.put("book.ncx", ("<ncx><navMap><navPoint id=\"v1\"><navLabel><text>Spring</text></navLabel>"
                + chapter("c2", 2, "Tea", "p2.txt") + chapter("c1", 1, "Thaw", "p1.txt")
                + chapter("c3", 3, "Storm", "p3.txt") + "</navPoint></navMap></ncx>").getBytes("utf-8"));
        // All three pages live in data block 1, the single segment written below.
        meta.put("datablock.xml", ("<datablock><item href=\"p1.txt\" blockid=\"1\"/><item href=\"p2.txt\" blockid=\"1\"/>"
                + "<item href=\"p3.txt\" blockid=\"1\"/></datablock>").getBytes("utf-8"));
        meta.put("paper.png", PNG);
        meta.put("big.png", PNG);
        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        GZIPOutputStream zip = new GZIPOutputStream(gz);
        zip.write("The new tea came.".getBytes("utf-8"));
        zip.close();
        // Page 1 is plain UTF-8 and page 2 is gzip data. Page 3 is 48 zero bytes whose entry
        // carries a certificate id, which leads to a key request and null content.
        byte[][] pages = {"The snow thawed.".getBytes("utf-8"), gz.toByteArray(), new byte[48]};
        String[] names = {"p1.txt", "p2.txt", "p3.txt"};

        int metaTable = 0;
        int metaData = 0;
        for (Map.Entry<String, byte[]> e : meta.entrySet()) {
            // Each table entry is 12 fixed bytes (short, int offset, int length, short name
            // length) plus the GB2312 name, so "book.opf" takes 12 + 8 = 20.
            metaTable += 12 + e.getKey().getBytes("gb2312").length;
            metaData += e.getValue().length;
        }
        int metaStart = 32;
        // The index follows the 4-byte count and size head, the table and the contents. The
        // segment starts 14 bytes later, the size of the one index record: three shorts and two
        // ints.
        int indexStart = metaStart + 4 + metaTable + metaData;
        int segStart = indexStart + 14;
        // The capacity covers the segment's 6-byte head, three 44-byte page entries and room for
        // the page bytes. Each entry is 2 + 1 + 1 + 24 + 4 + 4 + 2 + 6 bytes.
        ByteBuffer b = ByteBuffer.allocate(segStart + 6 + 3 * 44 + 100 + 64).order(ByteOrder.LITTLE_ENDIAN);
        // Absolute puts write the header fields at offsets 6, 16 and 20, and relative writes then
        // continue from metaStart.
        b.put(6, (byte) 1).putInt(16, metaStart).putInt(20, indexStart).position(metaStart);
        b.putShort((short) meta.size()).putShort((short) metaTable);
        // Content offsets count from metaStart, so the first content sits right after the 4-byte
        // head and the table, at 4 + metaTable.
        int at = 4 + metaTable;
        for (Map.Entry<String, byte[]> e : meta.entrySet()) {
            byte[] name = e.getKey().getBytes("gb2312");
            b.putShort((short) 0).putInt(at).putInt(e.getValue().length).putShort((short) name.length).put(name);
            at += e.getValue().length;
        }
        for (byte[] content : meta.values()) {
            b.put(content);
        }
        // The single index record names block 1, matching datablock.xml, and gives the segment's
        // absolute start.
        b.putShort((short) 1).putShort((short) 10).putShort((short) 1).putInt(segStart).putInt(400);
        b.putShort((short) 0).putShort((short) 3).putShort((short) 0);
        // Page offsets count from the segment start, after its 6-byte head and three 44-byte
        // entries, so page 1 sits at 138.
        at = 6 + 3 * 44;
        for (int i = 0; i < 3; i++) {
            // The certificate field is padded with spaces to 24 bytes, and only page 3 gets
            // "cert-c3". The first flag byte is set only for the gzip page, the second only for
            // the certificate page.
            byte[] cert = String.format("%-24s", i == 2 ? "cert-c3" : "").getBytes("utf-8");
            b.putShort((short) 0).put((byte) (i == 1 ? 1 : 0)).put((byte) (i == 2 ? 1 : 0)).put(cert)
                    .putInt(at).putInt(pages[i].length).putShort((short) 6).put(names[i].getBytes("utf-8"));
            at += pages[i].length;
        }
        for (byte[] page : pages) {
            b.put(page);
        }
        File file = tmp.newFile("book.meb");
        FileOutputStream out = new FileOutputStream(file);
        // Only the bytes written so far go to the file, not the whole allocated buffer.
        out.write(b.array(), 0, b.position());
        out.close();
        return file;
    }

    private static String chapter(String id, int order, String name, String src) {
        return "<navPoint id=\"" + id + "\" playOrder=\"" + order + "\"><navLabel><text>" + name
                + "</text></navLabel><content src=\"" + src + "\" offset=\"0\" len=\"16\"/></navPoint>";
    }

    /**
     * Polls up to 500 times at 10 ms, idling the main looper each round since observer callbacks
     * arrive there, then checks the exact size.
     */
    private static void await(List<?> list, int size) throws Exception {
        for (int i = 0; i < 500 && list.size() < size; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(size, list.size());
    }

    @Test
    public void readsMetaCoversChaptersAndPages() throws Exception {
        LicenceServer licence = LicenceServer.start();
        File file = book();
        MebService meb = new MebService(file.getPath(), "cert", "356457675", observer);

        MebMetaInf metaInf = meb.getMebMetaInf();
        assertEquals("\u5c71\u5c45 & \u7b14\u8bb0", metaInf.bookname);
        assertEquals("Lin", metaInf.author);
        assertTrue(metaInf.finishflag && metaInf.chargeflag);
        assertEquals(2, metaInf.chargeMode);
        assertEquals(1, metaInf.contentType);
        assertEquals("A year in the hills.", metaInf.longdescription);
        assertNull(metaInf.smallLogo);
        File covers = tmp.newFolder("covers");
        // Big and paper covers are written; the small one has no source entry and is skipped, yet
        // the call still returns true.
        assertTrue(meb.saveCoverImage(covers.getPath(), "big.png", "small.png", "paper.png"));
        assertArrayEquals(PNG, Files.readAllBytes(new File(covers, "paper.png").toPath()));
        assertTrue(new File(covers, "big.png").exists());
        assertTrue(!new File(covers, "small.png").exists());

        // The list arrives through notifyChapterList, not as a return value.
        meb.getAllChapterList();
        await(lists, 1);
        List<ChapterInfo> list = lists.get(0);
        assertEquals("c1", list.get(0).getChapterID());
        assertEquals("Thaw", list.get(0).getChapterName());
        assertEquals("Spring", list.get(0).getVolumnName());
        // Next and previous links follow play order, so c1's next is c2 and the third chapter's
        // previous name is Tea.
        assertEquals("c2", list.get(0).getNextChapterId());
        assertEquals("Tea", list.get(2).getPreviousChapterName());

        for (ChapterInfo chapter : list) {
            meb.getChapterInfo(chapter);
            // Each request is awaited before the next is made, so chapters stay in list order.
            await(chapters, chapters.size() + 1);
        }
        assertEquals("The snow thawed.", chapters.get(0).getPageList().get(0).getPageContent());
        assertEquals("The new tea came.", chapters.get(1).getPageList().get(0).getPageContent());
        // The certificate page's content is null, and the first licence request is the key lookup
        // for cert-c3.
        assertNull(chapters.get(2).getPageList().get(0).getPageContent());
        assertTrue(licence.requests.get(0).contains("/drm/getCEKey?certID=cert-c3"));

        assertEquals(file.length(), meb.getMebFileLength());
        assertArrayEquals("The snow thawed.".getBytes(StandardCharsets.UTF_8), meb.getResources("p1.txt"));
        // getResources returns page 2 raw and still compressed, so its first byte is the gzip
        // magic 0x1f.
        assertEquals(0x1f, meb.getResources("p2.txt")[0] & 0xff);
        meb.close();
        // After close the resources can no longer be read and give null.
        assertNull(meb.getResources("p1.txt"));
        licence.stop();
    }

    @Test
    public void coversBeforeTheMetaDataAndBooksThatCannotBeRead() throws Exception {
        MebService meb = new MebService(book().getPath(), "cert", "356457675", observer);
        File covers = tmp.newFolder("covers");
        // saveCoverImage works right after construction, before the metadata is asked for, and
        // null names for the big and small covers are skipped.
        assertTrue(meb.saveCoverImage(covers.getPath(), null, null, "paper.png"));
        assertArrayEquals(PNG, Files.readAllBytes(new File(covers, "paper.png").toPath()));
        meb.close();

        // Opening a directory fails with -1.
        assertEquals(-1, new FileService().open(tmp.newFolder("notafile").getPath()));
        MebService none = new MebService(new File(tmp.getRoot(), "missing.meb").getPath(), "cert", "1", observer);
        // A missing file still answers the observer, with a null chapter info, even for a null
        // request.
        none.getChapterInfo(null);
        await(chapters, 1);
        assertNull(chapters.get(0));
    }

    @Test
    public void drmRefreshIsRefusedAndTheObserverHearsIt() throws Exception {
        LicenceServer licence = LicenceServer.start();
        final List<Integer> errors = new ArrayList<Integer>();
        // handleError is overridden to capture codes, and each thread is joined so its error is in
        // before the checks.
        UpdateDRMThread regCode = new UpdateDRMThread(null, null, null, UpdateDRMThread.REQUEST_TYPE_REGCODE) {
            @Override
            public void handleError(int errorCode) {
                errors.add(errorCode);
            }
        };
        regCode.start();
        regCode.join();
        UpdateDRMThread ticket = new UpdateDRMThread("356457675", "100003", "2", UpdateDRMThread.REQUEST_TYPE_TICKET) {
            @Override
            public void handleError(int errorCode) {
                errors.add(errorCode);
            }
        };
        ticket.start();
        ticket.join();
        // The first request asks for a registration code, the second for a key with the chapter id
        // as certID.
        assertTrue(licence.requests.get(0).startsWith("/drm/getRegCode?"));
        assertTrue(licence.requests.get(1).startsWith("/drm/getCEKey?certID=100003&"));
        assertEquals(2, errors.size());
        // The registration-code request reports 403, and the second only needs to have reported
        // some error.
        assertEquals(403, (int) errors.get(0));
        licence.stop();
    }
}
