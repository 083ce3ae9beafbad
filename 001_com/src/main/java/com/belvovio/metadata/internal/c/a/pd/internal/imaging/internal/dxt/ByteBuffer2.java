/*
 * Wraps a caller-owned byte array with one cursor shared by reads and writes, so each call
 * consumes or fills the next bytes: two for an unsigned short and four for an int. Byte order is
 * whatever ByteConverter uses.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxt;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;

/**
 * Simple mock of ByteBuffer: reads and writes values sequentially over a byte array.
 */
public class ByteBuffer2 {
    private final byte[] data;
    /**
     * Starts at 0 and only moves forward; nothing rewinds it.
     */
    private int position;

    public ByteBuffer2(byte[] data) {
        if (data == null) {
            throw new ArgumentNullException("data");
        }
        this.data = data;
    }

    public final int readUShort() {
        final int res = ByteConverter.toUShort(data, position);
        position += 2;

        return res;
    }

    public final int readInt() {
        final int res = ByteConverter.toInt(data, position);
        position += 4;

        return res;
    }

    public final void writeUShort(int val) {
        writeBytes(ByteConverter.getUShortBytes(val));
    }

    public final void writeInt(int val) {
        writeBytes(ByteConverter.getIntBytes(val));
    }

    private void writeBytes(byte[] bytes) {
        // The array is never grown, so writing past its end fails inside System.arraycopy.
        System.arraycopy(bytes, 0, data, position, bytes.length);
        position += bytes.length;
    }
}
