/*
 * Contract for registering and unregistering ClientUDP.IUdpListener instances.
 */
package com.talririo.smartcall.engine;

public interface IUpdListener {
    void addIUdpListener(ClientUDP.IUdpListener listener);

    void removeIUdpListener(ClientUDP.IUdpListener listener);
}
