/*
 * Handles the close button of the batch purchase dialog. It calls ChapterDialogs.saveAutoBuyState
 * with its stored request values, then finishes the host activity when that activity is a
 * TROChapterActivity. Because view is always null here, that method finds no options view and
 * sends nothing.
 */
package com.nd.android.pandareader.zone.chapterbuy;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.nd.android.pandareader.common.request.ActionRequester;
import com.nd.android.pandareader.zone.novelzone.TROChapterActivity;

final class CloseDialogListener
  implements DialogInterface.OnClickListener
{
  CloseDialogListener(Activity activity, ActionRequester actionRequester, String docID, int resType)
  {
    this.activity = activity;
    this.view = null;
    this.request = actionRequester;
    this.docId = docID;
    this.resType = resType;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which)
  {
    ChapterDialogs.saveAutoBuyState(this.activity, this.view, this.request, this.docId, this.resType);
    // Finishing happens only for TROChapterActivity hosts; other activities stay open after the
    // dialog closes.
    if ((this.activity != null) && (this.activity instanceof TROChapterActivity))
      this.activity.finish();
  }

  private final Activity activity;

  private final View view;

  private final ActionRequester request;

  private final String docId;

  private final int resType;
}
