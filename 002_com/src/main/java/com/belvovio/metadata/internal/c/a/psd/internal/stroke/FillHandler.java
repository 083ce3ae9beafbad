/*
 * Common contract for a stroke fill kind: load reads fill values from a descriptor,
 * getFillSettings exposes them, and apply writes them back.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.stroke;

import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.fillsettings.FillSettings;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.layerresources.DescriptorItem;

public abstract class FillHandler {
    public abstract void load(DescriptorItem descriptor);

    public abstract void apply();

    public abstract FillSettings getFillSettings();
}
