/*
 * Shows a paged three-column grid of face records for one category, loads them through a
 * presenter, and lets the user select, delete, assign or unassign entries. The presenter and the
 * adapter share one FaceManagerProvider: the presenter's FaceManagerView callbacks feed pages and
 * counts into it, and the adapter draws from it. onResume starts the first load only while the
 * provider is empty; later pages come from LoadMoreHelper through onLoadMore. Edit mode is the
 * main shared state: most callbacks leave it, and setEditMode keeps the adapter, the bottom menus
 * and the host Callback in step. setType must run before onCreateView, because the register
 * button's visibility is decided from mType only there.
 */
package com.talririo.smartcall.activity.facemanager

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ViewSwitcher

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talririo.jiafeigou.R
import com.talririo.smartcall.activity.ai.FaceOperationPresenter
import com.talririo.smartcall.activity.ai.RegisterFaceActivity
import com.talririo.smartcall.base.AccessEvent
import com.talririo.smartcall.base.FaceEvent
import com.talririo.smartcall.base.MyApp
import com.talririo.smartcall.utils.NotifyDialog
import com.talririo.smartcall.utils.ToastUtil

import org.greenrobot.eventbus.EventBus

class FaceFragment : Fragment(), FaceManagerPresenter.FaceManagerView, FaceManagerAdapter.SelectionChangedListener, LoadMoreHelper.OnLoadMoreListener, FaceManagerAdapter.OnItemClickListener, View.OnClickListener {


    var TAG: String? = "FaceFragment"
    /**
     * Read from the fragment arguments in parseIntent and passed to the access-list loads and to
     * accessControlAuth; it stays empty when there are no arguments or the key is missing.
     */
    private var PARAMETER_1: String = ""
    private val EMPTY_CID = ""
    /**
     * The limit is checked against the all-type count from the provider, so registration is
     * blocked at 200 records or more.
     */
    private val MAX_REGISTER_FACE_NUMBER = 200
    /**
     * Stays VIP until setType is called.
     */
    private var mType: GroupPresent.DATA_TYPE = GroupPresent.DATA_TYPE.VIP

    /**
     * Every call goes through ?. so the fragment still works without a host callback; the host
     * receives the total count, the per-type counts and the edit-mode state.
     */
    var mCallback: Callback? = null
    lateinit var mContentAndStateSwitcher: ViewSwitcher
    lateinit var listView: RecyclerView
    lateinit var mGridLayoutManager: GridLayoutManager
    lateinit var mEmptyContainer: View
    private var mLoadMoreHelper: LoadMoreHelper? = null
    /**
     * Created at construction so that the presenter and the adapter below get this same instance;
     * setType also forwards the category to it.
     */
    var mManagerProvider = FaceManagerProvider()
    /**
     * Built during field initialisation, before the fragment is attached, so it takes the
     * application context rather than the fragment's.
     */
    private var mPresenter: FaceManagerPresenter? = FaceManagerPresenter(this, mManagerProvider, MyApp.getContext())
    var mFaceManagerAdapter = FaceManagerAdapter(mManagerProvider)

    lateinit var mProgressBar: ProgressBar
    lateinit var mErrorLayoutContent: TextView
    lateinit var mConfirm: Button

    var mEditMode = false

    /**
     * This menu serves ALL_AUTH, VIP, BLACKLIST and WHITELIST; the container below serves
     * VIP_UNAUTH and WHITELIST_UNAUTH.
     */
    private var mBottomMenuContainer: View? = null
    private var mBottomMenuContainer1: View? = null
    lateinit var mRegisterView: View

    lateinit var mDelete: Button
    lateinit var mAssign: Button
    lateinit var mSelectAll: Button

    /**
     * Runs after the field initialisers above, so the adapter already exists; the selection
     * listener is attached later, in onCreateView.
     */
    init {
        mFaceManagerAdapter.setOnItemClickListener(this)
    }

    fun parseIntent() {
        if (arguments != null) {
            PARAMETER_1 = arguments!!.getString("PARAMETER_1") ?: ""
        }
    }

