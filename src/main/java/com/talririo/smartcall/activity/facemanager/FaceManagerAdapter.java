/*
 * Feeds a RecyclerView with face rows read from a FaceManagerProvider, plus one trailing load-more
 * footer outside edit mode. Row positions map directly to provider indices, so the footer sits at
 * index getFaceManagerListCount(). In edit mode each row shows a checkbox whose toggles keep
 * mSelectionList in step and report it to the SelectionChangedListener. calculateDataSetChanged
 * diffs the provider's cached list against its current one by person id, name and picture path.
 */
package com.talririo.smartcall.activity.facemanager;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.ai.FaceOperationPresenter;
import com.talririo.smartcall.oss.OssHelper;

import java.util.ArrayList;
import java.util.List;

public class FaceManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_FACE_ITEM = 0;
    private static final int VIEW_TYPE_LOAD_MORE = 1;
    private static final String TAG = "FaceManagerAdapter";
    private FaceManagerProvider mManagerProvider;
    private boolean mEditMode;
    /**
     * Holds adapter positions of checked rows, not person ids; leaving edit mode empties it.
     */
    private List<Integer> mSelectionList = new ArrayList<>();
    private SelectionChangedListener mSelectionChangedListener;


    public FaceManagerAdapter(FaceManagerProvider provider) {
        mManagerProvider = provider;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_FACE_ITEM) {
            View itemView = inflater.inflate(R.layout.item_face_manager, parent, false);
            FaceManagerViewHolder vh = new FaceManagerViewHolder(itemView);
            FaceManagerAdapter adapter = this;
            // bindTo calls setChecked with the stored state, which also fires this listener; the
            // contains check stops that from adding a position twice.
            vh.mCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                Log.e(TAG, "onCreateViewHolder: check changed");
                // Boxed so that remove below calls List.remove(Object) and drops the value; with
                // selection [4, 7], unchecking row 7 removes 7 rather than index 7.
                Integer position = vh.getAdapterPosition();
                if (isChecked && !adapter.mSelectionList.contains(position)) {
                    adapter.mSelectionList.add(position);
                } else if (!isChecked) {
                    adapter.mSelectionList.remove(position);
                }
                if (adapter.mSelectionChangedListener != null)
                    adapter.mSelectionChangedListener.onSelectionChanged(adapter.mSelectionList, isChecked);
            });

            vh.itemView.setOnClickListener(v -> {
                if (adapter.mOnItemClickListener != null) {
                    adapter.mOnItemClickListener.onItemClicked(v, vh.getAdapterPosition());
                }
            });
            return vh;
        } else {
            View loadMoreView = inflater.inflate(R.layout.layout_load_more, parent, false);
            return new LoadMoreViewHolder(loadMoreView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The trailing item is the load-more footer, which is hidden in edit mode
        if (position == getItemCount() - 1 && !mEditMode) {
            return VIEW_TYPE_LOAD_MORE;
        } else {
            return VIEW_TYPE_FACE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_FACE_ITEM) {
            FaceManagerViewHolder faceVH = (FaceManagerViewHolder) holder;
            faceVH.bindTo(mEditMode, mSelectionList.contains(position));
        } else if (viewType == VIEW_TYPE_LOAD_MORE) {
            LoadMoreViewHolder loadMoreVH = (LoadMoreViewHolder) holder;
            // The footer reads as loaded once the provider holds at least its reported total, e.g.
            // 20 of 20; with 10 of 20 it shows the progress bar.
            boolean loaded = mManagerProvider.getTotalFaceManagerCount() <= mManagerProvider.getFaceManagerListCount();
            loadMoreVH.bindLoaded(loaded);
        }

    }

    @Override
    public int getItemCount() {
        int count = mManagerProvider.getFaceManagerListCount();
        // Adds a footer slot only outside edit mode and only when at least one face is loaded, so
        // an empty list shows nothing rather than a lone footer.
        return mEditMode || count <= 0 ? count : (count + 1);
    }


    public void setEditMode(boolean editMode) {
        mEditMode = editMode;
        // Leaving edit mode drops the selection; the full refresh then hides or shows the
        // checkboxes and the footer.
        if (!editMode) {
            mSelectionList.clear();
        }
        notifyDataSetChanged();
    }

    public void setSelectionChangedListener(SelectionChangedListener listener) {
        mSelectionChangedListener = listener;
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public boolean isLoadMoreView(int position) {
        return !mEditMode && position >= mManagerProvider.getFaceManagerListCount();
    }


    public void select(boolean check) {
        // Selecting all fills the list with each index from 0 to getItemCount() - 1; a full
        // refresh runs only when the selection size changed.
        int previousSize = mSelectionList.size();

        mSelectionList.clear();
        if (check) {
            for (int i = 0; i < getItemCount(); i++) {
                mSelectionList.add(i);
            }
        }
        if (mSelectionList.size() != previousSize) {
            notifyDataSetChanged();
        }
    }

    public List<Integer> getSelectionList() {
        // Returns the live list, so callers see later changes and their edits alter the adapter's
        // selection.
        return mSelectionList;
    }

    public void clearSelectionList(List<Integer> items) {
        // Removes the given positions from the selection without notifying the RecyclerView.
        mSelectionList.removeAll(items);
    }


    public interface OnItemClickListener {
        void onItemClicked(View itemView, int position);
    }

    public void calculateDataSetChanged() {
        // The provider must still return the previous list from its cached getters when this runs;
        // the diff covers face rows only, and since the footer follows them the dispatched
        // positions match adapter positions.
        DiffUtil.calculateDiff(mDiffCallback).dispatchUpdatesTo(this);
    }

    private DiffUtil.Callback mDiffCallback = new DiffUtil.Callback() {
        @Override
        public int getOldListSize() {
            return mManagerProvider.getCachedFaceManagerListCount();
        }

        @Override
        public int getNewListSize() {
            return mManagerProvider.getFaceManagerListCount();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            FaceOperationPresenter.Person oldPerson = mManagerProvider.getCachedFaceItemByIndex(oldItemPosition);
            FaceOperationPresenter.Person newPerson = mManagerProvider.getFaceItemByIndex(newItemPosition);
            //老的数据返回空的话丢弃
            if (oldPerson == null || newPerson == null)
                return false;
            // Identity is the person id, so a renamed face is treated as the same row changed
            // rather than removed and inserted.
            return TextUtils.equals(oldPerson.person_id, newPerson.person_id);
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            FaceOperationPresenter.Person oldPerson = mManagerProvider.getCachedFaceItemByIndex(oldItemPosition);
            FaceOperationPresenter.Person newPerson = mManagerProvider.getFaceItemByIndex(newItemPosition);
            //老的数据返回空的话丢弃
            if (oldPerson == null || newPerson == null)
                return false;
            boolean nameSame = TextUtils.equals(oldPerson.person_name, newPerson.person_name);
            // Compares only the path part of the face URLs, so two URLs that differ just in their
            // query string count as the same picture.
            String oldFacePath = getPathFromUri(oldPerson.face_url);
            String newFacePath = getPathFromUri(newPerson.face_url);
            boolean pictureSame = TextUtils.equals(oldFacePath, newFacePath);
            return nameSame && pictureSame;
        }
    };

    public boolean isAllSelected() {
        // True when the selection size equals the item count, which outside edit mode includes the
        // footer.
        return mSelectionList.size() == getItemCount();
    }

    private static String getPathFromUri(String uri) {
        Uri u = Uri.parse(uri);
        String path = u.getPath();

        // Falls back to the whole string when the parsed URI has no path, so such values are
        // compared as given.
        return !TextUtils.isEmpty(path) ? path : uri;
    }


    public interface SelectionChangedListener {
        void onSelectionChanged(List<Integer> selectionList, boolean checked);
    }


    public class FaceManagerViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.picture)
        ImageView mPictureView;
        @BindView(androidx.appcompat.R.id.checkbox)
        CheckBox mCheckbox;
        @BindView(com.talririo.jiafeigou.zhongxing.R.id.name)
        TextView mNameText;
        private static final String TAG = "FaceManagerViewHolder";

        public FaceManagerViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindTo(boolean editMode, boolean selected) {
            // setChecked runs on every bind so a recycled holder does not keep a previous row's
            // check state.
            mCheckbox.setVisibility(editMode ? View.VISIBLE : View.GONE);
            mCheckbox.setChecked(selected);
            int pos = getAdapterPosition();
            FaceOperationPresenter.Person pesron = mManagerProvider.getFaceItemByIndex(pos);
            // A missing person leaves the picture and name from whatever row the holder showed
            // before.
            if (pesron == null) {
                Log.e(TAG, "unable to bind viewholder duo to null person entry");
                return;
            }

            bindPreview(pesron.face_url);
            mNameText.setText(TextUtils.isEmpty(pesron.person_name) ?
                    itemView.getContext().getString(R.string.face_Unnamed) : pesron.person_name);

        }

        private void bindPreview(String url) {
            // The same avatar drawable serves as placeholder while loading and on failure;
            // DiskCacheStrategy.ALL keeps both the fetched data and the transformed image on disk.
            Glide.with(itemView.getContext())
                    .load(OssHelper.applySinger(-1, url))
                    .placeholder(R.drawable.avatar_place)
                    .error(R.drawable.avatar_place)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mPictureView);
        }
    }

    public static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.loading_bar)
        ProgressBar mLoadingBar;
        @BindView(R.id.footer_text)
        TextView mFooterText;

        public LoadMoreViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindLoaded(boolean loaded) {
            // The spinner shows only while more faces remain; the text swaps between the loaded
            // and loading strings.
            mLoadingBar.setVisibility(loaded ? View.GONE : View.VISIBLE);
            mFooterText.setText(loaded ? R.string.Loaded : R.string.LOADING);
        }
    }


}
