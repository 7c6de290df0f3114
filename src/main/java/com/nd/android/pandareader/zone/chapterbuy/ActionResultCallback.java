/*
 * Finishes a chapter action's network request. Both the error and the success path call
 * ChapterPurchaseManager.onActionDone with the activity, dialog and callback of the
 * ChapterActionListener that started the request, so the dialog is closed out either way.
 */
package com.nd.android.pandareader.zone.chapterbuy;

import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResponse;
import com.nd.android.pandareaderlib.util.LogUtils;
import com.nd.netprotocol.NdActionData;

final class ActionResultCallback
  implements PullListener<NdActionData>
{
  ActionResultCallback(ChapterActionListener listener)
  {
    this.listener = listener;
  }

  @Override
  public final void onError(int requestCode, int errorCode, PullResponse task)
  {
    ChapterPurchaseManager.onActionDone(this.listener.activity, this.listener.dialog, this.listener.callback);
    // Only the error path logs, and it logs just the request code; the error code is not recorded.
    LogUtils.debug(Integer.valueOf(requestCode));
  }

  @Override
  public final void onPulled(int requestCode, NdActionData result, PullResponse task)
  {
    ChapterPurchaseManager.onActionDone(this.listener.activity, this.listener.dialog, this.listener.callback);
  }

  /**
   * Shared with the originating listener, whose package-private fields supply the arguments for
   * onActionDone.
   */
  final ChapterActionListener listener;
}
