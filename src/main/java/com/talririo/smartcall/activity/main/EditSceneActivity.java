/*
 * Adds a scene: a name and a built-in cover (chosen in SetCoverActivity). It sends MsgAddSceneReq,
 * asks for the scene list again and returns RESULT_OK to the home screen.
 */
package com.talririo.smartcall.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.engine.ClientConstants;
import com.talririo.smartcall.entity.msg.req.MsgAddSceneReq;
import com.talririo.smartcall.utils.DevicePropsManager;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.ToastUtil;

public class EditSceneActivity extends BaseActivity {
    public static final int FLAG_ADD = 1;
    private static final int REQUEST_COVER = 1;

    private EditText sceneName;
    private ImageView cover;
    /**
     * Cover numbers are 1-based and home_covers is indexed with imageId - 1, so the default 1
     * shows home_covers[0].
     */
    private int imageId = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_scene);
        setTitle(R.string.main_add_scene);
        sceneName = findViewById(R.id.scene_name_input);
        cover = findViewById(R.id.scene_cover);
        cover.setImageResource(ClientConstants.home_covers[imageId - 1]);
        // The current cover number goes to the picker, and its answer comes back to
        // onActivityResult under REQUEST_COVER.
        cover.setOnClickListener(v -> startActivityForResult(new Intent(this, SetCoverActivity.class)
                .putExtra(SetCoverActivity.PIC_POSITION, imageId), REQUEST_COVER));
        setRightBtn(R.string.SAVE, v -> save());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COVER && resultCode == RESULT_OK && data != null) {
            int position = data.getIntExtra(SetCoverActivity.PIC_POSITION, -1);
            // A missing extra gives -1, and any value of 0 or less is ignored, so the previous
            // cover stays. For example, a result of 3 shows home_covers[2] and is saved as 3.
            if (position > 0) {
                imageId = position;
                cover.setImageResource(ClientConstants.home_covers[imageId - 1]);
            }
        }
    }

    private void save() {
        String name = sceneName.getText().toString().trim();
        // A name that is blank after trimming is refused and nothing is sent.
        if (name.isEmpty()) {
            ToastUtil.showToast(this, getString(R.string.LOCATION_NAME_ERROR));
            return;
        }
        // When not logged in, the request is not sent and the page stays open with the typed name.
        if (!MyApp.getIsLogin()) {
            ToastUtil.showToast(this, getString(R.string.OFFLINE_ERR_1));
            return;
        }
        // The request carries the bound phone, the trimmed name and the 1-based cover number.
        MyApp.wsRequest(new MsgAddSceneReq(PreferenceUtil.getBindingPhone(this), name, imageId).toBytes());
        // The list is requested again straight after sending. RESULT_OK then lets the caller know
        // a scene was added, and the page closes without waiting for a reply.
        DevicePropsManager.getInstance().refreshList();
        setResult(RESULT_OK);
        finish();
    }
}
