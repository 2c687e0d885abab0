/*
 * Holds one service tile's icon resource id and its already resolved display name.
 */
package com.talririo.smartcall.activity.main

class ServiceType {
    var iconRes: Int
    var nameRes: String

    constructor(iconRes: Int, nameRes: String) {
        this.iconRes = iconRes
        this.nameRes = nameRes
    }
}
