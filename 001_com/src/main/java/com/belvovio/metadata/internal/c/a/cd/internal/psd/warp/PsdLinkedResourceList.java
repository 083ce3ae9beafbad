/*
 * Models a resource block that holds a count followed by a list of child resources. One child may
 * be a date block that carries a timestamp. When built from bytes, the block keeps the original
 * data and writes it back unchanged. Changing the timestamp drops those bytes, so getSize and
 * write then rebuild the block from the children. If parsing fails, or no bytes are given, the
 * list falls back to a single default date block.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.psd.warp;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ImageResource;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ResourceFactory;
import com.belvovio.metadata.internal.rle.PsdIoHelper;
import com.belvovio.metadata.internal.arrays.ColorTable;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;

import java.util.Date;

public class PsdLinkedResourceList extends ImageResource {
    public static final int TYPE_CODE = 1936223588;
    public static final int ENTRY_HEADER_SIZE = 16;

    private ImageResource[] children;
    private DateValueFunction dateBlock;
    private byte[] rawData;

    public PsdLinkedResourceList() {
        initDefaultChildren();
        locateDateBlock();
    }

    /**
     * Keeps the input bytes so that an unmodified block is written back exactly as read. Any
     * RuntimeException during parsing is swallowed and replaced by the default child list.
     */
    public PsdLinkedResourceList(byte[] data) {
        this.rawData = data;
        try {
            this.children = parseChildren(data);
        } catch (RuntimeException ex) {
            initDefaultChildren();
        }
        locateDateBlock();
    }

    /**
     * Gets the date.
     *
     * @return The date.
     */
    public final Date getDate() {
        return ColorTable.toDate(getTimestamp());
    }

    /**
     * Gets the date.
     *
     * @return The date.
     */
    public final ColorTable getTimestamp() {
        // If the list has no date child, reading gives a zero-tick timestamp and setting one does
        // nothing.
        if (dateBlock != null) {
            return dateBlock.getDateTime();
        }

        return new ColorTable(0L);
    }

    /**
     * Sets the date.
     *
     * @param value The date.
     */
    public final void setDate(Date value) {
        setTimestamp(ColorTable.fromDate(value));
    }

    /**
     * Sets the date.
     *
     * @param value The date.
     */
    public final void setTimestamp(ColorTable value) {
        if (dateBlock != null) {
            dateBlock.setTicks(value.getTicks());
            // Clearing rawData makes getSize and write serialize the children, so the new ticks
            // reach the output.
            rawData = null;
        }
    }

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getKey() {
        return TYPE_CODE;
    }

    @Override
    public int getSize() {
        // While the original bytes are kept, their length is the size, and the children are not
        // measured.
        if (this.rawData != null) {
            return this.rawData.length;
        }

        // This starts at 4 for the child count. Each child then adds its own size plus a 16-byte
        // entry header. For example, one child of size 8 gives 4 + 8 + 16 = 28 before alignment.
        int padding = 4;
        for (ImageResource block : this.children) {
            padding += block.getSize() + ENTRY_HEADER_SIZE;
        }

        return PaddingHelper.alignSize(padding);
    }

    @Override
    public int getPadding() {
        return 6;
    }

    /**
     * Gets a list of child linked resources.
     *
     * @return A list of child linked resources.
     */
    public final ImageResource[] getChildren() {
        return children;
    }

    @Override
    public void write(StreamContainer stream, int padding) {
        writeHeader(stream);

        // Writes the raw bytes verbatim when they are present. Otherwise it writes the child count
        // and then each child in list order.
        if (this.rawData != null) {
            stream.write(this.rawData);
        } else {
            stream.write(ByteConverter.toBytes(children.length));
            for (ImageResource block : children) {
                block.write(stream, padding);
            }
        }
    }

    private void initDefaultChildren() {
        DateValueFunction dateBlock = new DateValueFunction();
        children = new ImageResource[]{dateBlock};
    }

    private static ImageResource[] parseChildren(byte[] data) {
        final MemoryStream ms = new MemoryStream();
        ms.write(data, 0, data.length);
        ms.setPosition(0);

        final StreamContainer sc = new StreamContainer(ms, true);
        try {
            sc.seek(0L, 0);
            final List<ImageResource> children = new List<ImageResource>();

            // The first 4 bytes hold the number of entries that follow.
            byte[] nb = PsdIoHelper.readBytes(sc, 4);
            int numberOfBlocks = ByteConverter.toInt32(nb, 0);
            for (int i = 0; i < numberOfBlocks; i++) {
                // Stops the loop with an exception when the count claims more entries than the
                // bytes hold.
                if (sc.getPosition() >= data.length) {
                    throw new IllegalStateException("Linked resource count exceeds the available data.");
                }
                ImageResource ir = ResourceFactory.tryCreate(sc.getInnerStream(), 1);
                // If the factory returns null, the entry is read as a 16-byte header. The ints at
                // offsets 0 and 4 build a RawResource, and the int at offset 12 gives the length
                // of its data.
                if (ir == null) {
                    byte[] hd = PsdIoHelper.readBytes(sc, ENTRY_HEADER_SIZE);
                    ir = new RawResource(ByteConverter.toInt32(hd, 0), ByteConverter.toInt32(hd, 4));
                    int blockDataLength = ByteConverter.toInt32(hd, 12);
                    // A negative length, or one larger than the remaining bytes, is rejected
                    // before anything is read.
                    if (blockDataLength < 0 || blockDataLength > data.length - sc.getPosition()) {
                        throw new IllegalStateException("Linked resource length exceeds the available data.");
                    }
                    TypeConverter.cast(ir, RawResource.class).setData(PsdIoHelper.readBytes(sc, blockDataLength));
                }
                children.addItem(ir);
            }

            return children.toArray(new ImageResource[0]);
        } finally {
            sc.close();
        }
    }

    /**
     * Uses the first DateValueFunction child. If there is none, dateBlock stays null.
     */
    private void locateDateBlock() {
        for (ImageResource ir : children) {
            if (TypeConverter.isInstanceOf(ir, DateValueFunction.class)) {
                dateBlock = (DateValueFunction)ir;
                break;
            }
        }
    }

}
