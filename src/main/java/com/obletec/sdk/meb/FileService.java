/*
 * Reads a packaged book file through a RandomAccessFile and locates the files stored inside it.
 * open reads a 32-byte header for the media type and the META-INF offset, then decodes the
 * META-INF index into metaInfFiles, each giving an inner file's name, absolute offset and length.
 * parseChapterList and findDataSegmentID look up inner files by name in that array and parse them
 * lazily: book.ncx becomes chapterList through ChapterParser, and datablock.xml becomes a map from
 * href to block id. open must run before either, and close releases the file and the parsed data.
 * Multi-byte numbers in the header and index are little-endian.
 */
package com.obletec.sdk.meb;

import android.util.Xml;

import com.obletec.sdk.meb.model.DataBlockItem;
import com.obletec.sdk.meb.model.FileTypeDesc;
import com.obletec.sdk.meb.model.MebInnerFile;
import com.obletec.sdk.presenter.model.ChapterInfo;
import com.obletec.sdk.presenter.model.PageInfo;
import com.obletec.sdk.util.NLog;
import com.obletec.sdk.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

/**
 * File Service. Read data from file.
 */
public class FileService {

    private static final String TAG = "MEB-FileService";
    /**
     * Null until open succeeds and again after close; getData logs and returns 0 while it is null.
     */
    private RandomAccessFile mInput = null;
    public FileTypeDesc fileTypeDesc;
    /**
     * Stays 0 unless reading the header or index throws inside open, which sets 102; the readers
     * stop when it is nonzero.
     */
    public int status;
    /**
     * Filled by open from the META-INF index; lookups by name scan it in order.
     */
    public MebInnerFile[] metaInfFiles;

    /**
     * Filled on first findDataSegmentID; keyed by href, so a repeated href keeps the last item.
     */
    private HashMap<String, DataBlockItem> mDataBlocks = new HashMap<String, DataBlockItem>();

    // chapter list;
    public Vector<ChapterInfo> chapterList;

    public FileService prevFile; // reference to previous File object
    public FileService nextFile; // reference to next File object
    /**
     * Taken at open and used by isWithinFile to reject inner files that would run past the end
     * before their buffers are allocated.
     */
    private long mFileLength;

    // file open method.
    public int open(String sFileName) {
        File file = new File(sFileName);
        if (!file.exists()) {
            NLog.e(TAG, sFileName + "doesn't exsit");
            return -1;
        }
        mFileLength = file.length();
        // Changes the file's permission on disk, not only the mode of this handle.
        file.setReadOnly();// set the file's permission to read.
        try {
            mInput = new RandomAccessFile(file, "r");
        } catch (Exception e) {
            NLog.e(TAG, e.toString());
            return -1;
        }

        // A failure here still returns 0; callers see it only through status being 102.
        try {
            getFileTypeDesc();
            getMETAINF();
        } catch (Exception e) {
            status = 102;
        }

        return 0;
    }

    /**
     * get the data from the meb file.
     * 
     * @param buffer
     *            buffer to fill.
     * @param seek
     *            The start point.
     * @return The number of bytes read.
     */
    public int getData(byte[] buffer, int seek) {
        int result = 0;
        if (mInput != null) {
            try {
                mInput.seek(seek);
                // Reads up to buffer.length bytes from seek; the count can be smaller near the end
                // of the file and is -1 at end of file.
                result = mInput.read(buffer);
            } catch (Exception e) {
                NLog.e(TAG, "mInput seek failed");
                NLog.e(TAG, e.toString());
            }
        } else {
            NLog.e(TAG, "mInput is null");
        }
        return result;
    }

    /**
     * parse hex stream to integer.
     * 
     * @param bytes
     *            hex stream.
     * @param offset
     *            offset.
     * @param length
     *            the length needed to process.
     * @return the number parsed.
     */
    private static int parseHexStringToInt(byte[] bytes, int offset, int length) {
        // Little-endian: bytes 0x34 0x12 with length 2 give 0x12 first, then 0x12 shifted by 8
        // plus 0x34, which is 0x1234. An out-of-range slice gives 0, and four bytes whose last has
        // its top bit set give a negative int.
        int r = 0;

        if (offset < 0 || (offset + length) > bytes.length)
            return r;

        for (int i = 0; i < length; i++) {
            r <<= 8;
            r += (bytes[offset + length - i - 1] & 0x00ff);
        }
        return r;
    }

    /**
     * close the file and release the parsed data.
     */
    public void close() {
        if (mInput != null) {
            try {
                mInput.close();
                mInput = null;
            } catch (Exception e) {
                NLog.e(TAG, e.toString());
                mInput = null;
            }
        }

        // Page lists are cleared before the chapter list; chapterList itself stays non-null, so a
        // later parseChapterList returns without reparsing.
        if(chapterList != null){
            for(ChapterInfo chapterInfo: chapterList){
                List<PageInfo> pageList = chapterInfo.getPageList();
                if(pageList != null){
                    pageList.clear();
                }
            }
            chapterList.clear();
        }
        mDataBlocks.clear();
    }

    /**
     * get the file's length;
     * 
     * @return file length.
     */
    public long getFileLength() {
        return mFileLength;
    }

    /**
     * get information about the file.
     */
    private void getFileTypeDesc() {
        byte[] buffer = new byte[32];
        getData(buffer, 0);
        fileTypeDesc = new FileTypeDesc();
        // Media type is byte 6; the META-INF offset is bytes 16 to 19 and the data segment index
        // offset bytes 20 to 23.
        fileTypeDesc.mediaType = parseHexStringToInt(buffer, 6, 1);
        fileTypeDesc.metaInfOffset = parseHexStringToInt(buffer, 16, 4);
        fileTypeDesc.dataSegIndexOffset = parseHexStringToInt(buffer, 20, 4);
    }

