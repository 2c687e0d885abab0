/*
 * Registers a face: the user supplies a photo and a name, and FaceOperationPresenter uploads them.
 * The presenter reports back through the RegisterFaceOperationDelegate callbacks in this class:
 * loading, error toasts, and success. The photo path comes from the launching intent or from the
 * result of SelectPicCropActivity. Before the photo is shown, updateState rewrites the file
 * upright according to its EXIF orientation. In acquaintance mode the photo cannot be changed, and
 * success opens AiMessageDetailsActivity. Otherwise success shows RegisterFaceSuccessFragment,
 * whose continue button resets the form and sets hasRegisterSuc so that a later back press still
 * reports REGISTER_SUCCESS to the caller.
 */
package com.talririo.smartcall.activity.ai;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.activity.main.SelectPicCropActivity;
import com.talririo.smartcall.activity.main.SetCoverActivity;
import com.talririo.smartcall.activity.message.AiMessageDetailsActivity;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.utils.ActivityUtils;
import com.talririo.smartcall.utils.AppManager;
import com.talririo.smartcall.utils.DevicePropsManager;
import com.talririo.smartcall.utils.ProgressDialogUtil;
import com.talririo.smartcall.utils.StringUtils;
import com.talririo.smartcall.utils.ToastUtil;
import com.talririo.smartcall.utils.Utils;
import com.talririo.smartcall.utils.ViewUtils;
import com.talririo.smartcall.widget.CircleImageView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.FileOutputStream;
import java.io.IOException;

public class RegisterFaceActivity extends BaseActivity implements FaceOperationPresenter.RegisterFaceOperationDelegate {

    @BindView(com.talririo.jiafeigou.zhongxing.R.id.img_photo)
    CircleImageView faceFigurePic;
    @BindView(R.id.img_select_photo)
    ImageView selectPicIcon;
    @BindView(R.id.edit_text)
    EditText nameInputEt;
    @BindView(R.id.clear)
    ImageView clearIcon;
    /**
     * Request code for SelectPicCropActivity. onActivityResult only handles results that carry
     * this code.
     */
    public static final int TO_SELECT_PHOTO = 4;
    /**
     * Null or empty means no photo yet. In that case registerNewFace refuses to submit and
     * updateState shows the placeholder image.
     */
    private String picPath;
    /**
     * The registration that is currently running. It is disposed before a new attempt starts and
     * in onDestroy.
     */
    private Disposable disposable;
    private Boolean isRestore = false;
    /**
     * Holds -100 when the REGISTER_TYPE extra is absent. Neither launch overload sets that extra,
     * so it stays -100 unless the caller builds its own intent.
     */
    private int person_type;
    private CompositeDisposable compositeDisposable;
    private FaceOperationPresenter presenter;
    private FaceOperationPresenter.OssState ossState;
    private ProgressDialogUtil progressDialogUtil;
    /**
     * True when the photo is fixed by the caller. It hides the picker UI and changes where a
     * successful registration leads.
     */
    private boolean acquaintance;
    @BindView(R.id.photo_banner_tip)
    TextView mPhotoBannerTip;
    private static final String TAG = RegisterFaceActivity.class.getCanonicalName();
    @BindView(R.id.pic_positive_face)
    TextView mPositiveFacePicture;

