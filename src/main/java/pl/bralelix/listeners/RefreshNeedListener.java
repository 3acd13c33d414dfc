/*
 * Callback fired periodically to ask for fresh device readings.
 */
package pl.bralelix.listeners;

import pl.bralelix.events.RefreshNeedEvent;

public interface RefreshNeedListener {
    void refreshNeeded(RefreshNeedEvent e);
}
