package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;

/**
 * Represents a Smart Object layer placement data descriptor with plcL support.
 */
public class PlacedLayerData extends WarpResource {
    /**
     * The type code used by serialized plLd items.
     */
    public static final int TYPE_CODE = 0x50_6C_4C_64;

    public static final String TAG = "plcL";

    /**
     * Initializes a new placed layer descriptor from an serialized item.
     *
     * @param formatter Serialized descriptor source.
     * @param isLegacy Flag passed on to the base descriptor.
     */
    public PlacedLayerData(ByteFormatter formatter, boolean isLegacy) {
        super(formatter.getContent(), isLegacy);
    }

    /**
     * Initializes a new empty <see cref="PlacedLayerData"/> instance.
     */
    public PlacedLayerData() {
        super();
    }

    /**
     * Gets the object's signature.
     *
     * @return Serialized descriptor signature.
     */
    @Override
    public int getSignature() {
        return 0x38_42_49_4D;
    }

    /**
     * Gets the object's type id.
     *
     * @return Serialized descriptor type code.
     */
    @Override
    public int getId() {
        return TYPE_CODE;
    }

    /**
     * Gets the item length in bytes.
     *
     * @return Serialized item length.
     */
    @Override
    public int getLength() {
        // The fixed 133 bytes cover the tag, mode, numeric fields, the eight 8-byte control points
        // (64 bytes) and the separators. The 4 added after the style name is the sub-item count.
        // The sum must match the bytes that writeData emits.
        int length = 133
                + StreamStringHelper.pascalStringSize(getStyleName())
                + 4
                + getTypeName().getLength();

        // Null sub-items add no length, and writeData skips them.
        if (getSubItems() != null) {
            for (DescriptorItem item : getSubItems()) {
                if (item != null) {
                    length += item.getLength();
                }
            }
        }

        // Rounded up to the alignment unit so the declared length agrees with the padding written
        // at the end.
        return AlignmentUtils.alignUp(length);
    }

    /**
     * Gets the padding.
     *
     * @return Alignment padding.
     */
    @Override
    public int getDataSize() {
        return 6;
    }

    /**
     * Gets the sub items.
     *
     * @return Sub items.
     */
    @Override
    public DescriptorItem[] getSubItemArray() {
        return super.getSubItemArray();
    }

    /**
     * @param subItemArray the subItems to set
     */
    @Override
    public void setSubItemArray(DescriptorItem[] subItemArray) {
        super.setSubItemArray(subItemArray);
        // The child map and the handlers are rebuilt after every replacement so that lookups
        // reflect the new array.
        initChildMap();
        bindItemHandlers();
    }

    /**
     * Writes this instance to the specified {@link DataStream}.
     *
     * @param container {@link DataStream} object to write.
     * @param padding   The padding.
     */
    @Override
    public void writeData(DataStream container, int padding) {
        write(container);
        long offset = container.getPosition();
        StreamStringHelper.writeFixedString(container, TAG, 4);
        container.write(BigEndianConverter.getBytes(getMode()));
        StreamStringHelper.writePascalString(container, getTransform().toString());
        container.write(BigEndianConverter.getBytes(getWidthSegments()));
        container.write(BigEndianConverter.getBytes(getHeightSegments()));
        container.write(BigEndianConverter.getBytes(getSampleCount()));
        container.write(BigEndianConverter.getBytes(getQuality()));

        double[] points = getControlPoints();
        // Exactly eight control points are written as doubles; any other count, or null, is
        // written as 64 zero bytes so the record size stays fixed.
        if (points != null && points.length == 8) {
            for (double point : points) {
                container.write(BigEndianConverter.getBytes(point));
            }
        } else {
            container.write(new byte[64]);
        }

        container.write(BigEndianConverter.getBytes(getGridRows()));
        container.write(BigEndianConverter.getBytes(getGridColumns()));

        StreamStringHelper.writeUtf16String(container, getStyleName());
        // Three fixed zero bytes follow the UTF-16 style name.
        container.write(new byte[3]);

        //// name
        StreamStringHelper.writePascalString(container, getTypeName().getText());
        //// count of subItems
        DescriptorItem[] subItems = getSubItems();
        if (subItems != null) {
            int count = 0;
            for (DescriptorItem subItem : subItems) {
                if (subItem != null) {
                    count++;
                }
            }
            container.write(BigEndianConverter.getBytes(count));
            for (DescriptorItem subItem : subItems) {
                if (subItem != null) {
                    subItem.write(container);
                }
            }
        } else {
            // A null sub-item array is written as a zero count.
            container.write(new byte[4]);
        }
        // Padding is computed from the offset taken after the header.
        AlignmentUtils.writePadding(container, offset);
    }

    /**
     * Initializes the items.
     */
    @Override
    public void initializeItems() {
        this.setSubItemArray(this.createDefaultItems());
    }
}
