/*
 * Holds no rows of its own: the count and the items come from the MessageProvider singleton for
 * cid on every call. The list therefore shows whatever the provider holds when the ListView asks.
 * getView reuses one simple_list_item_1 row, which is a TextView, and writes the record's time
 * into it.
 */
package com.talririo.smartcall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talririo.smartcall.activity.message.MessageProvider;
import com.talririo.smartcall.entity.msg.MsgData;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * List rows of one device's message-centre records (MessageProvider), one time line per record.
 */
public class MessageDetailAdapter extends android.widget.BaseAdapter {
    private final Context context;
    private final String cid;
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public MessageDetailAdapter(Context context, String cid) {
        this.context = context;
        this.cid = cid;
    }

    @Override
    public int getCount() {
        return MessageProvider.getInstance().getMessageCount(cid);
    }

    @Override
    public Object getItem(int position) {
        return MessageProvider.getInstance().getByIndex(cid, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        Object item = getItem(position);
        ((TextView) convertView).setText(item instanceof MsgData ? format.format(((MsgData) item).time * 1000L) : "");
        return convertView;
    }
}
