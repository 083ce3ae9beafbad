/*
 * Paint source for a stroke: StrokeEffect has it read and write its entries in a class descriptor,
 * flushes it after writing its own fields, and hands getSettings to StrokeRenderer as the fill.
 */
package com.belvovio.metadata.internal.c.a.i.internal.layerEffects;

import com.belvovio.metadata.internal.c.a.i.internal.animation.DescriptorEntry;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.ClassDescriptor;
import com.belvovio.metadata.internal.photoshop.colordata.ChangeNotifier;

public abstract class StrokePaint {
    public abstract void readFrom(DescriptorEntry descriptor);

    public abstract void writeTo(ClassDescriptor descriptor);

    public abstract void flush();

    public abstract ChangeNotifier getSettings();
}
