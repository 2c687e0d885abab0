package com.talririo.smartcall.utils;

public class AudioParam {
    public int mChannel;//声道
    public int mSampleBit;//编码位
    public int mFrequency;//频率
}
