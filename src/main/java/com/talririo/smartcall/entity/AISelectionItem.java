package com.talririo.smartcall.entity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talririo.jiafeigou.R;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

/**
 * One cell of the AI recognition grid: an object type with its icon (highlighted while selected)
 * and name. Its identifier is the object type. Type -1 is an empty cell that only fills up the
 * last row and cannot be selected.
 */
public class AISelectionItem extends AbstractItem<AISelectionItem, AISelectionItem.ViewHolder> {
    public int objType;
    private final int iconHl;
    private final int icon;
    private final String name;

    public AISelectionItem(int objType) {
        this(objType, 0, 0, null);
    }

    public AISelectionItem(int objType, int iconHl, int icon, String name) {
        this.objType = objType;
        this.iconHl = iconHl;
        this.icon = icon;
        this.name = name;
        withIdentifier(objType);
        withSelectable(objType != -1);
    }

    @Override
    public int getType() {
        return R.id.ai_selection_icon;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_ai_selection;
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public void bindView(ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        if (objType == -1) {
            holder.icon.setImageDrawable(null);
        } else {
            holder.icon.setImageResource(isSelected() ? iconHl : icon);
        }
        holder.name.setText(name);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.ai_selection_icon);
            name = view.findViewById(R.id.ai_selection_name);
        }
    }
}
