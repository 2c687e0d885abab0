/*
 * Event that carries a single string, passed in at construction.
 */
package com.talririo.smartcall.base

class UpdateEvent(val str: String){
}
