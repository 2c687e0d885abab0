/*
 * Shows each string in the list as an image URI in its own item. It registers the delete button,
 * so clicks on it reach the adapter's child-click listener.
 */
package com.talririo.smartcall.adapter;

import android.net.Uri;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talririo.jiafeigou.R;

import java.util.List;

public class PhotoSelectAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    public PhotoSelectAdapter(List<String> data) {
        super(R.layout.item_photo_select, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.picture);
        imageView.setImageURI(Uri.parse(item));
        helper.addOnClickListener(R.id.delete);
    }
}
