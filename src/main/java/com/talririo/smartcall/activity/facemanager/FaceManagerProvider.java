/*
 * Holds the persons loaded so far for the face list, plus a snapshot of that list taken just
 * before each feed or removal, so callers can still read the previous contents. It also stores the
 * total for the current type, an all-type total, and a three-slot per-type count ordered VIP,
 * blacklist, whitelist. Lists are CopyOnWriteArrayList and counts are volatile, so readers on
 * other threads see whole updates.
 */
package com.talririo.smartcall.activity.facemanager;

import android.text.TextUtils;

import com.talririo.smartcall.activity.ai.FaceOperationPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FaceManagerProvider {
    private GroupPresent.DATA_TYPE mType = GroupPresent.DATA_TYPE.VIP;
    /**
     * Slot 0 is VIP, 1 is blacklist, 2 is whitelist; only removeFaceItemsByIndexList and reset
     * write single slots.
     */
    private volatile int[] mCount = new int[3];
    private volatile int mTotalCount;
    private volatile int mAllTypeCount;
    private List<FaceOperationPresenter.Person> mPersonList = new CopyOnWriteArrayList<>();
    private List<FaceOperationPresenter.Person> mCachedPersonList = new CopyOnWriteArrayList<>();

    public void setType(GroupPresent.DATA_TYPE type) {
        mType = type;
    }

    public int getFaceManagerListCount() {
        return mPersonList.size();
    }

    public int getCachedFaceManagerListCount() {
        return mCachedPersonList.size();
    }

    public int getTotalFaceManagerCount() {
        return mTotalCount;
    }
    public int getAllTypeFaceManagerCount(){
        return  mAllTypeCount;
    }
    public void setAllTypeFaceManagerCount(int count){
        mAllTypeCount = count;
    }
    /**
     * Stores the caller's array itself, so later slot writes in removeFaceItemsByIndexList and
     * reset land in that same array.
     */
    public void setTypeFaceManagerCount(int[] count){
        mCount = count;
    }
    public int[]  getTypeFaceManagerCount(){
        return  mCount;
    }
    /**
     * The snapshot is taken before the change. With refresh the new page replaces the list;
     * without it the page is appended, e.g. 20 loaded plus 20 fed gives 40.
     */
    public void feedFaceManagerItems(List<FaceOperationPresenter.Person> dataList, boolean refresh) {
        mCachedPersonList.clear();
        mCachedPersonList.addAll(mPersonList);
        if (refresh) {
            mPersonList.clear();
        }
        mPersonList.addAll(dataList);
    }

    public void feedFaceManagerTotalCount(int count) {
        mTotalCount = count;
    }

    public FaceOperationPresenter.Person getFaceItemByIndex(int index) {
        if (index >= mPersonList.size() || index < 0)
            return null;
        return mPersonList.get(index);
    }

    public FaceOperationPresenter.Person getCachedFaceItemByIndex(int index) {
        if (index >= mCachedPersonList.size() || index < 0)
            return null;
        return mCachedPersonList.get(index);
    }

    /**
     * Returns persons in the order of indexList; indexes at or past the current size are skipped.
     */
    public List<FaceOperationPresenter.Person> getFaceItemByIndexList(List<Integer> indexList) {
        List<FaceOperationPresenter.Person> dataList = new ArrayList<>();

        int size = mPersonList.size();
        for (Integer index : indexList) {
            if (index < size) {
                dataList.add(mPersonList.get(index));
            }
        }

        return dataList;
    }

    public List<FaceOperationPresenter.Person> getCachedFaceItemByIndexList(List<Integer> indexList) {
        List<FaceOperationPresenter.Person> dataList = new ArrayList<>();
        int size = mCachedPersonList.size();
        for (Integer index : indexList) {
            if (index < size) {
                dataList.add(mCachedPersonList.get(index));
            }
        }
        return dataList;
    }

    public List<String> getFacesByIndexList(List<Integer> indexList) {
        List<String> faces = new ArrayList<>();

        int size = mPersonList.size();
        for (Integer index : indexList) {
            if (index < size) {
                FaceOperationPresenter.Person person = mPersonList.get(index);
                if (!TextUtils.isEmpty(person.person_id)) {
                    faces.add(person.person_id);
                }
            }
        }

        return faces;
    }

    /**
     * Totals drop by the number of requested indexes, counting any that are out of range. For
     * example, a total of 10 with [2,5] on the VIP type becomes 8, and mCount[0] is set to 8.
     * Other types leave the per-type slots unchanged.
     */
    public void removeFaceItemsByIndexList(List<Integer> indexList) {
        mCachedPersonList.clear();
        mCachedPersonList.addAll(mPersonList);
        mTotalCount -= indexList.size();
        mAllTypeCount -= indexList.size();
        if (mType.equals(GroupPresent.DATA_TYPE.VIP)){
            mCount[0] = mTotalCount;
        }else if(mType.equals(GroupPresent.DATA_TYPE.BLACKLIST)){
            mCount[1] = mTotalCount;
        }else if(mType.equals(GroupPresent.DATA_TYPE.WHITELIST)){
            mCount[2] = mTotalCount;
        }
        // Indexes are resolved to persons before anything is removed, because removal shifts the
        // positions. removeAll then drops every element equal to one of them.
        List<FaceOperationPresenter.Person> list = getFaceItemByIndexList(indexList);
        mPersonList.removeAll(list);
    }


    /**
     * Clears lists and per-type slots but leaves mAllTypeCount and mType untouched.
     */
    public void reset() {
        mTotalCount = 0;
        mCachedPersonList.clear();
        mPersonList.clear();
        mCount[0] = 0;
        mCount[1] = 0;
        mCount[2] = 0;
    }
}