    /**
     * Set by the success fragment's continue button. onBackPressed reads it to report success to
     * the caller.
     */
    private boolean hasRegisterSuc = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_facefigure);
        ButterKnife.bind(this);
        // Must run before initView, because initView reads acquaintance and picPath, the latter
        // through updateState.
        initIntentDate();
        initView();
    }

    /**
     * Request code 12345 comes back to the caller, which can look for the REGISTER_SUCCESS extra
     * in the returned intent.
     */
    public static void launch(Activity fragment, String cid) {
        Intent intent = new Intent(fragment, RegisterFaceActivity.class);
        intent.putExtra("cid", cid);
        fragment.startActivityForResult(intent, 12345);
    }

    /**
     * Starts the screen with a photo already chosen. Pass acquaintance as true to lock that photo
     * in place.
     */
    public static void launch(Activity fragment, String cid, String path, boolean acquaintance) {
        Intent intent = new Intent(fragment, RegisterFaceActivity.class);
        intent.putExtra("cid", cid);
        intent.putExtra("PICTURE_PATH", path);
        intent.putExtra("ACQUAINTANCE", acquaintance);
        fragment.startActivityForResult(intent, 12345);
    }

    private void initIntentDate() {
        compositeDisposable = new CompositeDisposable();
        String cid = getIntent().getStringExtra("cid");
        picPath = getIntent().getStringExtra("PICTURE_PATH");
        person_type = getIntent().getIntExtra("REGISTER_TYPE", -100);
        acquaintance = getIntent().getBooleanExtra("ACQUAINTANCE", false);
        // OssState comes from getInstance, so the cid set here is visible to every other user of
        // that instance. onFaceOperationSuccess reads it back.
        ossState = FaceOperationPresenter.OssState.getInstance();
        ossState.setCid(cid);
        presenter = new FaceOperationPresenter(ossState);
    }

    private void initView() {
        progressDialogUtil = new ProgressDialogUtil(this);
        setTitle(acquaintance ? R.string.unregistered_remember_set_name : R.string.MESSAGES_REGISTER_FACE);
        // The Save button in the title bar submits the form through registerNewFace.
        setRightBtn(R.string.SAVE, this::registerNewFace);
        nameInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the field holds at least one character.
                clearIcon.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            }
        });

        if (acquaintance) {
            selectPicIcon.setVisibility(View.GONE);
            mPhotoBannerTip.setVisibility(View.GONE);
            mPositiveFacePicture.setVisibility(View.GONE);
        }
        // updateState runs after the hiding above and sets selectPicIcon's visibility again based
        // on acquaintance and picPath.
        updateState();
    }

    private void registerNewFace(View view) {
        // Checks come in a fixed order: the photo first, then the name. Each failure shows its own
        // toast and stops here.
        if (TextUtils.isEmpty(picPath)) {
            ToastUtil.showFailToast(this, getString(R.string.REGISTER_FACE_TIPS));
            return;
        }
        // The name is trimmed, so a name of only spaces, for example "   ", becomes "" and fails
        // with LOCATION_NAME_ERROR.
        String faceName = nameInputEt.getText().toString().trim();
        if (TextUtils.isEmpty(faceName)) {
            ToastUtil.showFailToast(this, getString(R.string.LOCATION_NAME_ERROR));
            return;
        }
        if (!TextUtils.isEmpty(faceName) && !TextUtils.isEmpty(picPath)) {
            // Disposing the earlier request first keeps only one registration's callbacks arriving
            // at this screen.
            if (disposable != null && !disposable.isDisposed())
                disposable.dispose();
            ViewUtils.hideImm(nameInputEt);//隐藏输入法
            // The presenter's type is set only when the intent supplied one. With the -100 default
            // it is left as it was.
            if (person_type != -100) {
                presenter.setType(person_type);
            }
            // Results arrive through the delegate methods below, because this activity is passed
            // in as the delegate.
            disposable = presenter.performRegisterFaceAction(faceName, picPath, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here cuts the presenter's stream, so no callbacks reach an activity that has
        // been destroyed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @OnClick(com.talririo.jiafeigou.zhongxing.R.id.img_photo)
    public void onViewClicked() {
        Utils.deBounceClick(faceFigurePic);
        Log.d("REG", "onViewClicked");
        // In acquaintance mode a tap on the photo does nothing. Otherwise the picker opens and is
        // asked for a 340 by 340 crop.
        if (!acquaintance) {
            Intent intent = new Intent(this, SelectPicCropActivity.class);
            intent.putExtra("CROP_WIDTH", 340);
            intent.putExtra("CROP_HEIGHT", 340);
            startActivityForResult(intent, TO_SELECT_PHOTO);
        }
    }

    @OnClick(R.id.clear)
    public void onClearClicked() {
        Log.d("REG", "onClearClicked");
        nameInputEt.getText().clear();
    }

    private void updateState() {
        if (!TextUtils.isEmpty(picPath)) {
            // The rotation happens before Glide loads the file, so the image shown and the image
            // later submitted are both upright.
            rotatePictureIfNeeded(picPath);
            Glide.with(this)
                    .asBitmap()
                    .load(picPath)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(faceFigurePic);
            selectPicIcon.setVisibility(acquaintance ? View.GONE : View.VISIBLE);
            AppManager.getAppManager().finishActivity(SelectPicCropActivity.class);
        } else {
            Glide.with(this)
                    .asBitmap()
                    .load(R.drawable.register_face)
                    .into(faceFigurePic);
            // With no photo there is nothing to replace, so the change-photo icon is hidden.
            selectPicIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 是否需要翻转图片
     */
    private void rotatePictureIfNeeded(String path) {
        int orientation;
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            // A file with no orientation tag gives a null attribute, parseInt throws
            // NumberFormatException, and the catch below leaves the file as it is. Flipped or
            // normal orientations keep degree at 0, so the file is not rewritten. For example,
            // ORIENTATION_ROTATE_90 gives 90 and leads to rotateImage(path, 90).
            orientation = Integer.parseInt(exif.getAttribute(ExifInterface.TAG_ORIENTATION));
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) degree = 90;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) degree = 180;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) degree = 270;
            Log.e(TAG, "exif angle:" + degree);
            if (degree != 0) {
                rotateImage(path, degree);
            }
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the whole file, rotates it, and writes it back over the same path as JPEG. The
     * source bitmap is recycled as soon as the rotated copy exists.
     */
    private void rotateImage(String path, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap srcBitmap = BitmapFactory.decodeFile(path);
        // A rotation matrix swaps the sides for 90 and 270 degrees, so a 640x480 photo rotated by
        // 90 becomes 480x640. Passing true turns on filtering.
        Bitmap bmp = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
        if (!srcBitmap.isRecycled()) {
            srcBitmap.recycle();
        }
        try {
            try (FileOutputStream fos = new FileOutputStream(path)) {
                // Bitmap.compress writes no EXIF data, so the rewritten file carries no orientation
                // tag and a later updateState will not rotate it again. Quality 100 keeps the loss
                // from re-encoding small.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            }
            if (!bmp.isRecycled()) {
                bmp.recycle();
            }
        } catch (Exception e) {
            DswLog.e("rotate image error:" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns no data, and the current photo is kept.
        if (data == null)
            return;
        switch (requestCode) {
            //加入人物 选取本地头像
            case TO_SELECT_PHOTO:
                try {
                    // The picker returns the chosen path under SetCoverActivity.PIC_POSITION.
                    // updateState then rotates the photo if needed and shows it.
                    picPath = data.getStringExtra(SetCoverActivity.PIC_POSITION);
                    updateState();
                } catch (Exception e) {
                    DswLog.ex(e.toString());
                }
                break;
        }
    }

    //loading
    @Override
    public void onLoading() {
        progressDialogUtil.showDialog("");
    }

    @Override
    public void onDismissLoading() {
        progressDialogUtil.dismissDialog();
    }

    //operation result
    @Override
    public void onOperationNoNetwork() {
        DswLog.e("onOperationNoNetwork: ");
        ToastUtil.showFailToast(this, getString(R.string.OFFLINE_ERR_1));
    }

    @Override
    public void onRegisterErrorNoFaceError() {
        DswLog.e("onRegisterErrorNoFaceError: ");
        //TIP无人脸
        ToastUtil.showFailToast(this, getString(R.string.REGFACE_NOFACE));
    }

    @Override
    public void onRegisterErrorFaceSmallError() {
        DswLog.e("onRegisterErrorFaceSmallError: ");
        //TIP人脸过小
        ToastUtil.showFailToast(this, getString(R.string.REGFACE_FACESMALL));
    }

    @Override
    public void onRegisterErrorMultiFaceError() {
        DswLog.e("onRegisterErrorMultiFaceError: ");
        //TIP多人脸
        ToastUtil.showFailToast(this, getString(R.string.REGFACE_MULTIFACE));
    }

    @Override
    public void onRegisterErrorNoFeaturesInFaceError() {
        DswLog.e("onRegisterErrorNoFeaturesInFaceError: ");
        //TIP注册失败
        ToastUtil.showFailToast(this, getString(R.string.REGISTRATION_FAILED));
    }

    @Override
    public void onRegisterErrorRegUserError() {
        DswLog.e("onRegisterErrorRegUserError: ");
        //TIP注册失败
        ToastUtil.showFailToast(this, getString(R.string.REGISTRATION_FAILED));
    }

    @Override
    public void onRegisterErrorNotPositiveFaceError() {
        DswLog.e("onRegisterErrorNotPositiveFaceError: ");
        //TIP无人脸
        ToastUtil.showFailToast(this, getString(R.string.REGFACE_NOFACE));
    }

    @Override
    public void onFaceOperationSuccess() {
        //成功
        DswLog.e("onFaceOperationSuccess: ");
        if (acquaintance) {
            //TIP注册成功
            com.talririo.smartcall.utils.ToastUtil.showSuccessToast(this, getString(R.string.REGISTRATION_SECCESS));
            // The move to the message details screen happens 700 ms later, after the success toast
            // has been shown, and this screen finishes straight after it.
            mTitleView.postDelayed(() -> {
                String cid = ossState.getCid();
                // If the device data is found, its alias is passed, or its cid when the alias is
                // empty. If not, only the cid from OssState is passed.
                MsgCidData msgCidData = DevicePropsManager.getInstance().getCidDataByCid(cid);
                if (msgCidData != null) {
                    startActivity(new Intent(this, AiMessageDetailsActivity.class)
                            .putExtra("cid", msgCidData.cid)
                            .putExtra("alias", StringUtils.isEmptyOrNull(msgCidData.alias) ? msgCidData.cid : msgCidData.alias)
                            .putExtra("reInit", true)
                            .putExtra("os", String.valueOf(msgCidData.os))
                    );
                } else {
                    startActivity(new Intent(this, AiMessageDetailsActivity.class)
                            .putExtra("cid", cid)
                            .putExtra("reInit", true)
                    );
                }
                finish();
            }, 700);
        } else {
            // The result is set as soon as registration succeeds, so the caller sees
            // REGISTER_SUCCESS however this screen is closed later.
            setResult(RESULT_OK, getIntent().putExtra("REGISTER_SUCCESS", true));
            RegisterFaceSuccessFragment fragment = RegisterFaceSuccessFragment.newInstance("");
            // The fragment's continue button calls back into restoreDefaultLayout to clear the
            // form for another face.
            fragment.setCallback(() -> restoreDefaultLayout());
            ActivityUtils.addFragmentSlideInFromRight(getSupportFragmentManager(), fragment, android.R.id.content);
        }
    }

    private void restoreDefaultLayout() {
        // Clearing picPath makes updateState show the placeholder and hide the change-photo icon,
        // and a new Save is refused until a photo is picked again.
        picPath = null;
        nameInputEt.getText().clear();
        updateState();
    }

    @Override
    public void onOperationTimeout() {
        Log.e(TAG, "onOperationTimeout: ");
        //TIP失败
        ToastUtil.showFailToast(this, getString(R.string.REGISTRATION_FAILED));
    }

    @Override
    public void onOperationError() {
        //TIP失败
        ToastUtil.showFailToast(this, getString(R.string.REGISTRATION_FAILED));
    }

    @Override
    public void onFaceOperationPermissionDenied() {
        //TIP失败
        ToastUtil.showFailToast(this, getString(R.string.REGISTRATION_FAILED));
    }

    @Override
    public void onFaceOperationInvalidParams() {
        //TIP失败
        ToastUtil.showFailToast(this, getString(R.string.REGISTRATION_FAILED));
    }

    /**
     * Called from RegisterFaceSuccessFragment when the user chooses to register another face.
     */
    public void setHasRegisterSuc() {
        hasRegisterSuc = true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After a registration followed by continue, a back press again reports REGISTER_SUCCESS
        // to the caller.
        if (hasRegisterSuc) {
            setResult(RESULT_OK, getIntent().putExtra("REGISTER_SUCCESS", true));
        }
        finish();
    }
}
