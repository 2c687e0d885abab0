/*
 * Face event tagged with a type code: VIP, blacklist or whitelist.
 */
package com.talririo.smartcall.base

/**
 * 1：vip
 * 3：黑名单
 * 4：白名单
 */
class FaceEvent(val type: Int){
    companion object {
        val VIP = 1

        val BLACKLIST = 3

        val WHITELIST = 4
    }
}