    /**
     * onActivityCreated comes after onCreateView and before onResume, so PARAMETER_1 is filled
     * before the first load in onResume uses it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        parseIntent()
    }

    /**
     * Updates the fragment, the presenter and the provider together so all three page the same
     * category; it neither reloads the list nor changes the register button.
     */
    fun setType(type: GroupPresent.DATA_TYPE) {
        mType = type
        mPresenter?.setType(type)
        mManagerProvider.setType(type)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var view = inflater.inflate(R.layout.fragment_face_manager, container, false)
        mGridLayoutManager = GridLayoutManager(inflater.context, 3)
        // The lookup gives the load-more row the full width of the three columns, while each face
        // cell takes one.
        mGridLayoutManager.spanSizeLookup = mSpanSizeLookup
        listView = view.findViewById(R.id.face_list) as RecyclerView
        listView.layoutManager = mGridLayoutManager

        listView.adapter = mFaceManagerAdapter
        // The helper watches this list and calls onLoadMore on this fragment.
        mLoadMoreHelper = LoadMoreHelper(listView)
        mLoadMoreHelper?.setOnLoadMoreListener(this)
        mEmptyContainer = view.findViewById(com.talririo.jiafeigou.zhongxing.R.id.empty_container)
        mContentAndStateSwitcher = view.findViewById(R.id.content_and_state_switcher) as ViewSwitcher
        mErrorLayoutContent = view.findViewById(R.id.net_work_error_picture) as TextView
        mConfirm = view.findViewById(R.id.confirm) as Button
        mProgressBar = view.findViewById(R.id.progress) as ProgressBar
        mBottomMenuContainer = view.findViewById(R.id.bottom_menu_container)
        mBottomMenuContainer1 = view.findViewById(R.id.bottom_menu_container1)
        mRegisterView = view.findViewById(R.id.register_face)
        mRegisterView.setOnClickListener(this)
        mFaceManagerAdapter.setSelectionChangedListener(this)

        mDelete = view.findViewById(R.id.delete) as Button
        mDelete.setOnClickListener(this)
        mAssign = view.findViewById(R.id.assign) as Button
        mAssign.setOnClickListener(this)
        mSelectAll = view.findViewById(R.id.select_all) as Button
        mSelectAll.setOnClickListener(this)

        setViewByType(mType);

        return view
    }

