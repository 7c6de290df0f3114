/*
 * Builds the account tab from the personal data and the session state, and keeps it current. The
 * static gradeDirty flag links other screens to the tab: refreshGrade reloads an open tab at once
 * or else sets the flag, and onResume reloads when the flag is set. refresh clears the flag either
 * way. A logged-in refresh hands the load to the pull listener; a logged-out one resets the views
 * right here. Editing the profile goes out with request code 1200 and comes back through
 * onActivityResult, which reloads on success.
 */
package com.nd.android.pandareader.bookshelf.usergrade;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.common.ActivityStack;
import com.nd.android.pandareader.common.AvatarSize;
import com.nd.android.pandareader.common.BitmapHelper;
import com.nd.android.pandareader.common.request.ActionRequester;
import com.nd.android.pandareader.common.widget.dialog.CommonDialogBuilder;
import com.nd.android.pandareader.util.DensityUtils;
import com.nd.android.pandareader.zone.personal.MetaDetailHelper;
import com.nd.android.pandareader.zone.personal.MetaRefreshGroup;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareader_china_mobile.R;
import com.nd.netprotocol.NdPersonalData;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.Future;

/**
 * The account tab. Logged in, it pulls the user's personal data (qt 1001) and shows the avatar,
 * nickname, balance, daily sign-in state and the entries of the personal centre; a pull down
 * reloads it. Logged out, it shows the account entry, which asks for a login. Tapping the avatar
 * offers to edit the profile.
 */
public class UserGradeActivity extends BaseActivity {
    /** Set when the account changed and the tab must load it again. */
    static boolean gradeDirty;

