/*
 * Shows a list of ServiceType entries in a RecyclerView, each row built from servicetype_list_item
 * with an icon and a name taken from the entry's resource ids. The caller supplies the list and
 * must register an OnItemClickListener before any row is released. Touching row 0 dims its icon
 * while pressed, then reports the position and entry to that listener; touches on other rows are
 * consumed and have no effect.
 */
package com.talririo.smartcall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.main.ServiceType;

import java.util.ArrayList;

public class  ServiceTypeAdapter extends RecyclerView.Adapter<ServiceTypeAdapter.TypeHolder> {
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener onItemClickListener;
    /**
     * Held by reference rather than copied, so changes the caller makes to this list show up in
     * getItemCount and binding after a refresh.
     */
    ArrayList<ServiceType> typeList;

    /**
     * @param context
     * @param typeList 列表数据
     */
    public ServiceTypeAdapter(Context context, ArrayList<ServiceType> typeList) {
        this.context = context;
        this.typeList = typeList;
        inflater = LayoutInflater.from(context);
    }


    @NonNull
    @Override
    public TypeHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new TypeHolder(inflater.inflate(R.layout.servicetype_list_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TypeHolder viewHolder, int i) {
        ServiceType type = typeList.get(i);
        viewHolder.devTypeIcon.setImageResource(type.getIconRes());
        viewHolder.devTypeName.setText(type.getNameRes());
        // The lambda captures the bind-time position i and the entry type, so a row rebound to
        // another position gets a fresh listener carrying the new values.
        viewHolder.itemView.setOnTouchListener((v, event) -> {
            // only the first item reacts to touches
            if (i == 0) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        viewHolder.devTypeIcon.setAlpha(0.7f);
                        break;
                    // Up and cancel both restore full opacity; only a press that ends in an up is
                    // reported as a selection.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        viewHolder.devTypeIcon.setAlpha(1f);
                        if (event.getAction() == MotionEvent.ACTION_UP) onItemClickListener.onItemClick(i, type);
                        break;
                }
            }
            // Returning true consumes every event, also on rows other than 0, so no click or other
            // touch handling reaches those rows.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return typeList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, ServiceType type);
    }

    class TypeHolder extends RecyclerView.ViewHolder {
        ImageView devTypeIcon;
        TextView devTypeName;
        View topLine;

        public TypeHolder(@NonNull View itemView) {
            super(itemView);
            devTypeIcon = itemView.findViewById(R.id.dev_icon);
            devTypeName = itemView.findViewById(R.id.devtype_name);
            topLine = itemView.findViewById(R.id.top_line);
        }
    }
}