    /**
     * This method only hides the register button; the other types keep the visibility set in the
     * layout.
     */
    private fun setViewByType(type: GroupPresent.DATA_TYPE) {
        when (type) {
            GroupPresent.DATA_TYPE.ALL_AUTH -> mRegisterView.visibility = View.GONE
            GroupPresent.DATA_TYPE.VIP_UNAUTH -> mRegisterView.visibility = View.GONE
            GroupPresent.DATA_TYPE.WHITELIST_UNAUTH -> mRegisterView.visibility = View.GONE
            else -> {
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // An empty provider means nothing has been loaded yet. Otherwise the loaded pages are kept
        // and only the host and the adapter are refreshed, so coming back from another screen does
        // not fetch again.
        var faceListCount = mManagerProvider.getFaceManagerListCount();
        if (faceListCount == 0) {
            when (mType) {
                GroupPresent.DATA_TYPE.ALL_AUTH,
                GroupPresent.DATA_TYPE.VIP_UNAUTH,
                GroupPresent.DATA_TYPE.WHITELIST_UNAUTH
                -> {
                    // Access lists page by time, and the first page starts at the current time in
                    // whole seconds; for example 5_000_123 ms gives 5000.
                    var timeStart = (System.currentTimeMillis() / 1000).toInt()
                    mPresenter?.setType(mType)
                    mPresenter?.loadAccessFaceManagerList(timeStart, PARAMETER_1)
                }
                GroupPresent.DATA_TYPE.VIP,
                GroupPresent.DATA_TYPE.BLACKLIST,
                GroupPresent.DATA_TYPE.WHITELIST
                -> {
                    mPresenter?.setType(mType)
                    // Group lists page by item index, so the first page starts at offset 0.
                    mPresenter?.loadFaceManagerList(0, "")
                }
                else -> {
                }
            }
        } else {
            mCallback?.updateEditMode(mEditMode, mFaceManagerAdapter.getItemCount() > 0)
            mFaceManagerAdapter.notifyDataSetChanged()
        }
    }

    fun setEditMode(editMode: Boolean) {
        mEditMode = editMode
        mFaceManagerAdapter.setEditMode(mEditMode)
        val type = mType
        // Only the menu for the current category is toggled. For the group categories the delete
        // button is also disabled on both entering and leaving, until onSelectionChanged enables
        // it again.
        when (type) {
            GroupPresent.DATA_TYPE.ALL_AUTH,
            GroupPresent.DATA_TYPE.VIP,
            GroupPresent.DATA_TYPE.BLACKLIST,
            GroupPresent.DATA_TYPE.WHITELIST
            -> {
                mBottomMenuContainer?.visibility = if (mEditMode) View.VISIBLE else View.GONE
                setDeleteEnable(false);
            }
            GroupPresent.DATA_TYPE.VIP_UNAUTH,
            GroupPresent.DATA_TYPE.WHITELIST_UNAUTH
            -> mBottomMenuContainer1?.visibility = if (mEditMode) View.VISIBLE else View.GONE
            else -> {
            }
        }
        // The second argument tells the host whether any items exist, for example so it can show
        // or hide its edit control.
        mCallback?.updateEditMode(editMode, mFaceManagerAdapter.getItemCount() > 0)
    }

    override fun onEmptyFaceManagerList() {
        Log.e(TAG, "onEmptyFaceManagerList")
        // Child 0 is the content side of the switcher; the empty view is shown inside it instead
        // of the list.
        mContentAndStateSwitcher.displayedChild = 0;
        listView.visibility = View.GONE
        mEmptyContainer.visibility = View.VISIBLE
        setEditMode(false)
    }

    override fun onReceiveFaceManagerList(listPersonBody: FaceOperationPresenter.BodyHeader) {
        var allowSelect = true;

        // The order is vip, black, white. getTypeFaceManagerCount and updateSubTitleView receive
        // the array in this order.
        var type_counts = IntArray(3);
        var total_count = 0;
        if (listPersonBody is FaceOperationPresenter.ListPersonBody) {
            with(listPersonBody) {
                mManagerProvider.feedFaceManagerItems(data, false);
                when (mType) {
                    // The category total is the limit onLoadMore checks before asking for more;
                    // for categories not listed here it stays 0, so paging stops.
                    GroupPresent.DATA_TYPE.VIP -> total_count = vip_count
                    GroupPresent.DATA_TYPE.WHITELIST -> total_count = white_count
                    GroupPresent.DATA_TYPE.BLACKLIST -> total_count = black_count
                    else -> {
                    }
                }

                type_counts[0] = vip_count
                type_counts[1] = black_count
                type_counts[2] = white_count
                mManagerProvider.feedFaceManagerTotalCount(total_count);
                // The count across all categories is what the registration limit in onClick is
                // checked against.
                mManagerProvider.setAllTypeFaceManagerCount(count)
                mManagerProvider.setTypeFaceManagerCount(type_counts);
                mCallback?.updateTitleView(count);
                mCallback?.updateSubTitleView(type_counts);
                mContentAndStateSwitcher.displayedChild = 0
                listView.visibility = View.VISIBLE
                mEmptyContainer.visibility = View.GONE
                // Each received page leaves edit mode, clearing the menus before the adapter
                // recalculates.
                setEditMode(false)
                mFaceManagerAdapter.calculateDataSetChanged()
            }
        } else if (listPersonBody is FaceOperationPresenter.ListCameraPersonBody) {

            with(listPersonBody) {
                mManagerProvider.feedFaceManagerItems(data, false);
                when (mType) {
                    // allowSelect is false here, so setEditMode is always called with false and
                    // the authorised list opens read-only.
                    GroupPresent.DATA_TYPE.ALL_AUTH -> {
                        total_count = authorized_count
                        allowSelect = false;
                        setEditMode(allowSelect && total_count > 0)
                    }
                    GroupPresent.DATA_TYPE.VIP_UNAUTH,
                    GroupPresent.DATA_TYPE.WHITELIST_UNAUTH -> {
                        total_count = unauthorized_count
                        // The unauthorised lists open already in edit mode when they have entries;
                        // for example a count of 3 gives true and a count of 0 gives false.
                        setEditMode(allowSelect && total_count > 0)
                    }
                    else -> {
                    }
                }

                // Unlike the group branch, this one does not update the title, the subtitle or the
                // per-type counts.
                mManagerProvider.feedFaceManagerTotalCount(total_count);
                mContentAndStateSwitcher.displayedChild = 0
                listView.visibility = View.VISIBLE
                mEmptyContainer.visibility = View.GONE
                mFaceManagerAdapter.calculateDataSetChanged()
            }
        }


    }

    override fun onFaceManagerListTimeout() {
        Log.e(TAG, "onFaceManagerListTimeout")
        setErrorLayout(getString(R.string.Item_LoadFail))
    }

    /**
     * Child 1 of the switcher is shared with the loading state: the error form hides the spinner
     * and shows the message and the confirm button.
     */
    private fun setErrorLayout(str: String) {
        mContentAndStateSwitcher.displayedChild = 1
        mProgressBar.visibility = View.GONE
        mErrorLayoutContent.visibility = View.VISIBLE
        mErrorLayoutContent.text = str
        mConfirm.visibility = View.VISIBLE
        setEditMode(false)
    }

    /**
     * Uses the same child 1 as the error state, but with only the spinner visible.
     */
    override fun onFirstLoadFaceManagerList() {
        Log.e(TAG, "onFirstLoadFaceManagerList")
        mContentAndStateSwitcher.displayedChild = 1
        mProgressBar.visibility = View.VISIBLE
        mErrorLayoutContent.visibility = View.GONE
        mConfirm.visibility = View.GONE

    }

    override fun onFaceDeleteSuccess(indexList: MutableList<Int>?) {
        Log.e(TAG, "onFaceDeleteSuccess:$indexList")

        // Items are removed from the provider before the adapter's selection is cleared and
        // recalculated, so the adapter rebuilds from the shortened list.
        mManagerProvider.removeFaceItemsByIndexList(indexList)
        mFaceManagerAdapter.clearSelectionList(indexList)
        mFaceManagerAdapter.calculateDataSetChanged();

        // The titles are refreshed from the counts the provider currently holds.
        mCallback?.updateTitleView(mManagerProvider.getAllTypeFaceManagerCount());
        var type_counts = mManagerProvider.getTypeFaceManagerCount();
        mCallback?.updateSubTitleView(type_counts);
        setEditMode(false)

        // When the last item is deleted, the grid switches to the empty view.
        if (mManagerProvider.getFaceManagerListCount() == 0) {
            onEmptyFaceManagerList()
        }
    }

    override fun onFaceDeleteFailed() {
        Log.e(TAG, "onFaceDeleteFailed")
        // On failure only a toast is shown; the selection and edit mode stay as they were.
        ToastUtil.showFailToast(context, getString(R.string.Cloud_Delete_fail))
    }

    override fun onBadNetwork() {
        Log.e(TAG, "onBadNetwork: ")
        setErrorLayout(getString(R.string.NO_NETWORK_DOOR))
    }

    override fun onOperateSuccess(indexList: MutableList<Int>?) {
        // ALL_AUTH reaches here after unassigning: the items are removed and edit mode is left.
        if (mType == GroupPresent.DATA_TYPE.ALL_AUTH) {

            Log.e(TAG, "onOperateSuccess:$indexList")
            mManagerProvider.removeFaceItemsByIndexList(indexList)
            mFaceManagerAdapter.clearSelectionList(indexList)

            mFaceManagerAdapter.notifyDataSetChanged()
            setEditMode(false)
            if (mManagerProvider.getFaceManagerListCount() == 0) {
                onEmptyFaceManagerList()
            }
        } else if (mType == GroupPresent.DATA_TYPE.WHITELIST_UNAUTH || mType == GroupPresent.DATA_TYPE.VIP_UNAUTH) {

            Log.e(TAG, "onOperateSuccess:$indexList")
            mManagerProvider.removeFaceItemsByIndexList(indexList)
            mFaceManagerAdapter.clearSelectionList(indexList)
            mFaceManagerAdapter.notifyDataSetChanged()
            if (mManagerProvider.getFaceManagerListCount() == 0) {
                onEmptyFaceManagerList()
            }
            // For the unauthorised lists, an AccessEvent is posted for other EventBus subscribers,
            // and select(false) clears the selection without leaving edit mode. This still runs
            // after onEmptyFaceManagerList has turned edit mode off.
            EventBus.getDefault().post(AccessEvent());
            mFaceManagerAdapter.select(false)
        }
        // The toast is shown for every category, including the ones neither branch handles.
        ToastUtil.showFailToast(context, getString(R.string.PWD_OK_2))
    }


    override fun onSelectionChanged(selection: MutableList<Int>?, selected: Boolean) {
        // Any new selection enables both buttons. Deselecting disables them only once nothing
        // remains selected, so dropping one of two selected items leaves them enabled.
        if (selected) {
            setDeleteEnable(true)
            setAssignEnable(true)
        } else if (selection == null || selection.isEmpty()) {
            setDeleteEnable(false)
            setAssignEnable(false)
        }
        setSelectAllStyle(mFaceManagerAdapter.isAllSelected());
    }

    fun setDeleteEnable(deleteable: Boolean) {
        mDelete.isEnabled = deleteable
    }

    fun setAssignEnable(deleteable: Boolean) {
        mAssign.isEnabled = deleteable
    }

    /**
     * Uses white text and the selector background when everything is selected, and the disabled
     * look otherwise.
     */
    fun setSelectAllStyle(isallselect: Boolean) {
        mSelectAll.setTextColor(resources.getColor(if (isallselect) R.color.white else R.color.del_all_message_unenable))
        mSelectAll.setBackgroundResource(if (isallselect) R.drawable.bg_message_del_all_selector else R.drawable.bg_message_del_all_unenable)
    }

    override fun onLoadMore(itemPosition: Int) {
        Log.e(TAG, "onLoadMore: " + itemPosition)
        // Paging stops at the category total and while in edit mode. For example, with 20 items
        // loaded and a total of 45, a request at position 20 loads more; with a total of 20 it
        // only logs.
        if (itemPosition < mManagerProvider.getTotalFaceManagerCount() && !mEditMode) {
            when (mType) {
                GroupPresent.DATA_TYPE.ALL_AUTH,
                GroupPresent.DATA_TYPE.VIP_UNAUTH,
                GroupPresent.DATA_TYPE.WHITELIST_UNAUTH
                -> {
                    // For access lists, the create_time of the item at the requested position is
                    // the cursor for the next page.
                    var createTime = mManagerProvider.getFaceItemByIndex(itemPosition).create_time
                    mPresenter?.loadAccessFaceManagerList(createTime, PARAMETER_1)
                }
                GroupPresent.DATA_TYPE.VIP,
                GroupPresent.DATA_TYPE.BLACKLIST,
                GroupPresent.DATA_TYPE.WHITELIST
                -> {

                    // For group lists, the position itself is the offset of the next page.
                    mPresenter?.loadFaceManagerList(itemPosition, "")
                }
                else -> {
                }
            }
        } else {
            Log.e(TAG, "onLoadMore: all item has been loaded");
        }
    }

    override fun onItemClicked(view: View?, position: Int) {
        Log.e(TAG, "onItemClicked view:$view,position:$position");
        // In edit mode no person is remembered, so a detail result cannot apply changes to a stale
        // item.
        if (mEditMode) {
            mCurrentPerson = null;
        } else {
            // Outside edit mode the person is remembered so onActivityResult can patch it. Only
            // the group categories open the detail screen, with request code 1234.
            mCurrentPerson = mManagerProvider.getFaceItemByIndex(position)

            if (mCurrentPerson !=null) {

                when (mType) {
                    GroupPresent.DATA_TYPE.VIP,
                    GroupPresent.DATA_TYPE.BLACKLIST,
                    GroupPresent.DATA_TYPE.WHITELIST
                    -> {
                        var intent = Intent(context, PersonDetailActivity::class.java);
                        intent.putExtra("person_id", mCurrentPerson as Parcelable);
                        startActivityForResult(intent, 1234);
                    }
                    else -> {
                    }
                }

            }
        }
    }

    /**
     * Set by onItemClicked and read when the detail screen returns with request code 1234.
     */
    private var mCurrentPerson: FaceOperationPresenter.Person? = null;
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.register_face -> {

                Log.e(TAG, "onRegisterFaceClicked")
                var allFaceManagerCount = mManagerProvider.getAllTypeFaceManagerCount();
                // For example, 200 records shows the limit dialog, whose runnable does nothing,
                // while 199 opens registration with request code 12345.
                if (allFaceManagerCount >= MAX_REGISTER_FACE_NUMBER) {
                    showMaxFaceLimitWarming(NoOpRunnable());
                } else {
                    val intent = Intent(context, RegisterFaceActivity::class.java);
                    intent.putExtra("cid", EMPTY_CID);
                    startActivityForResult(intent, 12345);
                    setEditMode(false)
                }
            }
            R.id.delete -> {
                Log.e(TAG, "onDeleteClicked")
                when (mType) {
                    GroupPresent.DATA_TYPE.VIP,
                    GroupPresent.DATA_TYPE.BLACKLIST,
                    GroupPresent.DATA_TYPE.WHITELIST -> {
                        // Group categories delete the selected indexes, and the result arrives in
                        // onFaceDeleteSuccess or onFaceDeleteFailed.
                        mPresenter?.deleteManagedFace(mFaceManagerAdapter.getSelectionList());
                    }
                    GroupPresent.DATA_TYPE.ALL_AUTH -> {
                        Log.e(TAG, "onDeleteClicked unassign");
                        // For ALL_AUTH the delete button unassigns with operation 2, while the
                        // assign button uses operation 1; both results arrive in onOperateSuccess.
                        // In other categories this button does nothing.
                        mPresenter?.accessControlAuth(mFaceManagerAdapter.getSelectionList(), PARAMETER_1, 2);
                    }
                    else -> {
                    }
                }
            }
            R.id.select_all -> {

                Log.e(TAG, "onSelectAllClicked")
                // Toggles: when everything is selected, the whole selection is cleared.
                mFaceManagerAdapter.select(!mFaceManagerAdapter.isAllSelected());
            }
            R.id.assign -> {
                Log.e(TAG, "onAssignClicked")
                mPresenter?.accessControlAuth(mFaceManagerAdapter.getSelectionList(), PARAMETER_1, 1);
            }
        }
    }

