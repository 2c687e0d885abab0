/*
 * Sends one message from the feedback chat and checks it on the server, then checks that the chat
 * survives a restart of the local object store. The chat activity is built from the intent that
 * the feedback page's online button started. After sending, two items are awaited: the message and
 * support's reply. The activity is then destroyed and the default store closed and rebuilt on the
 * same files. A fresh chat activity must then show the same two items.
 */
package com.talririo.smartcall.activity.main;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.awaitStarted;
import static com.talririo.smartcall.AppTestHelper.open;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.CloudServerTestBase;
import com.talririo.smartcall.entity.MsgChatItem;
import com.talririo.smartcall.entity.MyObjectBox;
import com.talririo.smartcall.utils.OEMConf;
import com.talririo.stubs.AccountRequests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.objectbox.BoxStore;

/**
 * The feedback chat from the menu: a message goes to the server, support's reply shows and is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackChatTest extends CloudServerTestBase {
    @Before
    public void setUp() throws Exception {
        OEMConf.updatePrivacyAccepted(true);
    }

    @Test
    public void sendsAMessageAndKeepsTheReply() {
        AppTestHelper.signInSaved("demo@example.com", "secret1");
        FeedbackActivity feedback = MyAccountActivityTest.fromMenu(R.id.feedback_view, FeedbackActivity.class);
        feedback.findViewById(R.id.feedback_online).performClick();
        // Built with a controller rather than open so the test can later pause, stop and destroy
        // it.
        org.robolectric.android.controller.ActivityController<FeedbackChatActivity> chat =
                Robolectric.buildActivity(FeedbackChatActivity.class, awaitStarted()).setup();
        RecyclerView list = chat.get().findViewById(R.id.chat_list);
        await("the chat list", () -> list.getAdapter() != null);

        ((EditText) chat.get().findViewById(R.id.chat_input)).setText("The doorbell rings twice");
        chat.get().findViewById(R.id.send_btn).performClick();
        // Two items: the sent message and support's reply.
        await("the reply", () -> list.getAdapter().getItemCount() == 2);
        // The first feedback entry of the first AccountRequests area; get() throws if there is
        // none.
        AccountRequests.Feedback sent = server.areas.stream().filter(a -> a instanceof AccountRequests)
                .map(a -> ((AccountRequests) a).feedback.get(0)).findFirst().get();
        assertEquals("The doorbell rings twice", sent.content);

        // The chat goes through its full teardown, after which the MsgChatItem box must hold both
        // items.
        chat.pause().stop().destroy();
        await("the stored chat", () -> BoxStore.getDefault().boxFor(MsgChatItem.class).count() == 2);

        // the app starts again: a new store on the same files still holds the chat
        BoxStore.getDefault().close();
        // buildDefault does not replace a default store that is still set, so the old one is
        // closed and cleared first.
        BoxStore.clearDefaultStore();
        MyObjectBox.builder().androidContext(app()).buildDefault();
        // A new chat built without an intent must load both items from the rebuilt store.
        RecyclerView kept = Robolectric.buildActivity(FeedbackChatActivity.class).setup().get().findViewById(R.id.chat_list);
        await("the kept chat", () -> kept.getAdapter() != null && kept.getAdapter().getItemCount() == 2);
    }
}
