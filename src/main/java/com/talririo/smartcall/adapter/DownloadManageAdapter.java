/*
 * Lists VedioBean entries in a RecyclerView, and each row shows the bean's title and source.
 * notifyAdapter replaces or appends the list and setEditMode switches the mode; both redraw every
 * row. While mEditMode equals MYLIVE_MODE_CHECK (0), the row checkbox is hidden, and any other
 * mode shows it. Taps and long taps go to the OnItemClickListener with the holder's adapter
 * position at click time. Separate per-row check flags in mCheckList are cleared by
 * resetSelectList and tested by isAllChecked.
 */
package com.talririo.smartcall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.entity.VedioBean;
import com.talririo.smartcall.widget.NumberProgressBar;

import java.util.ArrayList;
import java.util.List;

public class DownloadManageAdapter extends RecyclerView.Adapter<DownloadManageAdapter.ViewHolder> {


    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_vedio_image_icon)
        ImageView mVedioBackgroud;

        @BindView(R.id.item_vedio_layout_progress)
        RelativeLayout mProgressLayout;

        @BindView(R.id.item_vedio_number_progressbar)
        NumberProgressBar mVedioDownloadProgressBar;

        @BindView(R.id.item_vedio_progress_state)
        TextView mVedioProgressState;

        @BindView(R.id.item_vedio_progress_rate)
        TextView mVedioProgressRate;

        @BindView(R.id.item_vedio_text_button_download)
        TextView mVedioDownloadButton;

        @BindView(R.id.item_vedio_des)
        TextView mVedioDes;

        @BindView(R.id.item_vedio_datapoint)
        TextView mVedioDataPoint;

        @BindView(R.id.vedio_select)
        CheckBox mCheckBox;


        public ViewHolder(View itemView) {
            super(itemView);
            // Fills every @BindView field from itemView at creation, so a missing or mistyped view
            // fails here rather than when a row is bound.
            ButterKnife.bind(this, itemView);
        }
    }

    private boolean isShowCheckbox = false;

    /**
     * Checked flags, one per entry, read by resetSelectList and isAllChecked.
     */
    private List<Boolean> mCheckList = null;
    private List<VedioBean> mMyVedioDownloadList;

    private static final int MYLIVE_MODE_CHECK = 0;
    /**
     * The adapter starts in check mode (0), with checkboxes hidden until setEditMode passes
     * another value.
     */
    int mEditMode = MYLIVE_MODE_CHECK;

    private Context context;

    private int secret = 0;
    private String title = "";

    public DownloadManageAdapter(Context context) {
        this.context = context;
    }

    /**
     * With isAddBottom false, the given list becomes the adapter's list by reference, so later
     * changes to it show in the rows. With true, its items are appended to the current list.
     * Either way, every row is redrawn.
     */
    public void notifyAdapter(List<VedioBean> bean, boolean isAddBottom) {
        if (!isAddBottom) {
            mMyVedioDownloadList = bean;
        } else {
            mMyVedioDownloadList.addAll(bean);
        }
        notifyDataSetChanged();
    }


    /**
     * Creates and keeps an empty list on first use, so callers always get a non-null list they can
     * add to directly. Their changes appear after the next notify.
     */
    public List<VedioBean> getMyLiveList() {
        if (mMyVedioDownloadList == null)
            mMyVedioDownloadList = new ArrayList<>();
        return mMyVedioDownloadList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemview_download_vedio, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        // Reports zero rows until a list has been set.
        return mMyVedioDownloadList == null ? 0 : mMyVedioDownloadList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The click handlers below read getAdapterPosition() again when the click happens. That
        // way they report where the row is at that moment, not where it was when bound.
        final VedioBean bean = mMyVedioDownloadList.get(holder.getAdapterPosition());

        holder.mVedioDataPoint.setText(bean.getTitle());
        holder.mVedioDes.setText(bean.getSource());

        // GONE removes the checkbox from the row layout entirely, so it takes no space in check
        // mode.
        if (mEditMode == MYLIVE_MODE_CHECK) {
            holder.mCheckBox.setVisibility(View.GONE);
        } else {
            holder.mCheckBox.setVisibility(View.VISIBLE);
            holder.mCheckBox.setChecked(bean.isSelect());
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mOnItemClickListener.onItemLongClick(holder.itemView, holder.getAdapterPosition());
                // Returning true consumes the long press, so it does not also fire the plain
                // click.
                return true;
            }
        });

    }


    public interface OnItemClickListener {


        void onItemClick(View itemView, int position);

        void onItemLongClick(View itemView, int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Rebinds every row, so each checkbox's visibility follows the new mode.
     */
    public void setEditMode(int mode) {
        mEditMode = mode;
        notifyDataSetChanged();
    }

    public boolean isShowCheckbox() {
        return isShowCheckbox;
    }

    public void setShowCheckbox(boolean showCheckbox) {
        isShowCheckbox = showCheckbox;
    }

    /**
     * Sets every flag to false but keeps the list's size, and returns at once while mCheckList is
     * null.
     */
    public void resetSelectList() {
        if (mCheckList == null) {
            return;
        }
        for (int i = 0; i < mCheckList.size(); i++) {
            mCheckList.set(i, false);
        }
    }

    /**
     * Returns false at the first unset flag, and true when all are set; an empty list gives true.
     */
    public boolean isAllChecked() {
        if (mCheckList == null) {
            return true;
        }
        for (int i = 0; i < mCheckList.size(); i++) {
            if (!mCheckList.get(i)) {
                return false;
            }
        }
        return true;
    }

}
