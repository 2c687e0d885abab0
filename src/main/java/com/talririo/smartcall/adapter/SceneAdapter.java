/*
 * Binds scene entries to grid cells, recycling cells through a Holder stored in the view tag. When
 * DevicePropsManager holds a scene under the same scene_id, its copy replaces the list item. The
 * last position always renders as an add button. Other cells show the scene name, a check mark
 * when enable is 1, and a cover loaded by HomeCoverHelper with a per-scene fallback drawable.
 */
package com.talririo.smartcall.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.main.HomeCoverHelper;
import com.talririo.smartcall.entity.msg.MsgSceneData;
import com.talririo.smartcall.utils.DevicePropsManager;

import java.util.List;

public class SceneAdapter extends BaseAdapter<MsgSceneData> {

    public SceneAdapter(Activity context, List<MsgSceneData> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder mHandle;
        if (convertView == null) {
            mHandle = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.menu_grid_item, null);
            convertView.setTag(mHandle);
            mHandle.mChecked = convertView.findViewById(R.id.item_check);
            mHandle.name = convertView.findViewById(R.id.item_scene_name);
            mHandle.pic = convertView.findViewById(R.id.pic);
        } else {
            mHandle = (Holder) convertView.getTag();
        }
        MsgSceneData msgSceneData = getItem(position);
        if (msgSceneData != null) {
            MsgSceneData temp = DevicePropsManager.getInstance().getSceneById(msgSceneData.scene_id);
            if (temp != null) {
                msgSceneData = temp;
            }
        }
        // A null item leaves the cell as inflated or as last bound.
        if (msgSceneData == null) return convertView;
        // The last cell is the "add" button
        if (position == getCount() - 1) {
            mHandle.pic.setImageResource(R.drawable.bg_add_selector);
            mHandle.name.setVisibility(View.GONE);
            mHandle.mChecked.setVisibility(View.GONE);
            // Clears any background on the image so that only the add selector shows.
            mHandle.pic.setBackgroundDrawable(null);
        } else {
            mHandle.name.setVisibility(View.VISIBLE);

            // Any enable value other than 1 hides the check mark.
            if (msgSceneData.enable == 1) {
                mHandle.mChecked.setVisibility(View.VISIBLE);
            } else {
                mHandle.mChecked.setVisibility(View.GONE);
            }

            mHandle.name.setText(msgSceneData.scene_name);
            // The same drawable id serves both as the placeholder while loading and as the
            // fallback on error.
            final int id = HomeCoverHelper.buildHomeCoverErrorDrawable(msgSceneData.scene_id);
            HomeCoverHelper.buildHomeCoverRequest(msgSceneData.scene_id)
                    .placeholder(id)
                    .error(id)
                    .into((mHandle.pic));
        }
        return convertView;
    }

    class Holder {
        TextView name;
        ImageView pic;
        ImageView mChecked;
    }
}
