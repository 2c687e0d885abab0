/*
 * Drives a face-management screen by sitting between a view, held only weakly, and one
 * FaceOperationPresenter built from the shared OssState instance. setType writes type and access
 * fields directly onto that operation presenter. The two load methods request a page of persons
 * and route the outcome to the view's callbacks. The auth and delete methods turn selected list
 * positions into person ids through FaceManagerProvider, join them with commas, and report success
 * or failure back to the view. Each method reads the view once when it is called, and its callback
 * object keeps using that same reference.
 */
package com.talririo.smartcall.activity.facemanager;

import android.content.Context;
import android.util.Log;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.activity.ai.FaceOperationPresenter;
import com.talririo.smartcall.utils.ContextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FaceManagerPresenter {
    private static final String TAG = "FaceManagerPresenter";
    private Context mContext;
    private static int mDebugCount = 0;
    /**
     * Labels are read from resources when the class is first loaded, in the same order as
     * PERSON_TYPE: VIP, blacklist, whitelist.
     */
    public static String[] TITLE = new String[]{ContextUtils.getContext().getString(R.string.FACE_MANAGEMENT_VIPLIST),
            ContextUtils.getContext().getString(R.string.FACE_MANAGEMENT_BlACKLIST), ContextUtils.getContext().getString(R.string.FACE_MANAGEMENT_WHITELIST)};
    /**
     * Codes in TITLE order; they match setType, which maps VIP to 1, BLACKLIST to 3 and WHITELIST
     * to 4.
     */
    public static int[] PERSON_TYPE = new int[]{1,3,4};
    /**
     * Same value setType writes to mType for ALL_AUTH.
     */
    public static int ALL_PERSON = -1;
    private FaceOperationPresenter faceOperationPresenter;
    private WeakReference<FaceManagerView> mFaceManagerViewRef;
    private FaceManagerProvider managerProvider;

    public interface FaceManagerView {
        void onFirstLoadFaceManagerList();

        void onReceiveFaceManagerList(FaceOperationPresenter.BodyHeader header);

        void onEmptyFaceManagerList();

        void onBadNetwork();

        void onFaceManagerListTimeout();

        void onFaceDeleteSuccess(List<Integer> indexList);

        void onFaceDeleteFailed();

        void onOperateSuccess(List<Integer> indexList);

    }

    public FaceManagerPresenter(FaceManagerView view, FaceManagerProvider managerProvider, Context context) {
        this.mContext = context;
        this.managerProvider = managerProvider;
        mFaceManagerViewRef = new WeakReference<>(view);
        final FaceOperationPresenter.OssState ossState = FaceOperationPresenter.OssState.getInstance();
        Log.e(TAG, "FaceManagerPresenter: " + ossState);
        faceOperationPresenter = new FaceOperationPresenter(
                ossState);
    }

    public FaceOperationPresenter getFaceOperatePresenterInstance() {
        return faceOperationPresenter;
    }


    /**
     * The three plain list types set only mType and leave mAccessType at whatever an earlier call
     * set. The two unauth types and ALL_AUTH also set mAccessType, to 0 and 1 respectively. Any
     * other type changes nothing.
     */
    public void setType(GroupPresent.DATA_TYPE type) {
        if (type.equals(GroupPresent.DATA_TYPE.VIP)){
            faceOperationPresenter.mType= 1;
        }else if (type.equals(GroupPresent.DATA_TYPE.BLACKLIST)){
            faceOperationPresenter.mType= 3;
        }else if (type.equals(GroupPresent.DATA_TYPE.WHITELIST)){
            faceOperationPresenter.mType= 4;
        }else if (type.equals(GroupPresent.DATA_TYPE.ALL_AUTH)){
            faceOperationPresenter.mType= -1;
            faceOperationPresenter.mAccessType=1;
        }else if (type.equals(GroupPresent.DATA_TYPE.VIP_UNAUTH)){
            faceOperationPresenter.mType= 1;
            faceOperationPresenter.mAccessType=0;
        }else if (type.equals(GroupPresent.DATA_TYPE.WHITELIST_UNAUTH)){
            faceOperationPresenter.mType= 4;
            faceOperationPresenter.mAccessType=0;
        }
    }

    /**
     * Fetches a fixed page of 20 persons for the given serial, starting at fromIndex. A fromIndex
     * of 0 first tells the view a fresh load is starting, so it can reset before results arrive.
     * Network loss goes to onBadNetwork; timeout, invalid params, permission denied and generic
     * error are all reported as onFaceManagerListTimeout.
     */
    public void loadAccessFaceManagerList(int fromIndex, String sn) {
        final FaceManagerView faceManagerView = mFaceManagerViewRef.get();
        if (fromIndex == 0)
            faceManagerView.onFirstLoadFaceManagerList();
        Log.e(TAG, "loadFaceManagerList from position:" + fromIndex);
        int count = 20;
        faceOperationPresenter.listCameraPerson(fromIndex, count,sn, new FaceListDelegateWrapper() {
            @Override
            public void onPersonListReady(FaceOperationPresenter.BodyHeader bodyHeader) {
                super.onPersonListReady(bodyHeader);
                Log.e(TAG, "onPersonListReady:" + bodyHeader);
                // The reply for this request is expected to be a ListCameraPersonBody. Emptiness
                // here is judged by the data list itself, not by a count field.
                FaceOperationPresenter.ListCameraPersonBody listCameraPersonBody = (FaceOperationPresenter.ListCameraPersonBody) bodyHeader;

                if (listCameraPersonBody == null || listCameraPersonBody.data == null || listCameraPersonBody.data.size() == 0) {
                    faceManagerView.onEmptyFaceManagerList();
                    return;
                }
                faceManagerView.onReceiveFaceManagerList(bodyHeader);
            }

            @Override
            public void onOperationNoNetwork() {
                Log.e(TAG, "onOperationNoNetwork");
                faceManagerView.onBadNetwork();
            }

            @Override
            public void onOperationTimeout() {
                Log.e(TAG, "onOperationTimeout");
                faceManagerView.onFaceManagerListTimeout();
            }

            @Override
            public void onFaceOperationInvalidParams() {
                Log.e(TAG, "onFaceOperationInvalidParams");
                faceManagerView.onFaceManagerListTimeout();
            }

            @Override
            public void onFaceOperationPermissionDenied() {
                Log.e(TAG, "onFaceOperationPermissionDenied");
                faceManagerView.onFaceManagerListTimeout();
            }

            @Override
            public void onOperationError() {
                Log.e(TAG, "onOperationError");
                faceManagerView.onFaceManagerListTimeout();
            }
        });
    }

    //加载所有人脸
    public void loadFaceManagerList(int fromIndex, String name) {
        final FaceManagerView faceManagerView = mFaceManagerViewRef.get();
        if (fromIndex == 0)
            faceManagerView.onFirstLoadFaceManagerList();
        Log.e(TAG, "loadFaceManagerList from position:" + fromIndex);
        // An empty name asks for a page of 20; any other name asks for 200 in one request. A null
        // name also gets 200, because "".equals(null) is false.
        int count = "".equals(name)?20:200;
        faceOperationPresenter.listPerson(fromIndex, count,name, new FaceListDelegateWrapper() {
            @Override
            public void onPersonListReady(FaceOperationPresenter.BodyHeader bodyHeader) {
                super.onPersonListReady(bodyHeader);
                Log.e(TAG, "onPersonListReady:" + bodyHeader);
                FaceOperationPresenter.ListPersonBody listPersonBody = (FaceOperationPresenter.ListPersonBody) bodyHeader;

                // Unlike the camera list, this treats a reported count of 0 as empty even if data
                // is present. A null data list is also empty.
                if (listPersonBody == null || listPersonBody.count == 0 || listPersonBody.data == null) {
                    faceManagerView.onEmptyFaceManagerList();
                    return;
                }
                faceManagerView.onReceiveFaceManagerList(bodyHeader);
            }

            @Override
            public void onOperationNoNetwork() {
                Log.e(TAG, "onOperationNoNetwork");
                faceManagerView.onBadNetwork();
            }

            @Override
            public void onOperationTimeout() {
                Log.e(TAG, "onOperationTimeout");
                faceManagerView.onFaceManagerListTimeout();
            }

            @Override
            public void onFaceOperationInvalidParams() {
                Log.e(TAG, "onFaceOperationInvalidParams");
                faceManagerView.onFaceManagerListTimeout();
            }

            @Override
            public void onFaceOperationPermissionDenied() {
                Log.e(TAG, "onFaceOperationPermissionDenied");
                faceManagerView.onFaceManagerListTimeout();
            }

            @Override
            public void onOperationError() {
                Log.e(TAG, "onOperationError");
                faceManagerView.onFaceManagerListTimeout();
            }
        });
    }


    /**
     * Success calls onOperateSuccess with a null index list, since this call works on a single id
     * rather than list positions. Every failure kind reuses onFaceDeleteFailed.
     */
    public void changePersonType(String personId, int type) {
        final FaceManagerView faceManagerView = mFaceManagerViewRef.get();
        faceOperationPresenter.changePersonType(personId, type, new FaceListDelegateWrapper() {
            @Override
            public void onFaceOperationSuccess() {
                faceManagerView.onOperateSuccess(null);
            }

            @Override
            public void onOperationTimeout() {
                faceManagerView.onFaceDeleteFailed();
            }

            @Override
            public void onOperationNoNetwork() {
                faceManagerView.onFaceDeleteFailed();
            }

            @Override
            public void onOperationError() {
                faceManagerView.onFaceDeleteFailed();
            }

            @Override
            public void onFaceOperationPermissionDenied() {
                faceManagerView.onFaceDeleteFailed();
            }

            @Override
            public void onFaceOperationInvalidParams() {
                faceManagerView.onFaceDeleteFailed();
            }
        });
    }


    /**
     * indexList holds positions in the provider's loaded list. Positions past its end and persons
     * with empty ids are dropped by the provider. If none remain, this logs, returns and sends the
     * view no callback.
     */
    public void accessControlAuth(List<Integer> indexList,String sn,int isAuth) {
        Log.e(TAG, "auth managerd face");
        List<String> faces = managerProvider.getFacesByIndexList(indexList);
        if (faces == null || faces.size() <= 0) {
            DswLog.e("FaceManagerPresenter:faces is null or empty!!!");
            return;
        }
        // Joins ids with commas and no trailing separator; ["a","b","c"] becomes "a,b,c".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < faces.size(); i++) {
            builder.append(faces.get(i));
            if (i < faces.size() - 1)
                builder.append(",");
        }
        final FaceManagerView faceManagerView = mFaceManagerViewRef.get();
        String personId = builder.toString();
        Log.e(TAG, "authManagerFace:" + personId);
        faceOperationPresenter.accessControlAuth(personId,sn,isAuth, new FaceListDelegateWrapper() {
            @Override
            public void onFaceOperationSuccess() {
                // Hands back the caller's original positions, including any the provider dropped,
                // so the view can update those rows.
                faceManagerView.onOperateSuccess(indexList);
            }

            @Override
            public void onOperationTimeout() {
                faceManagerView.onFaceDeleteFailed();
            }

            @Override
            public void onOperationNoNetwork() {
                faceManagerView.onFaceDeleteFailed();
            }

            @Override
            public void onOperationError() {
                faceManagerView.onFaceDeleteFailed();
            }

            @Override
            public void onFaceOperationPermissionDenied() {
                faceManagerView.onFaceDeleteFailed();
            }

            @Override
            public void onFaceOperationInvalidParams() {
                faceManagerView.onFaceDeleteFailed();
            }
        });
    }

    /**
     * Deletes one person by id. There are no list positions to report, so success passes a new
     * empty list.
     */
    public void deleteManagedFaceById(String personId) {
        final FaceManagerView faceManagerView = mFaceManagerViewRef.get();
        Log.e(TAG, "deleteManagedFace:" + personId);
        List<Integer> indexList = new ArrayList<>();
        faceOperationPresenter.deletePerson(personId, false, new FaceListDelegateWrapper() {
            @Override
            public void onFaceOperationSuccess() {
                faceManagerView.onFaceDeleteSuccess(indexList);
            }

            @Override
            public void onOperationTimeout() {
                faceManagerView.onFaceDeleteFailed();
            }

            @Override
            public void onOperationNoNetwork() {
                faceManagerView.onFaceDeleteFailed();
            }

            @Override
            public void onOperationError() {
                faceManagerView.onFaceDeleteFailed();
            }

            @Override
            public void onFaceOperationPermissionDenied() {
                faceManagerView.onFaceDeleteFailed();
            }

            @Override
            public void onFaceOperationInvalidParams() {
                faceManagerView.onFaceDeleteFailed();
            }
        });
    }

    //删除数据
    public void deleteManagedFace(List<Integer> indexList) {
        Log.e(TAG, "delete managerd face");
        List<String> faces = managerProvider.getFacesByIndexList(indexList);
        if (faces == null || faces.size() <= 0) {
            DswLog.e("FaceManagerPresenter:faces is null or empty!!!");
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < faces.size(); i++) {
            builder.append(faces.get(i));
            if (i < faces.size() - 1)
                builder.append(",");
        }
        final FaceManagerView faceManagerView = mFaceManagerViewRef.get();
        String personId = builder.toString();
        Log.e(TAG, "deleteManagedFace:" + personId);
        faceOperationPresenter.deletePerson(personId, false, new FaceListDelegateWrapper() {
            @Override
            public void onFaceOperationSuccess() {
                faceManagerView.onFaceDeleteSuccess(indexList);
            }

            @Override
            public void onOperationTimeout() {
                faceManagerView.onFaceDeleteFailed();
            }

            @Override
            public void onOperationNoNetwork() {
                faceManagerView.onFaceDeleteFailed();
            }

            @Override
            public void onOperationError() {
                faceManagerView.onFaceDeleteFailed();
            }

            @Override
            public void onFaceOperationPermissionDenied() {
                faceManagerView.onFaceDeleteFailed();
            }

            @Override
            public void onFaceOperationInvalidParams() {
                faceManagerView.onFaceDeleteFailed();
            }
        });
    }

    /**
     * Gives empty defaults for the list and failure callbacks, so each request overrides only what
     * it handles. Timeout and error pass through to the base delegate. onPersonListReady does
     * nothing here, so the super calls in the load callbacks add no behaviour.
     */
    private static class FaceListDelegateWrapper extends FaceOperationPresenter.AbstractFaceOperationDelegate
            implements FaceOperationPresenter.ListPersonDelegate {

        @Override
        public void onFaceOperationInvalidParams() {

        }

        @Override
        public void onFaceOperationPermissionDenied() {

        }

        @Override
        public void onOperationTimeout() {
            super.onOperationTimeout();
        }

        @Override
        public void onOperationError() {
            super.onOperationError();
        }

        @Override
        public void onPersonListReady(FaceOperationPresenter.BodyHeader bodyHeader) {

        }
    }

}
