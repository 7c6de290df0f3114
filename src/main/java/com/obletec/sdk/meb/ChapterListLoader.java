/*
 * Gathers the chapters of every opened file into one list on a background thread and hands it to
 * the service's observer on the main thread. Chapters keep file order and then each file's own
 * order; with no opened files the observer gets an empty list.
 */
package com.obletec.sdk.meb;

import android.os.AsyncTask;

import com.obletec.sdk.presenter.model.ChapterInfo;

import java.util.ArrayList;
import java.util.List;

class ChapterListLoader extends AsyncTask<Void, Void, Long> 
{
	final MebService mService;
	List<ChapterInfo> chapterList;
	ChapterListLoader(MebService service)
	{
		mService = service;
	}

	@Override
	protected Long doInBackground(Void... params) 
	{
		parseAllChapterList();
		return 0L;
	}
	
	@Override
	protected void onPostExecute(Long result) 
	{
		super.onPostExecute(result);
		mService.mMebOb.notifyChapterList(chapterList);
	}
	
	private void parseAllChapterList()
	{
		int chapterCount = 0;
		chapterList = new ArrayList<ChapterInfo>();
		for (FileService fileService : mService.mFileServiceList) 
		{
			fileService.parseChapterList();
			chapterCount = fileService.chapterList.size();
			for (int i = 0; i < chapterCount; i++) 
			{
				chapterList.add(fileService.chapterList.get(i));
			}
		}
	}
}
