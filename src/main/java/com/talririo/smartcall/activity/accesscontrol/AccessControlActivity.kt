/*
 * Shows the access-control home screen: a list of the devices found in the DevicePropsManager's
 * enabled scene data, plus a search entry. onCreate builds the layout and then runs initData,
 * which copies those devices into deviceList. It then runs initView, which uses that list's size
 * to show either the empty state or the list, and binds the list to a RecyclerView. Tapping the
 * search bar opens SearchActivity in access-control mode.
 */
package com.talririo.smartcall.activity.accesscontrol

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talririo.jiafeigou.R
import com.talririo.smartcall.activity.main.FeatureReddotManger
import com.talririo.smartcall.activity.main.SearchActivity
import com.talririo.smartcall.adapter.SearchResultAdapters
import com.talririo.smartcall.base.BaseActivity
import com.talririo.smartcall.entity.msg.MsgCidData
import com.talririo.smartcall.utils.DevicePropsManager
import com.talririo.smartcall.widget.ListDividerLineDecoration

/**
 * @Describe：门禁管家首页
 */
class AccessControlActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_access_control)
        FeatureReddotManger.hideFeatureInApp(FeatureReddotManger.FeatrueEvent.ACCESS_MANAGER_ITEM)
        setTitle(R.string.AI_ACCESS_CONTROL_SERVICE)

        findViewById<LinearLayout>(R.id.search_view).setOnClickListener(this)

        // initData must run before initView, because initView reads deviceList's size only once to
        // choose the visible container and then hands that same list to the adapter.
        initData()
        initView()
    }

    var deviceList: MutableList<MsgCidData> = ArrayList()
    fun initData() {
        val enableSceneData = DevicePropsManager.getInstance().enableSceneData
        val cidDataList = enableSceneData.cidDataCompat
        // An empty source leaves deviceList empty, so initView shows the empty container and hides
        // the data view.
        if (cidDataList.size == 0) {
            return
        }
        for (msgCidData in cidDataList) {
            deviceList.add(msgCidData)
        }
    }

    fun initView() {
        findViewById<RelativeLayout>(R.id.empty_container).visibility =
                if (deviceList.size == 0) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.data_view).visibility =
                if (deviceList.size == 0) View.GONE else View.VISIBLE

        // The adapter is given deviceList itself rather than a copy.
        val adapters = SearchResultAdapters(deviceList, this@AccessControlActivity)
        findViewById<RecyclerView>(R.id.rv_list).layoutManager =
                LinearLayoutManager(this@AccessControlActivity)
        findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(ListDividerLineDecoration(this@AccessControlActivity))
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapters
    }

    override fun onClick(v: View?) {
        when (v) {
            // The clicked view is compared against the search_view looked up again. No other view
            // is routed to this listener, so any other view does nothing.
            findViewById<LinearLayout>(R.id.search_view) -> {
                val intent = Intent(this@AccessControlActivity, SearchActivity::class.java)
                intent.putExtra("search_type", "access_control")
                startActivity(intent)
            }
        }
    }
}
