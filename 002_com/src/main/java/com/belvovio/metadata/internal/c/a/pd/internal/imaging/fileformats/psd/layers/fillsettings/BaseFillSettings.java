/*
 * Base for fill settings that reports its fill kind as an int and forwards change notifications to
 * a handler created with the event.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.fillsettings;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.events.ChangeListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.events.ChannelEventArgs;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Event;

/**
 * Base class for fill settings.
 */
public abstract class BaseFillSettings {
    ChangeListener changeHandler;
    
    public abstract int getFillType();

    /**
     * The anonymous Event's initializer assigns changeHandler, so it is set once field
     * initialization completes.
     */
    final Event<ChangeListener> changedEvent = new Event<ChangeListener>() {{ BaseFillSettings.this.changeHandler  = new ChangedEventInvoker(this); }};
    /**
     * <p>
     * Raises changed event
     * 
     * </p>
     * 
     */
    public final void raiseChanged() {
        // Read once into a local before the null check.
        ChangeListener changedHandler = changeHandler;
        if (changedHandler != null)
            changedHandler.onChanged(this, ChannelEventArgs.Empty);
    }
}
