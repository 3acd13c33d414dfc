/*
 * Timer task that, on each run, tells its listener a refresh is needed; the Timer it is given to
 * sets the timing, and a run does nothing without a listener.
 */
package pl.bralelix.threads;

import java.util.TimerTask;

import pl.bralelix.events.RefreshNeedEvent;
import pl.bralelix.listeners.RefreshNeedListener;

public class CyclicRefresher extends TimerTask {

    private RefreshNeedListener listener;

    @Override
    public void run() {
        reportRefreshNeed();
    }

    public RefreshNeedListener getListener() {
        return listener;
    }

    public void setListener(RefreshNeedListener listener) {
        this.listener = listener;
    }

    private void reportRefreshNeed() {
        if (listener == null) {
            return;
        }

        RefreshNeedEvent e = new RefreshNeedEvent(this);
        listener.refreshNeeded(e);
    }
}
