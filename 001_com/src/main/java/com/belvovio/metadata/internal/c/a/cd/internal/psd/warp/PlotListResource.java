/*
 * Describes a warp descriptor record tagged with the plcL signature and writes it out. getByteSize
 * predicts the aligned size of what write emits: a constant base, the encoded name, the name token
 * and each non-null descriptor item. initialize fills the items through setItemsInternal, which
 * also rebuilds the item lookup map and rebinds item handlers, so later lookups see the new array.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.psd.warp;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.LinkDescriptor;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.rle.PsdIoHelper;

public class PlotListResource extends PsdWarpResource
{
    /**
     * signatureCode holds the same value that getTypeCode returns; plcSignature is the text
     * written at the start of the body.
     */
    public static final int signatureCode = 1349274724;
    public static final String plcSignature = "plcL";

    public PlotListResource(final LinkDescriptor linkDescriptor, final boolean b)
    {
        super(linkDescriptor, b);
    }

    /**
     * Leaves all base state at its defaults; initialize can fill in the items afterwards.
     */
    public PlotListResource()
    {
    }

    @Override
    public int getResourceId()
    {
        return 943868237;
    }

    @Override
    public int getTypeCode()
    {
        return 1349274724;
    }

    @Override
    public int getByteSize()
    {
        // Non-null items add their own lengths, while null entries and a null array add nothing,
        // which matches write. The added 4 lines up with the four count bytes written for the
        // items, and alignSize rounds the total.
        int byteSize = 133 + PsdIoHelper.getNameSize(this.getName()) + 4 + this.getNameToken().getLength();
        if (this.getItems() != null)
            for (final DescriptorItem descriptorItem : this.getItems())
            {
                if (descriptorItem != null)
                    byteSize += descriptorItem.getLength();
            }
        return PaddingHelper.alignSize(byteSize);
    }

    @Override
    public int getRecordSize()
    {
        return 6;
    }

    @Override
    public DescriptorItem[] getItemsInternal()
    {
        return super.getItemsInternal();
    }

    @Override
    public void setItemsInternal(final DescriptorItem[] items)
    {
        // The map and handlers are rebuilt after the base class stores the array, so they come
        // from the new items and not the old ones.
        super.setItemsInternal(items);
        this.initItemMap();
        this.bindItemHandlers();
    }

    @Override
    public void write(final StreamContainer streamContainer, final int n)
    {
        this.writeHeader(streamContainer);
        final long position = streamContainer.getPosition();
        // The signature is written with a fixed width of 4 characters.
        PsdIoHelper.writeFixedString(streamContainer, "plcL", 4);
        streamContainer.write(ByteConverter.getBytes(this.getStyle()));
        PsdIoHelper.writeString(streamContainer, this.getSizeInfo().toString());
        streamContainer.write(ByteConverter.getBytes(this.getRowCount()));
        streamContainer.write(ByteConverter.getBytes(this.getColCount()));
        streamContainer.write(ByteConverter.getBytes(this.getPointCount()));
        streamContainer.write(ByteConverter.getBytes(this.getRationalCount()));
        final double[] rationalPoints = this.getRationalPoints();
        // Exactly eight doubles, 64 bytes, are written. A null array or any other length writes 64
        // zero bytes instead, so the record size is the same either way.
        if (rationalPoints != null && rationalPoints.length == 8)
        {
            for (final double n2 : rationalPoints)
                streamContainer.write(ByteConverter.getBytes(n2));
        }
        else
            streamContainer.write(new byte[64]);
        streamContainer.write(ByteConverter.getBytes(this.getIndex()));
        streamContainer.write(ByteConverter.getBytes(this.getGridSize()));
        PsdIoHelper.writeName(streamContainer, this.getName());
        streamContainer.write(new byte[3]);
        PsdIoHelper.writeString(streamContainer, this.getNameToken().getText());
        final DescriptorItem[] items = this.getItems();
        // A null item array is written as a count of zero. As in getByteSize, null entries inside
        // the array are skipped here.
        if (items != null)
        {
            int count = 0;
            for (final DescriptorItem descriptorItem : items)
                if (descriptorItem != null)
                    count++;
            streamContainer.write(ByteConverter.getBytes(count));
            for (final DescriptorItem descriptorItem : items)
                if (descriptorItem != null)
                    descriptorItem.write(streamContainer);
        }
        else
            streamContainer.write(new byte[4]);
        PaddingHelper.finishBlock(streamContainer, position);
    }

    @Override
    public void initialize()
    {
        // Goes through the overridden setItemsInternal, so the item map and handlers are built for
        // the freshly created items.
        this.setItemsInternal(this.createItems());
    }
}
