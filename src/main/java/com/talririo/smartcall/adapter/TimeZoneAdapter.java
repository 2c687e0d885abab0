/*
 * Renders TimeZoneBean items from the list held by the BaseAdapter superclass as rows of name and
 * zone. The row whose zone id equals the string set through settString gets a check icon. That
 * string must be set and the list refreshed for the mark to move.
 */
package com.talririo.smartcall.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.entity.TimeZoneBean;

import java.util.List;

public class TimeZoneAdapter extends BaseAdapter<TimeZoneBean> {
    /**
     * Compared with each bean's id through TextUtils.equals, which also treats two nulls as equal.
     */
    private String tString;
    private int tOffset;

    public void settString(String tString) {
        this.tString = tString;
    }


    public void settOffset(int tOffset) {
        this.tOffset = tOffset;
    }

    public TimeZoneAdapter(Activity context, List<TimeZoneBean> list) {
        super(context, list);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a holder is created once per inflated view and kept as its tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.timezone_item, null);
            holder = new ViewHolder();
            holder.mTimezoune = (TextView) convertView.findViewById(R.id.timezone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TimeZoneBean bean = getItem(position);
        // A bean named "Beijing " with zone GMT+08:00 shows as Beijing(GMT+08:00); only the name
        // is trimmed.
        holder.mTimezoune.setText(bean.getTimezonename().trim() + "(" + bean.getTimezone() + ")");
        if (TextUtils.equals(bean.getTimezoneid(), tString)) {
            holder.mTimezoune.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_wifi_selected, 0);
        } else {
            // Only the beans drawn here have their checked flag cleared. The drawable must be
            // removed explicitly because a recycled view keeps the previous one.
            bean.setIsChecked(false);
            holder.mTimezoune.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        return convertView;

    }

    class ViewHolder {
        TextView mTimezoune;
    }


}