    /**
     * Handles three request codes: 12345 for registration, 1234 for the detail screen, and 1111,
     * which this fragment never starts. A result without data is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 12345 && data != null) {
            var result = data.getBooleanExtra("REGISTER_SUCCESS", false);
            if (result) {
                mManagerProvider.reset()
                mFaceManagerAdapter.notifyDataSetChanged()
            }
        } else if (requestCode == 1234 && data != null) {//detail

            // Several changes can arrive in one result, and each one that applies resets the
            // provider again. -1 means the type extra was absent.
            var changeName = data.getStringExtra("rename_result");
            var changeType = data.getIntExtra("change_type_reqest", -1);
            var attentionChanged = data.getBooleanExtra("attention_result", false);
            var delete = data.getBooleanExtra("delete_result", false);
            // The name and the star are patched on the remembered object, but the provider is
            // reset anyway.
            if (!TextUtils.isEmpty(changeName) && mCurrentPerson != null) {
                mCurrentPerson!!.person_name = changeName;
                mManagerProvider.reset()
                mFaceManagerAdapter.notifyDataSetChanged()
            }
            if (attentionChanged && mCurrentPerson != null) {
                mCurrentPerson!!.is_star = attentionChanged;
                mManagerProvider.reset()
                mFaceManagerAdapter.notifyDataSetChanged()
            }
            if (delete && mCurrentPerson != null) {
                mManagerProvider.reset()
                mFaceManagerAdapter.notifyDataSetChanged()
            }

            if (changeType != -1 && mCurrentPerson != null) {
                // A FaceEvent is posted only when the type really changed; for example, a stored
                // type of 1 with a returned type of 2 resets the list and posts, while 1 and 1
                // does nothing.
                if (mCurrentPerson!!.person_type != changeType) {
                    mManagerProvider.reset()
                    mFaceManagerAdapter.notifyDataSetChanged()
                    EventBus.getDefault().post(FaceEvent(changeType))
                }
            }

        }else if(requestCode ==1111 && data != null ){
            mManagerProvider.reset()
            mFaceManagerAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Reads the adapter at layout time, so the load-more footer always spans every column.
     */
    private val mSpanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            if (mFaceManagerAdapter.isLoadMoreView(position)) {
                return mGridLayoutManager.spanCount
            }
            return 1
        }
    }


    /**
     * The dialog cannot be dismissed by back and shows only its positive button; the listener
     * receives both the dialog and the runnable.
     */
    private fun showMaxFaceLimitWarming(sureRunnable: java.lang.Runnable) {
        val deleteDialog = NotifyDialog(context);
        deleteDialog.setCancelable(false);
        deleteDialog.setButtonText(R.string.WELL_OK, R.string.DELETE);
        deleteDialog.hideNegButton()
        deleteDialog.show(R.string.REGISTER_FACE_LIMIT, null, MaxFaceLimitDialogListener(deleteDialog, sureRunnable))
    }


    fun setCallback(callback: Callback) {
        mCallback = callback;
    }


    /**
     * updateSubTitleView receives the per-type counts in the order vip, black, white.
     */
    interface Callback {
        fun updateTitleView(count: Int);
        fun updateSubTitleView(count: IntArray);
        fun updateEditMode(editMode: Boolean, visible: Boolean);
    }

    override fun onDetach() {
        super.onDetach()
        // Leaving edit mode on detach means a re-attached fragment starts out of edit mode, and
        // the host is told so.
        setEditMode(false);
    }
}
