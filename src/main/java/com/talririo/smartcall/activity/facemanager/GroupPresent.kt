/*
 * Declares a nested enum of six categories that sort people by list membership and authorization
 * state.
 */
package com.talririo.smartcall.activity.facemanager

class GroupPresent {

    enum class DATA_TYPE {
        // 已经授权人员
        VIP,

        // 黑名单
        BLACKLIST,

        // 白名单
        WHITELIST,

        // 普通用户(HomeFragment)
        ALL_AUTH,

        //未授权人员
        VIP_UNAUTH,

        //未授权白名单
        WHITELIST_UNAUTH;
    }
}
