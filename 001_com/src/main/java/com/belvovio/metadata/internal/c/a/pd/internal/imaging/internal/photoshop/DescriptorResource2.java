/*
 * Builds a resource block whose payload is a version, a fixed descriptor version of 16, a UTF-16
 * name, a class identifier, a count of 1 and a list descriptor holding one object per key shape.
 * setIdentity and setKeyShapes must be called first, because getLength and writeData dereference
 * the name, the class identifier and the key shape array. writeData emits the base block header,
 * then the payload, then padding measured from where the payload began. getLength estimates that
 * payload with a fixed 76 bytes per key shape and rounds it with AlignmentUtils.alignUp.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.vectors.mathQuoteMap;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.BooleanBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.LongDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.ObjectBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.ListDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;

/**
 * Resource block holding a list of key descriptors.
 */
public final class DescriptorResource2 extends ResourceBlock {
    public static final int TYPE_ID = 0x766F676B; // 'vogk'

    public static final String KEY_DESCRIPTOR_LIST = "keyDescriptorList";

    private ClassIdentifier classId;
    private String name;
    private int version;
    private mathQuoteMap[] keyShapes;

    @Override
    public int getSignature() {
        return 0x3842494D;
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
        return this.version;
    }

    public final void setVersion(int value) {
        this.version = value;
    }

    @Override
    public int getLength() {
        int size = 8; // version and descriptor version
        size += 4 + (2 * name.length());
        size += this.classId.getEncodedSize();
        size += 4; // Grouped descriptors count

        size += 8 + 8;
        size += 4;
        size += 8;
        size += 1;

        // Each key shape counts as 76 bytes. With a 3-character name, a class identifier of
        // encoded size 10 and two key shapes, the sum passed to alignUp is 8 + 10 + 10 + 4 + 29 +
        // 152 = 213.
        return AlignmentUtils.alignUp(size + (getKeyShapes().length * 76));
    }

    public final mathQuoteMap[] getKeyShapes() {
        return this.keyShapes;
    }

    public final void setKeyShapes(mathQuoteMap[] value) {
        this.keyShapes = value;
    }

    @Override
    public void writeData(DataStream stream, int version) {
        this.write(stream);

        {
            // Recorded after the base header, so the writePadding call at the end aligns only the
            // payload.
            final long startPosition = stream.getPosition();

            stream.write(BigEndianConverter.toBytes(this.getVersion()));
            // Descriptor version
            stream.write(BigEndianConverter.toBytes(16));
            // Write name
            StreamStringHelper.writeUtf16String(stream, name);

            this.classId.writeTo(stream);
            // Grouped descriptors count
            stream.write(BigEndianConverter.toBytes(1));

            // One ObjectBlock per key shape, in array order; an empty array yields a list with no
            // items.
            ObjectList<DescriptorItem> keysBuilder = new ObjectList<>();
            for (mathQuoteMap kp : this.getKeyShapes()) {
                ObjectBlock keyDescriptor = buildKeyDescriptor(kp);
                keysBuilder.addItem(keyDescriptor);
            }

            ListDescriptor vlls = new ListDescriptor(new ClassIdentifier("keyDescriptorList"));
            vlls.setItems(keysBuilder.toArray(new DescriptorItem[0]));

            vlls.write(stream);

            AlignmentUtils.writePadding(stream, startPosition);
        }
    }

    /**
     * getLength, writeData and every key descriptor use both values, so this must run before
     * either write method.
     */
    public final void setIdentity(String name, ClassIdentifier classId) {
        this.name = name;
        this.classId = classId;
    }

    /**
     * Each key descriptor carries the shape's invalidated flag and origin index, and it is
     * labelled with the resource's own class identifier and name.
     */
    private ObjectBlock buildKeyDescriptor(mathQuoteMap pair) {
        BooleanBlock shapeInvalidated = new BooleanBlock(new ClassIdentifier("keyShapeInvalidated"));
        shapeInvalidated.setFlag(pair.isShapeInvalidated());

        LongDescriptor originIndex = new LongDescriptor(new ClassIdentifier("keyOriginIndex"));
        originIndex.setValue(pair.getOriginIndex());

        DescriptorItem[] items = new DescriptorItem[] { shapeInvalidated, originIndex };

        return new ObjectBlock(new ClassIdentifier("VlLs"), classId, name, items);
    }
}
