/*
 * Collects brush mapping data into one shared CachedItem. Regions with two integer values, color
 * pairs and whole mapping arrays are each converted to the item's own types before being passed
 * on. Callers can also reach the item directly through the public field.
 */
package com.belvovio.metadata.internal.psd.core;

import com.belvovio.metadata.internal.imaging.core.psd.extensions.BrushExtensions;
import com.belvovio.metadata.internal.imaging.core.psd.extensions.WatchExtensions;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.ArgbColor;
import com.belvovio.metadata.internal.vendor.core.psd.internal.imaging.CachedItem;
import com.belvovio.metadata.internal.imaging.core.psd.system.ApiMirror;

@ApiMirror
public final class BrushMask {

    public final CachedItem mapper = new CachedItem();

    public void addRegion(final Watch region, final int sample, final int begin) {
        mapper.configureSlot(WatchExtensions.convert(region), sample, begin);
    }

    public void addColorMapping(final Color2 sample, final Color2 begin) {
        // Each color is converted through its ARGB int form before being handed to the item.
        mapper.transfer(ArgbColor.fromArgb(sample.toArgb()), ArgbColor.fromArgb(begin.toArgb()));
    }

    public void addMappings(final MappingEntry[] mappings) {
        this.mapper.setEntries(BrushExtensions.convertAll(mappings));
    }
}
