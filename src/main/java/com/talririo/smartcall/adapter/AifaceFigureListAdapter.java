/*
 * Keeps its own copy of the visitors plus one selected adapter position. When isAll is set,
 * position 0 is the "all" cell and visitor i sits at i+1; otherwise visitor i sits at i.
 * setVisistor fills the list from paged loads, convert draws each cell from getVisitor and the
 * selection, and a tap goes to onItemClicked. onItemClicked either opens the face information
 * screen or moves the selection and tells the listener which messages to load. getLastVisitTime
 * and isLastStar give the paging state for the next load.
 */
package com.talririo.smartcall.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.ai.FaceInformationActivity;
import com.talririo.smartcall.activity.ai.FaceOperationPresenter;
import com.talririo.smartcall.entity.msg.MessageMapper;
import com.talririo.smartcall.oss.OssHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Face grid of the AI visitor messages: an "all" cell first when isAll, then one cell per visitor.
 * Tapping a cell selects it (its messages load); tapping the selected visitor opens its face
 * information.
 */
public class AifaceFigureListAdapter extends LoadMoreAdapter<AifaceFigureListAdapter.FigureHolder> {
    private final Context context;
    private final String cid;
    private final boolean isAll;
    private final List<MessageMapper.Visitor> visitors = new ArrayList<>();
    /**
     * An adapter position, not a visitor index: with isAll, 0 is the all cell and 1 is the first
     * visitor.
     */
    private int select;
    private OnItemClickListener onItemClickListener;

    public AifaceFigureListAdapter(Context context, String type, String cid, boolean isAll) {
        this.context = context;
        this.cid = cid;
        this.isAll = isAll;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Replaces (refresh) or extends the visitors; on refresh the selection moves to select.
     */
    public void setVisistor(List<MessageMapper.Visitor> list, int select, boolean refresh) {
        // Only a refresh moves the selection; appending a page keeps it, so the highlighted cell
        // stays put while more visitors load below.
        if (refresh) {
            visitors.clear();
            this.select = select;
        }
        // A null page adds nothing but still triggers a redraw.
        if (list != null) {
            visitors.addAll(list);
        }
        notifyDataSetChanged();
    }

    public long getLastVisitTime() {
        // lastTime of the last loaded visitor is the point to page on from; it is 0 when nothing
        // is loaded yet.
        return visitors.isEmpty() ? 0 : visitors.get(visitors.size() - 1).lastTime;
    }

    /**
     * Paging starts in the starred group; Visitor carries no star flag, so once visitors are
     * loaded the next pages continue after the last one as unstarred.
     */
    public boolean isLastStar() {
        return visitors.isEmpty();
    }

    public void setSelect(int select) {
        this.select = select;
        notifyDataSetChanged();
    }

    public int getSelect() {
        return select;
    }

    public int getItemHeight() {
        return context.getResources().getDimensionPixelSize(R.dimen.aiface_figure_item_height);
    }

    public void updataName(String name) {
        // select is an adapter position, so getVisitor shifts it; when the all cell is selected
        // this yields null and the rename is ignored.
        MessageMapper.Visitor visitor = getVisitor(select);
        if (visitor != null) {
            visitor.personName = name;
            notifyItemChanged(select);
        }
    }

    private MessageMapper.Visitor getVisitor(int position) {
        // With isAll, position 0 maps to -1 and gives null (the all cell), and position 3 gives
        // visitor 2; without isAll, position 3 gives visitor 3. Any index out of range gives null
        // instead of throwing.
        int index = isAll ? position - 1 : position;
        return index >= 0 && index < visitors.size() ? visitors.get(index) : null;
    }

    @Override
    public int getItemCount() {
        // The all cell adds one, so 4 visitors make 5 cells with isAll.
        return visitors.size() + (isAll ? 1 : 0);
    }

    @NonNull
    @Override
    public FigureHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FigureHolder(LayoutInflater.from(context).inflate(R.layout.item_aiface_figure, parent, false));
    }

