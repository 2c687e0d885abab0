package com.talririo.smartcall.listener;

import android.content.Intent;

public interface SaveCompleteListener {
    /**
     * 处理存储完成之后的响应动作
     *
     * @param data 返回数据，若有
     */
    void complete(Intent data);
}