    /**
     * get META-INF.
     */
    private void getMETAINF() throws UnsupportedEncodingException {
        if (fileTypeDesc == null) {
            return;
        }

        // The META-INF header is four bytes: entry count in the first two, index length in the
        // last two.
        byte[] buffer = new byte[4];
        // get META-INF
        getData(buffer, fileTypeDesc.metaInfOffset);
        if (status != 0) {
            return;
        }

        // get innerFileSum in META-INF.
        int innerFileSum = parseHexStringToInt(buffer, 0, 2);

        // get fileNDSSegIndexLen in META-INF.
        int fileNDSSegIndexLen = parseHexStringToInt(buffer, 2, 2);

        // The index follows those four header bytes and is walked with start as a cursor into it.
        buffer = new byte[fileNDSSegIndexLen];
        // get file nds segment index.
        getData(buffer, fileTypeDesc.metaInfOffset + 4);

        metaInfFiles = new MebInnerFile[innerFileSum];
        int start = 0;
        for (int i = 0; i < innerFileSum; i++) {
            MebInnerFile file = new MebInnerFile();
            // 2 bytes meaningless;
            start += 2;
            // 4 bytes file offset.
            file.offset = parseHexStringToInt(buffer, start, 4);
            // Inner offsets are relative to META-INF: with metaInfOffset 1000 and a stored offset
            // of 24, the inner file starts at 1024.
            file.offset += fileTypeDesc.metaInfOffset;
            start += 4;

            // 4 bytes file length.
            file.length = parseHexStringToInt(buffer, start, 4);
            start += 4;
            // 2 bytes file name length.
            file.nameLength = parseHexStringToInt(buffer, start, 2);
            start += 2;

            // file name.
            file.fileName = new String(buffer, start, file.nameLength, "gb2312");
            // Each entry takes 12 bytes plus its name, so an entry for book.ncx, with eight name
            // bytes, advances start by 20.
            start += file.nameLength;

            metaInfFiles[i] = file;
        }
    }

    public void parseChapterList() {
        // Runs once: chapterList is set before any check, so a failed or empty parse leaves an
        // empty list and later calls do nothing.
        if (chapterList == null) {
            chapterList = new Vector<ChapterInfo>();
            if (metaInfFiles == null) {
                return;
            }
            // get chapter list data.
            MebInnerFile chapterFile = findFileFromMetaInf("book.ncx");
            // The bounds check comes before allocating a buffer of the declared length.
            if (chapterFile != null && isWithinFile(chapterFile)) {
                byte[] buffer = new byte[chapterFile.length];
                getData(buffer, chapterFile.offset);
                if (status != 0) {
                    return;
                }
                // Only media type 1 is parsed; other types keep the empty list.
                if (fileTypeDesc.mediaType == 1) {
                    ChapterParser parser = new ChapterParser();
                    chapterList = parser.readData(buffer);
                }
            }
        }
    }

    public MebInnerFile findFileFromMetaInf(String innerFileName) {
        // Needs metaInfFiles set by open; matching is exact and case-sensitive, the first hit
        // wins, and null means no entry has that name.
        int fileCount = metaInfFiles.length;
        for (int i = 0; i < fileCount; i++) {
            if (metaInfFiles[i].fileName.equals(innerFileName)) {
                return metaInfFiles[i];
            }
        }
        return null;
    }

    private boolean isWithinFile(MebInnerFile innerFile) {
        long offset = innerFile.offset;
        long length = innerFile.length;
        // Sums in long so a large offset plus length cannot wrap around as int and pass the check.
        return offset >= 0 && length >= 0 && offset + length <= mFileLength;
    }

    public int findDataSegmentID(String href) {
        int blockID = 0;
        // Parses datablock.xml on first use; if that yields no items, the parse is tried again on
        // every call.
        if (mDataBlocks.size() == 0) {
            parseDataBlock();
        }
        DataBlockItem item = mDataBlocks.get(href);
        if (item != null) {
            // blockID stays 0 when href has no item.
            blockID = StringUtil.parseInt(item.blockid, 0);
        }

        NLog.d(TAG, "blockID: " + blockID);
        return blockID;
    }

    private void parseDataBlock() {
        MebInnerFile dataBlockFile = findFileFromMetaInf("datablock.xml");
        if (dataBlockFile == null || !isWithinFile(dataBlockFile)) {
            NLog.e(TAG, "datablock.xml is missing or out of range");
            return;
        }
        byte[] buffer = new byte[dataBlockFile.length];
        getData(buffer, dataBlockFile.offset);
        ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
        XmlPullParser parser = Xml.newPullParser();

        try {

            InputStreamReader reader = new InputStreamReader(bais, "utf-8");
            parser.setInput(reader);
            // next() moves past the start of the document before the loop begins.
            int eventType = parser.next();
            String name;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                name = parser.getName();
                if (eventType == XmlPullParser.START_TAG && name != null) {
                    if (name.equals("item")) {
                        DataBlockItem item = new DataBlockItem();
                        item.href = parser.getAttributeValue(null, "href");
                        item.blockid = parser.getAttributeValue(null, "blockid");
                        mDataBlocks.put(item.href, item);
                    }
                }

                eventType = parser.next();
            }
            reader.close();
            bais.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