    @Override
    void convert(FigureHolder holder, int position) {
        MessageMapper.Visitor visitor = getVisitor(position);
        // The selected cell gets a blue name at full opacity; every other cell is dimmed to 0.6.
        boolean selected = position == select;
        holder.name.setTextColor(selected ? ContextCompat.getColor(context, R.color.color_0199fb) : ContextCompat.getColor(context, R.color.text_333333));
        holder.picture.setAlpha(selected ? 1.0f : 0.6f);
        // Null here means the all cell, since getVisitor only returns null for position 0 with
        // isAll or for an out-of-range position.
        if (visitor == null) {
            holder.name.setText(R.string.MESSAGES_FILTER_ALL);
            holder.picture.setImageResource(R.drawable.avatar_placeholder);
        } else {
            // Unregistered visitors have no name of their own, so the stranger label replaces
            // personName.
            boolean stranger = visitor.objectType == FaceOperationPresenter.MSG_TYPE_UN_REGISTER;
            holder.name.setText(stranger ? context.getString(R.string.MESSAGES_STRANGER) : visitor.personName);
            // Only the first detail supplies the picture; a null or empty detail list falls back
            // to the placeholder.
            MessageMapper.VisitorDetail detail = visitor.detailList == null || visitor.detailList.isEmpty() ? null : visitor.detailList.get(0);
            if (detail != null) {
                Glide.with(context).load(OssHelper.applySinger(detail.ossType, detail.imgUrl))
                        .placeholder(R.drawable.avatar_placeholder).error(R.drawable.avatar_placeholder).into(holder.picture);
            } else {
                holder.picture.setImageResource(R.drawable.avatar_placeholder);
            }
        }
        // The position is read at tap time, not at bind time, because items may have moved since
        // binding. It is -1 (NO_POSITION) for a detached holder, and onItemClicked drops that.
        holder.itemView.setOnClickListener(v -> onItemClicked(holder.getAdapterPosition()));
    }

    private void onItemClicked(int position) {
        if (position < 0) return;
        MessageMapper.Visitor visitor = getVisitor(position);
        boolean stranger = visitor != null && visitor.objectType == FaceOperationPresenter.MSG_TYPE_UN_REGISTER;
        MessageMapper.VisitorDetail detail = visitor == null || visitor.detailList == null || visitor.detailList.isEmpty() ? null : visitor.detailList.get(0);
        // A second tap on the selected visitor opens its face information instead of selecting it
        // again. The all cell, or a visitor without any detail, falls through and only refreshes
        // the selection.
        if (position == select && visitor != null && detail != null) {
            // Strangers are identified by the face id of their first detail, registered visitors
            // by personId. context must be an Activity here or the cast throws.
            FaceInformationActivity.launch((Activity) context, cid, stranger ? detail.faceId : visitor.personId,
                    stranger, detail.imgUrl, detail.ossType, visitor.personName);
            return;
        }
        int old = select;
        select = position;
        // Both the old and the new cell are redrawn so the highlight moves from one to the other.
        notifyItemChanged(old);
        notifyItemChanged(position);
        if (onItemClickListener == null) return;
        if (visitor == null) {
            // 3: the messages of every visitor
            onItemClickListener.onItemClick("all", 3, position);
        } else if (stranger && detail != null) {
            // A stranger with no detail has no face id, so it reaches the last branch and is
            // reported by personId as TYPE_PERSON.
            onItemClickListener.onItemClick(detail.faceId, FaceOperationPresenter.TYPE_FACE, position);
        } else {
            onItemClickListener.onItemClick(visitor.personId, FaceOperationPresenter.TYPE_PERSON, position);
        }
    }

    static class FigureHolder extends RecyclerView.ViewHolder {
        final ImageView picture;
        final TextView name;

        FigureHolder(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.picture);
            name = itemView.findViewById(R.id.name);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String personId, int type, int clickPosition);
    }
}
