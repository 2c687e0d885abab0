/*
 * STAND-IN for the phone's numeric-address check (libcore.net.InetAddressUtils, behind
 * android.net.InetAddresses.isNumericAddress): a Robolectric shadow. Robolectric's own shadow
 * resolves the text as a host name, so any name that resolves counted as an address; as on a phone,
 * only an IPv4 or IPv6 address literal is one, and nothing is looked up.
 */
package com.talririo.stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.InetAddress;
import java.net.UnknownHostException;

@Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false)
public class ShadowNumericAddress {

    @Implementation
    protected static InetAddress parseNumericAddressNoThrow(String address) {
        if (address == null || !address.matches("\\d{1,3}(\\.\\d{1,3}){3}|[0-9a-fA-F:.]*:[0-9a-fA-F:.]*")) {
            return null;
        }
        try {
            return InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
