package com.ixretro.listener;

import java.util.Map;

/**
 * Result of a subscription check: the subscribed DID to channel map (empty on failure) and the
 * last SDK return code.
 */
public interface OnChkListener {
    void onChkResult(Map<String, String> subscribed, int err);
}
