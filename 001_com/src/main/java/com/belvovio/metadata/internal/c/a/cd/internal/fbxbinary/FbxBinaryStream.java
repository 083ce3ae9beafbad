/*
 * Reads little-endian numbers, byte arrays and ASCII strings from a wrapped Stream for the binary
 * FBX parser. Fixed-width reads all pass through one shared 4096-byte scratch buffer filled by
 * fillBuffer, so each value must be assembled before the next read overwrites it. Strings are
 * built in a reused TextBuilder and rewritten from the name, 0, 1, class form into class::name. A
 * short read throws FbxImageException, except fillBuffer with allowPartial, which leaves stale
 * bytes in the buffer. seek jumps to an absolute offset so callers can return to a recorded
 * property start.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fbxbinary;

import com.belvovio.metadata.internal.thirdparty.imaging.threed.fileformats.fbx.FbxImageException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.thirdparty.imaging.threed.system.io.Stream;

public class FbxBinaryStream {
    /**
     * Reused by readString on every call instead of allocating a new builder; it is cleared at the
     * start of each call.
     */
    private final TextBuilder nameBuilder = new TextBuilder();
    private Stream stream;
    /**
     * Shared scratch space for fillBuffer and every fixed-width reader, and the chunk size for
     * readString; the constructor makes it 4096 bytes.
     */
    private byte[] buffer;

    public FbxBinaryStream(Stream stream) {
        this.setStream(stream);
        this.setBuffer(new byte[4096]);
    }

    public final Stream getStream() {
        return stream;
    }

    public final void setStream(Stream value) {
        stream = value;
    }

    public final byte[] getBuffer() {
        return buffer;
    }

    private void setBuffer(byte[] value) {
        buffer = value;
    }

    /**
     * Issues one read into the start of the buffer, so count must not exceed the buffer length.
     * With allowPartial true a short read is accepted, and bytes past what was read keep their
     * earlier contents.
     */
    public final void fillBuffer(int count, boolean allowPartial) {
        if (getStream().read(getBuffer(), 0, count) != count && !allowPartial) {
            throw new FbxImageException("Unable to fill buffer");
        }
    }

    public final boolean readBoolean() {
        // Any nonzero byte counts as true.
        return (readByte() & 0xff) != 0;
    }

    public final byte readByte() {
        // The stream signals end of data with -1, which is turned into an exception so callers
        // never receive a sentinel.
        int b = getStream().readByte();
        if (b == -1) {
            throw new FbxImageException("Unable to read byte");
        }

        return (byte) b;
    }

    public final char readChar() {
        // Masking with 0xff maps bytes 0x80 to 0xff to chars 128 to 255 instead of letting sign
        // extension make them huge values.
        return (char) (readByte() & 0xff);
    }

    public final short readInt16() {
        fillBuffer(2, false);
        // Least significant byte comes first: bytes 34 12 give 0x1234.
        return (short) (getBuffer()[0] & 0xff
                | (getBuffer()[1] & 0xff) << 8
        );
    }

    public final int readInt32() {
        fillBuffer(4, false);
        // Bytes 01 00 00 80 give 0x80000001, which is negative as an int.
        return getBuffer()[0] & 0xff
                | (getBuffer()[1] & 0xff) << 8
                | (getBuffer()[2] & 0xff) << 16
                | (getBuffer()[3] & 0xff) << 24;
    }

    public final long readInt64() {
        fillBuffer(8, false);
        // Each half is masked to unsigned 32 bits so a set top bit in byte 3 or byte 7 cannot
        // sign-extend into the other half.
        long result1 = (getBuffer()[0] & 0xff
                | (getBuffer()[1] & 0xff) << 8
                | (getBuffer()[2] & 0xff) << 16
                | (getBuffer()[3] & 0xff) << 24) & 0xffffffffL;
        long result2 = (getBuffer()[4] & 0xff
                | (getBuffer()[5] & 0xff) << 8
                | (getBuffer()[6] & 0xff) << 16
                | (getBuffer()[7] & 0xff) << 24) & 0xffffffffL;
        // The high word moves into bits 32 to 63 and is OR'ed with the low word: bytes 01 00 00 00
        // 02 00 00 00 give 0x0000000200000001.
        return TypeConverter.toLong(Long.valueOf(result2), 10) << 32 | result1 & 0xffffffffL;
    }

    public final float readFloat32() {
        fillBuffer(4, false);
        // Rebuilds the little-endian IEEE bit pattern before conversion: bytes 00 00 80 3F form
        // 0x3F800000.
        long bits = (getBuffer()[0] & 0xff
                | (getBuffer()[1] & 0xff) << 8
                | (getBuffer()[2] & 0xff) << 16
                | (getBuffer()[3] & 0xff) << 24) & 0xffffffffL;
        return ByteConverter.toSingle(ByteConverter.toFloatBits(bits), 0);
    }

    public final double readFloat64() {
        fillBuffer(8, false);
        long bits1 = (getBuffer()[0] & 0xff
                | (getBuffer()[1] & 0xff) << 8
                | (getBuffer()[2] & 0xff) << 16
                | (getBuffer()[3] & 0xff) << 24) & 0xffffffffL;
        long bits2 = (getBuffer()[4] & 0xff
                | (getBuffer()[5] & 0xff) << 8
                | (getBuffer()[6] & 0xff) << 16
                | (getBuffer()[7] & 0xff) << 24) & 0xffffffffL;
        // Same high and low word combination as readInt64, producing the 64-bit pattern.
        long bits = TypeConverter.toLong(Long.valueOf(bits2), 10) << 32 | TypeConverter.toLong(Long.valueOf(bits1), 10);
        return ByteConverter.toDouble(ByteConverter.toDoubleBits(bits), 0);
    }

    /**
     * A size of zero yields an empty array; a negative size is rejected before allocating.
     */
    public final byte[] readBytes(int size) {
        if (size < 0) {
            throw new FbxImageException("Unable to read byte array");
        }

        byte[] result = new byte[size];
        // A single read call must deliver all size bytes; there is no retry loop, so fewer bytes
        // fail.
        if (getStream().read(result, 0, size) != size) {
            throw new FbxImageException("Unable to read byte array");
        } else {
            return result;
        }
    }

    public final String readString(int length) {
        if (length < 0) {
            throw new FbxImageException("Unable to read string");
        }

        // Capacity is reserved for the whole string up front, and setLength(0) drops the previous
        // call's text.
        this.nameBuilder.ensureCapacity(length);
        this.nameBuilder.setLength(0);

        // Reads in chunks no larger than the buffer until length reaches zero; a read of zero or
        // less means the data ran out. Each chunk is decoded as ASCII separately.
        while (length != 0) {
            int count = MathUtils.min(getBuffer().length, length);
            int read = getStream().read(getBuffer(), 0, count);
            if (read <= 0) {
                throw new FbxImageException("Unable to read string");
            }

            length -= read;
            this.nameBuilder.append(CodePageEncoding.getAsciiInstance()
                    .getString(getBuffer(), 0, read));
        }

        // A name stored as "name\0\1class" is returned as "class::name".
        int index = 0;

        // Finds the first 0 directly followed by 1; stopping at length minus 2 keeps index plus 1
        // in range.
        for (; index < this.nameBuilder.length() - 1; ++index) {
            if (this.nameBuilder.charAt(index) == 0 && this.nameBuilder.charAt(index + 1) == 1) {
                return StringHelper.concat(new String[]{this.nameBuilder.substring(index + 2, this.nameBuilder
                        .length() - (index + 2)), "::", this.nameBuilder.substring(0, index)});
            }
        }

        // No separator was found, so the text is returned as read.
        return this.nameBuilder.toString();
    }

    public final void seek(long offset) {
        // Passes origin 0 as an absolute position, unlike the origin 1 that FbxReader uses to skip
        // forward.
        getStream().seek(offset, 0);
    }
}
