/*
 * Keeps a keyed map of property blocks and serializes it as a descriptor. The map starts with four
 * integer blocks and three flag blocks under fixed keys. Typed getters and setters change those
 * blocks in place by key, and addProperty adds or replaces blocks. getLength sums the blocks'
 * lengths. writeData emits a fixed header, the count, the fixed keys in array order, then any
 * other blocks, then padding.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DxfTextSink;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.BooleanBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.LongDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.Disposable;

import java.util.Arrays;
import java.util.Iterator;

public class BrightnessContrastDescriptor extends Descriptor {

    public static final int TYPE_ID = 0x43674564;
    private static final int HEADER_LENGTH = 16;
    /**
     * Order matters: initProperties gives the first four keys integer blocks and the last three
     * flag blocks, and writeData emits the fixed keys in this order.
     */
    private String[] descriptorKeys = new String[] { "Vrsn", "Brgh", "Cntr", "means", "Lab ", "useLegacy", "Auto" };
    private Dictionary2<String, CreatorFunction> properties = new Dictionary2<>(7);

    /**
     * Field initializers have already filled descriptorKeys and properties, so initProperties can
     * run here; the setters that follow need its blocks to exist.
     */
    public BrightnessContrastDescriptor() {
        initProperties();
        setMeans(127);
        setVersion(1);
    }

    @Override
    public int getId() {
        return TYPE_ID;
    }

    @Override
    public int getDataSize() {
        return 6;
    }

    public final int getVersion() {
        // Casts the stored block, so if addProperty replaces "Vrsn" with a block of another type
        // this cast throws ClassCastException; the same holds for every typed accessor below.
        return ((LongDescriptor) properties.get_Item("Vrsn")).getValue();
    }

    public final void setVersion(int value) {
        ((LongDescriptor) properties.get_Item("Vrsn")).setValue(value);
    }

    public final int getBrightness() {
        return ((LongDescriptor) properties.get_Item("Brgh")).getValue();
    }

    public final void setBrightness(int value) {
        ((LongDescriptor) properties.get_Item("Brgh")).setValue(value);
    }

    public final int getContrast() {
        return ((LongDescriptor) properties.get_Item("Cntr")).getValue();
    }

    public final void setContrast(int value) {
        ((LongDescriptor) properties.get_Item("Cntr")).setValue(value);
    }

    public final int getMeans() {
        return ((LongDescriptor) properties.get_Item("means")).getValue();
    }

    public final void setMeans(int value) {
        ((LongDescriptor) properties.get_Item("means")).setValue(value);
    }

    public final boolean getLab() {
        return ((BooleanBlock) properties.get_Item("Lab ")).getFlag();
    }

    public final void setLab(boolean value) {
        ((BooleanBlock) properties.get_Item("Lab ")).setFlag(value);
    }

    public final boolean getUseLegacy() {
        return ((BooleanBlock) properties.get_Item("useLegacy")).getFlag();
    }

    public final void setUseLegacy(boolean value) {
        ((BooleanBlock) properties.get_Item("useLegacy")).setFlag(value);
    }

    public final boolean getAuto() {
        return ((BooleanBlock) properties.get_Item("Auto")).getFlag();
    }

    public final void setAuto(boolean value) {
        ((BooleanBlock) properties.get_Item("Auto")).setFlag(value);
    }

    @Override
    public int getLength() {
        // Starts from a fixed 4 + 6 + 8 + 4 = 22 bytes, adds each non-null block's own length,
        // then rounds the sum up with AlignmentUtils.alignUp.
        int blockLength = 4 + 6 + 8 + 4;
        if (properties != null) {
            Iterator iterator = properties.getValues().iterator();
            // The finally block disposes the iterator even when a block's getLength throws.
            try {
                while (iterator.hasNext()) {
                    CreatorFunction creator = (CreatorFunction) iterator.next();
                    if (creator != null) {
                        blockLength += creator.getLength();
                    }
                }
            } finally {
                ((Disposable) iterator).dispose();
            }
        }

        return AlignmentUtils.alignUp(blockLength);
    }

    @Override
    public void writeData(DxfTextSink writer, int streamSize) {
        write(writer);
        // Padding at the end is measured from this position, which comes after the header written
        // by write.
        long streamOffset = writer.getPosition();
        writer.write(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter.toBytes(HEADER_LENGTH));
        StreamStringHelper.writeUtf16String(writer, "\0");
        // "null" encodes to four ASCII bytes, so this writes four zero bytes followed by those
        // four bytes.
        new ClassIdentifier("null").writeTo(writer);
        // The count is the map size; descriptorKeys are written first, then any property added
        // through addProperty under any other key.
        writer.write(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter.toBytes(properties.size()));
        for (String key : descriptorKeys) {
            properties.get_Item(key).writeTo(writer);
        }
        Iterator iterator = properties.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                CreatorFunction creator = (CreatorFunction) iterator.next();
                // Skips blocks under a fixed key because the loop above already wrote them, so a
                // block added under a fixed key is written once, in that key's slot.
                if (creator != null && !Arrays.asList(descriptorKeys).contains(creator.getKey().getClassName())) {
                    creator.writeTo(writer);
                }
            }
        } finally {
            ((Disposable) iterator).dispose();
        }
        AlignmentUtils.writePadding(writer, streamOffset);
    }

    public final void addProperty(CreatorFunction property) {
        // Keys by the block's class name. Reusing a fixed key such as "Brgh" replaces that block
        // and the count stays seven. A new key raises the count by one, and that block is written
        // after the fixed ones.
        this.properties.set_Item(property.getKey().getClassName(), property);
    }

    private void initProperties() {
        // Each block's ClassIdentifier is built from its own key, so its class name equals the map
        // key that writeData filters on.
        for (int i = 0; i < 4; i++) {
            String key = descriptorKeys[i];
            properties.addItem(key, new LongDescriptor(new ClassIdentifier(key)));
        }
        for (int i = 4; i < 7; i++) {
            String key = descriptorKeys[i];
            properties.addItem(key, new BooleanBlock(new ClassIdentifier(key)));
        }
    }
}
