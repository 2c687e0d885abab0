/*
 * Callbacks for load outcomes: success, no data, or network error.
 */
package com.talririo.smartcall.base

interface loadInterface {
    fun loadSuccess()

    fun noData()

    fun onNetErr()
}
