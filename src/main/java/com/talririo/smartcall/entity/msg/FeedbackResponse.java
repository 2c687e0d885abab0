/*
 * JSON reply of the feedback upload ({"ret":..,"act":..}).
 */
package com.talririo.smartcall.entity.msg;

/**
 * ret and act have only getters; nothing in this class assigns them, so they stay 0 and null
 * unless a deserializer fills them.
 */
public class FeedbackResponse {
    private int ret;
    private String act;

    public int getRet() {
        return ret;
    }

    public String getAct() {
        return act;
    }

    @Override
    public String toString() {
        // act is printed in single quotes, so a null act shows as act='null'.
        return "FeedbackResponse{" +
                "ret=" + ret +
                ", act='" + act + '\'' +
                '}';
    }
}
