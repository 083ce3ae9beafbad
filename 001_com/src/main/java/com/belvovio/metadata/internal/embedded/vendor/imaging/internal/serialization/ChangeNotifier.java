/*
 * Lets an object raise change events: notifyChanged invokes the handler taken from changeEvents
 * once at construction, passing the notifier and EventArgs.Empty, while onChanged is the
 * overridable hook that subclasses and ChangeForwarder call.
 */
package com.belvovio.metadata.internal.embedded.vendor.imaging.internal.serialization;

import com.belvovio.metadata.internal.embedded.vendor.imaging.internal.events.EventSource;
import com.belvovio.metadata.internal.embedded.vendor.imaging.internal.events.TargetEventHandler;
import com.belvovio.metadata.internal.arrays.EventArgs;
import com.belvovio.metadata.internal.arrays.EventHandler;

public class ChangeNotifier {
    public final EventSource<EventArgs> changeEvents = new EventSource();
    private final EventHandler<EventArgs> changeHandler = this.changeEvents.getHandler();

    /**
     * Does nothing when the event source supplied no handler.
     */
    final void notifyChanged() {
        if (this.changeHandler != null) {
            this.changeHandler.invoke(this, EventArgs.Empty);
        }
    }

    protected void onChanged() {
        notifyChanged();
    }

    // Passes change events of another object on to the target
    public static class ChangeForwarder extends TargetEventHandler<ChangeNotifier, EventArgs> {
        public ChangeForwarder(ChangeNotifier changeNotifier) {
            super(changeNotifier);
        }

        @Override
        protected void handle(ChangeNotifier changeNotifier, Object obj, EventArgs eventArgs) {
            changeNotifier.onChanged();
        }
    }
}
