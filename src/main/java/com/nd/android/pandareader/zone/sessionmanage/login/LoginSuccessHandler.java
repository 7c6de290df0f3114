/*
 * Runs after a successful login, once the SsoTokenHandler work in super has finished. It shows a
 * success toast, ends the owner's waiting UI if one was shown, starts shelf sync when enabled, and
 * refreshes the account and grade views. Then it can finish the owning activity with its result
 * intent, and it opens ShakeShareGroup when that intent carries randomShareBook. All of its state
 * is read from the LoginController passed in.
 */
package com.nd.android.pandareader.zone.sessionmanage.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.nd.android.pandareader.bookshelf.synchro.BookSyncManager;
import com.nd.android.pandareader.bookshelf.synchro.ShelfSynchronizer;
import com.nd.android.pandareader.bookshelf.usergrade.UserGradeActivity;
import com.nd.android.pandareader.cmreader.handler.SsoTokenHandler;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.shakeshare.ShakeShareGroup;
import com.nd.android.pandareader.zone.sessionmanage.SessionInfo;
import com.nd.android.pandareader_china_mobile.R;
import com.nd.android.pandareaderlib.util.LogUtils;

import java.util.concurrent.CountDownLatch;

final class LoginSuccessHandler extends SsoTokenHandler
{
    private CountDownLatch latch2;

    final LoginController owner;

    LoginSuccessHandler(LoginController owner, CountDownLatch latch2)
    {
        this.owner = owner;
        this.latch2 = latch2;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        Toast.makeText(owner.activity, R.string.session_message_loginSuccess, Toast.LENGTH_LONG).show();

        if (owner.showWaiting)
        {
            // onLoginDone runs before the waiting indicator is hidden, and only when the
            // controller showed one.
            owner.onLoginDone();
            owner.activity.hideWaiting();

            LogUtils.debug("$$ Login: hideWaiting!");
        }

        BookSyncManager syncInfo = BookSyncManager.getPreferences();
        if ((syncInfo != null) && syncInfo.isEnabled())
        {
            ShelfSynchronizer.start(owner.activity);
        }

        Pandareader.refreshAccountTab();
        if (owner.callback != null)
        {
            LoginCallback callback = owner.callback;
            SessionInfo sessionInfo = owner.sessionInfo;
        }

        // The grade is refreshed at once when the login came from UserGradeActivity; otherwise it
        // is only marked dirty.
        if (owner.activity instanceof UserGradeActivity)
        {
            UserGradeActivity.refreshGrade();
        }
        else
        {
            UserGradeActivity.markGradeDirty();
        }

        if (owner.finishAfterLogin)
        {
            // The activity is finished before the share screen below may be started, and both can
            // happen in the same message.
            owner.activity.setResult(Activity.RESULT_OK, owner.resultIntent);
            owner.activity.finish();
        }

        if ((owner.resultIntent != null) && (owner.resultIntent.getExtras() != null) && (owner.resultIntent.getExtras().containsKey("randomShareBook")))
        {
            Intent intent = new Intent(owner.activity, ShakeShareGroup.class);
            Bundle bundle = new Bundle();
            // The extra is copied with a default of false. The key being present is enough to
            // start the screen, and its true or false value is passed on.
            bundle.putBoolean("randomShareBook", owner.resultIntent.getBooleanExtra("randomShareBook", false));
            intent.putExtras(bundle);
            owner.activity.startActivity(intent);
        }

        LogUtils.debug("$$ Login: return: ACTION_SUCCESS");
    }
}
