/*
 * Lets the user edit a face's name in a text field and sends the result as an EventBus event.
 * newInstance stores the starting name in the arguments, onCreate reads it back, and view setup
 * fills the field capped at 20 characters. The finish button checks the input and posts an
 * UpdateEvent, and the back arrow pops the fragment off the back stack. Bindings are made in
 * onCreateView and released in onDestroyView.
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
import butterknife.Unbinder;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.base.UpdateEvent;
import com.talririo.smartcall.utils.MyImageLoader;
import com.talririo.smartcall.utils.ProgressDialogUtil;
import com.talririo.smartcall.utils.ToastUtil;
import com.talririo.smartcall.utils.ViewUtils;
import com.talririo.smartcall.widget.EditDelText;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class NewEditFaceNameFragment extends Fragment {

    /**
     * Argument key for the name shown in the field when the fragment opens.
     */
    public static final String ARGUMENT_FACE_NAME = "face_name";
    @BindView(R.id.nickname)
    EditDelText editDelText;
    @BindView(R.id.titleview)
    TextView titleView;
    @BindView(R.id.right_btn)
    TextView rightButton;
    @BindView(R.id.title_background)
    ImageView mTitleBackground;

    private String personId;
    private String personName;
    /**
     * Taken from the host in onAttach when it implements the callback, and cleared in onDetach.
     */
    private OnNameChangedCallback nameCallback;
    private ProgressDialogUtil progressDialogUtil;
    private String cid = "";
    private Disposable disposable;
    private Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDataFromArgument();
    }

    /**
     * Without arguments personName stays null and the field starts empty.
     */
    private void initDataFromArgument() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            personName = bundle.getString(ARGUMENT_FACE_NAME);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_edit_face, container, false);
        // The Unbinder is kept so onDestroyView can release the bindings, since the fragment can
        // outlive its view.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        progressDialogUtil = new ProgressDialogUtil(getActivity());
        titleView.setText(R.string.NAME);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.FINISHED);
        // The filter is set before setText, so a longer stored name is cut to 20 characters when
        // shown.
        editDelText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        if (!TextUtils.isEmpty(personName)) {
            editDelText.setText(personName);
        }
        MyImageLoader.loadTitlebarImage(getContext(), mTitleBackground);
    }

    @OnClick(R.id.back_arrow)
    void onBackViewClicked() {
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    @OnClick(R.id.right_btn)
    void sureEditPersonName() {

        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (TextUtils.isEmpty(editDelText.getText().toString().trim())) {
            ToastUtil.showFailToast(getContext(), getString(R.string.LOCATION_NAME_ERROR));
            return;
        }
        ViewUtils.hideImm(editDelText);

        EventBus.getDefault().post(new UpdateEvent(editDelText.getText().toString()));
    }

    /**
     * Packs the name into the arguments that onCreate reads back.
     */
    public static NewEditFaceNameFragment newInstance(String faceName) {
        NewEditFaceNameFragment fragment = new NewEditFaceNameFragment();
        Bundle extras = new Bundle();
        extras.putString(ARGUMENT_FACE_NAME, faceName);
        fragment.setArguments(extras);
        return fragment;
    }

    /**
     * Receives the old and new name; onAttach checks whether the host implements it.
     */
    public interface OnNameChangedCallback {
        void onNameChanged(String oldName, String newName);
    }

}