    /**
     * Released in onDestroy, before the superclass teardown.
     */
    ActionRequester requester;
    Future<?> requestTask;
    boolean loading;
    UserGradeDataCallback dataCallback;
    View titleLayout;
    MetaRefreshGroup refreshView;
    /**
     * The last pulled personal data, null when logged out; editProfile does nothing until it holds
     * a result state of 10000.
     */
    NdPersonalData userData;
    View infoLayout;
    /** The "not logged in" text, shown in the place of the loaded details. */
    View emptyView;
    /** The details the pull loaded: nickname, name, balance, sign-in. */
    View loadingView;
    ImageView avatarView;
    ImageLoader imageLoader;
    Bitmap avatarBitmap;
    AvatarSize avatarSize;
    TextView nickView;
    TextView nameView;
    TextView balanceView;
    boolean signedIn;
    /**
     * The personal-centre entries bound into entryLayout; the logged-out set comes from
     * getMetadatas(null).
     */
    List<NdPersonalData.Entry> metadatas;
    ViewGroup entryLayout;
    int screenWidth;
    int horizontalPadding;
    AvatarSize layoutSize;
    Handler uiHandler;
    private TextView signInView;
    private UserGradeRefreshListener refreshListener;
    private UserGradeEntryClickListener entryClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usergrade);
        titleLayout = findViewById(R.id.title_layout);
        refreshView = (MetaRefreshGroup) findViewById(R.id.refresh_view);
        infoLayout = findViewById(R.id.info_layout);
        emptyView = findViewById(R.id.info_empty);
        loadingView = findViewById(R.id.info_detail);
        avatarView = (ImageView) findViewById(R.id.avatar);
        nickView = (TextView) findViewById(R.id.nick);
        nameView = (TextView) findViewById(R.id.name);
        balanceView = (TextView) findViewById(R.id.balance);
        signInView = (TextView) findViewById(R.id.sign_in);
        entryLayout = (ViewGroup) findViewById(R.id.entry_layout);

        // The default avatar's intrinsic size is the starting avatar size.
        avatarSize = BitmapHelper.getDrawableSize(R.drawable.default_big_avatar);
        // The very same object as avatarSize, not a copy, so a change to the fields of one shows
        // in the other until either field is given a new object.
        layoutSize = avatarSize;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        horizontalPadding = DensityUtils.dipToPx(24);
        requester = new ActionRequester();
        imageLoader = new ImageLoader();
        uiHandler = new UserGradeHandler(this);
        dataCallback = new UserGradeDataCallback(this);
        refreshListener = new UserGradeRefreshListener(this);
        refreshView.setOnHeaderViewRefreshListener(refreshListener);
        // One click listener serves the avatar, the logged-out text and, through bindEntries,
        // every entry row.
        entryClickListener = new UserGradeEntryClickListener(this);
        avatarView.setOnClickListener(entryClickListener);
        emptyView.setOnClickListener(entryClickListener);
        // Filled before the first refresh, so the field is set even while the load is still
        // running.
        metadatas = MetaDetailHelper.getMetadatas(null);
        refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set by refreshGrade while no tab was in the stack, or by markGradeDirty.
        if (gradeDirty) {
            refresh();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1200 is the code editProfile starts the editor with; a cancelled edit leaves the tab as
        // it is.
        if (requestCode == 1200 && resultCode == RESULT_OK) {
            refresh();
        }
    }

    @Override
    protected void onDestroy() {
        requester.release();
        super.onDestroy();
    }

    /** Logged in, pulls the personal data again; logged out, shows the logged-out tab. */
    void refresh() {
        // Cleared first, so the next onResume does not repeat a reload started here.
        gradeDirty = false;
        if (SessionManager.isLoggedIn()) {
            showWaiting(0);
            // Runs the pull listener directly, the same path a pull-down on the header takes.
            refreshListener.onRefresh();
        } else {
            // Logged out: the old data is dropped so editProfile cannot open for it, and the
            // details give way to the logged-out text and the default avatar.
            userData = null;
            emptyView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            avatarView.setImageResource(R.drawable.default_big_avatar);
            metadatas = MetaDetailHelper.getMetadatas(null);
            bindEntries(entryLayout, metadatas);
        }
    }

    public static void markGradeDirty() {
        gradeDirty = true;
    }

    /** Reloads the account tab now when it is open, otherwise when it next shows. */
    public static void refreshGrade() {
        // The filter matches the first UserGradeActivity in creation order; when none is in the
        // stack, the flag defers the reload.
        UserGradeActivity tab = (UserGradeActivity) ActivityStack.findActivity(new ActivityStack.Filter() {
            @Override
            public boolean accept(BaseActivity activity) {
                return activity instanceof UserGradeActivity;
            }
        });
        if (tab != null) {
            tab.refresh();
        } else {
            gradeDirty = true;
        }
    }

    /** The title follows the pulled-down header. */
    static int calculateTitleTopMargin(UserGradeActivity activity, int deltaY) {
        // The title never moves above its place: deltaY -30 gives 0, and 45 gives 45.
        return Math.max(0, deltaY);
    }

    /** "text#url": the balance shown and the page a tap on it opens. */
    static String[] splitBalanceDescription(String description) {
        // The limit of 2 keeps any later '#' in the address: "a#b#c" gives ["a", "b#c"]; text
        // without '#' gives a one-element array, and null gives null.
        return description == null ? null : description.split("#", 2);
    }

    void setErrorState(boolean error) {
        // An error hides the entry rows; any other state shows them.
        entryLayout.setVisibility(error ? View.GONE : View.VISIBLE);
    }

    void updateSignIn(boolean signedIn) {
        signInView.setText(signedIn ? R.string.usergrade_signed_in : R.string.usergrade_not_signed_in);
    }

    /** One row per entry, with its count of new items. */
    void bindEntries(ViewGroup layout, List<NdPersonalData.Entry> entries) {
        // Cleared first so that repeated binds replace the rows instead of adding to them; null
        // entries leave the layout empty.
        layout.removeAllViews();
        if (entries == null) {
            return;
        }
        for (NdPersonalData.Entry entry : entries) {
            TextView row = (TextView) View.inflate(this, R.layout.usergrade_entry, null);
            // A positive noCount uses the counted format with the title and the count, e.g. 3 new
            // items; zero or less shows the title alone.
            row.setText(entry.noCount > 0 ? getString(R.string.usergrade_entry_count, entry.title, entry.noCount) : entry.title);
            // The entry rides on the row as its tag, for the shared click listener.
            row.setTag(entry);
            row.setOnClickListener(entryClickListener);
            layout.addView(row);
        }
    }

    /** Dialog 1, from the avatar: edit the profile. */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Only dialog 1 is built here; any other id gets no dialog.
        if (id != 1) {
            return null;
        }
        return new CommonDialogBuilder(this).setTitle(R.string.usergrade_photo)
                .setPositiveButton(R.string.edit_account, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editProfile();
                    }
                }).setNegativeButton(R.string.cancel, null).create();
    }

    private void editProfile() {
        // Opens nothing until a pull has succeeded with result state 10000, so not while logged
        // out or after a failed load.
        if (userData == null || userData.resultState != 10000) {
            return;
        }
        Intent intent = new Intent(this, UserEditActivity.class);
        if (avatarBitmap != null) {
            // The shown avatar travels as PNG bytes at quality 100 under "img"; without one, the
            // editor gets no image extra.
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            avatarBitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            intent.putExtra("img", png.toByteArray());
        }
        intent.putExtra("name", userData.nickName);
        intent.putExtra("gender", userData.gender);
        intent.putExtra("account", DensityUtils.getAccountId());
        // The editor's result returns to onActivityResult under 1200.
        startActivityForResult(intent, 1200);
    }
}
