package com.nd.android.pandareader.zone.chapterbuy;

import com.nd.android.pandareader.common.request.PullCallback;
import com.nd.android.pandareader.common.request.PullTask;
import com.nd.android.pandareaderlib.util.LogUtils;

/**
 * Completes a type 1 action. The dialog and callback are handed to onActionDone whether the
 * request fails or succeeds, and the pulled result is never read.
 */
final class ActionResultCallback
  implements PullCallback
{
  ActionResultCallback(ChapterActionListener listener)
  {
    this.outer = listener;
  }

  @Override
  public final void onError(int requestCode, int errorCode, PullTask task)
  {
    ChapterPurchaseManager.onActionDone(this.outer.activity, this.outer.dialog, this.outer.callback);
    LogUtils.debug(Integer.valueOf(requestCode));
  }

  @Override
  public final void onPulled(int requestCode, Object result, PullTask task)
  {
    ChapterPurchaseManager.onActionDone(this.outer.activity, this.outer.dialog, this.outer.callback);
  }

  final ChapterActionListener outer;
}
