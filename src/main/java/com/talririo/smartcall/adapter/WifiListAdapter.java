/*
 * Rows of found device hotspots, each showing the SSID.
 */
package com.talririo.smartcall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.NetUtils;
import com.talririo.smartcall.entity.MyScanResult;

public class WifiListAdapter extends ArrayAdapter<MyScanResult> {

    public WifiListAdapter(Context context) {
        // No text-view id is given, so ArrayAdapter treats the whole inflated layout as the
        // TextView and fails if its root is not one.
        super(context, R.layout.search_wifi_result_list_item_zhongxing);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // Overwrites the toString text that ArrayAdapter set, using the scan result's SSID run
        // through NetUtils.removeDoubleQuotes.
        view.setText(NetUtils.removeDoubleQuotes(getItem(position).scanResult.SSID));
        return view;
    }
}
