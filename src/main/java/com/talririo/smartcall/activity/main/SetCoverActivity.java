/*
 * Picks one of the built-in scene covers. PIC_POSITION carries the cover (1-based, as a scene's
 * image_id) in and out; SelectPicCropActivity returns its picture path under the same key.
 */
package com.talririo.smartcall.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.adapter.MyGridAdapter;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.engine.ClientConstants;

public class SetCoverActivity extends BaseActivity {
    public static final String PIC_POSITION = "pic_position";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.main_scene_cover);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        MyGridAdapter adapter = new MyGridAdapter(this, ClientConstants.home_covers);
        adapter.setPosition(getIntent().getIntExtra(PIC_POSITION, -1));
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            adapter.setPosition(position + 1);
            adapter.notifyDataSetChanged();
        });
        setContentView(grid);
        setRightBtn(R.string.OK, v -> {
            setResult(RESULT_OK, new Intent().putExtra(PIC_POSITION, adapter.getPosition()));
            finish();
        });
    }
}
