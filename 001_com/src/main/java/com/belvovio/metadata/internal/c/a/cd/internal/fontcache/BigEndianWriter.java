/*
 * Writes values through the base byte writer with the byte order of multi-byte numbers reversed,
 * the same reversal the reader in this package applies. Ints and shorts are reversed through
 * ByteSwapper, and floats by reversing their four bytes.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fontcache;

import com.belvovio.metadata.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.foundation.ByteSwapper;
import com.belvovio.metadata.internal.vendor.imaging.engine.system.io.Stream;

public class BigEndianWriter extends ByteWriter
{
    public BigEndianWriter(final Stream stream, final CodePageEncoding codePageEncoding) {
        super(stream, codePageEncoding);
    }

    public BigEndianWriter(final Stream stream) {
        super(stream);
    }

    public final void writeInt32(final int value) {
        super.writeInt(ByteSwapper.swap(value));
    }

    public final void writeInt16(final int value) {
        // The int is cut to a short before swapping, so only its low 16 bits are written: 0x12345
        // is written as 0x2345.
        super.write(ByteSwapper.swap((short)value));
    }

    public final void writeSingle(final float value) {
        final byte[] bytes = ByteConverter.getBytes(value);
        SystemArray.reverse(SystemArray.wrap(bytes));
        super.write(bytes);
    }

    public final void writeByte(final byte b) {
        super.write(b);
    }

    public final void writeBytes(final byte[] array, final int offset, final int count) {
        super.write(array, offset, count);
    }
}
