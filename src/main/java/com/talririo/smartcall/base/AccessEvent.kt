/*
 * Event type that carries no data, since its class body is empty.
 */
package com.talririo.smartcall.base

class AccessEvent {
}
