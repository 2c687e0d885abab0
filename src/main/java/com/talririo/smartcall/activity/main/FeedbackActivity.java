/*
 * Feedback form: the text goes to the server as MsgSendFeedbackReq (17102) and into the chat
 * history; with "upload log" the zipped app log is posted too. The top row opens the online chat.
 */
package com.talririo.smartcall.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.entity.MsgChatItem;
import com.talririo.smartcall.entity.msg.req.MsgSendFeedbackReq;
import com.talririo.smartcall.oss.OssHelper;
import com.talririo.smartcall.presenter.FeedbackPresenter;
import com.talririo.smartcall.utils.PostLogUtil;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.ToastUtil;
import com.talririo.smartcall.widget.ConfigItemLayout;

import java.util.Collections;

public class FeedbackActivity extends BaseActivity {
    private ConfigItemLayout onlineFeedback;
    private EditText content;
    private CheckBox uploadLog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setTitle(R.string.FEEDBACK);
        // Opening this page clears the FEED_BACK red dot.
        FeatureReddotManger.hideFeatureInApp(FeatureReddotManger.FeatrueEvent.FEED_BACK);
        onlineFeedback = findViewById(R.id.feedback_online);
        content = findViewById(R.id.feedback_content);
        uploadLog = findViewById(R.id.feedback_upload_log);
        onlineFeedback.setOnClickListener(v -> startActivity(new Intent(this, FeedbackChatActivity.class)));
        findViewById(R.id.feedback_send).setOnClickListener(v -> send());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs in onResume so that coming back from the chat screen updates the online row's
        // dot for CHAT_HELP_ITEM.
        onlineFeedback.showRedDot(FeatureReddotManger.hasFeatureForType(FeatureReddotManger.FeatrueEvent.CHAT_HELP_ITEM));
    }

    private void send() {
        String text = content.getText().toString().trim();
        // Text that is blank after trimming shows the hint and sends nothing.
        if (text.isEmpty()) {
            ToastUtil.showToast(this, getString(R.string.main_feedback_hint));
            return;
        }
        MsgSendFeedbackReq req = new MsgSendFeedbackReq();
        // One timestamp in seconds is shared by the request and the chat item, so the server copy
        // and the local history carry the same time.
        req.time = System.currentTimeMillis() / 1000;
        req.content = text;
        req.isLog = uploadLog.isChecked();
        // The same regType goes into the request and into the log upload below.
        req.regType = OssHelper.getOssType();
        FeedbackPresenter presenter = FeedbackPresenter.getInstance();
        presenter.sendMsg(req);
        // The sent text is also stored as a single chat item with the false flag, so it appears in
        // the chat history.
        presenter.saveData(Collections.singletonList(new MsgChatItem(text, req.time, false)));
        if (req.isLog) {
            // The log is posted only when the box is checked. The toast and finish below do not
            // wait for it.
            PostLogUtil.postLog(this, PreferenceUtil.getBindingPhone(this), req.regType);
        }
        // Success is shown as soon as the message is handed to the presenter, not when the server
        // answers.
        ToastUtil.showSuccessToast(this, getString(R.string.main_feedback_sent));
        finish();
    }
}
