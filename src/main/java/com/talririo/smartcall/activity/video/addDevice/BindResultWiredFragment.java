/*
 * Shows the result of binding a device over a wired setup. onStart registers the fragment as a
 * CallbackManager observer, shows a connecting state and arms a timeout. handleMsg turns a bind
 * response into a state code for setState, which then draws success, failure, a rebind dialog or a
 * message taken from PlayerMsgpackMsg's array. Each end state marks the flow as ended so later
 * results are dropped. The complete button then finishes the activity with OK or CANCELED,
 * depending on whether success was reached.
 */
package com.talririo.smartcall.activity.video.addDevice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.activity.main.MyVideos;
import com.talririo.smartcall.engine.CallbackManager;
import com.talririo.smartcall.engine.MyService;
import com.talririo.smartcall.entity.msg.PlayerMsgpackMsg;
import com.talririo.smartcall.entity.msg.RspMsgHeader;
import com.talririo.smartcall.entity.msg.req.MsgBindCidReq;
import com.talririo.smartcall.entity.msg.rsp.BindingDevRsp;
import com.talririo.smartcall.listener.RequestCallback;
import com.talririo.smartcall.oss.Oss;
import com.talririo.smartcall.utils.NotifyDialog;
import com.talririo.smartcall.utils.PostLogUtil;

public class BindResultWiredFragment extends BindResultFragment implements View.OnClickListener, RequestCallback {

    Handler handler;

