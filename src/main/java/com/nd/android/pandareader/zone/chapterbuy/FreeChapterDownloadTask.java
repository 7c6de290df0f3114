/*
 * A ChapterDownloadTask whose first and second URLs start out non-plain. Each switches to plain
 * once a URL is applied that is empty or lacks "qt", and it never switches back.
 * ChapterDownloadTask checks for this subclass to limit downloading to the free pages.
 */
package com.nd.android.pandareader.zone.chapterbuy;

import android.text.TextUtils;

public final class FreeChapterDownloadTask extends ChapterDownloadTask
{
  public FreeChapterDownloadTask(String originalUrlText, String secondUrlText)
  {
    super(originalUrlText, secondUrlText);
    setFirstUrlPlain(false);
    setSecondUrlPlain(false);
  }

  @Override
  public final void applyFirstUrl(String url)
  {
    super.applyFirstUrl(url);
    if ((TextUtils.isEmpty(url)) || (!url.contains("qt")))
      setFirstUrlPlain(true);
  }

  @Override
  public final void applySecondUrl(String url)
  {
    super.applySecondUrl(url);
    if ((TextUtils.isEmpty(url)) || (!url.contains("qt")))
      setSecondUrlPlain(true);
  }
}
