/*
 * Decodes big-endian binary data from a Stream2 taken from a StreamSource. It reads unsigned and
 * signed integers, 16.16 and 2.14 fixed-point numbers, ASCII or named-charset strings, dates
 * counted in seconds from 1904-01-01, and 12-byte table records. Every read advances the one
 * shared stream position, so callers seek first and then read fields in their stored order. Short
 * reads raise EndOfStreamException unless a lenient flag allows them, and dispose closes the
 * stream only when the source reports owning it.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

import java.io.UnsupportedEncodingException;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.IO.EndOfStreamException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.DateTime;
import com.belvovio.metadata.internal.encoding.Encoding;
import com.belvovio.metadata.internal.c.a.i.system.Disposable;
import com.belvovio.metadata.internal.c.a.i.system.io.Stream2;

class BinaryReader implements Disposable {
    private Stream2 stream;
    private StreamSource streamSource;

    public BinaryReader(StreamSource streamSource) {
        this.stream = streamSource.getStream();
        this.streamSource = streamSource;
    }

    public long getPosition() {
        return stream.getPosition();
    }

    public long getLength() {
        return stream.getLength();
    }

    public void seek(long offset) {
        stream.seek(offset, 0);
    }

    public byte readByte() {
        int b = stream.readByte();
        // Only -1 means end of stream; other values are narrowed to a signed Java byte, so 200
        // comes back as -56.
        if (b == -1) {
            throw new EndOfStreamException();
        }
        return (byte) b;
    }

    public byte[] readBytes(int count) {
        byte[] array = new byte[count];
        readBytesInto(count, array, 0);
        return array;
    }

    public void readBytesInto(int count, byte[] array, int offset) {
        // Only a -1 result counts as end of stream; a read returning fewer than count bytes leaves
        // the rest of array as it was.
        if (stream.read(array, offset, count) == -1) {
            throw new EndOfStreamException();
        }
    }

    public String readString(int count) {
        byte[] bytes = new byte[count];
        int bytesRead = stream.read(bytes, 0, count);
        // Any read shorter than count fails, so a returned string covers exactly count bytes
        // decoded as ASCII.
        if (bytesRead == 0 || bytesRead < count) {
            throw new EndOfStreamException();
        }

        return Encoding.getAscii().getString(bytes);
    }

    public String readEncodedString(int count, String encodingName) {
        return readEncodedStringLenient(count, encodingName, false);
    }

    /**
     * With lenient true a short read is accepted and the unread tail of the buffer stays
     * zero-filled; a count of 0 skips the read and decodes an empty array.
     */
    public String readEncodedStringLenient(int count, String encodingName, boolean lenient) {
        byte[] bytes = new byte[count];
        if (count != 0) {
            int bytesRead = stream.read(bytes, 0, count);
            if (!lenient && (bytesRead == 0 || bytesRead < count)) {
                throw new EndOfStreamException();
            }
        }

        try {
            if (!"big5".equals(encodingName)) {
                return new String(bytes, encodingName);
            }

            // Big5 data is decoded with all zero bytes removed
            byte[] trimmedBytes = new byte[count];
            int dataSize = 0;
            // Zero bytes are dropped before decoding, so bytes 41 00 42 become 41 42.
            for (byte b : bytes) {
                if (b != 0) {
                    trimmedBytes[dataSize++] = b;
                }
            }

            byte[] dataBytes = new byte[dataSize];
            System.arraycopy(trimmedBytes, 0, dataBytes, 0, dataBytes.length);
            return new String(dataBytes, encodingName);
        } catch (UnsupportedEncodingException e) {
            // An unknown encodingName surfaces as an unchecked RuntimeException wrapping the
            // charset exception.
            throw new RuntimeException(e);
        }
    }

    // Reads a date stored as seconds since 1904-01-01
    public DateTime readMacDate(boolean lenient) {
        long ds = readInt64();
        DateTime create = new DateTime(1904, 1, 1);
        try {
            // The sum is copied back into create; if addSeconds throws ArgumentException2 and
            // lenient is true, the copy is skipped and create is returned as it stands.
            create.addSeconds(ds).cloneTo(create);
        } catch (ArgumentException2 e) {
            if (!lenient) {
                throw e;
            }
        }
        return create;
    }

    public float readFixed16Dot16() {
        float result = 0.0f;
        // The signed high word is the integer part and the unsigned low word over 65536 is the
        // fraction: bytes 00 01 80 00 give 1.5, and FF FF 80 00 give -1 + 0.5 = -0.5.
        return (float) (readInt16()) + (readUInt16() & 0xffff) / 65536.0f;
    }

    public int readUShort() {
        return readUInt16();
    }

    public short readShort() {
        return readInt16();
    }

    public byte readSByte() {
        byte b = readByteChecked();
        return (byte) (((b & 0xff) < 127) ? (b & 0xff) : ((b & 0xff) - 256));
    }

    public double readF2Dot14() {
        short s = readInt16();
        // The arithmetic shift keeps the sign, giving an integer part of -2..1, and the low 14
        // bits are the fraction over 16384: 0x7000 gives 1 + 12288/16384 = 1.75.
        return (s >> 14) + (s & 0x3fff) / 16384.0;
    }

    public short readInt16() {
        // Narrowing to short reinterprets the unsigned word as two's complement, so 0xFFFE reads
        // as -2.
        return (short) (((short) (readUInt16() & 0xffff)) & 0xffff);
    }

    public long readInt64() {
        byte[] bytes = new byte[8];
        int bytesRead = stream.read(bytes, 0, 8);
        if (bytesRead == 0 || bytesRead < 8) {
            throw new EndOfStreamException();
        }

        // Masking each byte with 0xFFL stops sign extension, so negative bytes don't smear ones
        // over the higher bits.
        return (0xFFL & bytes[0]) << 56 | (0xFFL & bytes[1]) << 48 | (0xFFL & bytes[2]) << 40
                | (0xFFL & bytes[3]) << 32 | (0xFFL & bytes[4]) << 24 | (0xFFL & bytes[5]) << 16
                | (0xFFL & bytes[6]) << 8 | (0xFFL & bytes[7]) << 0;
    }

    public byte readByteChecked() {
        int b = stream.readByte();
        if (b < 0) {
            throw new EndOfStreamException();
        }
        return (byte) b;
    }

    public int readUInt16() {
        byte[] bytes = new byte[2];
        int bytesRead = stream.read(bytes, 0, 2);
        if (bytesRead == 0 || bytesRead < 2) {
            throw new EndOfStreamException();
        }
        // The first byte is the high byte, so bytes 01 02 give 258.
        return ((bytes[0] & 0xFF) << 8) + (bytes[1] & 0xFF);
    }

    public long readUInt32() {
        byte[] bytes = new byte[4];
        int bytesRead = stream.read(bytes, 0, 4);
        if (bytesRead == 0 || bytesRead < 4) {
            throw new EndOfStreamException();
        }
        // Each byte is widened to long before shifting, so bytes FF FF FF FE give 4294967294, not
        // a negative int.
        return ((long) (bytes[0] & 0xFF) << 24) + ((long) (bytes[1] & 0xFF) << 16) + ((long) (bytes[2] & 0xFF) << 8) + ((long) (bytes[3] & 0xFF) << 0) & 0xffffffffL;
    }

    @Override
    public void dispose() {
        if (streamSource.ownsStream()) {
            stream.close();
        }
    }

    public TableRecord readTableRecord() {
        // Java evaluates arguments left to right, so one unsigned 32-bit field and then four
        // unsigned 16-bit fields are read in the constructor's parameter order.
        return new TableRecord(readUInt32(), readUInt16(), readUInt16(), readUInt16(), readUInt16());
    }
}
