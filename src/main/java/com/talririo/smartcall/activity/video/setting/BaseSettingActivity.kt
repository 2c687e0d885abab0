/*
 * Lets the user pick one option from a list chosen by the "type" extra and returns the picked
 * index to the caller. onCreate reads the type and the starting index, and initData loads the
 * title and option strings. The options become SelectItem rows in a MySelectItmAdapter, and the
 * motion-track-reset type also passes a parallel list of descriptions. Taps update the chosen
 * index, and onBackPressed sends it back with RESULT_OK.
 */
package com.talririo.smartcall.activity.video.setting

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import android.widget.ListView
import com.talririo.jiafeigou.R
import com.talririo.smartcall.adapter.MySelectItmAdapter
import com.talririo.smartcall.base.BaseActivity
import com.talririo.smartcall.engine.ClientConstants
import com.talririo.smartcall.entity.SelectItem

class BaseSettingActivity : BaseActivity(), View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Index given to the adapter when no item is selected.
     */
    private val DEFAULT_LIST_POSITION = -1
    private var mAdapter: MySelectItmAdapter? = null
    /**
     * Index of the chosen option. It starts from the caller's SELECT_INDEX, defaulting to 0, and
     * is the value returned on leaving.
     */
    private var mChooseVoiceIndex = 0
    private var type: String = ""
    private lateinit var remindTips: TextView
    private var list: Array<String> = arrayOf()
    private var listDesc: Array<String> = arrayOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_voice)
        setBackBtnOnClickListener(this)
        type = intent.getStringExtra("type")
        mChooseVoiceIndex = intent.getIntExtra(ClientConstants.SELECT_INDEX, 0)
        // A type that matches no branch in initData leaves the list empty and the title unchanged,
        // so the screen shows no rows.
        initData(type)
        val voiceList = findViewById<View>(R.id.voice_list) as ListView
        remindTips = findViewById<TextView>(R.id.remind_tips)
        if (type == "motion_track_reset") {
            val selectItem = ArrayList<SelectItem>()
            val selectItem2 = ArrayList<SelectItem>()
            for (i in list.indices) {
                val item = SelectItem()
                item.value = list[i]
                // Marks only the incoming index as selected. For example, SELECT_INDEX 2 with four
                // options selects the third row, and an index outside the list selects nothing.
                item.isSelected = i == mChooseVoiceIndex
                selectItem.add(item)
            }
            // Descriptions form a separate list in the same order as the values, so row i of each
            // list belongs together.
            for (i in listDesc.indices) {
                val item2 = SelectItem()
                item2.diaplay = listDesc[i]
                selectItem2.add(item2)
            }
            mAdapter = MySelectItmAdapter(this, selectItem, selectItem2)
            mAdapter!!.addAll(selectItem)
        } else {
            mAdapter = MySelectItmAdapter(this)
            for (i in list.indices) {
                val item = SelectItem()
                item.value = list[i]
                item.isSelected = i == mChooseVoiceIndex
                mAdapter!!.add(item)
            }
        }
        voiceList.adapter = mAdapter
        // The adapter keeps its own copy of the chosen index. It is set after both branches so it
        // matches mChooseVoiceIndex.
        mAdapter!!.index = mChooseVoiceIndex
        mAdapter!!.notifyDataSetChanged()
        voiceList.onItemClickListener = this
    }

    /**
     * Sets the title and option array for each known type. Only motion_track_reset also fills
     * listDesc.
     */
    fun initData(type: String) {
        when (type) {
            "decibel_sensitivity" -> {
                setTitle(R.string.SECURE_SENSITIVITY)
                list = resources.getStringArray(R.array.show_sensitive)
            }
            "direction" -> {
                setTitle(R.string.SETTING_DIRECTION)
                list = resources.getStringArray(R.array.video_direction)
            }
            "temperature_push" -> {
                setTitle(R.string.Temperature_setting)
                list = resources.getStringArray(R.array.temperature_push_type)
            }
            "shaking_speed" -> {
                setTitle(R.string.Moving_head_speed_control)
                list = resources.getStringArray(R.array.shaking_speed)
            }
            "motion_track_reset" -> {
                setTitle(R.string.tracking_reset)
                list = resources.getStringArray(R.array.motion_track_rest)
                listDesc = resources.getStringArray(R.array.motion_track_rest_desc)
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ico_back -> onBackPressed()
            else -> {
            }
        }
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // Both !! rely on onCreate having created the adapter and on position being a valid row.
        val item = mAdapter!!.getItem(position)!!
        // An unselected item is switched on, and an already selected item stays selected, so a tap
        // never clears a choice.
        if (item.isSelected == false) {
            item.isSelected = !item.isSelected
        }
        if (item.isSelected) {
            // Starting at index 2, tapping row 0 makes both the adapter index and the returned
            // index 0.
            mAdapter!!.index = position
            mChooseVoiceIndex = position
        } else {
            mAdapter!!.index = DEFAULT_LIST_POSITION
        }
        mAdapter!!.notifyDataSetChanged()
    }

    override fun onBackPressed() {
        // Writes the index into the launching intent and returns that intent as the result. The
        // caller therefore gets RESULT_OK with an index even when nothing was tapped.
        intent.putExtra(ClientConstants.SELECT_INDEX, mChooseVoiceIndex)
        setResult(Activity.RESULT_OK, intent)
        super.onBackPressed()
    }
}
