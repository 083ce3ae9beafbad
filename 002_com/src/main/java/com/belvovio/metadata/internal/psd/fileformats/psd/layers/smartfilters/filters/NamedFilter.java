/*
 * Captures the name and numeric id of a smart filter known only by name, reading them after the
 * shared fields through create and the SmartFilter constructor's call to load.
 */
package com.belvovio.metadata.internal.psd.fileformats.psd.layers.smartfilters.filters;

import com.belvovio.metadata.internal.shaded.imaging.psd.fileformats.psd.layers.layerresources.DescriptorItem;
import com.belvovio.metadata.internal.shaded.imaging.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.Descriptor;
import com.belvovio.metadata.internal.shaded.imaging.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.IntItem;
import com.belvovio.metadata.internal.shaded.imaging.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.PatternNameItem;

public final class NamedFilter extends SmartFilter
{
    private int filterId;
    private String name;

    private NamedFilter(Descriptor descriptor)
    {
        super(descriptor);
    }

    public static NamedFilter create(Descriptor descriptor)
    {
        return new NamedFilter(descriptor);
    }

    @Override
    protected void load()
    {
        super.load();
        // Unlike the other filters, both items are looked up in the top-level descriptor rather
        // than a nested Fltr descriptor; a found item of another type makes the cast throw
        // ClassCastException.
        PatternNameItem patternNameItem = (PatternNameItem)DescriptorItem.findByKey("Nm  ", getDescriptor().getStructures());
        IntItem itemIntItem = (IntItem)DescriptorItem.findByKey("filterID", getDescriptor().getStructures());

        name = patternNameItem.getValue();
        filterId = itemIntItem.getValue();
    }
}
