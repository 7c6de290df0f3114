/*
 * Main-thread handler for UserGradeActivity. Message 1000, sent after the nickname is set, decides
 * whether the nickname view takes the remaining row space. When the message carries Boolean true,
 * it also shows the my_comment guide.
 */
package com.nd.android.pandareader.bookshelf.usergrade;

import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.nd.android.pandareader.common.guide.GuideHelper;
import com.nd.android.pandareader.common.guide.GuideType;
import com.nd.android.pandareader.util.DensityUtils;

final class UserGradeHandler extends Handler {
    final UserGradeActivity activity;

    UserGradeHandler(UserGradeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000: {
                // Sizing is skipped while any of these inputs is zero, null or empty.
                if ((activity.screenWidth != 0)
                        && (activity.horizontalPadding != 0) && (activity.nickView != null)
                        && !TextUtils.isEmpty(activity.nickView.getText())
                        && (activity.layoutSize != null)) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) activity.nickView
                            .getLayoutParams();
                    // Text width rounded to the nearest pixel, plus 2dp and 5dp. For example,
                    // 120.4px of text, with 2dp as 4px and 5dp as 10px, gives 120 + 4 + 10 = 134.
                    final int nameWidth = (int) (Layout.getDesiredWidth(activity.nickView
                            .getText(), activity.nickView.getPaint()) + 0.5F)
                            + DensityUtils.dipToPx(2.0F) + DensityUtils.dipToPx(5.0F); // get layout width
                    // Room is the screen width minus padding and the other layout's width; for
                    // example, 720 - 40 - 200 = 480. A name at least that wide gets weight 1 and
                    // shares the remaining space; a narrower one gets weight 0.
                    if (nameWidth >= (activity.screenWidth - activity.horizontalPadding - activity.layoutSize.width)) {
                        params.weight = 1.0f;
                    } else {
                        params.weight = 0.0f;
                    }
                    activity.nickView.setLayoutParams(params);
                }
                if ((msg.obj != null) && (msg.obj instanceof Boolean) && (Boolean) msg.obj) {
                	GuideHelper.show(activity, GuideType.my_comment);
                }
                break;
            }
            default: {
                super.handleMessage(msg);
            }
        }
    }
}
