/*
 * Neither callback carries data or a failure reason.
 */
package com.quaterex.serverutils;

/**
 * Hears a ServerItemListManager: its items changed, or a fetch failed.
 */
public interface ServerItemListListener {
    void onListUpdate();

    void onFailure();
}
