/*
 * A plain dialog fragment that only applies the untitled loading_Dialog style and adds no layout
 * or behaviour of its own.
 */
package com.talririo.smartcall.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.talririo.jiafeigou.R;

public class CommonDialog extends DialogFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //无标题
        setStyle(STYLE_NO_TITLE, R.style.loading_Dialog);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The base fragment builds no view here, so the dialog shows no inflated content unless a
        // subclass overrides this.
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
