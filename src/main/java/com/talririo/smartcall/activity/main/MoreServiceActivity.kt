/*
 * Shows the value-added services as two three-column grids, one for the app's own services and one
 * for third-party ones. onCreate first fills the two backing lists through initServiceType, then
 * inflates the layout and gives each list to its own ServiceTypeAdapter with a click listener.
 * Clicks are handled by grid position only, so the order of the adds in initServiceType decides
 * which tile does what. Only the first tile of each grid reacts to a tap.
 */
package com.talririo.smartcall.activity.main

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talririo.jiafeigou.R
import com.talririo.smartcall.activity.websupport.WebViewActivity
import com.talririo.smartcall.adapter.ServiceTypeAdapter
import com.talririo.smartcall.base.BaseActivity
import com.talririo.smartcall.oss.OssJumper
import com.talririo.smartcall.utils.HtmlUrlGetter
import com.talririo.smartcall.utils.MtaManager

class MoreServiceActivity : BaseActivity() {
    val list: ArrayList<ServiceType> = ArrayList()
    val thirdList: ArrayList<ServiceType> = ArrayList()
    var adapter: ServiceTypeAdapter? = null
    var thirdPartAdapter: ServiceTypeAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the adapters are created below, because they are handed these same list
        // instances and show whatever they hold.
        initServiceType()
        setContentView(R.layout.more_service_layout)
        setTitle(R.string.VALUE_ADDED_SERVICES_3_4_0)
        val rvList = findViewById<RecyclerView>(R.id.service_rvList)
        rvList.layoutManager = GridLayoutManager(this, 3)
        adapter = ServiceTypeAdapter(this, list)
        if (adapter != null) {
            adapter!!.setOnItemClickListener(object : ServiceTypeAdapter.OnItemClickListener {
                override fun onItemClick(position: Int, item: ServiceType) {
                    // Position 0 is the cloud-service tile. The detection tiles at positions 1 to
                    // 3 have no branch, so tapping them does nothing.
                    when (position) {
                        0 -> {
                            MtaManager.trackCustomEvent(this@MoreServiceActivity,
                                    "CloudStorage_Service", "CloudStorage_Service_Device List")
                            // Records the analytics event first, then opens the cloud storage flow
                            // with page type 1.
                            OssJumper.OssJumperBuilder(this@MoreServiceActivity).setPageType(1).build().jump()
                        }
                    }
                }
            })
        }
        findViewById<RecyclerView>(R.id.service_rvList).adapter = adapter

        val rvThirdList = findViewById<RecyclerView>(R.id.third_service_rvList)
        rvThirdList.layoutManager = GridLayoutManager(this, 3)
        thirdPartAdapter = ServiceTypeAdapter(this, thirdList)
        if (thirdPartAdapter != null) {
            thirdPartAdapter!!.setOnItemClickListener(object : ServiceTypeAdapter.OnItemClickListener {
                override fun onItemClick(position: Int, item: ServiceType) {
                    // Position 0 is the Alexa tile, which is the only entry in thirdList.
                    when (position) {
                        0 -> {
                            MtaManager.trackCustomEvent(this@MoreServiceActivity,
                                    "Alexa_Service", "Alexa_service_introduction")
                            // Opens the web view with the Alexa title and the URL from
                            // HtmlUrlGetter, passed under the keys page_title and web_url.
                            startActivity(Intent(this@MoreServiceActivity, WebViewActivity::class.java)
                                    .putExtra("page_title",
                                            resources.getString(R.string.VALUE_ADDED_SERVICES_THIRD_PARTY_INTERFACE_SERVICE_ALEXA_3_4_1))
                                    .putExtra("web_url", HtmlUrlGetter.getAlexaPageUrl(this@MoreServiceActivity)))
                        }
                    }

                }
            })
        }
        findViewById<RecyclerView>(R.id.third_service_rvList).adapter = thirdPartAdapter
    }

    /**
     * Appends four entries to list (cloud, human, animal and danger detection) and one Alexa entry
     * to thirdList. It never clears either list, so a second call on the same instance would
     * duplicate every tile. onCreate is its only caller here.
     */
    fun initServiceType() {
        val cloudStr = resources.getString(R.string.Cloud_service)
        val type1 = ServiceType(R.drawable.icon_cloud_service, cloudStr)
        val humanStr = resources.getString(R.string.VALUE_ADDED_SERVICES_HUMAN_DETECTION_3_4_0)
        val type2 = ServiceType(R.drawable.icon_human_disable, humanStr)
        val animalStr = resources.getString(R.string.VALUE_ADDED_SERVICES_ANIMAL_DETECTION_3_4_0)
        val type3 = ServiceType(R.drawable.icon_zoo_disable, animalStr)
        val dangerStr = resources.getString(R.string.VALUE_ADDED_SERVICES_DANGER_DETECTION_3_4_0)
        val type4 = ServiceType(R.drawable.icon_westling_disable, dangerStr)
        list.add(type1)
        list.add(type2)
        list.add(type3)
        list.add(type4)
        val alexaStr = resources.getString(R.string.VALUE_ADDED_SERVICES_THIRD_PARTY_INTERFACE_SERVICE_ALEXA_3_4_1)
        val alexaType = ServiceType(R.drawable.icon_alexa, alexaStr)
        thirdList.add(alexaType)
    }

}
