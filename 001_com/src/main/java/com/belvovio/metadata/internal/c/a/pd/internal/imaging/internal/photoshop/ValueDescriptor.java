/*
 * Writes a count after the inherited header from write. When a timestamp is set, a fixed signature
 * and the timestamp follow, and then an index if one is set. getLength mirrors these same
 * conditions, and no padding is written.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DxfTextSink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;

public class ValueDescriptor extends ResourceBlock {

    public static final int TYPE_ID = 0x6C736374;
    private long timestamp = 0;
    /**
     * A value of -1 means no index; the index is written only when the timestamp is non-zero and
     * the index differs from -1.
     */
    private int index = -1;
    private int count;

    public ValueDescriptor() {
    }

    public ValueDescriptor(int count, int index) {
        this.count = count;
        this.index = index;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long value) {
        this.timestamp = value;
    }

    @Override
    public int getId() {
        return TYPE_ID;
    }

    @Override
    public int getLength() {
        // Counts the bytes after the inherited header. The count alone is 4, with a timestamp 4 +
        // 8 = 12, and with an index as well 16. An index without a timestamp adds nothing.
        int length = 4;
        if (timestamp != 0) {
            length += 8;
            if (index != -1) {
                length += 4;
            }
        }
        return length;
    }

    @Override
    public int getDataSize() {
        return 0;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int value) {
        count = value;
    }

    @Override
    public int getSignature() {
        return 943868237;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
    }

    @Override
    public void writeData(DxfTextSink writer, int length) {
        write(writer);
        writer.write(BigEndianConverter.toBytes(count));
        // A zero timestamp leaves out the signature, the timestamp and the index, matching
        // getLength.
        if (timestamp != 0) {
            writer.write(BigEndianConverter.toBytes(943868237));
            writer.write(BigEndianConverter.toUInt32Bytes(timestamp));
            if (index != -1) {
                writer.write(BigEndianConverter.toBytes(index));
            }
        }
    }
}
