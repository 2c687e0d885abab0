/*
 * Picks the scene (location) a device belongs to. The list shows the account's scenes with the
 * one whose id came in ClientConstants.SELECT_INDEX ticked; a tap returns the tapped scene's id
 * under the same key with RESULT_OK.
 */
package com.talririo.smartcall.activity.video.setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.engine.ClientConstants;
import com.talririo.smartcall.entity.JFGDevices;
import com.talririo.smartcall.entity.msg.MsgSceneData;

import java.util.ArrayList;
import java.util.List;

/**
 * The list is built once from the scenes held in JFGDevices, and the screen returns on the first
 * tap.
 */
public class LocationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_voice);
        setTitle(R.string.lbl_scene);
        // -1 is used when no scene id was passed, so no row is ticked unless some scene has that
        // id.
        int sceneId = getIntent().getIntExtra(ClientConstants.SELECT_INDEX, -1);
        List<MsgSceneData> scenes = new ArrayList<>();
        // A null scene list leaves the list empty; the scenes are copied into a local list whose
        // positions match the names, so the click handler can index into it by position.
        if (JFGDevices.getInstance().getDevs() != null) {
            scenes.addAll(JFGDevices.getInstance().getDevs());
        }
        List<String> names = new ArrayList<>();
        for (MsgSceneData scene : scenes) {
            names.add(scene.scene_name);
        }
        ListView listView = findViewById(R.id.voice_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        // The loop does not stop at the first match; in single-choice mode each later
        // setItemChecked replaces the earlier one, so with duplicate ids the last match stays
        // ticked.
        for (int i = 0; i < scenes.size(); i++) {
            if (scenes.get(i).scene_id == sceneId) {
                listView.setItemChecked(i, true);
            }
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The result holds the scene's id, not the tapped position, even though the key is
            // SELECT_INDEX.
            setResult(RESULT_OK, new Intent().putExtra(ClientConstants.SELECT_INDEX, scenes.get(position).scene_id));
            finish();
        });
    }
}
