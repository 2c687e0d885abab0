/*
 * Base for a catalogue of device types held in a list that subclasses fill; callers pick a type by
 * index and ask which screen comes next. The two-argument lookup ignores funcType unless a
 * subclass overrides it.
 */
package com.talririo.smartcall.activity.add;

import java.util.ArrayList;

public abstract class DevTypeSeries {
    protected ArrayList<DevType> devTypes = new ArrayList<>();
    /**
     * 根据设备类型获取下一个界面
     *
     * @param devType 设备类型
     */
    public abstract Class getNextPage(DevType devType);

    public Class getNextPage(DevType devType, int funcType) {
        return getNextPage(devType);
    }

    /**
     * 通过索引获取设备信息
     *
     * @throws IndexOutOfBoundsException - 索引越界异常
     */
    public DevType getDevTypeByIndex(int index) {
        return devTypes.get(index);
    }

    /**
     * 可以用来判断可加入设备个数
     */
    public int getDevTypeSize() {
        return devTypes.size();
    }
}
