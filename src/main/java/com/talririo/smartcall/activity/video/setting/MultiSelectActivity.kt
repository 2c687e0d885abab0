/*
 * Lets the user toggle any number of options from a string array and hands the choice back as an
 * integer bit mask. onCreate reads the "type" extra, loads the options and tips through initData,
 * and turns the incoming mask under ClientConstants.SELECT_INDEX into one SelectItem per option.
 * Item clicks flip single items. onBackPressed folds the flags back into a mask and sets it as the
 * result before closing. initData must run before the item loop, because it fills list.
 */
package com.talririo.smartcall.activity.video.setting

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import com.talririo.jiafeigou.R
import com.talririo.smartcall.adapter.MySelectItmAdapter
import com.talririo.smartcall.base.BaseActivity
import com.talririo.smartcall.engine.ClientConstants
import com.talririo.smartcall.entity.SelectItem
import com.talririo.smartcall.utils.StringUtils

class MultiSelectActivity : BaseActivity(), View.OnClickListener, AdapterView.OnItemClickListener {
    private var list = arrayOf<String>()
    private var mAdapter: MySelectItmAdapter? = null
    private lateinit var remindTips: TextView
    private var selectedIndex: Int? = -1
    private var type: String = ""
    /**
     * Scans the adapter in order and returns false at the first selected item; an empty adapter
     * counts as nothing selected.
     */
    private fun isNoneSelect(): Boolean {
        for (i in 0 until mAdapter!!.count) {
            if ((mAdapter!!.getItem(i) as SelectItem).isSelected)
                return false
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_voice)
        remindTips = findViewById(R.id.remind_tips)
        type = intent.getStringExtra("type")
        // -1, the default when no extra is passed, means no mask was supplied.
        selectedIndex = intent.getIntExtra(ClientConstants.SELECT_INDEX, -1)
        Log.i("MutliSelectActivity", "DHG MutliSelectActivity index is:" + selectedIndex)

        setBackBtnOnClickListener(this)
        val v = findViewById<View>(R.id.voice_list) as ListView
        initData()
        mAdapter = MySelectItmAdapter(this)
        mAdapter!!.setIsRepeatSelect(true)

        for (i in list.indices) {
            val item = SelectItem()
            item.value = list[i]
            // selectedIndex is a bit mask: each binary digit marks one item as selected
            if(selectedIndex==null||selectedIndex != -1)
                // The i-th character of the string from StringUtils.binaryToDecimal decides item
                // i, with anything other than '0' meaning selected. When the mask is -1, every
                // item starts unselected instead.
                item.isSelected = StringUtils.binaryToDecimal(selectedIndex!!, list.size)[i] != '0'
            else
                item.isSelected = false
            mAdapter!!.add(item)
        }
        v.adapter = mAdapter
        mAdapter!!.notifyDataSetChanged()
        v.onItemClickListener = this
    }

    fun initData() {
        // Only "call_reminder" fills the list and shows the tips. Any other type leaves list
        // empty, so no items are created.
        when (type) {
            "call_reminder" -> {
                list = resources.getStringArray(R.array.call_reminder)
                setTitle(R.string.SECURE_CALL_AND_REMINDER_3_4_0)
                remindTips.visibility = View.VISIBLE
                remindTips.text = resources.getString(R.string.SECURE_CALL_AND_REMINDER_TIPS_3_4_0)
                list = resources.getStringArray(R.array.call_reminder)
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ico_back -> onBackPressed()
        }

    }

    override fun onBackPressed() {
        var index = 0
        val buffer = StringBuffer()
        // Encode the selection back into a binary bit mask
        for (i in 0 until mAdapter!!.count) {
            // Item 0 becomes the most significant digit. For example, three items with the first
            // and third selected give "101", which parses to 5.
            index = if ((mAdapter!!.getItem(i) as SelectItem).isSelected) 1 else 0
            buffer.append(index)
        }
        index = if (buffer.isEmpty()) 0 else Integer.parseInt(buffer.toString(), 2)
        // The result reuses the launching intent, with SELECT_INDEX overwritten by the new mask.
        setResult(Activity.RESULT_OK, intent.putExtra(ClientConstants.SELECT_INDEX, index))
        super.onBackPressed()
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        var item = mAdapter!!.getItem(position) as SelectItem
        // Each click flips only the tapped item, and notifyDataSetChanged redraws the list to show
        // it.
        item.isSelected = !item.isSelected
        mAdapter!!.notifyDataSetChanged()
    }
}
