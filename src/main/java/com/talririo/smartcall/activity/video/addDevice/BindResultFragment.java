/*
 * Last page of adding a device: an animation while the server binds the device, then success
 * (button back to the device list) or the reason of the failure. setState takes the codes of
 * BindingState: 2 bound, 3 cid unknown, 4 timed out, 8 bound to an account already, other = the
 * server's error code.
 */
package com.talririo.smartcall.activity.video.addDevice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.activity.main.MyVideos;
import com.talririo.smartcall.activity.websupport.WebViewActivity;
import com.talririo.smartcall.bind.AContext;
import com.talririo.smartcall.engine.MyService;
import com.talririo.smartcall.entity.msg.PlayerMsgpackMsg;
import com.talririo.smartcall.oss.Oss;
import com.talririo.smartcall.utils.HtmlUrlGetter;
import com.talririo.smartcall.utils.NotifyDialog;

/**
 * Results reach the page in two ways: a caller passes a code to setState, or onResume replays the
 * code cached in AContext. Either way the page ends through showEnd or through the already-bound
 * dialog.
 */
public class BindResultFragment extends Fragment implements View.OnClickListener {
    protected TextView mStateTextView;
    protected Button mCompleteBtn;
    protected ImageView mConnView;
    protected ImageView mConnStateView;
    protected AnimationDrawable mConnAni;
    public TextView tvTips;
    public TextView tvFaq;
    /**
     * Once showEnd sets this to true, setState and onResume ignore any further result, so the
     * first final result stays on screen.
     */
    public boolean isEnd = false;

    private AContext aContext;
    /**
     * Starts true and decides which dialog dealReBind shows. When it is true, the user can bind
     * again even though the device is already bound.
     */
    private boolean supportFoceBinding = true;
    /**
     * Written only by showEnd and read by onClick to pick the activity result. Until an end state
     * is shown, it stays false.
     */
    private boolean bindSucceeded = false;

    public static BindResultFragment newInstance() {
        return new BindResultFragment();
    }

    public void setaContext(AContext aContext) {
        this.aContext = aContext;
    }

    public void setSupportFoceBinding(boolean supportFoceBinding) {
        this.supportFoceBinding = supportFoceBinding;
    }

