/*
 * Reads a packaged book file: it opens the file, finds named inner files through a segment index,
 * reads their raw bytes, decrypts billed content and parses book metadata and cover images.
 * Chapter lists and chapter contents are loaded off the caller's thread by ChapterListLoader and
 * ChapterInfoLoader, which call back into findFileFromDataSeg, getData, decryptData and notifyRes
 * here. Every byte read goes through the synchronized getData against mCurrFile, the first file
 * that opened. Metadata is parsed on the first getMebMetaInf call and cached; after close() the
 * file list is empty, getResources returns null and getData reads nothing.
 */
package com.obletec.sdk.meb;

import android.util.Xml;

import com.obletec.sdk.drm.DRMService;
import com.obletec.sdk.drm.RegCodeService;
import com.obletec.sdk.meb.model.Cover;
import com.obletec.sdk.meb.model.DataSegment;
import com.obletec.sdk.meb.model.MebInnerFile;
import com.obletec.sdk.meb.model.MebMetaInf;
import com.obletec.sdk.meb.observer.MebObserver;
import com.obletec.sdk.presenter.model.ChapterInfo;
import com.obletec.sdk.util.Algorithm;
import com.obletec.sdk.util.NLog;
import com.obletec.sdk.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class MebService {

	public final String TAG = "MebParser";
	
	/**
	 * Largest window fillFileIndex reads the index through; bigger segments are read in successive
	 * windows.
	 */
	private static final int MAX_BUFFERLENGTH = 1024;
	private String[] filePath;
	private MebMetaInf mMebMetaInf;
	/**
	 * Set by close(); only getResources checks it.
	 */
	private boolean mClosed;
	/**
	 * Chapter loaders still running: getChapterInfo adds each one and its onPostExecute removes
	 * it.
	 */
	List<ChapterInfoLoader> mLoaderList = new ArrayList<ChapterInfoLoader>();
	
	MebObserver mMebOb;
	List<FileService> mFileServiceList;
	/**
	 * File used for segment lookups and for every getData read; the first path that opened.
	 */
	private FileService mCurrFile;
	/**
	 * ChapterInfoLoader reports any non-zero value here as its status instead of loading.
	 */
	int status;
	private String mContentID;
	
    public MebService(String path, String creditSubPath, String contentId, MebObserver observer)
    {
    	this.mMebOb = observer;
    	status = 0;
    	filePath = new String[1];
    	filePath[0] = path;
    	mContentID = contentId;
    	// This is a static field on DRMService, so it applies to every MebService instance.
    	DRMService.CredictSubPath = creditSubPath;
    	init();
    }
    
    
    private void init()
    {
    	mFileServiceList = new ArrayList<FileService>();
    	// filePath holds one path, so at most one FileService is opened; a blank path or an open()
    	// result of -1 leaves the list empty and mCurrFile null.
    	for (int i = 0; i < filePath.length; i++)
		{
			if ( StringUtil.isNullOrEmpty( filePath[i] ) )
				continue;
			FileService file = new FileService();
			// open() returns -1 when the file cannot be opened
			if ( file.open(filePath[i]) != -1 )
			{
				mFileServiceList.add(file);
				if (mCurrFile == null)
				{
					mCurrFile = file;
				}
			}
			file.prevFile = null;
		}
    }
    
    /**
     * Closes and drops every opened file and clears RegCodeService state. With mCurrFile null
     * afterwards, getData leaves buffers untouched.
     */
    public void close()
    {
    	mClosed = true;
    	for (FileService file : mFileServiceList)
		{
			file.close();
		}
    	mFileServiceList.clear();
    	mCurrFile = null;
    	RegCodeService.clear();
    }
    
    
	/**
	 * Returns at once; the merged list arrives later through mMebOb.notifyChapterList.
	 */
	public void getAllChapterList()
	{
		new ChapterListLoader(this).execute();
	}
	
	/**
	 * Parses the chapter lists of the first two files and links them: the second file's first
	 * chapter points back to the first file's last chapter and that chapter points forward to it.
	 * The link is made only when the second file has chapters, and it then needs the first file to
	 * have at least one chapter too.
	 */
	private void parseFirstChapterList()
	{
		if(mFileServiceList.size()>0)
		{
			FileService file = mFileServiceList.get(0);
			file.parseChapterList();
			if(mFileServiceList.size()>1)
			{
				FileService nextFile = mFileServiceList.get(1);
				nextFile.parseChapterList();
				if(nextFile.chapterList.size() > 0)
				{
					ChapterInfo nextChapter = nextFile.chapterList.get(0);
					nextChapter.setPreviousChapterId(file.chapterList.lastElement().getChapterID());
					file.chapterList.lastElement().setNextChapterId(nextChapter.getChapterID());
				}
			}
		}
	}
	
	/**
	 * Starts an asynchronous load of a chapter's page contents, delivered later through notifyRes.
	 * A null chapter means the first chapter of the first file, which also resets mCurrFile to
	 * that file; if there is no such chapter the loader gets null and reports 102.
	 */
	public void getChapterInfo(ChapterInfo chapter)
	{
		if ( chapter == null && mFileServiceList.size() > 0)
		{
			parseFirstChapterList();
			mCurrFile = mFileServiceList.get(0);
			if (mCurrFile.chapterList.size() > 0)
				chapter = mCurrFile.chapterList.get(0);
		}
		ChapterInfoLoader infoLoader = new ChapterInfoLoader(this);
		mLoaderList.add(infoLoader);
		infoLoader.execute(chapter);
	}
	
	/**
	 * Runs on the main thread from ChapterInfoLoader.onPostExecute and forwards the chapter, with
	 * pages filled as far as loading got, to the observer.
	 */
	final void notifyRes(ChapterInfo chapter, int code)
	{
		mMebOb.notifyChapterInfo(chapter);
	}
	
	/**
	 * Maps an inner file name to its index entry: fileService gives the segment ID for the name,
	 * the segment table locates that segment, and the segment's file index is scanned for an exact
	 * name match. The table and index are read from mCurrFile whatever fileService is passed.
	 * Returns null when the ID is 0, the segment or name isn't found, or the entry lies outside
	 * the file; a null fileService throws.
	 */
	final MebInnerFile findFileFromDataSeg(FileService fileService, String name)
	{
		int segID = fileService.findDataSegmentID(name);
		if ( segID != 0)
		{
			// getDataSegIndex builds new DataSegment objects on each call, so fileIndexArr starts
			// null here and the index is read again on every lookup.
			DataSegment[] segments = getDataSegIndex();
			int i = 0;
			for (i = 0; i < segments.length; i++)
			{
				if (segments[i].dataSegID == segID)
					break;
			}
			// i equals segments.length when no segment has the ID.
			if (i < segments.length)
			{
				if (segments[i].fileIndexArr == null)
					fillFileIndex(segments[i]);
				if ( segments[i].fileIndexArr != null )
				{
					for (MebInnerFile file : segments[i].fileIndexArr)
					{
						if (file.fileName.equals(name))
							return isInFileBounds(file) ? file : null;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * The long cast keeps the sum from wrapping: offset 2,000,000,000 plus length 500,000,000
	 * would overflow int to a negative number and pass, but as long it is 2,500,000,000 and is
	 * compared correctly. Negative fields, which four-byte values with the top bit set produce,
	 * are rejected.
	 */
	private boolean isInFileBounds(MebInnerFile file)
	{
		return mCurrFile != null && file.offset >= 0 && file.length >= 0
				&& (long) file.offset + file.length <= mCurrFile.getFileLength();
	}
	
	/**
	 * Returns the raw, still encrypted or compressed bytes of a named inner file, or null when the
	 * service is closed, the lookup throws or no in-bounds entry exists.
	 */
	public byte[] getResources(final String resUrl) 
	{
		byte[] buffer = null;
		if (mClosed)
			return buffer;
		MebInnerFile innerFile = null;
		try
		{
			innerFile = findFileFromDataSeg(mCurrFile, resUrl);
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		
		if (innerFile != null) 
		{
			buffer = new byte[innerFile.length];
			getData(buffer, innerFile.offset);
		}
		return buffer;
	}
	

    /**
     * Reads the segment table at dataSegIndexOffset: a 4-byte header with a 2-byte count and a
     * 2-byte byte length, then count entries of 10 bytes (2-byte ID, 4-byte offset, 4-byte
     * length). Header bytes 03 00 1E 00 give 3 segments in 30 bytes. If length is shorter than
     * count times 10, the missing fields read as 0.
     */
    private DataSegment[] getDataSegIndex()
    {
    	byte[] buffer = new byte[4];
    	getData(buffer, mCurrFile.fileTypeDesc.dataSegIndexOffset);
    	int cnt = parseHexStringToInt(buffer, 0, 2);
    	int length = parseHexStringToInt(buffer, 2, 2);
    	buffer = new byte[length];
    	getData(buffer, mCurrFile.fileTypeDesc.dataSegIndexOffset+4);
    	
    	DataSegment[] segments = new DataSegment[cnt];
    	int tmp = 0;
    	for (int i = 0; i < cnt; i++)
    	{
    		DataSegment segment = new DataSegment();
    		segment.dataSegID = parseHexStringToInt(buffer, tmp, 2);
    		tmp += 2;
    		segment.offset = parseHexStringToInt(buffer, tmp, 4);
    		tmp += 4;
    		segment.length = parseHexStringToInt(buffer, tmp, 4);
    		tmp += 4;
    		segments[i] = segment;
    	}
    	return segments;
    }
    
    /**
     * Decides whether fillFileIndex must reload its window before moving past a field of bufsize
     * bytes at bufe. Returns null when that field and the next field of filelen bytes both end
     * before the last buffer index; otherwise it returns a value for which buffer.length - 1 +
     * value equals bufe + bufsize, the distance the caller adds to its file offset so the next
     * field starts at index 0. With capacity 1024, bufe 1010, bufsize 2 and filelen 24 it returns
     * 1012 - 1023 = -11, and 1023 - 11 = 1012.
     */
    private Integer needLoading(int bufecapacity, int bufe, int bufsize, int filelen)
    {
    	if (bufe+bufsize > bufecapacity-1)
  		{
    		return (bufe+bufsize-(bufecapacity-1));
    	}else if (bufe+bufsize+filelen > bufecapacity-1) 
    	{
    		return (bufe+bufsize-(bufecapacity-1));
		}
		return null;
    }
    
    /**
     * Reads a segment's file index through a window of at most MAX_BUFFERLENGTH bytes that slides
     * forward as needed. The count sits at bytes 2-3 of the segment and records start at byte 6,
     * each a skipped 2-byte field, then 1-byte compress, 1-byte billing, 24-byte certID, 4-byte
     * offset, 4-byte length, 2-byte name length and the name. bufe marks the field just read; each
     * needLoading call moves it past that field or reloads the window.
     */
    private void fillFileIndex(DataSegment segment)
    {
    	if (segment != null)
    	{
    		byte[] buffer = null;
    		int offset = segment.offset;
    		if (segment.length < MAX_BUFFERLENGTH)
    			buffer = new byte[segment.length];
    		else 
    			buffer = new byte[MAX_BUFFERLENGTH];
    		getData(buffer, offset);
    		
    		segment.dataFileCount = parseHexStringToInt(buffer, 2, 2);
    		MebInnerFile[] innerFileArr = new MebInnerFile[segment.dataFileCount];
    		Integer resId;
    		int bufe = 6;
    		for (int count = 0; count < segment.dataFileCount; count++) 
    		{
    			try 
    			{
    				MebInnerFile innerFile = new MebInnerFile();
    				resId = needLoading(buffer.length, bufe, 2, 1);
    				if (resId != null) 
    				{
    					// Moves offset to where the next field starts in the file and reloads the
    					// window there; the later blocks repeat this step.
    					offset += buffer.length -1 + resId;
    					getData(buffer, offset);
    					bufe = 0;
        			}else {
        				bufe += 2;
					}
    				innerFile.compress = parseHexStringToInt(buffer, bufe, 1);
    				resId = needLoading(buffer.length, bufe, 1, 1);
    				if (resId != null) 
    				{
    					offset += buffer.length -1 + resId;
    					getData(buffer, offset);
    					bufe = 0;
        			}else {
        				bufe += 1;
					}
    				innerFile.billing = parseHexStringToInt(buffer, bufe, 1);
    				
    				resId = needLoading(buffer.length, bufe, 1, 24);
    				if (resId != null) 
    				{
    					offset += buffer.length -1 + resId;
    					getData(buffer, offset);
    					bufe = 0;
        			}else {
        				bufe += 1;
					}
    				// certID is a fixed 24-byte field; trim() drops padding bytes of value 0x20 or
    				// below.
    				innerFile.certID = new String(buffer, bufe, 24, "utf-8").trim();
    				
    				resId = needLoading(buffer.length, bufe, 24, 4);
    				if (resId != null) 
    				{
    					offset += buffer.length -1 + resId;
    					getData(buffer, offset);
    					bufe = 0;
        			}else {
        				bufe += 24;
					}
    				innerFile.offset = parseHexStringToInt(buffer, bufe, 4);
    				// Stored offsets are relative to the segment start; adding segment.offset
    				// gives the absolute file position getData needs.
    				innerFile.offset += segment.offset;
    				
    				resId = needLoading(buffer.length, bufe, 4, 4);
    				if (resId != null) 
    				{
    					offset += buffer.length -1 + resId;
    					getData(buffer, offset);
    					bufe = 0;
        			}else {
        				bufe += 4;
					}
    				innerFile.length = parseHexStringToInt(buffer, bufe, 4);
    				
    				resId = needLoading(buffer.length, bufe, 4, 2);
    				if (resId != null) 
    				{
    					offset += buffer.length -1 + resId;
    					getData(buffer, offset);
    					bufe = 0;
        			}else {
        				bufe += 4;
					}
    				innerFile.nameLength = parseHexStringToInt(buffer, bufe, 2);
    				// The name's own length is the look-ahead, so the window is reloaded when the
    				// whole name would not fit after the length field.
    				resId = needLoading(buffer.length, bufe, 2, innerFile.nameLength);
    				if (resId != null) 
    				{
    					offset += buffer.length -1 + resId;
    					getData(buffer, offset);
    					bufe = 0;
        			}else 
	    			{
	    				bufe += 2;
	    			}
    				innerFile.fileName = new String(buffer, bufe, innerFile.nameLength, "utf-8");
    				bufe += innerFile.nameLength;
    				innerFileArr[count] = innerFile;
				} catch (UnsupportedEncodingException e) 
				{
					e.printStackTrace();
				}
			}
    		// Cached only on this segment object.
    		segment.fileIndexArr = innerFileArr;
    	}
    }
    
  
    // Reads a little-endian unsigned value; returns 0 when the range is out of bounds
    private int parseHexStringToInt(byte[] arryHexString, int offset, int length)
    {
    	int sum = 0;
    	if (offset >= 0 && offset+length <= arryHexString.length)
    	{
    		// Walks from the last byte to the first, so bytes 01 02 give 0x0201 = 513; a four-byte
    		// value whose top byte is 0x80 or more comes out negative.
    		for (int i = 0; i < length; i++)
			{
    			sum <<= 8;
    			sum += (0xff&arryHexString[offset+length-i-1]);
			}
		}
		return sum;
    }
    
   /**
    * Takes the first 16 bytes as the initialization vector and the rest as ciphertext, decrypting
    * with the Base64-decoded key; 48 input bytes give a 16-byte IV and 32 bytes of ciphertext.
    * Returns null for a null or blank key, null input, input shorter than 16 bytes, or any
    * exception during decryption.
    */
   final byte[] decryptData(byte[] data, String cek) 
    {
    	if (cek == null || data == null || cek.trim().length() == 0 || data.length < 16)
    		return null;
    	byte[] mKeyData = Algorithm.getInstance().base64Decode(cek);
    	byte[] initVector = new byte[16];
    	System.arraycopy(data, 0, initVector, 0, initVector.length);
    	byte[] preparedData = new byte[data.length-initVector.length];
    	System.arraycopy(data, initVector.length, preparedData, 0, preparedData.length);
		Algorithm algorithm = Algorithm.getInstance();
		byte[] decryptData = null;
		try 
		{
			decryptData = algorithm.decrypt(initVector, mKeyData, preparedData);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return decryptData;
	}
	
    /**
     * parseCover's log line reads the bookname that parseBookOpf sets.
     */
    private void parseMetaInf()
    {
    	if (mMebMetaInf == null)
		{
			mMebMetaInf = new MebMetaInf();
		}
    	parseBookOpf();
    	parseCover();
    }
    
    /**
     * Fills text fields of mMebMetaInf from book.opf. For each recognised start tag one next()
     * moves to the tag's content and getText() reads it, giving null for an empty element. The two
     * flags become true only on an exact match with a fixed value, and chargeway and sort each map
     * three fixed values to 1, 2 or 3, leaving other values as they were. A parse error ends
     * parsing and keeps the fields read so far.
     */
    private void parseBookOpf()
    {
    	if ((mCurrFile == null) || ( mCurrFile.metaInfFiles == null))
    	{
    		return ;
    	}
    	MebInnerFile metaInfFile = mCurrFile.findFileFromMetaInf("book.opf");
    	if (metaInfFile == null || !isInFileBounds(metaInfFile))
		{
			return;
		}
    	byte[] buffer = new byte[metaInfFile.length];
    	getData(buffer, metaInfFile.offset);
    	ByteArrayInputStream is = new ByteArrayInputStream(buffer);
    	XmlPullParser parser = Xml.newPullParser();
		try {
			// the parser reads the data as "utf-8" through the InputStreamReader
			InputStreamReader isr = new InputStreamReader(is, "utf-8");
			parser.setInput(isr);
			int type = parser.next();
			String elemenName;
			while(type != XmlPullParser.END_DOCUMENT)
			{
				if(type == XmlPullParser.START_TAG)
				{
					elemenName = parser.getName();
					if(elemenName != null )
					{
						if (elemenName.equalsIgnoreCase("bookname")) 
						{
							parser.next();
							mMebMetaInf.bookname = StringUtil.convertEscapeSequence(parser.getText());
						}else if (elemenName.equalsIgnoreCase("author")) 
						{
							parser.next();
							mMebMetaInf.author = parser.getText();
						}else if (elemenName.equalsIgnoreCase("finishflag")) 
						{
							parser.next();
							if (parser.getText() != null)
							{
								mMebMetaInf.finishflag = parser.getText().equals("\u662f");
							}
						}else if (elemenName.equalsIgnoreCase("chargeflag")) 
						{
							parser.next();
							if (parser.getText()!=null) 
							{
								mMebMetaInf.chargeflag = parser.getText().equals("\u662f");
							}
						}else if (elemenName.equalsIgnoreCase("chargeway")) 
						{
							parser.next();
							if (parser.getText() != null)
							{
								if (parser.getText().equals("\u5355\u672c\u6536\u8d39"))
								{
									mMebMetaInf.chargeMode = 1;
								}else if (parser.getText().equals("\u7ae0\u8282\u6536\u8d39"))
								{
									mMebMetaInf.chargeMode = 2;
								}else if (parser.getText().equals("\u5355\u7ae0\u6bcf\u5343\u5b57\u6536\u8d39"))
								{
									mMebMetaInf.chargeMode = 3;
								}
							}
						}else if (elemenName.equalsIgnoreCase("sort")) 
						{
							parser.next();
							if (parser.getText() != null)
							{
								if (parser.getText().equals("\u4e66\u7c4d"))
								{
									mMebMetaInf.contentType = 1;
								}else if (parser.getText().equals("\u6f2b\u753b"))
								{
									mMebMetaInf.contentType = 2;
								}else if (parser.getText().equals("\u6742\u5fd7"))
								{
									mMebMetaInf.contentType = 3;
								}
							}
						}else if (elemenName.equalsIgnoreCase("longdescription")) 
						{
							parser.next();
							mMebMetaInf.longdescription = StringUtil.convertEscapeSequence(parser.getText());
						}else if (elemenName.equalsIgnoreCase("shortdescription")) 
						{
							parser.next();
							mMebMetaInf.shortdescription = StringUtil.convertEscapeSequence(parser.getText());
						}else if (elemenName.equalsIgnoreCase("publisherdate")) 
						{
							parser.next();
							mMebMetaInf.publisherdate = StringUtil.convertEscapeSequence(parser.getText());
						}else if (elemenName.equalsIgnoreCase("creator")) 
						{
							parser.next();
							mMebMetaInf.creator = StringUtil.convertEscapeSequence(parser.getText());
						}
					}
				}
				type = parser.next();
			}
			isr.close();
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		try 
		{
			is.close();
		} catch (IOException e) 
		{
			e.printStackTrace();
		}
    }
    
    /**
     * Picks cover images from item elements in cover.xml by attribute position: index 3 names the
     * inner file, 1 is the width and 2 the height. An item counts only if that file is in the
     * meta-inf files, and its height chooses the slot: 601-899 paper cover, 101-199 big logo,
     * under 100 small logo, while exactly 100, 200-600 and 900 or more are dropped. An unparsable
     * height counts as 0; a later item in the same band replaces an earlier one; errors end
     * parsing silently.
     */
    private void parseCover()
    {
    	if ((mCurrFile == null) || ( mCurrFile.metaInfFiles == null))
    	{
    		return ;
    	}
    	MebInnerFile metaInfFile = mCurrFile.findFileFromMetaInf("cover.xml");
    	if (metaInfFile == null || !isInFileBounds(metaInfFile))
		{
			return;
		}
    	byte[] buffer = new byte[metaInfFile.length];
    	getData(buffer, metaInfFile.offset);
    	ByteArrayInputStream is = new ByteArrayInputStream(buffer);
    	XmlPullParser parser = Xml.newPullParser();
		try {
			// the parser reads the data as "utf-8" through the InputStreamReader
			InputStreamReader isr = new InputStreamReader(is, "utf-8");
			parser.setInput(isr);
			int type = parser.next();
			String elemenName;
			String value;
			Cover cover;
			while(type != XmlPullParser.END_DOCUMENT)
			{
				if(type == XmlPullParser.START_TAG)
				{
					elemenName = parser.getName();
					if(elemenName != null )
					{
						if (elemenName.equalsIgnoreCase("item")) 
						{
							value = parser.getAttributeValue(3);
							if (value != null && mCurrFile.findFileFromMetaInf(value) != null)
							{
								cover = new Cover();
								cover.width = StringUtil.parseInt(parser.getAttributeValue(1), 0);
								cover.height = StringUtil.parseInt(parser.getAttributeValue(2), 0);
								cover.herf = value;
								if (cover.height>600 && cover.height<900)
								{
									mMebMetaInf.paperCover = cover;
								}else if (cover.height>100 && cover.height<200)
								{
									mMebMetaInf.bigLogo = cover;
								}else if (cover.height<100)
								{
									mMebMetaInf.smallLogo = cover;
								}
								NLog.d(TAG, mMebMetaInf.bookname+": "+cover.herf);
							}
						}
					}
				}
				type = parser.next();
			}
			isr.close();
		} catch (Exception e) 
		{
		}
		try 
		{
			is.close();
		} catch (IOException e) 
		{
			e.printStackTrace();
		}
    }
    
    /**
     * Writes the chosen cover images as files under saveDirPath, creating it if missing. Each
     * image is written only if its target name is non-blank, metadata found it and its entry lies
     * inside the file. A failed write sets the result to false while the other images are still
     * tried, and nothing to save still returns true. mCurrFile must be open.
     */
    public boolean saveCoverImage(String saveDirPath, String bigLogoFileName, String smallLogoFileName, String paperCoverFileName)
    {
    	boolean returnValue = true;
    	if (mCurrFile.metaInfFiles != null)
		{
    		// Called so that cover.xml has been parsed into mMebMetaInf.
    		getMebMetaInf();
    		File saveDir = new File(saveDirPath);
    		if (!saveDir.exists())
    		{
    			saveDir.mkdirs();
    		}
    		if ((paperCoverFileName != null) && (paperCoverFileName.trim().length() != 0))
    		{
    			if (mMebMetaInf.paperCover != null)
    			{
    				MebInnerFile innerFile = mCurrFile.findFileFromMetaInf(mMebMetaInf.paperCover.herf);
    				if (innerFile != null && isInFileBounds(innerFile))
    				{
    					byte[] buffer = new byte[innerFile.length];
    					getData(buffer, innerFile.offset);
    					FileOutputStream fos = null;
						try 
						{
							File desFile = new File(saveDirPath+"/"+paperCoverFileName);
							fos = new FileOutputStream(desFile);
							fos.write(buffer);
							fos.close();
						} catch (Exception e2) 
						{
							returnValue = false;
						}
    				}
				}
			}
    		if ((bigLogoFileName != null) && (bigLogoFileName.trim().length() != 0))
    		{
    			if (mMebMetaInf.bigLogo != null)
    			{
    				MebInnerFile innerFile = mCurrFile.findFileFromMetaInf(mMebMetaInf.bigLogo.herf);
    				if (innerFile != null && isInFileBounds(innerFile))
    				{
    					byte[] buffer = new byte[innerFile.length];
    					getData(buffer, innerFile.offset);
    					FileOutputStream fos = null;
						try 
						{
							File desFile = new File(saveDirPath+"/"+bigLogoFileName);
							fos = new FileOutputStream(desFile);
							fos.write(buffer);
							fos.close();
						} catch (Exception e2) 
						{
							returnValue = false;
						}
    				}
    			}
    		}
    		if ((smallLogoFileName != null) && (smallLogoFileName.trim().length() != 0))
    		{
    			if (mMebMetaInf.smallLogo != null)
    			{
    				MebInnerFile innerFile = mCurrFile.findFileFromMetaInf(mMebMetaInf.smallLogo.herf);
    				if (innerFile != null && isInFileBounds(innerFile))
    				{
    					byte[] buffer = new byte[innerFile.length];
    					getData(buffer, innerFile.offset);
    					FileOutputStream fos = null;
						try 
						{
							File desFile = new File(saveDirPath+"/"+smallLogoFileName);
							fos = new FileOutputStream(desFile);
							fos.write(buffer);
							fos.close();
						} catch (Exception e2) 
						{
							returnValue = false;
						}
    				}
    			}
    		}
    		filePath = null;
		}
    	return returnValue;
    }
    
    /**
     * Parses on the first call only; later calls return the same object even if nothing could be
     * read.
     */
    public MebMetaInf getMebMetaInf()
    {
    	if (mMebMetaInf == null) 
    	{
    		parseMetaInf();
		}
    	return mMebMetaInf;
    }

    public long getMebFileLength()
    {
        return mCurrFile.getFileLength();
    }
    
    /**
     * Every read in this class and in the chapter loaders funnels here; synchronized so reads from
     * loader threads and the caller's thread reach mCurrFile one at a time. With mCurrFile null
     * the buffer is left as is, so a fresh array stays all zeros.
     */
    final synchronized void getData(byte[] buffer, int seek) 
	{
		if (mCurrFile != null)
			mCurrFile.getData(buffer, seek);
	}
}
