/*
 * Shows the results of one search as a single list: scene rows first, then device rows. A "more"
 * row is a scene whose scene_id is -1, or a device whose os is -1. It is drawn as a separate row
 * only when the search mode is "search_all". getItemViewType picks a row kind from the position.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it from the same
 * index arithmetic. Click listeners open the scene, the device screen or a narrower search. They
 * read mType when clicked, so setType also changes listeners already attached.
 */
package com.talririo.smartcall.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.accesscontrol.AccessOperateActivity;
import com.talririo.smartcall.activity.doorbell.DoorBellActivity;
import com.talririo.smartcall.activity.efamily.magnetic.MagneticActivity;
import com.talririo.smartcall.activity.main.HomeCoverHelper;
import com.talririo.smartcall.activity.main.MyVideos;
import com.talririo.smartcall.activity.main.SearchActivity;
import com.talririo.smartcall.activity.video.PlayerVideoActivity;
import com.talririo.smartcall.activity.video.TOCOPlayerVideoActivity;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.entity.msg.MsgSceneData;
import com.talririo.smartcall.utils.DeviceIconUtils;
import com.talririo.smartcall.utils.DeviceParamUtil;

import java.util.List;

/**
 * 主页搜索界面recyclerView的适配器
 */
public class SearchResultAdapter extends RecyclerView.Adapter {


