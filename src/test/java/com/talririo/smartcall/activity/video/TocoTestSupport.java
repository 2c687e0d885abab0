package com.talririo.smartcall.activity.video;

import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.awaitStarted;
import static com.talririo.smartcall.AppTestHelper.open;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.activity.main.MyVideos;

import org.robolectric.Robolectric;

/** The way to a TOCO device's live screen: signed in, home, a tap on the device's row. */
final class TocoTestSupport {
    static final String CID = "200000000004";
    static final String DID = "TOCO-000001-ABCDE";

    private TocoTestSupport() {
    }

    static TOCOPlayerVideoActivity openLiveFromHome() {
        AppTestHelper.signInSaved("demo@example.com", "secret1");
        MyVideos home = Robolectric.buildActivity(MyVideos.class).setup().get();
        RecyclerView list = home.findViewById(R.id.rv_home_devices);
        View[] row = new View[1];
        await("the TOCO device on home", () -> (row[0] = row(list, "Back garden")) != null);
        row[0].findViewById(R.id.device_item_layout).performClick();
        return open(awaitStarted(), TOCOPlayerVideoActivity.class);
    }

    static TOCOPlayerVideoActivity openConnectedLiveFromHome() {
        TOCOPlayerVideoActivity live = openLiveFromHome();
        await("the connection", () -> live.findViewById(R.id.history_video).isEnabled());
        return live;
    }

    private static View row(RecyclerView list, String alias) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.device_alice);
            if (name != null && alias.contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
