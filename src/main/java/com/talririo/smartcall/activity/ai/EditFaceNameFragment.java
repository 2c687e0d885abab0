/*
 * Lets the user rename one recognized person on a device and reports the result. Arguments from
 * newInstance supply the cid, the person id and the current name. onCreate stores the cid in the
 * shared OssState singleton and builds a FaceOperationPresenter around it. Tapping the right
 * button trims the input and passes it to presenter.renamePerson, keeping the returned Disposable.
 * The presenter answers through the FaceOperationDelegate methods below, which show the progress
 * dialog and toasts and, on success, notify the host and close the screen. onDestroyView cancels
 * any pending request.
 */
package com.talririo.smartcall.activity.ai;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.utils.MyImageLoader;
import com.talririo.smartcall.utils.ProgressDialogUtil;
import com.talririo.smartcall.utils.ToastUtil;
import com.talririo.smartcall.utils.ViewUtils;
import com.talririo.smartcall.widget.EditDelText;

import io.reactivex.disposables.Disposable;

/**
 * 编辑人物名字.
 *
 */
public class EditFaceNameFragment extends Fragment implements FaceOperationPresenter.FaceOperationDelegate {
    /**
     * Bundle keys written by newInstance and read in initDataFromArgument. The cid uses the
     * literal key "cid" in both places.
     */
    public static final String ARGUMENT_FACE_NAME = "face_name";
    public static final String ARGUMENT_OPERATION_ID = "operation_id";

    /**
     * Starts empty, but when an arguments bundle exists without a cid entry, getString replaces it
     * with null.
     */
    private String cid = "";
    private String personId;
    private String personName;

    @BindView(R.id.titleview)
    TextView titleView;
    @BindView(R.id.right_btn)
    TextView rightButton;
    @BindView(R.id.nickname)
    EditDelText editDelText;
    @BindView(R.id.title_background)
    ImageView mTitleBackground;
    private ProgressDialogUtil progressDialogUtil;
    private FaceOperationPresenter presenter;
    private Disposable disposable;
    /**
     * Set only when the host activity implements the interface. It is cleared in onDetach so that
     * a finished rename never calls an activity that is gone.
     */
    private OnNameChangedCallback nameCallback;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        if (context instanceof OnNameChangedCallback) {
            nameCallback = (OnNameChangedCallback) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        nameCallback = null;
    }

    @Override
    public void onDestroyView() {
        // Cancels a rename still in flight so its callbacks do not reach views that are being
        // released. The dialog is dismissed so it does not stay on screen after the view is gone.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (progressDialogUtil != null) {
            progressDialogUtil.dismissDialog();
        }
        super.onDestroyView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDataFromArgument();
    }

    private void initDataFromArgument() {
        final Bundle arguments = getArguments();
        if (arguments != null) {
            cid = arguments.getString("cid");
            personId = arguments.getString(ARGUMENT_OPERATION_ID);
            personName = arguments.getString(ARGUMENT_FACE_NAME);
        }
        // OssState is one shared instance, so this cid overwrites any cid another screen set
        // before. The presenter receives that same shared object.
        final FaceOperationPresenter.OssState ossState = FaceOperationPresenter.OssState.getInstance();
        ossState.setCid(cid);
        presenter = new FaceOperationPresenter(ossState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_edit_face, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        // The dialog helper is created here, so the delegate callbacks that show or dismiss it
        // depend on initView having already run.
        progressDialogUtil = new ProgressDialogUtil(getActivity());
        titleView.setText(R.string.NAME);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.FINISHED);
        // Caps typed input at 20 characters.
        editDelText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        if (!TextUtils.isEmpty(personName)) {
            editDelText.setText(personName);
        }
        MyImageLoader.loadTitlebarImage(getContext(), mTitleBackground);
    }

    @OnClick(R.id.ico_back)
    void onBackViewClicked() {
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Any earlier request is disposed first, so repeated taps leave only the newest rename
     * running. Input made only of spaces trims to empty, shows the name error toast and never
     * reaches the presenter.
     */
    @OnClick(R.id.right_btn)
    void sureEditPersonName() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        final String newName = editDelText.getText().toString().trim();
        if (TextUtils.isEmpty(newName)) {
            ToastUtil.showFailToast(getContext(), getString(R.string.LOCATION_NAME_ERROR));
            return;
        }
        // The keyboard is hidden before the request starts, so it does not cover the loading
        // dialog or the result toast.
        ViewUtils.hideImm(editDelText);
        disposable = presenter.renamePerson(personId, newName, this);
    }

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
        DswLog.d("onOperationNoNetwork");
        ToastUtil.showFailToast(getContext(), getString(R.string.OFFLINE_ERR_1));
    }

    /**
     * Reports the name from the arguments as the old name and reads the edit text again for the
     * new one. For example, renaming "A" to " Bob " calls onNameChanged("A", "Bob"). The fragment
     * then closes itself, so personName is never updated.
     */
    @Override
    public void onFaceOperationSuccess() {
        DswLog.d("onFaceOperationSuccess");
        if (nameCallback != null) {
            nameCallback.onNameChanged(personName, editDelText.getText().toString().trim());
        }
        ToastUtil.showSuccessToast(getContext(), getString(R.string.PWD_OK_2));
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onOperationTimeout() {
        DswLog.d("onOperationTimeout");
        ToastUtil.showFailToast(getContext(), getString(R.string.Request_TimeOut));
    }

    /**
     * Error, permission denied and invalid parameters all show the same failure text, so only the
     * log line tells them apart.
     */
    @Override
    public void onOperationError() {
        DswLog.d("onOperationError");
        ToastUtil.showFailToast(getContext(), getString(R.string.SETTINGS_FAILED));
    }

    @Override
    public void onFaceOperationPermissionDenied() {
        DswLog.d("onFaceOperationPermissionDenied");
        ToastUtil.showFailToast(getContext(), getString(R.string.SETTINGS_FAILED));
    }

    @Override
    public void onFaceOperationInvalidParams() {
        DswLog.d("onFaceOperationInvalidParams");
        ToastUtil.showFailToast(getContext(), getString(R.string.SETTINGS_FAILED));
    }

    public static EditFaceNameFragment newInstance(final String cid, final String faceName, final String faceId) {
        final EditFaceNameFragment fragment = new EditFaceNameFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("cid", cid);
        bundle.putString(ARGUMENT_FACE_NAME, faceName);
        bundle.putString(ARGUMENT_OPERATION_ID, faceId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Implemented by the host activity and picked up in onAttach. It receives the old name and the
     * trimmed new name after a successful rename.
     */
    public interface OnNameChangedCallback {
        void onNameChanged(String oldName, String newName);
    }
}
