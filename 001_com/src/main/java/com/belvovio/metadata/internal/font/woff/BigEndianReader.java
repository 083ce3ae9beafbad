/*
 * Reads big-endian integers, fixed-point numbers, strings and WOFF-style table records one after
 * another from the stream that a ReaderSource supplies. Each read moves the stream position
 * forward, and seek jumps to an absolute offset before a structure is parsed. Most multi-byte
 * reads fill a small buffer and throw EndOfStreamException2 when fewer bytes arrive than the value
 * needs. dispose closes the stream only when the source owns it.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.external.port.core.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.external.port.core.internal.Exceptions.IO.EndOfStreamException2;
import com.belvovio.metadata.internal.external.port.core.internal.common.Matrix2;
import com.belvovio.metadata.internal.external.port.core.internal.text.EncodingType;
import com.belvovio.metadata.internal.external.port.core.system.Disposable;
import com.belvovio.metadata.internal.external.port.core.system.io.Stream2;
import java.io.UnsupportedEncodingException;

class BigEndianReader implements Disposable {
    /**
     * Instance of Stream class
     */
    private Stream2 stream;
    /**
     * Kept so that dispose can ask whether this reader owns the stream.
     */
    private ReaderSource source;

    /**
     * @param source provides the stream to read from
     */
    public BigEndianReader(ReaderSource source) {
        this.stream = source.getStream();
        this.source = source;
    }

    public long getPosition() {
        return stream.getPosition();
    }

    public long getLength() {
        return stream.getLength();
    }


    /**
     * Sets current reading position
     *
     * @param position The required position
     */
    public void seek(long position) {
        stream.seek(position, 0);
    }

    public byte readInt8() {

        // A result of -1 means end of stream and throws. Any other value is narrowed to a byte, so
        // 200 comes back as -56.
        int val = stream.readByte();
        if (val == -1)
            throw new EndOfStreamException2();

        return (byte) val;
    }

    public byte[] readBytes(int bytesToRead) {
        byte[] data = new byte[bytesToRead];
        readInto(bytesToRead, data, 0);
        return data;
    }

    public void readInto(int bytesToRead, byte[] data, int dataOffset) {
        // Only a -1 result from read throws here.
        if (stream.read(data, dataOffset, bytesToRead) == -1)
            throw new EndOfStreamException2();
    }

    public String readAsciiString(int stringLength) {
        byte[] bytes = new byte[stringLength];

        int readBytesCount = stream.read(bytes, 0, stringLength);
        // Unlike readInto, any read shorter than stringLength throws.
        if (readBytesCount == 0 || readBytesCount < stringLength)
            throw new EndOfStreamException2();
        return EncodingType.getAscii().getString(bytes);
    }

    public String readString(int stringLength, String encoding) {
        return readStringOpt(stringLength, encoding, false);
    }

    public String readStringOpt(int stringLength, String encoding, boolean truncated) {
        byte[] bytes = new byte[stringLength];
        // A zero length skips the read and decodes an empty array. When truncated is true a short
        // read is accepted, and the unfilled slots keep Java's default zero.
        if (stringLength != 0) {

            int readBytesCount = stream.read(bytes, 0, stringLength);
            if (!truncated && (readBytesCount == 0 || readBytesCount < stringLength))
                throw new EndOfStreamException2();
        }
        try {
            // zero bytes are dropped from big5 strings before decoding
            if ("big5".equals(encoding)) {
                // Nonzero bytes are packed to the front. For example, {0xA4, 0x40, 0, 0} becomes
                // the two-byte array {0xA4, 0x40} before decoding.
                byte[] tempArray = new byte[stringLength];
                int counter = 0;
                for (byte val : bytes) {
                    if (val != 0)
                        tempArray[counter++] = val;
                }
                byte[] result = new byte[counter];
                System.arraycopy(tempArray, 0, result, 0, result.length);
                return new String(result, encoding);
            } else {
                return new String(bytes, encoding);
            }
        } catch (UnsupportedEncodingException e) {
            // An encoding name the JVM does not support comes out as an unchecked RuntimeException
            // that wraps the original.
            throw new RuntimeException(e);
        }
    }

    public Matrix2 readMacDate(boolean truncated) {

        // The count is read as a signed 64-bit value and added to a Matrix2 built from (1904, 1,
        // 1). The sum is copied back into result.
        long seconds = readLong();
        Matrix2 result = new Matrix2(1904, 1, 1);

        try {
            result.addSeconds(seconds).copyTo(result);
        } catch (ArgumentException2 ex) {
            // When truncated is true, an ArgumentException2 is swallowed and result is returned as
            // it stands. Otherwise the exception propagates.
            if (!truncated)
                throw ex;
        }

        return result;
    }

    public float readFixed() {
        float result = 0;

        // This is 16.16 fixed point: the signed high word plus the low word over 65536. Bytes 00
        // 01 80 00 give 1 + 32768/65536 = 1.5, and FF FF 80 00 give -1 + 0.5 = -0.5.
        result = readInt16() + (float) (readUInt16() & 0xffff) / 0x10000;

        return result;
    }

    public int readWord() {
        return readUInt16();
    }

    public short readShortValue() {
        return readInt16();
    }

    public byte readSignedByte() {
        byte value = readByteStrict();

        int signedValue = (value & 0xff) < 0x7f ? (value & 0xff) : (value & 0xff) - 0x100;
        return (byte) (signedValue);
    }


    public double readF2Dot14() {

        double result = 0;

        short value = readInt16();

        // The arithmetic shift keeps the sign, so the top two bits give an integer part from -2 to
        // 1.
        short integer = (short) (value >> 14);

        // The low 14 bits over 16384 form the fraction. 0x7000 gives 1 + 12288/16384 = 1.75, and
        // 0xC000 gives -1 + 0 = -1.0.
        result = integer + (value & 0x3fff) / (double) 0x4000;

        return result;
    }

    public short readInt16() {
        // Narrowing the unsigned value to short makes 0xFFFE read as -2.
        return (short) (readUInt16() & 0xffff & 0xffff);
    }

    public long readLong() {

        byte[] bytes = new byte[8];
        int readBytesCount = stream.read(bytes, 0, 8);
        if (readBytesCount == 0 || readBytesCount < 8)
            throw new EndOfStreamException2();

        // Each byte is masked to 0..255 before its shift, so sign extension cannot spill into the
        // higher bytes.
        return ((long) (bytes[0] & 0xff) << 56) +
                ((long) (bytes[1] & 0xff) << 48) +
                ((long) (bytes[2] & 0xff) << 40) +
                ((long) (bytes[3] & 0xff) << 32) +
                ((long) (bytes[4] & 0xff) << 24) +
                ((long) (bytes[5] & 0xff) << 16) +
                ((long) (bytes[6] & 0xff) << 8) +
                ((long) (bytes[7] & 0xff) << 0);
    }

    /**
     * Reads byte from stream
     *
     * @return Byte
     */
    public byte readByteStrict() {

        int value = stream.readByte();
        if (value < 0)
            throw new EndOfStreamException2();

        return (byte) value;
    }

    public int readUInt16() {

        byte[] bytes = new byte[2];
        int readBytesCount = stream.read(bytes, 0, 2);
        if (readBytesCount == 0 || readBytesCount < 2) {
            throw new EndOfStreamException2();
        }

        return ((bytes[0] & 0xff) << 8) + (bytes[1] & 0xff);
    }

    public long readUInt32() {

        byte[] bytes = new byte[4];
        int readBytesCount = stream.read(bytes, 0, 4);
        if (readBytesCount == 0 || readBytesCount < 4)
            throw new EndOfStreamException2();

        // The sum is built as an int and then masked into a long to get back the unsigned range.
        // FF FF FF FF gives int -1, which becomes 4294967295.
        return (((bytes[0] & 0xff) << 24) +
                ((bytes[1] & 0xff) << 16) +
                ((bytes[2] & 0xff) << 8) +
                ((bytes[3] & 0xff) << 0)) & 0xFFFFFFFFL;
    }

    @Override
    public void dispose() {

        // Otherwise the stream stays open for whoever owns it.
        if (source.isStreamOwner())
            stream.close();
    }

    public TableRecord readTableRecord() {
        // Twenty bytes in total: a 4-byte tag followed by four uint32 fields.
        long tag = readUInt32();
        // The tag stays an unsigned long, but this field and the three after it are narrowed to
        // int. Values above 0x7FFFFFFF therefore come through as negative.
        int checkSum = (int) readUInt32();
        int offset = (int) readUInt32();
        int length = (int) readUInt32();
        int uncompressedLength = (int) readUInt32();

        return new TableRecord(tag, checkSum, offset, length, uncompressedLength);
    }
}
