// Stands in for Taboola's TBLClassicListener (com.taboola:android-sdk): events of a feed unit.
package com.taboola.android.listeners;

public abstract class TBLClassicListener {
    /** Returning true lets the SDK open the item itself. */
    public boolean onItemClick(String placementName, String itemId, String clickUrl, boolean isOrganic, String customData) {
        return true;
    }
}
