/*
 * Lets the user pick faces to authorize for one device, split between a VIP tab and a whitelist
 * tab. onCreate reads the cid extra and adds one tab per title_2 entry. Its listener swaps in a
 * new FaceFragment of the matching unauthorized type, and the first VIP fragment is attached
 * directly. switchFragment keeps current pointing at the fragment on screen, removing the previous
 * fragment before showing the next one.
 */
package com.talririo.smartcall.activity.accesscontrol

import android.os.Bundle

import com.talririo.jiafeigou.R
import com.talririo.smartcall.activity.facemanager.FaceFragment
import com.talririo.smartcall.activity.facemanager.GroupPresent
import com.talririo.smartcall.base.BaseActivity
import com.google.android.material.tabs.TabLayout

/**
 * @Describe：授权管理界面
 */
class AccessOperateActivity02 : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_access_operate02)
        setTitle(R.string.AI_ACCESS_CONTROL_SERVICE_SELECT_AUTHORIZATION)
        // A missing cid becomes an empty string, and every fragment created here then receives
        // that as PARAMETER_1.
        cid = intent.getStringExtra("cid") ?: ""
        for (i in title_2.indices) {
            val view = findViewById<TabLayout>(R.id.tabLayout).newTab()
            view.text = title_2[i]
            findViewById<TabLayout>(R.id.tabLayout).addTab(view)
        }
        // The first tab is already selected when it is added, before this listener exists, so no
        // callback fires for it. For that reason the initial VIP fragment is attached by hand
        // below.
        findViewById<TabLayout>(R.id.tabLayout).setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                when (tab.position) {
                    0 -> {
                        vipFragment = FaceFragment()
                        vipFragment?.setType(GroupPresent.DATA_TYPE.VIP_UNAUTH)
                        switchFragment(vipFragment!!, "vip_auth")
                    }
                    1 -> {
                        whitelistFragment = FaceFragment()
                        whitelistFragment?.setType(GroupPresent.DATA_TYPE.WHITELIST_UNAUTH)
                        switchFragment(whitelistFragment!!, "whitelist_auth")
                    }
                    else -> {
                        // Any position beyond 1 falls back to the VIP tab, although with two
                        // titles only 0 and 1 occur.
                        vipFragment = FaceFragment()
                        vipFragment?.setType(GroupPresent.DATA_TYPE.VIP_UNAUTH)
                        switchFragment(vipFragment!!, "vip_auth")
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        vipFragment = FaceFragment()
        vipFragment?.setType(GroupPresent.DATA_TYPE.VIP_UNAUTH)
        current = vipFragment
        //把cid传送到fragment中
        val bundle = Bundle()
        bundle.putString("PARAMETER_1", cid)
        current?.arguments = bundle
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.fragment_container, current!!, "vip_auth")
        transaction.commitAllowingStateLoss()
    }

    fun switchFragment(faceFragment: FaceFragment, tag: String) {
        val transaction = supportFragmentManager.beginTransaction()
        var fragment = supportFragmentManager.findFragmentByTag(tag)
        // Only when nothing is registered under this tag is the given fragment added and handed
        // the cid bundle, and this happens before the commit runs.
        if (fragment == null) {
            fragment = faceFragment
            transaction.add(R.id.fragment_container, fragment, tag)
            //把cid传送到fragment中
            val bundle = Bundle()
            bundle.putString("PARAMETER_1", cid)
            faceFragment.arguments = bundle
        }
        if (current != null) {
            // The current fragment is removed rather than hidden, so returning to a tab normally
            // builds a fresh fragment. For example, going from VIP to whitelist removes vip_auth,
            // adds whitelist_auth and makes it current.
            transaction.remove(current!!)
        }
        transaction.show(fragment)
        transaction.commitAllowingStateLoss()
        current = faceFragment
    }

    var cid = ""
    var current: FaceFragment? = null
    var vipFragment: FaceFragment? = null
    var whitelistFragment: FaceFragment? = null
    /**
     * These are the tab labels in position order. Index 0 must stay the VIP title and index 1 the
     * whitelist title to match the branches in onTabSelected.
     */
    @set:JvmName("setTitle")
    var title_2 = arrayOf("VIP", "白名单")
}
