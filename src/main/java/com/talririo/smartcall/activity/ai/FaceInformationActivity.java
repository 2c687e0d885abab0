/*
 * Shows one face record and lets the user open its picture full size, rename a registered face,
 * switch attention on or off, delete it, or register a stranger as a known person. Launch extras
 * are read once in onCreate. The view is then filled from them, and refreshViewState keeps the
 * widgets in step with isStranger and attended. Delete and attention requests go through
 * FaceOperationPresenter, whose delegate callbacks drive the progress dialog, the toasts and the
 * result. Outcomes reach the caller as extras added to the launch intent itself, which is then
 * returned through setResult.
 */
package com.talririo.smartcall.activity.ai;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.activity.facemanager.FaceManagerPresenter;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.dialog.ItemSelectDialog;
import com.talririo.smartcall.oss.OssHelper;
import com.talririo.smartcall.utils.ActivityUtils;
import com.talririo.smartcall.utils.BitmapUtil;
import com.talririo.smartcall.utils.MapDisposable;
import com.talririo.smartcall.utils.NotifyDialog;
import com.talririo.smartcall.utils.ProgressDialogUtil;
import com.talririo.smartcall.utils.ToastUtil;
import com.talririo.smartcall.widget.CircleImageView;
import com.talririo.smartcall.widget.ConfigItemLayout;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;

/**
 * Acts directly as the delegate for delete requests; attention requests use an anonymous delegate
 * that forwards part of its callbacks back here.
 */
