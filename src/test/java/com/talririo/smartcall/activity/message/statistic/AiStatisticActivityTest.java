package com.talririo.smartcall.activity.message.statistic;

import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.awaitStarted;
import static com.talririo.smartcall.AppTestHelper.open;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.talririo.jiafeigou.R;
import com.talririo.smartcall.CloudServerTestBase;
import com.talririo.smartcall.activity.message.AiMessageDetailsActivity;
import com.talririo.smartcall.activity.message.T02MessageActivity;
import com.talririo.smartcall.activity.message.T02MessageActivityTest;
import com.talririo.smartcall.utils.DeviceParamUtil;
import com.talririo.stubs.AiServiceStandIn;
import com.talririo.stubs.BackgroundRequests;
import com.talririo.stubs.HttpStandIn;
import com.talririo.stubs.MessageRequests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Visitor statistics of a face-recognising camera, from its face messages: a retry after the
 * service failed, none in the last day, three visits (two of a registered person) two days ago in
 * the week.
 */
@RunWith(RobolectricTestRunner.class)
public class AiStatisticActivityTest extends CloudServerTestBase {
    private HttpStandIn http;
    private AiServiceStandIn ai;

    @Before
    public void setUp() throws Exception {
        http = new HttpStandIn(0);
        // the server's attribute table: the camera's model (os 21) recognises faces and counts visitors
        BackgroundRequests background = server.area(BackgroundRequests.class);
        background.serveOn(server, http.server());
        BackgroundRequests.AttributeTable table = new BackgroundRequests.AttributeTable();
        // Version "2" is what the test polls for through getPropertiesVersion, so the two must
        // stay equal.
        table.version = "2";
        table.json = "{\"version\":\"2\",\"pList\":[{\"OS\":\"21\",\"FUNCTION_TYPE\":\"1\",\"PASSENGERS_FLOW_STATISTICS\":\"1\"}]}";
        background.attributeTables.put(0, table);
        MessageRequests messages = server.area(MessageRequests.class);
        // Milliseconds: 86,400,000 per day, so this is 48 hours before now.
        long twoDaysAgo = System.currentTimeMillis() - 2 * 86_400_000L;
        // Two visits by the registered person p1 and one anonymous visit, 0, 10 and 20 minutes
        // before that mark. That gives totals of 3, with 2 registered and 1 not.
        messages.visit(T02MessageActivityTest.CID, twoDaysAgo, "p1", "Alice", 1, "female", 30);
        messages.visit(T02MessageActivityTest.CID, twoDaysAgo - 600_000L, "p1", "Alice", 1, "female", 30);
        messages.visit(T02MessageActivityTest.CID, twoDaysAgo - 1_200_000L, "", "", 0, "male", 40);
    }

    @After
    public void tearDown() throws Exception {
        // ai stays null if the test stops before the retry step.
        if (ai != null) {
            ai.close();
        }
        http.close();
    }

    private static String text(AiStatisticActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void failRetryNoVisitsTodayThreeInTheWeek() throws Exception {
        // messages, the device, its face tab, then the statistics icon
        T02MessageActivity messages = T02MessageActivityTest.pick(T02MessageActivityTest.centreFromHome("the server's attribute table", () -> DeviceParamUtil.getPropertiesVersion().equals("2")));
        ((RadioButton) messages.findViewById(R.id.face_rb)).setChecked(true);
        AiMessageDetailsActivity faces = open(awaitStarted(), AiMessageDetailsActivity.class);
        faces.findViewById(R.id.second_ico).performClick();
        AiStatisticActivity activity = open(awaitStarted(), AiStatisticActivity.class);

        // the statistics service is down: the screen says so and offers a retry
        View fail = activity.findViewById(R.id.ai_statistic_fail);
        await("the failure", () -> fail.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.Item_LoadFail), text(activity, R.id.tips_show));
        // Started only after the failure is shown, so the first request finds no service and the
        // retry does.
        ai = new AiServiceStandIn(server, 8082);
        activity.findViewById(R.id.retry_btn).performClick();

        // the last 24 hours: no visits
        View loading = activity.findViewById(R.id.ai_statistic_loading);
        // Both loading and failure must be hidden, since during the retry the failure view may
        // still be up while loading shows.
        await("the day's statistics", () -> loading.getVisibility() == View.GONE && fail.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ai_statistic_empty).getVisibility());
        assertEquals("0", text(activity, R.id.total_text_title));

        // the week (middle tab): the three visits, on the day two days ago
        View tabs = activity.findViewById(R.id.switch_menu);
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_UP is sent, at half the width and y = 1, with meta state 0. The tab
        // switch reacts to it by choosing the middle tab.
        tabs.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, tabs.getWidth() / 2f, 1, 0));
        await("the week's statistics", () -> text(activity, R.id.total_text_title).equals("3"));
        assertEquals("2", text(activity, R.id.register_text_title));
        assertEquals("1", text(activity, R.id.unregister_text_title));
        assertEquals(View.GONE, activity.findViewById(R.id.ai_statistic_empty).getVisibility());
        LineChart line = activity.findViewById(R.id.ai_statistic_line_chart);
        // Entry 4 of the first data set is the point the test expects for two days ago; it holds
        // all three visits.
        assertEquals(3f, line.getData().getDataSets().get(0).getEntryForIndex(4).getY(), 0);
        RecyclerView registered = activity.findViewById(R.id.rv_regitster_details);
        // Alice's two visits yield a single registered row, because both carry the same person id.
        await("the registered visitors", () -> registered.getAdapter().getItemCount() == 1);
    }
}
