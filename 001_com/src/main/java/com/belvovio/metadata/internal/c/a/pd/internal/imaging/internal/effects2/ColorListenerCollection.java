/*
 * Holds the change subscribers of a SolidColorLayer and wires itself in at construction by
 * installing a ChangeDispatcher as the layer's listener.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeListener;
import com.belvovio.metadata.internal.vendor.graphics.pd.internal.events.IntegerCollection;

class ColorListenerCollection extends IntegerCollection<ChangeListener>
{
    final SolidColorLayer layer;

    ColorListenerCollection(SolidColorLayer layer)
    {

        this.layer = layer;
        // After this the layer's notifications flow through the dispatcher to whatever this
        // collection holds.
        this.layer.listener = new ChangeDispatcher(this);
    }
}