public class FaceInformationActivity extends BaseActivity
        implements FaceOperationPresenter.FaceOperationDelegate, EditFaceNameFragment.OnNameChangedCallback, CompoundButton.OnCheckedChangeListener {

    /**
     * Extra keys shared by launch and initDataFromIntent; the cid extra uses the literal key "cid"
     * rather than a constant.
     */
    public static final String ARGUMENT_OPERATION_ID = "operation_id";
    public static final String ARGUMENT_IS_STRANGER = "is_stranger";
    public static final String ARGUMENT_IMAGE_URL = "image_url";
    public static final String ARGUMENT_OSS_TYPE = "oss_type";
    public static final String ARGUMENT_ATTENDED = "attended";
    public static final String ARGUMENT_USER_NAME = "user_name";
    private static final String TAG = FaceInformationActivity.class.getCanonicalName();
    @BindView(R.id.delete)
    TextView delete;
    @BindView(R.id.user_alias)
    TextView userAlias;
    @BindView(R.id.user_picture)
    CircleImageView userPicture;
    @BindView(R.id.user_name)
    ConfigItemLayout userName;
    @BindView(R.id.user_attention)
    ConfigItemLayout mUserAttention;
    @BindView(R.id.remember_person)
    TextView mRememberPerson;
    @BindView(R.id.attention_star)
    ImageView mAttentionStar;
    @BindView(R.id.user_attention_tips)
    TextView mUserAttentionTips;

    /**
     * Built in initDataFromIntent from ossState, so it is null until onCreate has run.
     */
    FaceOperationPresenter presenter;
    private String cid;
    private String operationId;
    /**
     * 陌生人或注册人脸
     */
    private boolean isStranger = false;
    /**
     * 图片存储路径
     */
    private String imageUrl;

    /**
     * Storage type passed with imageUrl to OssHelper to build the signed picture URL; -1 when the
     * launch intent has no such extra.
     */
    private int ossType;

    private ProgressDialogUtil progressDialogUtil;

    /**
     * The object returned by OssState.getInstance(), given this screen's cid before the presenter
     * is built from it.
     */
    private FaceOperationPresenter.OssState ossState;
    /**
     * Tracks only the latest delete request: deleteFace disposes a running one before starting
     * another, and onDestroy disposes it apart from the composite.
     */
    private Disposable disposable;
    private MapDisposable mMapDisposable = new MapDisposable();
    /**
     * Holds the face-detection and attention subscriptions; clearing it in onDestroy stops their
     * callbacks once the screen is gone.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private FaceDetectorHelper mFaceDetectorHelper;
    private String passedUserName;
    /**
     * Last attention state passed in at launch or confirmed by the server; the switch is put back
     * to this value whenever an attention request fails.
     */
    private boolean attended;

    /**
     * Opens the screen with attention off.
     */
    public static void launch(Activity context,
                              String cid,
                              String operationId,
                              boolean isStranger,
                              String imageUrl,
                              int ossType,
                              String userName) {
        launch(context, cid, operationId, isStranger, imageUrl, ossType, userName, false);
    }

    /**
     * Starts the activity for a result with request code 1234; the returned intent may carry
     * DELETE_SUCCESS, RENAME_SUCCESS, or ATTEND_PERSON_SUCCESS with ATTEND_PERSON_RESULT.
     */
    public static void launch(Activity context,
                              String cid,
                              String operationId,
                              boolean isStranger,
                              String imageUrl,
                              int ossType,
                              String userName,
                              boolean attended) {
        Intent intent = new Intent(context, FaceInformationActivity.class);
        intent.putExtra("cid", cid);
        intent.putExtra(ARGUMENT_OPERATION_ID, operationId);
        intent.putExtra(ARGUMENT_IS_STRANGER, isStranger);
        intent.putExtra(ARGUMENT_IMAGE_URL, imageUrl);
        intent.putExtra(ARGUMENT_OSS_TYPE, ossType);
        intent.putExtra(ARGUMENT_USER_NAME, userName);
        intent.putExtra(ARGUMENT_ATTENDED, attended);
        context.startActivityForResult(intent, 1234);
    }

    @Override
    protected boolean shouldFinish() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_information);
        // Views must be bound before initView uses them, and initDataFromIntent must run first
        // because initView reads attended, passedUserName, ossType and imageUrl.
        ButterKnife.bind(this);
        progressDialogUtil = new ProgressDialogUtil(this);
        initDataFromIntent();
        initView();
    }

    @Override
    protected void onDestroy() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        mCompositeDisposable.clear();
        super.onDestroy();
    }

    private void initView() {
        setTitle(R.string.MESSAGES_FACE_INFO);
        // The listener is attached before the first setSwitchState call; user toggles reach
        // onCheckedChanged.
        mUserAttention.setOnCheckedChangeListener(this);
        mUserAttention.setSwitchState(attended, false);
        mUserAttentionTips.setText(getString(R.string.TOP_ATTENTION_DESCRIPTION, passedUserName));


        GlideUrl glideUrl = null;
        // Signing the URL can throw; a failure leaves glideUrl null, so the placeholder avatar is
        // set and no load is started.
        try {
            glideUrl = OssHelper.applySinger(ossType, imageUrl);
        } catch (Exception e) {
            DswLog.e(e.getMessage());
            e.printStackTrace();
        }
        // If the signed load fails, Glide also falls back to the placeholder; both source and
        // resized images are cached on disk.
        if (glideUrl == null)
            userPicture.setImageResource(R.drawable.avatar_placeholder);
        else
            Glide.with(this)
                    .load(glideUrl)
                    .error(R.drawable.avatar_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(userPicture);
        refreshViewState();
    }

    /**
     * Runs after setup and after each attention result. A stranger hides the name row, attention
     * switch and tips and shows the remember button; a registered face shows the reverse. Example:
     * isStranger false and attended true shows the star and turns the switch on.
     */
    private void refreshViewState() {
        userName.setVisibility(isStranger ? View.GONE : View.VISIBLE);
        userAlias.setText(isStranger ? getString(R.string.MESSAGES_STRANGER) : passedUserName);
        userName.setValueText(passedUserName);
        mAttentionStar.setVisibility(attended ? View.VISIBLE : View.GONE);
        mUserAttention.setSwitchState(attended, false);
        mRememberPerson.setVisibility(isStranger ? View.VISIBLE : View.GONE);
        mUserAttention.setVisibility(isStranger ? View.GONE : View.VISIBLE);
        mUserAttentionTips.setVisibility(isStranger ? View.GONE : View.VISIBLE);
    }

    /**
     * Missing boolean extras default to false and ossType to -1.
     */
    private void initDataFromIntent() {
        Intent intent = getIntent();
        cid = intent.getStringExtra("cid");
        operationId = intent.getStringExtra(ARGUMENT_OPERATION_ID);
        isStranger = intent.getBooleanExtra(ARGUMENT_IS_STRANGER, false);
        imageUrl = intent.getStringExtra(ARGUMENT_IMAGE_URL);
        ossType = intent.getIntExtra(ARGUMENT_OSS_TYPE, -1);
        attended = intent.getBooleanExtra(ARGUMENT_ATTENDED, false);
        passedUserName = intent.getStringExtra(ARGUMENT_USER_NAME);
        ossState = FaceOperationPresenter.OssState.getInstance();
        ossState.setCid(cid);
        presenter = new FaceOperationPresenter(ossState);
        mFaceDetectorHelper = new FaceDetectorHelper();
    }

    @OnClick(R.id.delete)
    void deleteFace() {
        Log.e(TAG, "deleteFace: ");
        showDeleteWarming(() -> {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
            disposable = presenter.deletePerson(operationId, isStranger, this);
        });

    }

    /**
     * Back and outside taps cannot close the dialog. The message names the person for a registered
     * face, and the listener passed to show closes the dialog before running the action.
     */
    private void showDeleteWarming(Runnable runnable) {
        NotifyDialog notifyDialog = new NotifyDialog(this);
        notifyDialog.setCancelable(false);
        notifyDialog.setButtonText(R.string.CANCEL, R.string.DELETE);
        notifyDialog.show(isStranger ? getString(R.string.MESSAGES_DELETE_POP) : getString(R.string.DELETE_REGISTER_FACE, passedUserName), null, v -> {
            notifyDialog.dismiss();
            runnable.run();
        });
    }

    @OnClick(R.id.user_name)
    void editUserName() {
        Log.e(TAG, "editUserName: ");
        EditFaceNameFragment newEditFaceNameFragment = EditFaceNameFragment.newInstance(cid, userName.value.getText().toString(), operationId);
        ActivityUtils.addFragmentSlideInFromRight(getSupportFragmentManager(), newEditFaceNameFragment, android.R.id.content);
    }

    @OnClick(R.id.user_picture)
    void showBigPicture() {
        Log.e(TAG, "showBigPicture: ");
        // Returns when imageUrl is null, empty or only one character long, since substring(1) of a
        // one-character string is empty.
        if (TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(imageUrl.substring(1))) {
            return;
        }
        BigPictureFragment pictureFragment = BigPictureFragment.newInstance(imageUrl, ossType);
        ActivityUtils.addFragmentSlideInFromRight(getSupportFragmentManager(), pictureFragment, android.R.id.content);
    }

    @OnClick(R.id.remember_person)
    void rememberPerson() {
        Log.e(TAG, "rememberPerson: ");
        final Disposable disposable = mFaceDetectorHelper.detectorPersonOnPositive(BitmapUtil.drawableToBitmap(userPicture.getDrawable()))
                .subscribe(recognitionFace -> {
                    if (!recognitionFace) {
                        //非人脸，提示用户不是人脸
                        ToastUtil.showFailToast(this, getString(R.string.unregistered_remember_failed));
                    } else {
                        //是人脸，走注册接口
                        ItemSelectDialog itemSelectDialog = initSeletor();
                        itemSelectDialog.show(getSupportFragmentManager(), "pickitem");
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    DswLog.e(throwable.getMessage());
                    ToastUtil.showFailToast(this, getString(R.string.unregistered_remember_failed));
                });
        mMapDisposable.addDisposable("rememberPerson", disposable);
        mCompositeDisposable.add(disposable);
    }

    /**
     * The chosen index is used directly on FaceManagerPresenter.PERSON_TYPE, so its entries must
     * line up with the titles shown from FaceManagerPresenter.TITLE.
     */
    private ItemSelectDialog initSeletor() {
        ItemSelectDialog itemSelectDialog = new ItemSelectDialog();
        itemSelectDialog.updateItem(FaceManagerPresenter.TITLE);
        itemSelectDialog.updateIndex(1);
        itemSelectDialog.setOnDialogListener(new ItemSelectDialog.OnDialogListener() {
            @Override
            public void onCancle() {
                itemSelectDialog.dismiss();
            }

            @Override
            public void onConfirm(int current) {
                itemSelectDialog.dismiss();
                // Downloads the picture to a local file through Glide. It then starts
                // RegisterFaceActivity with request code 12345, passing the file path, the
                // acquaintance flag and the chosen person type.
                GlideUrl glideUrl = OssHelper.applySinger(ossType, imageUrl);
                Glide.with(FaceInformationActivity.this).load(glideUrl).downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        Intent intent = new Intent(FaceInformationActivity.this, RegisterFaceActivity.class);
                        intent.putExtra("cid", cid);
                        intent.putExtra("PICTURE_PATH", resource.getAbsolutePath());
                        intent.putExtra("ACQUAINTANCE", true);                      //熟人
                        intent.putExtra("REGISTER_TYPE", FaceManagerPresenter.PERSON_TYPE[current]);     //注册 ‘人类型’
                        startActivityForResult(intent, 12345);
                    }
                });
            }
        });
        return itemSelectDialog;
    }

    /**
     * These delegate methods serve the delete request from deleteFace; attention requests use
     * their own delegate in onCheckedChanged.
     */
    @Override
    public void onLoading() {
        progressDialogUtil.showDialog("");
    }

    @Override
    public void onDismissLoading() {
        progressDialogUtil.dismissDialog();
    }

    @Override
    public void onOperationNoNetwork() {
        ToastUtil.showToast(this, getString(R.string.OFFLINE_ERR_1));
    }

    @Override
    public void onFaceOperationSuccess() {
        ToastUtil.showToast(this, getString(R.string.DELETED_SUC));
        setResult(RESULT_OK, getIntent().putExtra("DELETE_SUCCESS", true));
        finish();
    }

    @Override
    public void onOperationTimeout() {
        ToastUtil.showToast(this, getString(R.string.Request_TimeOut));
    }

    @Override
    public void onOperationError() {
        ToastUtil.showToast(this, getString(R.string.Cloud_Delete_fail));
    }

    @Override
    public void onFaceOperationPermissionDenied() {
        DswLog.e("Delete Face Failed PermissionDenied,cid:" + cid + ",operation id:" + operationId + ",path:" + imageUrl + ",isStranger:" + isStranger);
        ToastUtil.showToast(this, getString(R.string.Cloud_Delete_fail));
    }

    @Override
    public void onFaceOperationInvalidParams() {
        DswLog.e("Delete Face Failed InvalidParams,cid:" + cid + ",operation id:" + operationId + ",path:" + imageUrl + ",isStranger:" + isStranger);
        ToastUtil.showToast(this, getString(R.string.Cloud_Delete_fail));
    }

    /**
     * Updates both the name row and the header alias; the new name goes back on the launch intent
     * under RENAME_SUCCESS, and the screen stays open.
     */
    @Override
    public void onNameChanged(String oldName, String newName) {
        userName.setValueText(newName);
        userAlias.setText(newName);
        setResult(RESULT_OK, getIntent().putExtra("RENAME_SUCCESS", newName));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Disposable disposable = presenter.attentionUser(operationId, isChecked, new FaceOperationPresenter.AbstractFaceOperationDelegate() {
            @Override
            public void onLoading() {
                FaceInformationActivity.this.onLoading();
            }

            @Override
            public void onDismissLoading() {
                FaceInformationActivity.this.onDismissLoading();
            }

            @Override
            public void onOperationTimeout() {
                refreshViewState();
                FaceInformationActivity.this.onOperationTimeout();
            }

            @Override
            public void onOperationError() {
                refreshViewState();
                ToastUtil.showFailToast(FaceInformationActivity.this, getString(R.string.SETTINGS_FAILED));
            }

            @Override
            public void onOperationNoNetwork() {
                refreshViewState();
                FaceInformationActivity.this.onOperationNoNetwork();
            }

            @Override
            public void onFaceOperationSuccess() {
                ToastUtil.showSuccessToast(FaceInformationActivity.this, getString(R.string.PWD_OK_2));
                // Both extras are added to the launch intent, so a later rename or delete result
                // carries them too.
                attended = isChecked;
                getIntent().putExtra("ATTEND_PERSON_SUCCESS", true);
                getIntent().putExtra("ATTEND_PERSON_RESULT", attended);
                setResult(RESULT_OK, getIntent());
                refreshViewState();
            }

            @Override
            public void onFaceOperationPermissionDenied() {
                refreshViewState();
                DswLog.e("Attention User Failed PermissionDenied,cid:" + cid + ",operation id:" + operationId);
                ToastUtil.showFailToast(FaceInformationActivity.this, getString(R.string.SETTINGS_FAILED));
            }

            @Override
            public void onFaceOperationInvalidParams() {
                refreshViewState();
                DswLog.e("Attention User Failed InvalidParams,cid:" + cid + ",operation id:" + operationId);
                ToastUtil.showFailToast(FaceInformationActivity.this, getString(R.string.SETTINGS_FAILED));
            }
        });
        // Stored like the rememberPerson subscription so onDestroy clears it.
        mMapDisposable.addDisposable("attentionUser", disposable);
        mCompositeDisposable.add(disposable);
    }
}
