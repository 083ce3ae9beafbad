/*
 * Forwards one notification to each listener held in the owning ListenerCollection, in iteration
 * order, passing sender and event argument unchanged; AbstractGradientSettings.notifyChanged
 * reaches its listeners through it.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.gradient;

import com.belvovio.metadata.internal.imaging.core.psd.internal.util.ClipShape;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.RectangleF2;

class ListenerBroadcaster extends ClipShape
{
    final ListenerCollection owner;
    
    ListenerBroadcaster(final ListenerCollection collection) {
        super();
        this.owner = collection;
    }
    
    
    @Override
    public void notifyListeners(final Object sender, final RectangleF2 eventArgs) {
        for (final ClipShape listener : (Iterable<ClipShape>)this.owner.items) {
            listener.notifyListeners(sender, eventArgs);
        }
    }
}
