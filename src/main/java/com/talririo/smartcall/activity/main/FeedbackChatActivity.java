/*
 * Shows a feedback chat between the user and the server and keeps it in step with stored history.
 * The user's avatar is fetched first, off the main thread. Only when that finishes, with a bitmap
 * or without one, is the adapter created and stored messages loaded. Messages the user sends and
 * replies from the server go into two lists. `list` holds everything on screen, and `newList`
 * holds only this session's items. When the screen is destroyed, pending loads are cancelled and
 * `newList` is handed to the presenter to save.
 */
package com.talririo.smartcall.activity.main;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talririo.jiafeigou.R;
import com.talririo.publicApi.Constants;
import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.MsgpackMsg;
import com.talririo.smartcall.adapter.ChatAdapter;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.entity.MsgChatItem;
import com.talririo.smartcall.entity.msg.MsgQueryFeedbackRsp;
import com.talririo.smartcall.entity.msg.req.MsgSendFeedbackReq;
import com.talririo.smartcall.oss.OssHelper;
import com.talririo.smartcall.presenter.FeedbackPresenter;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FeedbackChatActivity extends BaseActivity {
    private EditText chatInput;
    private Button sendBtn;
    /**
     * Backing list for the adapter, in display order: stored history plus every message sent or
     * received while this screen is open.
     */
    private ArrayList<MsgChatItem> list = new ArrayList<>();
    /**
     * Only the items added during this session. `onDestroy` passes these to `saveData`, so history
     * that was loaded from storage is not saved a second time.
     */
    private ArrayList<MsgChatItem> newList = new ArrayList<>();
    private FeedbackPresenter presenter;
    private RecyclerView rvList;
    private ChatAdapter adapter;
    /**
     * Collects the avatar and history subscriptions so that `onDestroy` can cancel them if they
     * are still running.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_feedback_chat);
        FeatureReddotManger.hideFeatureInApp(FeatureReddotManger.FeatrueEvent.CHAT_HELP_ITEM);
        setTitle(R.string.FEEDBACK);
        chatInput = (EditText) findViewById(R.id.chat_input);
        sendBtn = (Button) findViewById(R.id.send_btn);
        rvList = (RecyclerView) findViewById(R.id.chat_list);
        loadAvator();
        presenter = FeedbackPresenter.getInstance();
        // The flag is set before `requestMsg` is called. Query replies with message id 17101 are
        // handled in `handleMsgpackMsg`.
        presenter.flag = true;
        presenter.requestMsg();

        chatInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enabled for any non-empty text, so text made only of spaces still enables
                // sending.
                sendBtn.setEnabled(!s.toString().isEmpty());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        sendBtn.setOnClickListener(v -> {
            String content = chatInput.getText().toString();
            if (!content.isEmpty()) {
                MsgSendFeedbackReq msg = new MsgSendFeedbackReq();
                // Whole seconds since the epoch; for example, 1,700,000,000,500 ms becomes
                // 1,700,000,000.
                msg.time = System.currentTimeMillis() / 1000;
                msg.content = content;
                msg.isLog = false;
                msg.regType = OssHelper.getOssType();
                presenter.sendMsg(msg);
                // The third argument is false for the user's own messages and true for server
                // replies. The item is shown at once, without waiting for the server; id 17103 is
                // only logged.
                MsgChatItem item = new MsgChatItem(content, System.currentTimeMillis() / 1000, false);
                newList.add(item);
                list.add(item);
                // The adapter is still null while the avatar load is running. The item is kept in
                // `list` anyway and appears once the adapter is created over that same list.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                rvList.scrollToPosition(list.size() - 1);
                chatInput.setText("");
            }
        });
    }

    /**
     * Fetches the avatar as an 80x80 bitmap with Glide's blocking `get()` on an IO thread. The
     * default URL is the server photo endpoint with the session id. A stored third-party picture
     * URL replaces it only for the other login type, when not the regular login type, and when
     * that URL is non-empty. Both branches load the chosen URL the same way.
     */
    private void loadAvator() {
        disposables.add(Observable.create((ObservableOnSubscribe<Bitmap>) emitter -> {
            try {
                boolean isPhone = PreferenceUtil.getIsOtherLoginType(FeedbackChatActivity.this);
                String strPhotoUrl = "http://" + Constants.WEB_ADDR + ":" + Constants.WEB_PORT +
                        "/index.php?mod=client&act=photo&sessid=" + PreferenceUtil.getSessionId(FeedbackChatActivity.this);
                if (isPhone && !PreferenceUtil.getIsLoginType(FeedbackChatActivity.this)) {
                    if (!StringUtils.isEmptyOrNull(PreferenceUtil.getThirDswLoginPicUrl(this))) {
                        strPhotoUrl = PreferenceUtil.getThirDswLoginPicUrl(this);
                    }
                    emitter.onNext(Glide.with(FeedbackChatActivity.this).asBitmap().load(strPhotoUrl)
                            .into(80, 80).get());
                } else {
                    emitter.onNext(Glide.with(FeedbackChatActivity.this).asBitmap().load(strPhotoUrl)
                            .into(80, 80).get());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Errors go only to a live subscriber. After disposal, RxJava 2 would pass the
                // error to its global error handler instead.
                if (!emitter.isDisposed()) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bm -> {
                    // The adapter is built on both the success and the error path, so the list
                    // always gets one; the error path passes a null bitmap.
                    adapter = new ChatAdapter(list, bm);
                    rvList.setLayoutManager(new LinearLayoutManager(FeedbackChatActivity.this));
                    rvList.setAdapter(adapter);

                    // `loadData` must run only after the adapter exists, because its consumer
                    // calls `notifyDataSetChanged` with no null check.
                    loadData(); // 显示本地记录
                }, e -> {
                    adapter = new ChatAdapter(list, null);
                    rvList.setLayoutManager(new LinearLayoutManager(FeedbackChatActivity.this));
                    rvList.setAdapter(adapter);

                    loadData(); // 显示本地记录
                }));
    }

    /**
     * Reads stored chat items on an IO thread and appends them on the main thread. If
     * `loadDataFromBox` throws, the exception is only logged and nothing is emitted, so the list
     * stays unchanged.
     */
    private void loadData() {
        disposables.add(Observable.create((ObservableOnSubscribe<List<MsgChatItem>>) e -> {
            //从数据库中加载数据
            try {
                e.onNext(presenter.loadDataFromBox());
            } catch (Exception ex) {
                DswLog.i("loadDataFromBox excetion  -->" + ex);
                ex.printStackTrace();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MsgChatItem>>() {
                    @Override
                    public void accept(List<MsgChatItem> items) throws Exception {
                        // Stored items are appended after any message the user sent before they
                        // arrived.
                        list.addAll(items);
                        adapter.notifyDataSetChanged();
                    }
                }, throwable -> {
                    DswLog.i("load chat data from objectbox error");
                }));
    }

    @Override
    public void handleMsgpackMsg(int msgType, MsgpackMsg.MsgHeader msgHeader) {
        super.handleMsgpackMsg(msgType, msgHeader);
        DswLog.i("receive msgHeader" + msgHeader.msgId);
        // Id 17101 is treated as a `MsgQueryFeedbackRsp`. Each entry becomes an incoming item with
        // trimmed content. A null or empty list emits nothing, so the screen is not touched.
        if (msgHeader.msgId == 17101) {
            if (msgHeader != null) {
                Observable.create((ObservableOnSubscribe<List<MsgChatItem>>) e -> {
                    MsgQueryFeedbackRsp msg = (MsgQueryFeedbackRsp) msgHeader;
                    if (msg.list != null && msg.list.size() > 0) {

                        List<MsgChatItem> items = new ArrayList<MsgChatItem>();
                        for (MsgQueryFeedbackRsp.MessageRsp m : msg.list) {
                            MsgChatItem item = new MsgChatItem(m.getContent().trim(), m.getTime(), true);
                            items.add(item);
                        }
                        e.onNext(items);
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(items -> {
                            // Replies go into `newList` as well as `list`, so they are saved when
                            // the screen is destroyed.
                            newList.addAll(items);
                            list.addAll(items);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            rvList.scrollToPosition(list.size() - 1);
                        }, throwable -> {
                            DswLog.i("feeback new message unpack error!");
                        });
            }
        }else if(msgHeader.msgId==17103) {
            DswLog.i("server received msg" + msgHeader.msgId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending loads are disposed first. `saveData` then receives `newList` before the
        // presenter reference is cleared.
        disposables.dispose();
        presenter.cancalReqMsg();
        presenter.saveData(newList);
        presenter = null;
    }
}
