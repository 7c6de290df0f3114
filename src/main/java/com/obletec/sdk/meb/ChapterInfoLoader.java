/*
 * Loads the page text of one chapter on a background thread and hands the chapter back to
 * MebService. getInfo finds the FileService that lists the chapter, then for each page reads the
 * stored bytes through MebService, decrypts billed pages with a content key from DRMService,
 * un-gzips compressed pages and stores the text on the PageInfo. The outcome is kept in
 * mStatusCode, which the worker thread sets and onPostExecute reads on the main thread;
 * onPostExecute also removes the loader from mLoaderList.
 */
package com.obletec.sdk.meb;

import android.os.AsyncTask;

import com.obletec.sdk.drm.DRMService;
import com.obletec.sdk.drm.TicketService;
import com.obletec.sdk.meb.model.MebInnerFile;
import com.obletec.sdk.meb.observer.DrmObserver;
import com.obletec.sdk.presenter.model.ChapterInfo;
import com.obletec.sdk.presenter.model.PageInfo;
import com.obletec.sdk.util.Algorithm;

class ChapterInfoLoader extends AsyncTask<ChapterInfo, Void, Long>
{
	final MebService mService;
	private ChapterInfo mChapter;
	private FileService mFile;
	private int mStatusCode;
	private DrmObserver drmOb;
	ChapterInfoLoader(MebService service)
	{
		mService = service;
	}
	@Override
	protected Long doInBackground(ChapterInfo... params) 
	{
		mChapter = params[0];
		drmOb =  new DrmObserver() {
			
			@Override
			public void handleError(int code) {
			}
		};
		if ( mChapter != null )
		{
			getInfo();
		}
		else
		{
			mStatusCode = 102;
		}
		return 0L;
	}
	
	@Override
	protected void onPostExecute(Long result) 
	{
		super.onPostExecute(result);
		mService.notifyRes(mChapter, mStatusCode);
		mService.mLoaderList.remove(this);
	}
		
	private void getInfo() 
	{
		// A non-zero service status stops the load at once and becomes this load's status.
		if (mService.status != 0) 
		{
			mStatusCode = mService.status;
			return;
		}
		if ( mChapter != null )
		{
			String currCertCode = null;
			// Files are searched in list order, each parsing its chapter list, and the first one
			// with a matching chapter ID is kept. If none matches, mFile stays null,
			// findFileFromDataSeg throws on it, and the catch below reports 102.
			for (FileService fileService : mService.mFileServiceList) 
			{
				fileService.parseChapterList();
				for (ChapterInfo chapter : fileService.chapterList) {
					if ( chapter.getChapterID().equals(mChapter.getChapterID()) )
					{
						mFile = fileService;
						break;
					}
				}
				if (mFile != null) 
				{
					break;
				}
			}
			for (int i = 0; i < mChapter.getPageList().size(); i++) 
			{
				PageInfo pageInfo = mChapter.getPageList().get(i);
				MebInnerFile innerFile = null;
				try 
				{
					innerFile = mService.findFileFromDataSeg(mFile, pageInfo.getSrc());
				}catch (Exception e) 
				{
					e.printStackTrace();
					mStatusCode = 102;
					return ;
				}
				if (innerFile == null)
				{
					mStatusCode = 102;
					return;
				}
				byte[] buffer = new byte[innerFile.length];
				mService.getData(buffer, innerFile.offset);
				if (innerFile.billing == 1) 
				{
					// The key is fetched once, for the first billed page's certID, and reused for
					// the chapter's later billed pages.
					if (currCertCode == null) 
					{
						currCertCode = DRMService.getCEKey(innerFile.certID, drmOb);
					}
					if (currCertCode == null)
					{
						mStatusCode = 2;
						return;
					}
					buffer = mService.decryptData(buffer, currCertCode);
					if (buffer == null) 
					{
						// A failed decryption deletes the stored ticket for this certID before
						// returning.
						mStatusCode = 8;
						TicketService.getInstance().deleteTicket(innerFile.certID);
						return ;
					}
				}
				// Decompression runs after decryption, so compressed billed pages are decrypted
				// first.
				if (1 == innerFile.compress) 
				{
					buffer = Algorithm.getInstance().decompressGZipData(buffer);
					if (buffer == null)
					{
						mStatusCode = 102;
						return;
					}
				}
				// Bytes become text in the platform default charset; an early return above leaves
				// earlier pages filled and later ones untouched.
				pageInfo.setPageContent(new String(buffer));
			}
			mStatusCode = 0;
		}
		else
		{
			mStatusCode = 9;
		}
	}

}
