/*
 * Callback through which a USB watcher reports device additions and removals.
 */
package pl.bralelix.listeners;

import pl.bralelix.events.DeviceChangeEvent;

public interface DeviceChangeListener {    
    void devicesChanged(DeviceChangeEvent e);
}
