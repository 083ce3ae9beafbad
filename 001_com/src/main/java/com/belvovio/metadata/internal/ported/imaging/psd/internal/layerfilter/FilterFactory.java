/*
 * Picks a concrete effect class from the filterID of a filterFX descriptor. The Gaussian blur id
 * yields GaussianBlurFilter, the noise id yields NoiseFilter, and any other id yields null, which
 * LayerFilterSet replaces with a GenericFilter. createRenderer returns null for every filter.
 */
package com.belvovio.metadata.internal.ported.imaging.psd.internal.layerfilter;

import com.belvovio.metadata.internal.ported.imaging.psd.internal.common.SystemArray;
import com.belvovio.metadata.internal.ported.imaging.psd.internal.descriptors.CompositeItem;
import com.belvovio.metadata.internal.ported.imaging.psd.internal.descriptors.IntItem;
import com.belvovio.metadata.internal.ported.imaging.psd.internal.filtereffects.FilterEffect;
import com.belvovio.metadata.internal.ported.imaging.psd.internal.filtereffects.GaussianBlurFilter;
import com.belvovio.metadata.internal.ported.imaging.psd.internal.filtereffects.NoiseFilter;
import com.belvovio.metadata.internal.ported.imaging.psd.internal.rendering.FilterRenderer;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.DescriptorItem;

public final class FilterFactory {
    public static FilterEffect createFilter(CompositeItem descriptor) {
        // filterID must be present. The chosen constructor loads all parameters, so its range
        // checks can throw from this call.
        IntItem filterID = (IntItem) DescriptorItem
                .findByKey("filterID", SystemArray.wrap(descriptor.getItems()));
        if (filterID.getValue() == GaussianBlurFilter.GAUSSIAN_BLUR_ID) {
            return new GaussianBlurFilter(descriptor);
        }
        if (filterID.getValue() == NoiseFilter.NOISE_FILTER_ID) {
            return new NoiseFilter(descriptor);
        }
        return null;
    }

    public static FilterRenderer createRenderer(FilterEffect filter) {
        return null;
    }
}