    private Context context;
    /**
     * Scene entries take positions 0 to sceneResult.size()-1 in the list.
     */
    private List<MsgSceneData> sceneResult;
    /**
     * Device entries come after all scenes, so device index = position - sceneResult.size().
     */
    private List<MsgCidData> deviceResult;
    private LayoutInflater layoutInflater;
    /**
     * These four view-type values are separate from DEVICE/ACCESS_CONTROL below, even though the
     * numbers 1 and 2 appear in both groups.
     */
    public static final int SCENE_ITEM_TYPE = 0;//描述item的类型
    public static final int SCENE_MORE_TYPE = 1;
    public static final int DEVICE_ITEM_TYPE = 2;
    public static final int DEVICE_MORE_TYPE = 3;
    public static final int DEVICE = 1; //用来区分是用在摄像机搜素还是用在门锁搜索
    public static final int ACCESS_CONTROL = 2;
    /**
     * Only the exact value "search_all" turns -1 entries into "more" rows. In any other mode they
     * are drawn as normal scene or device rows.
     */
    private String searchMode;
    /**
     * Defaults to DEVICE, so click handling acts on cameras unless setType(ACCESS_CONTROL) is
     * called.
     */
    private int mType = DEVICE;

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 scenes and 5 devices, position 4 is not below 3, so it checks device
        // index 4 - 3 = 1.
        if (position >= sceneResult.size()) {
            if (deviceResult.get(position - sceneResult.size()).os == -1 && "search_all".equals(searchMode)) {
                return DEVICE_MORE_TYPE;
            } else {
                return DEVICE_ITEM_TYPE;
            }

        } else {
            if (sceneResult.get(position).scene_id == -1 && "search_all".equals(searchMode)) {
                return SCENE_MORE_TYPE;
            } else {
                return SCENE_ITEM_TYPE;
            }
        }
    }

    //如果要重用的话要通过 setType 来区分门锁和摄像机
    public void setType(int type) {
        // The value is read only inside click listeners, so a change also takes effect for rows
        // that are already bound.
        mType = type;
    }

    public SearchResultAdapter(List<MsgSceneData> sceneResult, List<MsgCidData> deviceResult, String searchMode, Context context) {
        this.sceneResult = sceneResult;
        this.deviceResult = deviceResult;
        this.searchMode = searchMode;
        this.context = context;
        // The inflater is created once from the constructor's context and reused for every row.
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //此处是创建viewHolder
        if (viewType == SCENE_ITEM_TYPE) {
            return new SceneItemHolder(layoutInflater.inflate(R.layout.search_result_scene_item, parent, false));
        } else if (viewType == DEVICE_ITEM_TYPE) {
            return new DeviceItemHolder(layoutInflater.inflate(R.layout.search_result_device_item, parent, false));
        } else {
            // Both "more" kinds share one layout, so the view type is kept in the holder to choose
            // which list to read when binding.
            return new MoreItemHolder(layoutInflater.inflate(R.layout.search_result_more_item, parent, false), viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SceneItemHolder) {
            SceneItemHolder sceneItemHolder = (SceneItemHolder) holder;
            // Scene rows use the position directly because scenes come first.
            sceneItemHolder.setSceneData(sceneResult.get(position));
        } else if (holder instanceof DeviceItemHolder) {
            DeviceItemHolder deviceItemHolder = (DeviceItemHolder) holder;
            deviceItemHolder.setDate(deviceResult.get(position - sceneResult.size()));
        } else if (holder instanceof MoreItemHolder) {
            MoreItemHolder moreItemHolder = (MoreItemHolder) holder;
            if (moreItemHolder.itemType == SCENE_MORE_TYPE) {
                MsgSceneData data = sceneResult.get(position);
                // For a scene "more" row, the entry's vid is formatted into the label. Clicking it
                // searches in mode "search_location" with the entry's scene_name as the key.
                moreItemHolder.setText(context.getString(R.string.results_page_view_location, String.valueOf(data.vid)), "search_location", data.scene_name);
            } else {
                // Device "more" rows use the same offset as normal device rows.
                MsgCidData data = deviceResult.get(position - sceneResult.size());
                // The entry's err value is formatted into the label. Clicking it searches in mode
                // "search_device" with the entry's cid as the key.
                moreItemHolder.setText(context.getString(R.string.results_page_view_device, String.valueOf(data.err)), "search_device", data.cid);
            }
        }
    }

    /**
     * 表示多种holder的view的结构是一样的，但是逻辑处理不一样
     */
    class MoreItemHolder extends RecyclerView.ViewHolder {
        TextView textView;
        int itemType;

        public MoreItemHolder(@NonNull View itemView, int itemType) {
            super(itemView);
            // The cast requires the root of search_result_more_item to be a TextView itself.
            this.textView = (TextView) itemView;
            this.itemType = itemType;
        }

        public void setText(String text, String searchMode, String search_key) {
            textView.setText(text);
            // Each bind replaces the listener, so a recycled holder always opens a search with its
            // newest mode and key.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    android.content.Intent intent = new Intent(context, SearchActivity.class);
                    intent.putExtra("mode_key", searchMode);
                    intent.putExtra("search_key", search_key);
                    // 2 is the value of ACCESS_CONTROL. Any other mType sends "device" as the
                    // search type.
                    if (mType == 2) {
                        intent.putExtra("search_type", "access_control");
                    } else {
                        intent.putExtra("search_type", "device");
                    }
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Includes any "more" entries, because they are stored in the same two lists.
        return sceneResult.size() + deviceResult.size();
    }

    /**
     * 点击后取MyVideo集合中根据scene_id取数据，用startActivoty。。
     */
    class SceneItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.scene_icon)
        ImageView sceneIcon;
        @BindView(R.id.scene_name)
        TextView sceneName;
        @BindView(R.id.device_num)
        TextView deviceNumTv;
        @BindView(R.id.scene_item_layout)
        RelativeLayout sceneItemLayout;

        public SceneItemHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setSceneData(MsgSceneData sceneData) {
            // The same scene-based drawable is used as both the loading placeholder and the error
            // image.
            int placeHDR = HomeCoverHelper.buildHomeCoverErrorDrawable(sceneData.scene_id);
            HomeCoverHelper.buildHomeCoverRequest(sceneData.scene_id)
                    .placeholder(placeHDR)
                    .error(placeHDR)
                    .into(sceneIcon);
            sceneName.setText(sceneData.scene_name);
            String deviceNumStr;
            // A null or empty device list shows "0". A list of 4 devices shows "4" in the
            // result_page_device string.
            if (sceneData.getCidDataCompat() == null || sceneData.getCidDataCompat().size() == 0) {
                deviceNumStr = "0";
            } else {
                deviceNumStr = String.valueOf(sceneData.getCidDataCompat().size());
            }
            deviceNumTv.setText(context.getString(R.string.result_page_device, deviceNumStr));
            sceneItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // MyVideos receives action "changeScene" and the scene's id. The sceneData
                    // captured here belongs to the latest bind.
                    context.startActivity(new Intent(context, MyVideos.class)
                            .putExtra("action", "changeScene")
                            .putExtra("scene_id", sceneData.scene_id));
                }
            });
        }
    }

    class DeviceItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.device_icon)
        ImageView deviceIcon;
        @BindView(R.id.device_alice)
        TextView deviceAlice;
        @BindView(R.id.device_item_layout)
        RelativeLayout deviceItemLayout;

        public DeviceItemHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setDate(MsgCidData msgCidData) {
            // Any nonzero net value counts as online for choosing the icon.
            boolean net = msgCidData.net == 0 ? false : true;
            // Devices with os 1010 or 1663 always get the online icon, whatever their net value
            // is.
            if (msgCidData.os == 1010 || msgCidData.os == 1663) {
                net = true;
            }

            deviceIcon.setImageResource(DeviceIconUtils.getOsDrawable(msgCidData.os, net));
            deviceAlice.setText(msgCidData.alias);

            deviceItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checks run in order: os 6 and 15, then os 11, then isTOCODevice, then
                    // the default player. A code matched earlier is never tested by the later
                    // checks.
                    if (mType == DEVICE) {
                        if (msgCidData.os == 6 || msgCidData.os == 15) {
                            //跳转门铃页面
                            context.startActivity(new Intent(context, DoorBellActivity.class).putExtra("CIDINFO", msgCidData.cid));
                        } else if (msgCidData.os == 11) {
                            //用来兼容自定义磁贴的
                            context.startActivity(new Intent(context, MagneticActivity.class).putExtra("CIDINFO", msgCidData));
                        } else if (DeviceParamUtil.isTOCODevice(msgCidData.os)) {
                            // This screen reads the cid under the key "cid", while the others use
                            // "CIDINFO".
                            context.startActivity(new Intent(context, TOCOPlayerVideoActivity.class).putExtra("cid", msgCidData.cid));
                        } else {
                            context.startActivity(new Intent(context, PlayerVideoActivity.class).putExtra("CIDINFO", msgCidData.cid));
                        }
                    } else if (mType == ACCESS_CONTROL) {
                        //如果是鎖就跳轉到鎖,這個時候他是跳轉到門鎖而不是用來添加管理員的
                        Intent intent = new Intent(context, AccessOperateActivity.class);
                        intent.putExtra(AccessOperateActivity.Companion.getACCESS_OPERATE_MSG(), msgCidData);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }
}
