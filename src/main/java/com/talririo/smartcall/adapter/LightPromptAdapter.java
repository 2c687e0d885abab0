/*
 * Adapts a list of light prompt groups to an ExpandableListView. Each group supplies a title
 * string resource and child items, and each child has a text resource and an icon resource. The
 * style value picks the header layout, and children are display-only.
 */
package com.talririo.smartcall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.entity.LightPromptFactory;

import java.util.ArrayList;

public class LightPromptAdapter extends BaseExpandableListAdapter {
    Context ctx;
    ArrayList<LightPromptFactory.LightGroup> list;
    /**
     * A value of 1 selects the grey left-aligned header layout, and any other value uses the
     * default one. It is read only when a new group view is inflated, so call setStyle before
     * views exist, or recycled headers keep their old layout.
     */
    int TYPE = 0;

    public LightPromptAdapter(Context ctx, ArrayList<LightPromptFactory.LightGroup> list) {
        this.ctx = ctx;
        this.list = list;
    }

    public void setStyle(int style){
        this.TYPE = style;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return list.get(groupPosition).list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).list.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so the list cannot track items across
        // data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupVH holder;
        if (convertView == null) {
            if(1 == TYPE) {
                // Inflating with a null parent means the root's layout params from the XML are not
                // applied.
                convertView = LayoutInflater.from(ctx).inflate(R.layout.layout_light_left_grey_title, null);
            }else{
                convertView = LayoutInflater.from(ctx).inflate(R.layout.layout_light_title, null);
            }
            holder = new GroupVH();
            holder.title = (TextView) convertView.findViewById(R.id.tv_light_title);
            convertView.setTag(holder);
        } else {
            holder = (GroupVH) convertView.getTag();
        }
        // A title resource id of 0 means the group has no title, and its text view is emptied and
        // removed from layout.
        if (list.get(groupPosition).tetleRid != 0) {
            holder.title.setText(list.get(groupPosition).tetleRid);
            holder.title.setVisibility(View.VISIBLE);
        } else {
            holder.title.setText("");
            holder.title.setVisibility(View.GONE);
        }
        // The selector background is reapplied on every bind, including on recycled views.
        convertView.setBackgroundResource(R.drawable.group_selector);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ItemVH holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.layout_light_item, null);
            holder = new ItemVH();
            holder.item = (TextView) convertView.findViewById(R.id.tv_light_tips);
            convertView.setTag(holder);
        } else {
            holder = (ItemVH) convertView.getTag();
        }
        holder.item.setText(list.get(groupPosition).list.get(childPosition).strRid);
        // The child's icon resource is drawn to the left of its text at intrinsic size.
        holder.item.setCompoundDrawablesWithIntrinsicBounds(ctx.getResources().getDrawable(list.get(groupPosition).list.get(childPosition).imgRid), null, null, null);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children cannot be selected, so child click events are not delivered for them.
        return false;
    }

    class GroupVH {
        TextView title;
    }

    class ItemVH {
        TextView item;
    }
}
