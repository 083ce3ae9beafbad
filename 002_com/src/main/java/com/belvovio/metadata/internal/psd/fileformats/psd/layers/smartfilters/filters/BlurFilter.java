/*
 * Reads a blur smart filter's radius from the nested Fltr descriptor after SmartFilter.load has
 * read the shared fields; create builds it from a descriptor, while the public constructor gives a
 * radius of 0.1 without reading any descriptor.
 */
package com.belvovio.metadata.internal.psd.fileformats.psd.layers.smartfilters.filters;

import com.belvovio.metadata.internal.shaded.imaging.psd.fileformats.psd.layers.layerresources.DescriptorItem;
import com.belvovio.metadata.internal.shaded.imaging.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.Descriptor;
import com.belvovio.metadata.internal.shaded.imaging.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.DescriptorDoubleItem;

public final class BlurFilter extends SmartFilter
{
    private double radius;

    public BlurFilter()
    {
        radius = 0.1;
    }

    private BlurFilter(Descriptor descriptor)
    {
        super(descriptor);
    }

    public static BlurFilter create(Descriptor descriptor)
    {
        return new BlurFilter(descriptor);
    }

    public double getRadius()
    {
        return radius;
    }

    @Override
    protected void load()
    {
        super.load();
        Descriptor filterDesc = (Descriptor)DescriptorItem.findByKey("Fltr", getDescriptor().getStructures());
        // The trailing space belongs to the key string; unlike AddNoiseFilter, the radius is
        // stored directly with no range check.
        DescriptorDoubleItem radiusDesc = (DescriptorDoubleItem)DescriptorItem.findByKey("Rds ", filterDesc.getStructures());

        radius = radiusDesc.getValue();
    }
}
