/*
 * Fallback effect for filter ids that have no dedicated class. It takes its display name and type
 * id from the descriptor's Nm and filterID entries, so toDescriptor writes the same values back
 * out. Only the descriptor constructor exists, so every instance comes from loaded data.
 */
package com.belvovio.metadata.internal.ported.imaging.psd.internal.filtereffects;

import com.belvovio.metadata.internal.ported.imaging.psd.internal.common.SystemArray;
import com.belvovio.metadata.internal.ported.imaging.psd.internal.descriptors.CompositeItem;
import com.belvovio.metadata.internal.ported.imaging.psd.internal.descriptors.IntItem;
import com.belvovio.metadata.internal.ported.imaging.psd.internal.descriptors.StringRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.DescriptorItem;

public final class GenericFilter extends FilterEffect {
    private String name;
    private int typeId;

    @Override
    public String getDisplayName() {
        return name;
    }

    @Override
    public int getTypeId() {
        return typeId;
    }

    public GenericFilter(CompositeItem descriptor) {
        super(descriptor);
    }

    @Override
    protected void loadParameters() {
        super.loadParameters();
        StringRecord nmItem = (StringRecord) DescriptorItem
                .findByKey("Nm  ", SystemArray.wrap(descriptor.getItems()));
        IntItem filterID = (IntItem) DescriptorItem
                .findByKey("filterID", SystemArray.wrap(descriptor.getItems()));

        name = nmItem.getValue();
        typeId = filterID.getValue();
    }
}
