/*
 * Shows a three-column grid of device types to add, either cameras or doorbells depending on the
 * DEV_TYPE extra. Tapping an entry opens the page the chosen series picks and passes the DevType
 * along.
 */
package com.talririo.smartcall.activity.add;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.adapter.DevTypeAdapter;
import com.talririo.smartcall.base.BaseActivity;

public class AddDevTypeActivity extends BaseActivity {
    public static final String DEV_TYPE = "dev_type";
    public static final int TYPE_BELL=1;
    public static final int TYPE_CAM=0;
    @BindView(R.id.device_type_list)
    RecyclerView typeList;
    private int showType;
    DevTypeSeries devTypeSeries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_type_list);
        ButterKnife.bind(this);
        // A missing extra defaults to 0, which is TYPE_CAM. Any value other than TYPE_CAM, not
        // just TYPE_BELL, leads to the bell title and BellSeries.
        showType=getIntent().getIntExtra(DEV_TYPE,0);
        setTitle(showType==0 ? R.string.DOG_CAMERA_NAME:R.string.CALL_CAMERA_NAME);
       initView();
    }

    private void initView() {
        typeList.setLayoutManager(new GridLayoutManager(this, 3));
        if(showType==TYPE_CAM) {
            devTypeSeries = new CameraSeries();
        }else {
            devTypeSeries = new BellSeries();
        }
        DevTypeAdapter typeAdapter = new DevTypeAdapter(this, devTypeSeries);
        typeAdapter.setOnItemClickListener(new DevTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, DevType device) {
                // Calls the private startActivity(DevType) overload below, not
                // Activity.startActivity.
                startActivity(device);
            }
        });
        typeList.setAdapter(typeAdapter);
    }

    private void startActivity(DevType type) {
        // The target page comes from the series, so the same grid can route cameras and doorbells
        // differently; the DevType is sent under the "dev_serise" key.
        Class activity=devTypeSeries.getNextPage(type);
        Intent intent = new Intent(this, activity).putExtra("dev_serise", type);
        startActivity(intent);
    }
}
