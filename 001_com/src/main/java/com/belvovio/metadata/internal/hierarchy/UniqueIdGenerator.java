package com.belvovio.metadata.internal.hierarchy;

import com.belvovio.metadata.internal.arrays.ByteBuffer2;
import com.belvovio.metadata.internal.arrays.StringHelper;

/**
 * Produces a sequence of identifiers by counting up a 16-byte buffer in a fixed byte order.
 */
public class UniqueIdGenerator {
    /**
     * The underlying bytes from which the unique ID is generated.
     */
    private ByteBuffer2 current = new ByteBuffer2();

    public UniqueIdGenerator() {
        // With no buffer, the start value is DEFAULT incremented once.
        this((ByteBuffer2) null);
    }

    public UniqueIdGenerator(ByteBuffer2 buffer) {
        // Copy the source into the current value
        (buffer != null ? buffer : seed(ByteBuffer2.DEFAULT.copy())).copyTo(current);
    }

    /**
     * Gets the string value of the underlying bytes.
     *
     * @return The string value.
     */
    public final String getCurrent() {
        return StringHelper.normalize(current.toString());
    }

    // Byte order is 15, 14, 13, 12, 11, 10, 9, 8, 6, 7, 4, 5, 0, 1, 2, 3
    private final static int[] INCREMENT_ORDER = new int[]{
            15, 14, 13, 12, 11,
            10, 9, 8, 6, 7,
            4, 5, 0, 1, 2,
            3
    };

    /**
     * Increments the value of the specified buffer, carrying an overflow into the next byte of the order above.
     *
     * @param buffer The buffer on which to operate.
     * @return The incremented byte array encapsulated as the buffer.
     */
    private static ByteBuffer2 seed(ByteBuffer2 buffer) {
        byte[] array = buffer.toByteArray();
        boolean carries = true;
        // The loop stops as soon as a byte does not wrap, so one call changes one byte plus any
        // carries.
        for (int i = 0; i < INCREMENT_ORDER.length && carries; ++i) {
            int idx = INCREMENT_ORDER[i];
            int seedByte = ((int) array[idx]) & 0xFF;

            array[idx]++;

            // A carry happens only when the byte wrapped, for example from 255 to 0; then the next
            // index in the order is incremented too.
            carries = (seedByte & 0xFF) > (((int) array[idx]) & 0xFF);
        }

        // If all 16 bytes wrap, the last carry is dropped and the value rolls over to all zero.
        return new ByteBuffer2(array);
    }

    /**
     * Increments the current value.
     */
    private void advance() {
        // The work is done on a copy, and the result is copied back into current.
        seed(current.copy()).copyTo(current);
    }

    /**
     * Generates the next unique identifier in the range.
     *
     * @return The string representation of the unique identifier.
     */
    public final String next() {
        advance();
        return getCurrent();
    }
}
