/*
 * Screen for editing the user's nickname, gender and avatar. onCreate fills the views from the
 * launching intent's extras. Clicks open a gender chooser or a photo-source dialog, and a gallery
 * picture or camera photo goes to a crop activity whose 200x200 result becomes the new avatar.
 * Pressing complete compares the edited values with the originals and either finishes at once or
 * starts UpdateUserTask; the server reply reaches handleUpdateResult, which sets the result and
 * closes. Request codes 11, 12 and 13 tie each startActivityForResult call to its branch in
 * onActivityResult.
 */
package com.nd.android.pandareader.bookshelf.usergrade;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.common.AvatarSize;
import com.nd.android.pandareader.common.BitmapHelper;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.util.DensityUtils;
import com.nd.android.pandareader.util.component.ComponentManager;
import com.nd.android.pandareader.util.component.ViewComponent;
import com.nd.android.pandareader_china_mobile.R;
import com.nd.android.pandareaderlib.util.LogUtils;
import com.nd.android.pandareaderlib.util.XmlUtils;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UserEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Dialog id passed to showDialog and matched in onCreateDialog; it must differ from
     * photoDialogId.
     */
    private final int genderDialogId = 1;
    /**
     * 选取照片源的dialog, gallery和拍照
     */
    private final int photoDialogId = 2;
    private final String resultCodeKey = "resultState/code";
    private final int genderArrayRes = R.array.gender;
    private ImageView avatarView;
    /**
     * Raw avatar image from the "img" extra. When it is null, the layout's own image stays in
     * place.
     */
    private byte[] avatarBytes;
    private TextView backButton, completeButton, accountText;
    EditText nameEdit;
    TextView genderText;
    /**
     * Created in the constructor, so it exists before onCreate runs; the handler gets a reference
     * to this activity.
     */
    public Handler uiHandler;
    private String nickname, account;
    private ImageView clearNameButton, genderMoreButton;
    private AvatarSize avatarSize;
    private Bitmap avatarBitmap;
    private LinearLayout galleryLayout, cameraLayout;
    private com.nd.android.pandareader.common.widget.dialog.CommonDialog photoDialog;
    /**
     * Set when a crop result arrives. Together with the name and gender, it decides whether
     * complete triggers an update.
     */
    private boolean avatarChanged = false;
    /** 拍照调相机保存的图片名称. */
    private String cameraFileName = null;

    /**
     * Handed to setResult only when the server reports code "0".
     */
    Intent resultIntent;
    /**
     * Gender chosen in the UI, as an index into the gender string array. It starts equal to gender
     * and is compared with it to detect a change.
     */
    int genderIndex = -1;
    /**
     * Gender from the intent, clamped to 0..2 in onCreate. It also preselects the entry in the
     * gender dialog.
     */
    private int gender = -1;


    public UserEditActivity() {
        super();
        uiHandler = new UserEditHandler(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.edit_activity);

        resultIntent = new Intent();
        avatarSize = BitmapHelper.getDrawableSize(R.drawable.default_big_avatar);
        android.view.ViewGroup.LayoutParams params;
        // The avatar is shown 5dp smaller in each dimension than the default big avatar drawable.
        // For example, if 5dp is 10px, a 100px drawable gives 90px.
        avatarSize.height -= DensityUtils.dipToPx(5.0F);
        avatarSize.width -= DensityUtils.dipToPx(5.0F);
        // getExtras() is used without a null check, so the intent must carry these extras. "name"
        // must also be non-null, because its length is read below.
        avatarBytes = getIntent().getExtras().getByteArray("img");
        nickname = getIntent().getExtras().getString("name");
        gender = getIntent().getExtras().getInt("gender");
        account = getIntent().getExtras().getString("account");

        View topHead = findViewById(R.id.layout_top);
        TextView nameLabel = topHead.findViewById(R.id.name_label);
        nameLabel.setText(R.string.edit_account);
        backButton = topHead.findViewById(R.id.common_back);
        backButton.setVisibility(View.INVISIBLE);
        completeButton = topHead.findViewById(R.id.right_view);
        completeButton.setVisibility(View.VISIBLE);
        completeButton.setText(R.string.pad_text_complete);
        completeButton.setBackgroundResource(R.drawable.btn_topbar_edge_blue_selector);
        completeButton.setVisibility(View.VISIBLE);
        completeButton.setOnClickListener(this);

        accountText = findViewById(R.id.tv_account);
        accountText.setText(getString(R.string.usergrade_edit_account, account));
        nameEdit = findViewById(R.id.et_name);
        genderText = findViewById(R.id.sp_gender);
        avatarView = findViewById(R.id.iv_change_head);
        params = avatarView.getLayoutParams();
        params.height = avatarSize.height;
        params.width = avatarSize.width;
        avatarView.setLayoutParams(params);
        // Out-of-range values fall back to 0, so only indices 0 to 2 reach the array lookup below.
        // For example, 5 and -1 both become 0.
        if ((gender > 2) || (gender < 0)) {
            gender = 0;
        }
        genderIndex = gender;
        genderText.setText(getResources().getStringArray(genderArrayRes)[gender]);
        if (avatarBytes != null) {
            // The bytes are decoded, scaled to avatarSize and passed through transformBitmap for
            // display. avatarBitmap is not set here, so an unchanged avatar reaches the update
            // task as null.
            Bitmap avatarScaledBitmap = BitmapHelper.transformBitmap(Bitmap.createScaledBitmap(
                    BitmapFactory.decodeByteArray(avatarBytes, 0, avatarBytes.length), avatarSize.width,
                    avatarSize.height, true));
            avatarView.setImageBitmap(avatarScaledBitmap);
        }
        clearNameButton = findViewById(R.id.iv_clear_name);
        genderMoreButton = findViewById(R.id.more_gender);
        genderMoreButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        clearNameButton.setOnClickListener(this);
        genderText.setOnClickListener(this);
        nameEdit.setText(nickname);
        // Puts the cursor after the existing nickname.
        nameEdit.setSelection(nickname.length());

        nameEdit.addTextChangedListener(new NameTextWatcher(this));
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_change_head: {
                showDialog(photoDialogId);
                break;
            }
            case R.id.iv_clear_name: {
                nameEdit.setText("");
                break;
            }
            // The gender text and the more_gender button both open the same dialog.
            case R.id.sp_gender: {
                showDialog(genderDialogId);
                break;
            }
            case R.id.more_gender:
                showDialog(genderDialogId);
                break;
            case R.id.right_view: {
                // The keyboard is hidden before either the toast or the exit.
                DensityUtils.hideSoftInput(this);
                // complete button. update and return.
                String name = null;
                if ((nameEdit != null) && (nameEdit.getText() != null) && (nameEdit.getText().toString() != null)) {
                    name = nameEdit.getText().toString().trim();
                }
                // 昵称不能为空，否则不允许提交
                if ("".equals(name)) {
                    ToastHelper.show(R.string.usergrade_edit_null_alert, Toast.LENGTH_SHORT);
                } else {
                    // A trimmed name that differs from the original, a changed gender or a new
                    // cropped avatar triggers the update. For example, typing only trailing spaces
                    // after an unpadded nickname counts as unchanged, because name is trimmed.
                    boolean dataChanged = !name.equals(nickname) || (gender != genderIndex) || avatarChanged;
                    if (dataChanged) {
                        // The task receives avatarBitmap, which stays null unless a crop result
                        // arrived.
                        new UpdateUserTask(this, resultIntent, avatarBitmap, name, genderIndex).execute();
                    } else {
                        finish();
                    }
                }
                break;
            }
            case R.id.ly_from_gallery: {
                // photoDialog is null if onCreateDialog has not built it yet, hence the check
                // before dismissing.
                if (photoDialog != null) {
                    photoDialog.dismiss();
                }
                Intent mGalleryInt;
                try {
                    mGalleryInt = new Intent(Intent.ACTION_PICK, null);
                    mGalleryInt.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    // The result returns under code 11. With no app to handle the pick,
                    // startActivityForResult throws, and the catch shows a tip.
                    startActivityForResult(mGalleryInt, 11);// REQUEST_CODE_FROM_GALLERY

                } catch (Exception e) {
                    LogUtils.log("$$$ No Gallery.");
                    ToastHelper.show(R.string.tip_no_gallery);
                }
                break;
            }
            case R.id.ly_from_camera: {
                if (photoDialog != null) {
                    photoDialog.dismiss();
                }
                Intent mCameraInt = null;
                try {
                    mCameraInt = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The name is kept in a field because onActivityResult must rebuild the same
                    // path. For example, a time of 123456 gives 123456.jpg under external storage.
                    cameraFileName = "" + System.currentTimeMillis();
                    mCameraInt.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(Environment.getExternalStorageDirectory(), cameraFileName + ".jpg")));
                    startActivityForResult(mCameraInt, 12);// REQUEST_CODE_FROM_CAMERA
                } catch (Exception e) {
                    LogUtils.log("$$$ No Camera.");
                    ToastHelper.show(R.string.tip_no_camera);
                }
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 11: {
                // A cancelled pick returns null data, so nothing is cropped.
                if (data != null) {
                    Uri uri = data.getData();
                    cropImage(uri);
                }
                break;
            }
            case 12: {
                // With EXTRA_OUTPUT set, the photo is read from the file path rebuilt from
                // cameraFileName, not from data; a cancelled camera wrote no photo.
                if (resultCode == RESULT_OK && !TextUtils.isEmpty(cameraFileName)) {
                    File svFile = new File(Environment.getExternalStorageDirectory(), cameraFileName + ".jpg");
                    cropImage(Uri.fromFile(svFile));
                }
                break;
            }
            case 13: {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // With return-data set, the cropped bitmap comes back in the "data" extra.
                        // It is kept as is for upload, while a scaled, transformed copy is
                        // displayed.
                        avatarBitmap = (Bitmap) bundle.getParcelable("data");
                        if (avatarBitmap != null) {
                            Bitmap avatarScaledBitmap = BitmapHelper.transformBitmap(Bitmap.createScaledBitmap(
                                    avatarBitmap, avatarSize.width, avatarSize.height, true));
                            avatarView.setImageBitmap(avatarScaledBitmap);
                        }
                    }
                    // Marked changed whenever result data arrives, even if the bundle held no
                    // bitmap, so complete will then start an update.
                    avatarChanged = true;
                }
                break;
            }
        }
    }

    /**
     * Sets the activity result when the server reports success, then closes the activity.
     */
    static void handleUpdateResult(UserEditActivity activity, Document document) {
        Element documentElement = document.getDocumentElement();
        if (documentElement != null) {
            // Only "0" at resultState/code sets RESULT_OK. Any other code still finishes the
            // activity, but without a result.
            if (XmlUtils.getNodeText(documentElement, "resultState/code").equals("0")) {
                activity.setResult(RESULT_OK, activity.resultIntent);
            }
            // When the document has no root element, the screen stays open.
            activity.finish();
        }
    }

    /**
     * Asks a crop activity for a 1:1 crop scaled to 200x200 and returned inline under code 13. A
     * device with no handler lands in the catch and shows the no-gallery tip.
     */
    private void cropImage(Uri uri) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            // 下面这个crop = true是设置在开启的Intent中设置显示的VIEW可裁剪
            intent.putExtra("crop", true);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // outputX,outputY 是剪裁图片的宽高
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 13);
        } catch (Exception e) {
            LogUtils.log("$$$ No Gallery.");
            ToastHelper.show(R.string.tip_no_gallery);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreateDialog(int)
     */
    @Override
    public Dialog onCreateDialog(int id) {
        // Managed dialogs are built once by this method and reused by showDialog, so the photo
        // dialog's views and listeners are wired only on first creation.
        com.nd.android.pandareader.common.widget.dialog.CommonDialog updateDialog = null;
        switch (id) {
            case genderDialogId: {
                updateDialog = new com.nd.android.pandareader.common.widget.dialog.CommonDialogBuilder(this)
                        .setTitle("性别")
                        .setSingleChoiceItems(genderArrayRes, gender, new GenderSelectListener(this))
                        .setNegativeButton(R.string.cancel, new CancelClickListener(this)).create();
                break;
            }
            case photoDialogId: {
                LayoutInflater inflater = getLayoutInflater();
                View contentView = inflater.inflate(R.layout.dialog_pick_photo, null);
                galleryLayout = contentView.findViewById(R.id.ly_from_gallery);
                cameraLayout = contentView.findViewById(R.id.ly_from_camera);
                galleryLayout.setOnClickListener(this);
                cameraLayout.setOnClickListener(this);
                photoDialog = new com.nd.android.pandareader.common.widget.dialog.CommonDialogBuilder(this)
                        .setTitle(getString(R.string.usergrade_photo))
                        .setView(contentView)
                        .setNegativeButton(getString(R.string.cancel), new PhotoCancelListener(this))
                        .create();
                // Touches outside the dialog don't close it; only cancel or a source choice does.
                photoDialog.setCanceledOnTouchOutside(false);

                ComponentManager.getInstance().apply(ViewComponent.class, contentView);
                updateDialog = photoDialog;
                break;
            }
            default: {
                // Unknown ids yield no dialog.
                updateDialog = null;
                break;
            }
        }

        return updateDialog;
    }
}
