/*
 * Opens the detection-area editor from the safe-protect screen and adds a box. Synthetic touch
 * events drag the box's corner to the centre of the frame, and the area is saved. The test then
 * decodes the MessagePack value that the stub server holds for data point 519 and checks the saved
 * box.
 */
package com.talririo.smartcall.activity.video.setting;

import static com.talririo.smartcall.AppTestHelper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.MsgPackUtils;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.entity.msg.dp.DetectionArea;
import com.talririo.smartcall.entity.msg.dp.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A detection area drawn on the camera's picture is kept in the device's data (DP 519). */
@RunWith(RobolectricTestRunner.class)
public class DetectionAreaTest extends DeviceSettingTestBase {
    @Test
    public void drawnAreaIsSaved() throws Exception {
        SafeProtectActivity safe = openSafeProtect();
        safe.findViewById(R.id.item_area).performClick();
        AreaCheckActivity editor = AppTestHelper.open(shadowOf(safe).getNextStartedActivity(), AreaCheckActivity.class);
        await("the camera's picture", () -> editor.findViewById(R.id.tv_over).isEnabled());
        // the saved area's query answers "none" by showing the add button
        await("the add button", () -> editor.findViewById(R.id.tv_add_area).isShown());
        editor.findViewById(R.id.tv_add_area).performClick();
        View crop = editor.findViewById(R.id.cL_contain);
        // The touch coordinates depend on the laid-out size, so a non-zero width is awaited before
        // it is used.
        await("the picture's frame", () -> crop.getWidth() > 0);
        // the box's bottom right corner dragged to the middle
        int w = crop.getWidth(), h = crop.getHeight();
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w - 1, h - 1, 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, w / 2f, h / 2f, 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, w / 2f, h / 2f, 0));
        editor.findViewById(R.id.tv_over).performClick();

        await("the area saved", editor::isFinishing);
        // Each dp entry is an array whose second element holds the packed bytes; these are
        // unpacked into a DetectionArea so the saved rectangle can be read.
        DetectionArea area = MsgPackUtils.unpack((byte[]) server.devices.get(CID).dp.get(519)[1], DetectionArea.class);
        RectF saved = area.list.get(0);
        assertTrue(area.enable);
        // A sum of 0 is taken as the untouched top left corner. The 0.5 ratios, with 0.01 slack,
        // follow from dragging to w/2 and h/2, so the box is kept as fractions of the frame.
        assertEquals(0f, saved.left + saved.top, 0f);
        assertEquals(0.5f, saved.right, 0.01f);
        assertEquals(0.5f, saved.bottom, 0.01f);
    }
}
