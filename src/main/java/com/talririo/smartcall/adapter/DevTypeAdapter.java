/*
 * Shows the device types of one DevTypeSeries as a RecyclerView list, with one row per index from
 * 0 to getDevTypeSize() - 1. Each row shows the type's icon and name resources. A tap copies the
 * shown name into the DevType as its pre-alias, then passes the position and the DevType to the
 * registered OnItemClickListener.
 */
package com.talririo.smartcall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.add.DevType;
import com.talririo.smartcall.activity.add.DevTypeSeries;

public class DevTypeAdapter extends RecyclerView.Adapter<DevTypeAdapter.TypeHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Supplies both the row count and each row's DevType, so its index order is the row order.
     */
    DevTypeSeries devTypeSeries;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, DevType devType);
    }

    public DevTypeAdapter(Context context, DevTypeSeries devTypeSeries) {
        this.context = context;
        this.devTypeSeries = devTypeSeries;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public TypeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TypeHolder(inflater.inflate(R.layout.devtype_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TypeHolder viewHolder, final int position) {

        // Rows at position 3 and beyond hide the top divider. INVISIBLE still keeps its space, so
        // every row has the same height; rows 0 to 2 show it.
        viewHolder.topLine.setVisibility(position >= 3 ? View.INVISIBLE : View.VISIBLE);
        final DevType devType = devTypeSeries.getDevTypeByIndex(position);
        viewHolder.devTypeIcon.setImageResource(devType.getIconRes());
        viewHolder.devTypeName.setText(devType.getDevnameRes());

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing, and the pre-alias is not written
                // either.
                if (onItemClickListener != null) {
                    // The alias is read from the TextView when the tap happens, so it holds the
                    // resolved text of getDevnameRes(), not the resource id.
                    devType.setPreAlias(viewHolder.devTypeName.getText().toString());
                    onItemClickListener.onItemClick( position, devType);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return devTypeSeries.getDevTypeSize();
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

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
