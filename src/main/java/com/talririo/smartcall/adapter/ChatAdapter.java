/*
 * Renders a feedback chat list in two row layouts: items of type 1 use the right-hand layout with
 * an optional avatar, and all others use the left-hand layout. The base adapter picks a row's
 * layout by the type registered in the constructor, then calls convert to fill in its text and
 * timestamp.
 */
package com.talririo.smartcall.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talririo.jiafeigou.R;
import com.talririo.smartcall.entity.MsgChatItem;
import com.talririo.smartcall.utils.DateFormatSyncUtils;

import java.util.List;

public class ChatAdapter extends BaseMultiItemQuickAdapter<MsgChatItem, BaseViewHolder> {
    private int MSG_SERVER = 0;
    private int MSG_CLIENT = 1;
    Bitmap bmp;

    public ChatAdapter(@Nullable List<MsgChatItem> data, Bitmap bmp) {
        super(data);
        this.bmp = bmp;
        // Each type needs a registered layout before rows are bound, or the base adapter cannot
        // inflate that row.
        addItemType(MSG_CLIENT, R.layout.layout_feedback_chat_right);
        addItemType(MSG_SERVER, R.layout.layout_feedback_chat_left);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MsgChatItem item) {
        // Any type other than 0 goes to the client branch.
        if (item.getItemType() == 0) {
            convertTOServer(holder, item);
        } else {
            convertTOClient(holder, item);
        }
    }

    private void convertTOServer(BaseViewHolder holder, MsgChatItem item) {
        TextView tvRsp = holder.getView(R.id.msg_rsp);
        TextView tvTime = holder.getView(butterknife.R.id.time);
        tvRsp.setText(item.getContent());
        // Scales seconds to milliseconds in long arithmetic, so 1700000000 becomes 1700000000000.
        tvTime.setText(DateFormatSyncUtils.format(item.getTime() * 1000L, DateFormatSyncUtils.yyyymmddHHmm));
    }

    private void convertTOClient(BaseViewHolder holder, MsgChatItem item) {
        ImageView ivAvator = holder.getView(R.id.avator);
        // With no bitmap, the avatar view keeps whatever image it already shows.
        if (bmp != null) {
            ivAvator.setImageBitmap(bmp);
        }
        TextView tvReq = holder.getView(R.id.msg_req);
        TextView tvTime = holder.getView(butterknife.R.id.time);
        tvReq.setText(item.getContent());
        tvTime.setText(DateFormatSyncUtils.format(item.getTime() * 1000L, DateFormatSyncUtils.yyyymmddHHmm));
    }
}
