/*
 * Raises a CHANGED event through its events watch whenever notifyChanged or onChanged runs.
 * ChangeHandler is a ready-made listener that sends any event it receives to its owner's
 * onChanged. Since onChanged re-raises by default, hooking one notifier's events to another with
 * this handler passes each change up the chain.
 */
package com.belvovio.metadata.internal.pdf.serialization;

import com.belvovio.metadata.internal.core.formats.graphics.internal.runtime.Band;
import com.belvovio.metadata.internal.core.formats.graphics.internal.runtime.ResultCallback;
import com.belvovio.metadata.internal.core.formats.graphics.internal.events.QrSymbol;
import com.belvovio.metadata.internal.core.formats.graphics.internal.events.Watch;

public class ChangeNotifier {

    public final Watch<Band> events = new Watch<Band>();
    /**
     * Taken from events once, when the object is built; notifyChanged skips raising when this is
     * null.
     */
    private final ResultCallback<Band> handler = events.getInvoker();

    public static class ChangeHandler extends QrSymbol<ChangeNotifier, Band> {
        public ChangeHandler(ChangeNotifier owner) {
            super(owner);
        }

        @Override
        protected void handle(ChangeNotifier target, Object name, Band eventArgs) {
            target.onChanged();
        }
    }

    final void notifyChanged() {
        if (handler != null) {
            handler.invoke(this, Band.CHANGED);
        }
    }

    protected void onChanged() {
        notifyChanged();
    }
}
