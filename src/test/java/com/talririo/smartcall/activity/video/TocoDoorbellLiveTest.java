package com.talririo.smartcall.activity.video;

import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.toggle;

import com.talririo.jiafeigou.R;
import com.talririo.stubs.TocoDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A TOSEE doorbell: its player is connected at sign-in (the push channel lookup), and its
 * live screen opened from home takes that connection and plays. A class of its own, since each
 * test class is one app process and this one signs in to another account.
 */
@RunWith(RobolectricTestRunner.class)
public class TocoDoorbellLiveTest extends TocoTestSupport {
    @Test
    public void aToseeDoorbellOpenedFromHomePlays() {
        TocoDevice doorbell = TocoDevice.get("TOSEE-000002-FGHIJ");
        TOCOPlayerVideoActivity live = openLiveFromHome("porch@example.com", "secret3", "Porch bell");
        await("the connection", () -> live.findViewById(R.id.history_video).isEnabled());

        toggle(live.findViewById(R.id.play_button));
        await("the doorbell's stream", () -> doorbell.live);
        await("the first frame", () -> live.findViewById(R.id.tb_voice).isEnabled());
    }
}
