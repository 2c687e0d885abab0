/*
 * Shows a small pop-up menu for one face record, offering detail, delete and cancel actions.
 * newInstance packs the record fields into the argument bundle. onCreate unpacks them and builds a
 * FaceOperationPresenter over the shared OssState with the cid set, and ButterKnife routes the
 * three buttons to the click handlers. Delete asks for confirmation first, then passes the request
 * to the presenter with this fragment as the delegate. On success, the hosting
 * AiMessageDetailsActivity, held weakly, is told to refresh; the other delegate callbacks only
 * log.
 */
package com.talririo.smartcall.activity.message;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.ai.FaceInformationActivity;
import com.talririo.smartcall.activity.ai.FaceOperationPresenter;
import com.talririo.smartcall.utils.NotifyDialog;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

public class AiMenuPopFragment extends DialogFragment implements FaceOperationPresenter.FaceOperationDelegate {
    private static final String EXTRA_CID = "cid";
    private static final String EXTRA_FACE_ID = "operation_id";
    private static final String EXTRA_IS_STRANGER = "is_stranger";
    private static final String EXTRA_IMAGE_URL = "image_url";
    private static final String EXTRA_OSS_TYPE = "oss_type";
    private static final String TAG = "AiMenuPopFragment";
    private static final String EXTRA_USER_NAME = "user_name";
    private static final String EXTRA_ATTENDED = "attended";
    private String mCid = "";
    private String mOperationId = "";
    private String mImageUrl = "";
    private String mUsername = "";
    private boolean isStranger;
    private int mOssType;
    private boolean mAttended;
    FaceOperationPresenter presenter;
    private FaceOperationPresenter.OssState ossState;
    /**
     * Held weakly so a pending delete result does not keep the activity alive; it is set only when
     * the host is an AiMessageDetailsActivity and otherwise stays null.
     */
    private WeakReference<AiMessageDetailsActivity> mActivityRef;

    /**
     * The delete request in flight; a new delete disposes the previous one before replacing it.
     */
    private Disposable disposable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
        setCancelable(true);
        Bundle args = getArguments();
        FragmentActivity activity = getActivity();

        // Captured here so onFaceOperationSuccess can still reach the activity later, including
        // after dismiss() has run.
        if (activity instanceof AiMessageDetailsActivity) {
            mActivityRef = new WeakReference<AiMessageDetailsActivity>((AiMessageDetailsActivity) activity);
        }

        // Each missing key falls back to an empty string, false or 0; presenter and ossState are
        // only created when an argument bundle exists.
        if (args != null) {
            mCid = args.getString(EXTRA_CID, "");
            mOperationId = args.getString(EXTRA_FACE_ID, "");
            isStranger = args.getBoolean(EXTRA_IS_STRANGER);
            mImageUrl = args.getString(EXTRA_IMAGE_URL, "");
            mOssType = args.getInt(EXTRA_OSS_TYPE);
            mUsername = args.getString(EXTRA_USER_NAME, "");
            mAttended = args.getBoolean(EXTRA_ATTENDED);

            // OssState comes from getInstance, so setting the cid here changes the state seen by
            // every other holder of that instance.
            ossState = FaceOperationPresenter.OssState.getInstance();
            ossState.setCid(mCid);
            presenter = new FaceOperationPresenter(ossState);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ai_menu_pop, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    /**
     * Dismisses the menu first, then launches FaceInformationActivity from getActivity() with
     * every field read in onCreate.
     */
    @OnClick(R.id.detail)
    void onDetailClicked() {
        Log.e(TAG, "onDetailClicked");
        dismiss();

        FaceInformationActivity.launch(getActivity(), mCid, mOperationId, isStranger, mImageUrl,
                mOssType, mUsername, mAttended);
    }

    /**
     * The menu is dismissed at once while the confirmation dialog stays on screen; the delete runs
     * only when the listener given to that dialog fires.
     */
    @OnClick(R.id.delete)
    void onDeleteClicked() {
        Log.e(TAG, "onDeleteClicked");
        showDeleteWarming(() -> {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
            // The returned Disposable is kept so that a repeated delete can cancel this one.
            disposable = presenter.deleteFace(mOperationId, isStranger, this);
        });
        dismiss();
    }

    /**
     * Builds a non-cancelable NotifyDialog with Cancel and Delete button texts and a message
     * formatted with mUsername; the listener passed to show closes the dialog first and then runs
     * the operation.
     */
    private void showDeleteWarming(Runnable operation) {
        final NotifyDialog warmingDialog = new NotifyDialog(getContext());
        warmingDialog.setCancelable(false);
        warmingDialog.setButtonText(R.string.CANCEL, R.string.DELETE);
        warmingDialog.show(getString(R.string.DELETE_VISIT_RECORD_POP, mUsername), null,
                view -> {
                    warmingDialog.dismiss();
                    operation.run();
                });
    }

    @OnClick(R.id.cancel)
    void onCancelClicked() {
        dismiss();
    }

    /**
     * Stores every value in the argument bundle under the EXTRA_ keys, so the values survive
     * fragment recreation and are read back in onCreate.
     */
    public static AiMenuPopFragment newInstance(String cid, String faceId, boolean isStranger,
                                                String imageUrl, int ossType, String userName,
                                                boolean attended) {
        AiMenuPopFragment fragment = new AiMenuPopFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_CID, cid);
        args.putString(EXTRA_FACE_ID, faceId);
        args.putBoolean(EXTRA_IS_STRANGER, isStranger);
        args.putString(EXTRA_IMAGE_URL, imageUrl);
        args.putInt(EXTRA_OSS_TYPE, ossType);
        args.putString(EXTRA_USER_NAME, userName);
        args.putBoolean(EXTRA_ATTENDED, attended);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This and the following delegate callbacks only write a log line, except
     * onFaceOperationSuccess.
     */
    @Override
    public void onLoading() {
        Log.e(TAG, "onLoading");
    }

    @Override
    public void onDismissLoading() {
        Log.e(TAG, "onDismissLoading");
    }

    @Override
    public void onOperationTimeout() {
        Log.e(TAG, "onOperationTimeout");
    }

    @Override
    public void onOperationError() {
        Log.e(TAG, "onOperationError");
    }

    @Override
    public void onOperationNoNetwork() {
        Log.e(TAG, "onOperationNoNetwork");
    }

    /**
     * Called after a successful delete; if the activity has already been garbage-collected, the
     * refresh is skipped.
     */
    @Override
    public void onFaceOperationSuccess() {
        Log.e(TAG, "onFaceOperationSuccess");
        AiMessageDetailsActivity activity = mActivityRef != null ? mActivityRef.get() : null;
        if (activity != null) {
            activity.refreshDueToDelete();
        }
    }

    @Override
    public void onFaceOperationPermissionDenied() {
        Log.e(TAG, "onFaceOperationPermissionDenied");
    }

    @Override
    public void onFaceOperationInvalidParams() {
        Log.e(TAG, "onFaceOperationInvalidParams");
    }
}
