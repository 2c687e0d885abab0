/*
 * Shows one row per map key, each with a title and an ExpandableListView fed by LightPromptAdapter
 * with that key's groups. Binding a row expands every group, measures the first group view and the
 * first child view, and stores those heights in shared fields. getItemHeight turns the stored
 * heights into a fixed row height. Positions map to keys through keyMap, which is filled in the
 * map's iteration order.
 */
package com.talririo.smartcall.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talririo.jiafeigou.R
import com.talririo.smartcall.entity.LightPromptFactory

class BaseRecyclerAdapter(val mapList: Map<String, ArrayList<LightPromptFactory.LightGroup>>) : RecyclerView.Adapter<BaseRecyclerAdapter.ViewHolder>() {

    var mContext: Context? = null
    var keyMap = ArrayList<String>()
    /**
     * These hold the last measured group and child heights. Each bind overwrites them before
     * getItemHeight reads them.
     */
    var groupheigth: Int = 0
    var childHeight: Int = 0

    /**
     * Returns the total height of all groups and their children. For example, groups with 3 and 1
     * children, with childHeight 40 and groupheigth 60, give 4*40 + 2*60 = 280.
     */
    fun getItemHeight(dataList: ArrayList<LightPromptFactory.LightGroup>): Int {
        var childCount = 0
        for (i in 0..dataList.size - 1) {
            val mapDetialSize = dataList[i].list.size
            for (j in 0..mapDetialSize - 1) {
                childCount += childHeight
            }
        }
        return childCount + dataList.size * groupheigth
    }

    /**
     * This style is passed on to every child adapter created in onBindViewHolder.
     */
    var TYPE = 0
    fun setStyle(type: Int) {
        TYPE = type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mContext = parent.context
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.light_prompt_total, parent, false)
        //填充title的列表
        for (entry in mapList.entries) {
            keyMap.add(entry.key)
        }
        return ViewHolder(inflate)
    }

    override fun getItemCount() = mapList.size

    override fun onBindViewHolder(holder: ViewHolder, p: Int) {
        if (mapList.isEmpty()) {
            return
        }
        //每个title里面有很多group，一个group 有很多child
        holder.title.text = keyMap[p]
        val listDetail = mapList[keyMap[p]]
        if (listDetail == null || listDetail.isEmpty()) {
            return
        }
        val childAdapter = LightPromptAdapter(mContext, listDetail)
        childAdapter .setStyle(TYPE)
        holder.list.setAdapter(childAdapter)
        //展开所有
        for (i in 0 until listDetail!!.size) {
            holder.list.expandGroup(i)
        }
        //测定控件高度，从而手动设置RecyclerView的高度和ExpandableListView重叠
        val groupView = childAdapter.getGroupView(0, false, null, holder.list)
        // measure(0, 0) passes UNSPECIFIED specs, so the view reports its natural height.
        groupView.measure(0, 0)
        groupheigth = groupView.measuredHeight
        val childView = childAdapter.getChildView(0, 0, false, null, holder.list)
        childView.measure(0, 0)
        childHeight = childView.measuredHeight
        // The row is set two child heights taller than its measured content.
        holder.itemView.layoutParams.height = getItemHeight(listDetail) + 2 * childHeight

    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var title: TextView = v.findViewById(R.id.tv_light_title)
        var list: ExpandableListView = v.findViewById(R.id.lv_light)
    }
}