    /**
     * Stores the bind request under "bindReq", the key that onStart reads back.
     */
    public static BindResultWiredFragment newInstance(MsgBindCidReq msgBindCid) {
        BindResultWiredFragment fragment = new BindResultWiredFragment();
        Bundle args = new Bundle();
        args.putSerializable("bindReq", msgBindCid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates the fragment without setting an arguments bundle.
     */
    public static BindResultWiredFragment newInstance() {
        BindResultWiredFragment fragment = new BindResultWiredFragment();
        return fragment;
    }

    MsgBindCidReq binReq;
    /**
     * Becomes true only in setState's success branch; onClick reads it to choose the activity
     * result.
     */
    private boolean bindSucceeded = false;

    @Override
    public void onStart() {
        super.onStart();

        // Paired with delObserver in onDestroy, so responses reach handleMsg from onStart until
        // the fragment is destroyed.
        CallbackManager.getInstance().addObserver(this);
        setStateTextViewText(R.string.DEVICE_CONNECTING);

        binReq = (MsgBindCidReq) getArguments().getSerializable("bindReq");

        if (getActivity() instanceof BindDeviceActivity) {
            ((BindDeviceActivity) getActivity()).setTitle(R.string.DEVICES_TITLE_4);
        }
        // When the timeout fires it calls setState(4), which shows the failure screen unless a
        // result has already ended the flow.
        handler = new Handler();
        // binding times out after three minutes
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(4, null);
            }
        }, 180 * 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the pending timeout so it cannot fire while the fragment is stopped; the next
        // onStart arms a fresh one.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CallbackManager.getInstance().delObserver(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the connecting animation only if it is running, and drops the reference to it.
        if (mConnAni != null && mConnAni.isRunning()) {
            mConnAni.stop();
            mConnAni = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_complete:
                DswLog.i("--绑定--Wired绑定设备成功！");
                // The cloud token is cleared on every completion click, whether or not binding
                // succeeded.
                Oss.get().cloudToken = null;
                // After a failure the button reads TRY_AGAIN, and clicking it just closes the
                // activity with RESULT_CANCELED.
                if (!bindSucceeded) {
                    getActivity().setResult(Activity.RESULT_CANCELED);
                    getActivity().finish();
                    break;
                }
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                // On success the caller gets RESULT_OK, and the device list opens with
                // FLAG_ACTIVITY_CLEAR_TOP.
                startActivity(new Intent(getContext(), MyVideos.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
        }

    }

    /**
     * isEnd is inherited from BindResultFragment; once it is true, setState ignores any further
     * result.
     */
    @Override
    public void setIsEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    @Override
    public boolean getIsEnd() {
        return isEnd;
    }


    /**
     * Codes: 2 is success, 4 is failure or timeout, 8 opens a rebind dialog for the account, and
     * any other code selects failure text at index state + 1. Results that arrive with no view,
     * while the fragment is not resumed, or after an end state are ignored, so the first end state
     * wins.
     */
    public void setState(final int state, final String account) {
        DswLog.i("--绑定-- Wired绑定结果result" + state);
        if (getView() == null || !isResumed() || isEnd) return;
        final int[] optionArr = getResources().getIntArray(R.array.feedback_id);
        // The UI work is posted to the view's queue, so it runs on the main thread whichever
        // thread called setState.
        getView().post(new Runnable() {
            @Override
            public void run() {
                switch (state) {
                    case 2:
                        bindSucceeded = true;
                        setCompleteBtnVisiblty(View.VISIBLE);
                        stopAnimation();
                        setConnViewResourse(R.drawable.part6);
                        setConnStateViewResours(R.drawable.addvideo_success);
                        setStateTextViewText(R.string.ADD_SUCC_1);
                        setCompleteBtnText(R.string.SAVE);
                        setConnViewVisiblty(View.GONE);
                        tvTips.setVisibility(View.GONE);
                        setIsEnd(true);

                        break;
                    case 4:
                        setCompleteBtnVisiblty(View.VISIBLE);
                        setConnStateViewResours(R.drawable.addvideo_failed);
                        setCompleteBtnText(R.string.TRY_AGAIN);
                        setIsEnd(true);
                        stopAnimation();
                        tvTips.setVisibility(View.GONE);
                        tvFaq.setVisibility(View.VISIBLE);
                        setConnViewVisiblty(View.GONE);
                        if (!MyService.getIsLogin()) {
                            setBindFailState(R.string.NO_NERWORK_CHEAKDEVICE);
                            DswLog.i("手机没登录成功，导致绑定失败，我保留下来了．");
                        } else {
                            DswLog.i("绑定超时了");
                            setBindFailState(R.string.TIMEOUT_TRY_AGIN);
                        }
                        // Sends a feedback log tagged with entry index 10 of the feedback_id
                        // array.
                        PostLogUtil.postLog(getContext(), "绑定超时", optionArr[10]);
                        break;
                    case 8:
                        // This case does not set isEnd, so later results can still update the
                        // screen.
                        dealReBind(account);
                        break;
                    default:
                        String results[] = PlayerMsgpackMsg.getInstance().updateArrays();
                        // Example: state 3, which comes from ret 200 or 9 in handleMsg, reads
                        // results[4] and needs at least five entries. A negative state or a short
                        // array is only logged and leaves the screen unchanged.
                        if (state < 0 || state + 1 >= results.length) {
                            DswLog.d("state is out of index of bounds");
                            break;
                        }
                        String string = getResources().getString(R.string.ADD_FAILED) + "\n" +
                                results[state + 1];
                        setCompleteBtnVisiblty(View.VISIBLE);
                        stopAnimation();
                        setConnStateViewResours(R.drawable.addvideo_failed);
                        setBindFailState(string);
                        setConnViewVisiblty(View.GONE);
                        tvTips.setVisibility(View.GONE);
                        tvFaq.setVisibility(View.VISIBLE);
                        setCompleteBtnText(R.string.TRY_AGAIN);
                        setIsEnd(true);
                        break;
                }

            }
        });
    }

    /**
     * Shows a dialog that cannot be cancelled and has only an OK button, with the account
     * formatted into its message. OK finishes the activity and opens the device list.
     */
    private void dealReBind(String account) {
        final NotifyDialog dialog = new NotifyDialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.hideNegButton();
        dialog.setButtonText(R.string.WELL_OK, R.string.CANCEL);
        dialog.show(getString(R.string.OUTDOOR_CHOOSE_OTHER_CONNECTED, account), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
                startActivity(new Intent(getContext(), MyVideos.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        }, null);
    }

    @Override
    public void handleMsg(int rsp, Object o) {
        // Handles only responses with rsp 4, of type BindingDevRsp, with msgId 1017; all others
        // are ignored.
        if (rsp == 4 && o instanceof BindingDevRsp && ((RspMsgHeader) o).msgId == 1017) {
            BindingDevRsp bindingDevRsp = (BindingDevRsp) o;
            // Maps ret to a setState code: 0 gives 2, 8 gives 8 with the account, 200 or 9 give 3,
            // and any other value gives 4.
            if (bindingDevRsp.ret == 0) {
                setState(2, null);
            } else if (bindingDevRsp.ret == 8) {
                setState(8,bindingDevRsp.account);
            } else if (bindingDevRsp.ret == 200 || bindingDevRsp.ret == 9) {
                setState(3, null);
            } else {
                setState(4, null);
            }
        }
    }
}
