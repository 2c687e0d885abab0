/*
 * Lists either people or devices in one search-result list. The whole list is treated as one kind,
 * chosen from the class of its first element. getItemViewType reports that kind for every
 * position. onCreateViewHolder inflates the shared device row layout for it, and onBindViewHolder
 * casts each element to match. Person rows load a face image with Glide and open a detail screen.
 * Device rows open the access-control screen.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.accesscontrol.AccessOperateActivity;
import com.talririo.smartcall.activity.ai.FaceOperationPresenter;
import com.talririo.smartcall.activity.facemanager.PersonDetailActivity;
import com.talririo.smartcall.activity.main.SearchActivity;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.oss.OssHelper;
import com.talririo.smartcall.utils.DeviceIconUtils;

import java.util.List;

/**
 * 主页搜索界面recyclerView的适配器
 */
public class SearchResultAdapters<T> extends RecyclerView.Adapter {


    private Context context;
    /**
     * Every element must have the same class as element 0, because the view type and the casts in
     * onBindViewHolder rely on it.
     */
    private List<T> dataList;
    private LayoutInflater layoutInflater;
    public static final int DEVICE_ITEM_TYPE = 2;
    public static final int PERSON_ITEM_TYPE = 4;

    @Override
    public int getItemViewType(int position) {
        dataList.size();
        int viewType = -1;
        // Only element 0 is inspected. Example: in a list of Person objects, every position
        // returns 4, and each element is then cast to Person.
        if (dataList.get(0) instanceof FaceOperationPresenter.Person) {
            viewType = PERSON_ITEM_TYPE;
        } else if (dataList.get(0) instanceof MsgCidData) {
            viewType = DEVICE_ITEM_TYPE;
        }
        // If element 0 is neither a Person nor a MsgCidData, the type is -1. onCreateViewHolder
        // then builds a MoreItemHolder, and onBindViewHolder leaves that holder unfilled.
        return viewType;
    }

    public SearchResultAdapters(List<T> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //此处是创建viewHolder
        if (viewType == PERSON_ITEM_TYPE) {
            // Person rows and device rows inflate the same layout, so both holders bind the same
            // three ids.
            return new PersonItemHolder(layoutInflater.inflate(R.layout.search_result_device_item, parent, false));
        } else if (viewType == DEVICE_ITEM_TYPE) {
            return new DeviceItemHolder(layoutInflater.inflate(R.layout.search_result_device_item, parent, false));
        } else {
            return new MoreItemHolder(layoutInflater.inflate(R.layout.search_result_more_item, parent, false), viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchResultAdapters.PersonItemHolder) {
            PersonItemHolder sceneItemHolder = (PersonItemHolder) holder;
            // This cast holds only because PERSON_ITEM_TYPE was chosen from element 0 being a
            // Person.
            sceneItemHolder.setData((FaceOperationPresenter.Person) dataList.get(position));
        } else if (holder instanceof SearchResultAdapters.DeviceItemHolder) {
            DeviceItemHolder deviceItemHolder = (DeviceItemHolder) holder;
            deviceItemHolder.setData((MsgCidData) dataList.get(position));
        }
    }


    @Override
    public int getItemCount() {
        // Returns 0 for an empty list, so no view type is requested and element 0 is never read.
        return dataList.size();
    }

    class PersonItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.device_icon)
        ImageView deviceIcon;
        @BindView(R.id.device_alice)
        TextView deviceAlice;
        @BindView(R.id.device_item_layout)
        RelativeLayout deviceItemLayout;


        public PersonItemHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setData(FaceOperationPresenter.Person item) {
            // The same avatar drawable covers both loading and failure. DiskCacheStrategy.ALL
            // caches the fetched data and the resized image on disk.
            Glide.with(itemView.getContext())
                    .load(OssHelper.applySinger(-1, item.face_url))
                    .placeholder(R.drawable.avatar_place)
                    .error(R.drawable.avatar_place)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(deviceIcon);
            deviceAlice.setText(item.person_name);
            deviceItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The extra named "person_id" carries the whole Person object, not a separate
                    // id.
                    context.startActivity(new Intent(context, PersonDetailActivity.class).putExtra("person_id", item));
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

        public void setData(MsgCidData msgCidData) {
            // A nonzero net value means online for the icon. Devices with os 1010 or 1663 are then
            // forced online.
            boolean net = msgCidData.net == 0 ? false : true;
            if (msgCidData.os == 1010 || msgCidData.os == 1663) {
                net = true;
            }

            deviceIcon.setImageResource(DeviceIconUtils.getOsDrawable(msgCidData.os, net));
            // An empty alias falls back to the device cid. Example: alias "" and cid "A1" shows
            // "A1".
            if (msgCidData.alias.isEmpty()) {
                deviceAlice.setText(msgCidData.cid);
            } else {
                deviceAlice.setText(msgCidData.alias);
            }


            deviceItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //如果是鎖就跳轉到鎖,這個時候他是跳轉到門鎖而不是用來添加管理員的
                    Intent intent = new Intent(context, AccessOperateActivity.class);
                    intent.putExtra(AccessOperateActivity.Companion.getACCESS_OPERATE_MSG(), msgCidData);
                    context.startActivity(intent);
                }
            });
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
            this.textView = (TextView) itemView;
            this.itemType = itemType;
        }

        /**
         * The search started from here carries only the mode and key extras, with no search type.
         */
        public void setText(String text, String searchMode, String search_key) {
            textView.setText(text);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    android.content.Intent intent = new Intent(context, SearchActivity.class);
                    intent.putExtra("mode_key", searchMode);
                    intent.putExtra("search_key", search_key);

                    context.startActivity(intent);
                }
            });
        }
    }
}
