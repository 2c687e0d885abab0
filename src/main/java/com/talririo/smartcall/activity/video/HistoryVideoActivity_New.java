/*
 * Opens a history-video screen for the device passed in the intent and shows a loading spinner. It
 * clears the shared HistoryVideoContainer, then sends a history query for that device through
 * JniPlay. A timer started in onCreate swaps the spinner for the empty tip after three seconds.
 */
package com.talririo.smartcall.activity.video;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.JniPlay;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.entity.HistoryVideoContainer;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.entity.msg.req.HistoryBitReq;
import com.talririo.smartcall.receiver.HeadsetPlugObserver;
import com.talririo.smartcall.widget.SlowHorizontalScrollView;
import com.talririo.smartcall.widget.VideoContainer;

public class HistoryVideoActivity_New extends BaseActivity implements SlowHorizontalScrollView.OnScrollChangedListener, HeadsetPlugObserver.OnHeadsetPlugListener {
    @BindView(R.id.load_progress)
    ProgressBar loadProgress;
    @BindView(R.id.empty_tip)
    TextView emptyTip;
    @BindView(R.id.container)
    VideoContainer container;
    private MsgCidData dev;
    private long initTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_histiory_video_new);
        // A missing "CIDINFO" extra falls back to an empty MsgCidData, so the title and the query
        // below still get a non-null dev.
        dev = (MsgCidData) getIntent().getSerializableExtra("CIDINFO");
        if (dev == null) {
            dev = new MsgCidData();
        }
        setTitle(dev.getFinalAlias());
        // Binding must precede the spinner and tip calls below, which would otherwise hit null
        // fields.
        ButterKnife.bind(this);
        loadProgress.setVisibility(View.VISIBLE);
        // After 3000 ms, posted on the tip view, the spinner is hidden and the empty tip is shown.
        emptyTip.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadProgress.setVisibility(View.GONE);
                emptyTip.setVisibility(View.VISIBLE);
            }
        }, 3000);
        queryDate();
    }


    private void queryDate() {
        // Earlier history data in the singleton container is dropped before the new query is sent.
        HistoryVideoContainer.getInstance().clear();
        HistoryBitReq bitReq = new HistoryBitReq(dev.cid, (int) (now() / 1000), 1, 365);
        // timeBegin is then overwritten with whole seconds since the epoch (for example, 5,000 ms
        // gives 5), replacing whatever the constructor stored.
        bitReq.timeBegin = (int) (System.currentTimeMillis() / 1000);
        // The request is serialized to bytes and handed to the native send call.
        JniPlay.SendBytes(bitReq.toBytes());
    }

    @Override
    public void onHeadsetPlugOff() {

    }

    @Override
    public void onHeadsetPlugOn() {

    }


    @Override
    public void getScrollDistance(int distance) {

    }

    @Override
    public void handleMsg(int type, Object data) {
    }
}