    public void setIsEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    public boolean getIsEnd() {
        return isEnd;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bind_result, container, false);
        mConnView = v.findViewById(R.id.iv_connecting);
        mConnStateView = v.findViewById(R.id.iv_conn_state);
        mStateTextView = v.findViewById(R.id.tv_connecting_state);
        mCompleteBtn = v.findViewById(R.id.btn_complete);
        tvTips = v.findViewById(R.id.tv_tips);
        tvFaq = v.findViewById(R.id.tv_failed);
        mCompleteBtn.setOnClickListener(this);
        // The FAQ link opens the help page in a web view with the "#bf" fragment and allows
        // loading from cache.
        tvFaq.setOnClickListener(view -> startActivity(new Intent(getContext(), WebViewActivity.class)
                .putExtra("load_from_cache", true)
                .putExtra("web_url", HtmlUrlGetter.getHelpPageUrlOpenFolder(getContext(), "#bf"))));
        mConnView.setImageResource(R.drawable.bind_connecting);
        // The cast only works if bind_connecting is an AnimationDrawable. mConnAni is kept so that
        // stopAnimation can end it later.
        mConnAni = (AnimationDrawable) mConnView.getDrawable();
        mConnAni.start();
        // Inside BindDeviceActivity the icon and waiting text come from the device type. Any other
        // host gets the generic binding text.
        if (getActivity() instanceof BindDeviceActivity) {
            mConnStateView.setImageResource(((BindDeviceActivity) getActivity()).devType.getBindResultIcon());
            setStateTextViewText(((BindDeviceActivity) getActivity()).devType.bindResultTips);
        } else {
            setStateTextViewText(R.string.binding);
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // the result may have come while this page was not shown
        Object result = aContext == null ? null : aContext.getCache(AContext.KEY_CACHE_BINDING_RESULT);
        // Only a positive Integer is replayed. An empty cache, zero or a negative value leaves the
        // waiting animation running.
        if (!isEnd && result instanceof Integer && (Integer) result > 0) {
            setState((Integer) result);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_complete) {
            // The cloud token is cleared whether the flow succeeded or not.
            Oss.get().cloudToken = null;
            // If no success has been shown, including the case where the user leaves before any
            // result, the host finishes with RESULT_CANCELED.
            if (!bindSucceeded) {
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
                return;
            }
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
            // After a success, the device list is started with CLEAR_TOP so it comes up as the top
            // screen.
            startActivity(new Intent(getContext(), MyVideos.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }

    public void setState(final int state) {
        // Without a view the code is dropped here. It is shown later only if it sits in the
        // AContext cache when onResume runs.
        if (getView() == null || isEnd) return;
        // The UI work is posted to the view, so it runs on the main thread. isAdded and isEnd are
        // checked again because the fragment may detach, or another result may end the page,
        // before the post runs.
        getView().post(() -> {
            if (!isAdded() || isEnd) return;
            switch (state) {
                case 2:
                    showEnd(true, getString(R.string.ADD_SUCC_1));
                    break;
                case 3:
                    // For an unknown cid, the reason is entry 4 of the array from updateArrays.
                    showEnd(false, PlayerMsgpackMsg.getInstance().updateArrays()[4]);
                    break;
                case 4:
                    // A timeout while logged in asks the user to try again. When not logged in,
                    // the text points to the network and the device instead.
                    showEnd(false, getString(MyService.getIsLogin() ? R.string.TIMEOUT_TRY_AGIN : R.string.NO_NERWORK_CHEAKDEVICE));
                    break;
                case 8:
                    // This case does not call showEnd, so isEnd stays false and the animation
                    // keeps running. The user's choice in the dialog decides what happens next.
                    dealReBind();
                    break;
                default:
                    String[] reasons = PlayerMsgpackMsg.getInstance().updateArrays();
                    // A server code n maps to reasons[n + 1]. For example, code 5 reads reasons[6]
                    // and needs at least 7 entries. A code outside that range is only logged, and
                    // the page keeps waiting.
                    if (state < 0 || state + 1 >= reasons.length) {
                        DswLog.d("BindResultFragment: unknown state " + state);
                        return;
                    }
                    showEnd(false, getString(R.string.ADD_FAILED) + "\n" + reasons[state + 1]);
                    break;
            }
        });
    }

    private void showEnd(boolean success, String text) {
        // bindSucceeded is set before the view changes, so onClick reports the outcome that is
        // shown.
        bindSucceeded = success;
        stopAnimation();
        setConnViewVisiblty(View.GONE);
        // The waiting image is hidden and the state icon is swapped for the success or failure
        // picture.
        setConnStateViewResours(success ? R.drawable.addvideo_success : R.drawable.addvideo_failed);
        if (success) {
            setStateTextViewText(text);
        } else {
            setBindFailState(text);
        }
        tvTips.setVisibility(View.GONE);
        // The FAQ link is shown only after a failure. The button then reads "try again" instead of
        // "save".
        tvFaq.setVisibility(success ? View.GONE : View.VISIBLE);
        setCompleteBtnText(success ? R.string.SAVE : R.string.TRY_AGAIN);
        setCompleteBtnVisiblty(View.VISIBLE);
        // isEnd is set last, and from then on every later setState call returns at once.
        setIsEnd(true);
    }

    /**
     * Already bound: bind again when the device allows it, otherwise say to which account.
     */
    private void dealReBind() {
        // The account the device is already bound to is read from the cache. With no AContext it
        // is null.
        String account = aContext == null ? null : (String) aContext.getCache(AContext.KEY_CACHE_ALREADY_BIND_ACCOUNT);
        NotifyDialog dialog = new NotifyDialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The device can be bound again when it supports forced binding, or when no current
        // account is known. Otherwise the user only learns which account holds it.
        if (supportFoceBinding || TextUtils.isEmpty(account)) {
            dialog.setButtonText(R.string.CARRY_ON, R.string.CANCEL);
            dialog.show(R.string.CID_USED, v -> {
                dialog.dismiss();
                // Going on puts the waiting text back and asks the current bind state to run
                // action 1 again. Nothing happens if there is no current state.
                setStateTextViewText(R.string.binding);
                if (aContext != null && aContext.getCurrentState() != null) {
                    aContext.getCurrentState().startAction(1);
                }
            }, v -> {
                dialog.dismiss();
                // Cancelling stops the bind flow before the host activity closes.
                if (aContext != null) aContext.stop();
                getActivity().finish();
            });
        } else {
            // In this branch only the confirm button is shown, and it returns to the device list.
            dialog.hideNegButton();
            dialog.setButtonText(R.string.WELL_OK, R.string.CANCEL);
            dialog.show(getString(R.string.OUTDOOR_CHOOSE_OTHER_CONNECTED, account), v -> {
                dialog.dismiss();
                getActivity().finish();
                startActivity(new Intent(getContext(), MyVideos.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }, null);
        }
    }

    public void setStateTextViewText(int resId) {
        mStateTextView.setText(resId);
    }

    public void setStateTextViewText(String text) {
        mStateTextView.setText(text);
    }

    public void setBindFailState(int resId) {
        setBindFailState(getString(resId));
    }

    public void setBindFailState(String text) {
        mStateTextView.setText(text);
    }

    public void setCompleteBtnVisiblty(int visibility) {
        mCompleteBtn.setVisibility(visibility);
    }

    public void setCompleteBtnText(int resId) {
        mCompleteBtn.setText(resId);
    }

    public void stopAnimation() {
        // stop is called only on a running animation. This makes repeated calls, and calls before
        // onCreateView, do nothing.
        if (mConnAni != null && mConnAni.isRunning()) mConnAni.stop();
    }

    public void setConnViewResourse(int resId) {
        mConnView.setImageResource(resId);
    }

    public void setConnStateViewResours(int resId) {
        mConnStateView.setImageResource(resId);
    }

    public void setConnViewVisiblty(int visibility) {
        mConnView.setVisibility(visibility);
    }
}
