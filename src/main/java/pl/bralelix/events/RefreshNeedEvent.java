/*
 * Event with only a source, signalling that a periodic refresh is due.
 */
package pl.bralelix.events;

import java.util.EventObject;

public class RefreshNeedEvent extends EventObject {
    public RefreshNeedEvent(Object source) {
        super(source);
    }    
}
