/*
 * Reads values from a stream through the base binary reader, reversing the byte order of each
 * multi-byte number it returns. Integers are swapped with ByteSwapper after the base read. Floats
 * and chars are read as raw bytes, reversed in place and then decoded. Single bytes, booleans,
 * char arrays and byte blocks go straight to the base reader, with no byte reversal here.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fontcache;

import com.belvovio.metadata.internal.arrays.BoolFlagAttribute;
import com.belvovio.metadata.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.foundation.ByteSwapper;
import com.belvovio.metadata.internal.vendor.imaging.engine.system.io.Stream;

public class BigEndianReader extends BinaryReader
{
    public BigEndianReader(final Stream stream, final CodePageEncoding codePageEncoding) {
        super(stream, codePageEncoding);
    }

    public BigEndianReader(final Stream stream) {
        super(stream);
    }

    @Override
    @BoolFlagAttribute(value = false)
    public long readInt64() {
        return ByteSwapper.swap(super.readInt64());
    }

    @Override
    public int readInt32() {
        // Reads four bytes and swaps them.
        return ByteSwapper.swap(super.readInt32());
    }

    @Override
    public short readInt16() {
        return ByteSwapper.swap(super.readInt16());
    }

    @Override
    @BoolFlagAttribute(value = false)
    public int readUInt32() {
        // The unsigned form of the swap is applied to the int that carries the base reader's
        // unsigned value.
        return ByteSwapper.swapUnsigned(super.readUInt32());
    }

    public final float readSingle() {
        final byte[] bytes = this.readBytes(4);
        // The four bytes are reversed in place, so decoding at offset 0 sees them in the order the
        // integer reads get from ByteSwapper.
        SystemArray.reverse(SystemArray.wrap(bytes));
        return ByteConverter.toSingle(bytes, 0);
    }

    public final boolean readBoolean() {
        return super.readBool();
    }

    public final char readChar() {
        final byte[] bytes = this.readBytes(2);
        SystemArray.reverse(SystemArray.wrap(bytes));
        return ByteConverter.toChar(bytes, 0);
    }

    public final char[] readChars(final int count) {
        return super.readCharArray(count);
    }

    public final byte readByte() {
        return super.readUInt8();
    }

    public final byte[] readBytes(final int count) {
        return super.readByteArray(count);
    }

    @BoolFlagAttribute(value = false)
    public final byte readSByte() {
        return super.readInt8();
    }

    public final int readInto(final byte[] array, final int offset, final int count) {
        return super.read(array, offset, count);
    }

    // Reads single bytes and widens each to a char
    public final char[] readAsciiChars(final int count) {
        final char[] array = new char[count];
        for (int i = 0; i < array.length; ++i) {
            // Masking with 0xFF keeps bytes from 0x80 upward in the range 128 to 255. The byte
            // 0xE9 is -23 as a Java byte and would widen to the char 0xFFE9 without the mask, but
            // it becomes 233 with it.
            array[i] = (char)(super.readUInt8() & 0xFF);
        }
        return array;
    }
}
