/*
 * Abstract base for gradient data that reports an element count. notifyChanged calls the listener
 * field, if one is set, passing the object itself and empty change arguments; with no listener it
 * does nothing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeEventArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeListener;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.EventSource;

public abstract class GradientBase {

    final EventSource<ChangeListener> notifier = new EventSource<ChangeListener>() {
        {
            listener = new MulticastInvoker(this);
        }
    };

    ChangeListener listener;

    public abstract int getCount();

    public final void notifyChanged() {
        if (this.listener != null) {
            this.listener.onChanged(this, ChangeEventArgs.Empty);
        }
    }
}
