package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jp2boxes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.BoxWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.BoxWriterOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

/**
 * @section Summary
 * This is a base class for different kinds of JP2 boxes.
 */
public abstract class Box {
    /**
     * Gets the type of the box.
     *
     * @return Type of the box.
     */
    protected abstract int getBoxType();

    /**
     * Sets the type of the box.
     *
     * @param value Type of the box.
     */
    protected abstract void setBoxType(int value);

    /**
     * Wraps the underlying byte array with a JP2 box boundaries and writes out to the given stream.
     *
     * @param stream The output stream.
     * @param last   Indicates whether current box is a final one.
     */
    public void writeTo(DataStream stream, boolean last) {
        byte[] data = getData();

        // The 8 header bytes are counted in the length. For example, 100 data bytes give a length
        // of 108.
        long boxLength = (4 /*Length*/ + 4 /*Box type*/) + data.length;
        long lengthValue;

        // The test uses <=, so a length of exactly 2^32 takes this branch, and masking to 32 bits
        // writes it as 0.
        if (boxLength <= 0x100000000L) // 2^32
        {
            // A length of 0 on the last box means the box runs to the end of the stream.
            lengthValue = last
                    ? 0L
                    : (boxLength & 0xFFFFFFFFL) & 0xFFFFFFFFL;

            BoxWriter boxWriter = new BoxWriter(BoxWriterOptions.defaults(), stream, false);
            try {
                boxWriter.writeUInt32(lengthValue);
                boxWriter.writeBoxType(getBoxType());
            } finally {
                boxWriter.dispose();
            }
        } else {
            // The value is masked to the low 32 bits even on this path, so the 64-bit length field
            // gets only those bits and not the full box length.
            lengthValue = last
                    ? 0L
                    : (boxLength & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            BoxWriter boxWriter = new BoxWriter(BoxWriterOptions.defaults(), stream, false);
            try {
                if (last) {
                    boxWriter.writeUInt32(lengthValue);
                    boxWriter.writeBoxType(getBoxType());
                } else {
                    // length 1 means the real length follows as a 64-bit value
                    boxWriter.writeUInt32(1L);
                    boxWriter.writeBoxType(getBoxType());
                    boxWriter.writeUInt64(lengthValue);
                }
            } finally {
                boxWriter.dispose();
            }
        }
        // The payload follows the header directly; for boxes that override getData, the payload is
        // rebuilt on each call.
        stream.write(data, 0, data.length);
    }

    protected abstract byte[] getData();
}
