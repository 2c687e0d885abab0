/*
 * Success screen shown on top of RegisterFaceActivity's content after a face is registered. Finish
 * reports REGISTER_SUCCESS and closes the activity. Continue runs the callback that resets the
 * activity's form, sets its success flag, and pops this fragment off the back stack.
 */
package com.talririo.smartcall.activity.ai;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talririo.jiafeigou.R;

public class RegisterFaceSuccessFragment extends Fragment {

    @BindView(R.id.root_view)
    View rootView;
    private Callback callback;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This local variable hides the rootView field. The field is filled by ButterKnife.bind on
        // the next line.
        View rootView = inflater.inflate(R.layout.fragment_register_face_success, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @OnClick(R.id.finish)
    void finish() {
        // The success result is set on the host activity's own intent before the activity is
        // finished, so the caller receives it.
        getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent().putExtra("REGISTER_SUCCESS", true));
        getActivity().finish();
    }

    @OnClick(R.id.continue_register)
    void registerContinue() {
        // The callback is optional. Without one, the form is not reset, but the success flag is
        // still set and the fragment is still popped.
        if (callback != null) {
            callback.onRestore();
        }
        if(getActivity() instanceof RegisterFaceActivity){
            ((RegisterFaceActivity) getActivity()).setHasRegisterSuc();
        }
        getFragmentManager().popBackStack();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onRestore();
    }

    /**
     * Puts the given cid in the fragment's arguments under "cid".
     */
    public static RegisterFaceSuccessFragment newInstance(String cid) {
        Bundle bundle = new Bundle();
        bundle.putString("cid", cid);
        RegisterFaceSuccessFragment fragment = new RegisterFaceSuccessFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
