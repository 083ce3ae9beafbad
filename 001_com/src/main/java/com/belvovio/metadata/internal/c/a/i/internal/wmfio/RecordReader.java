/*
 * Decodes WMF data from a stream that it wraps in a SeekableStream: metafile headers, record
 * headers, little-endian integers and arrays of them, strings, points, rectangles and colors. All
 * the scalar reads share one 4-byte scratch array, so each value must be used before the next
 * read, and one reader can't serve two threads at once. Array and string reads first check that
 * enough bytes remain and throw IllegalArgumentException if not. A small handle pool hands out the
 * lowest released handle or else the next new number. reset() must run before allocateHandle or
 * releaseHandle, since the handle table is null until then.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfio;

import com.belvovio.metadata.internal.imaging.raster2.core.ByteRange;
import com.belvovio.metadata.internal.imaging.raster2.core.Point2;
import com.belvovio.metadata.internal.imaging.raster2.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.raster2.core.SeekableStream;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.RecordHeader;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.collections.HandleTable;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.encoding.EncodingType;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.math.MathUtils;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.metafile.MetafileHeader;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.metafile.MetafileInfo;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.text.Encodings;
import com.belvovio.metadata.internal.imaging.raster2.core.system.io.Stream2;

/**
 * A wmf record reader
 */
public class RecordReader {
    private final SeekableStream stream;
    /**
     * Holds the four bytes most recently read by readUInt16, readInt16, readUInt32, readInt32,
     * readByte, readColor and readRgb. Each call overwrites it.
     */
    private final byte[] buffer = new byte[4];
    /**
     * Used only by canRead. Callers set it.
     */
    private long baseOffset;
    private HandleTable handleTable;
    /**
     * The next never-used handle number. It starts at 0 after reset() and grows by one each time
     * the free table is empty.
     */
    private int nextHandle;

    public RecordReader(Stream2 stream) {
        this.stream = new SeekableStream(stream);
    }

    public long getPosition() {
        return stream.getPosition();
    }

    public SeekableStream getStream() {
        return stream;
    }

    public long getBaseOffset() {
        return baseOffset;
    }

    public void setBaseOffset(long value) {
        this.baseOffset = value;
    }

    /**
     * Checks against baseOffset, not the current position. For example, with baseOffset 100 and a
     * stream of 118 bytes, canRead(18) is true and canRead(20) is false.
     */
    public final boolean canRead(long length) {
        return ((baseOffset + length) <= stream.getLength());
    }

    /**
     * Rejects negative counts and counts larger than what is left after the current position. For
     * example, at position 90 of a 100-byte stream, 10 passes and 12 throws. Callers pass -1 on
     * purpose to force the exception.
     */
    private void checkAvailable(long byteCount) {
        if (byteCount < 0 || byteCount > stream.getLength() - stream.getPosition()) {
            throw new IllegalArgumentException("Requested size " + byteCount + " exceeds the remaining stream data");
        }
    }

    /**
     * Fills the given header and returns what header.readFields reports. It returns false without
     * reading anything when the stream is under 9 bytes. When the header is null, a new header is
     * filled instead and the extra object-count and size step at the end is skipped.
     */
    public final boolean readHeader(MetafileHeader header, boolean readAll) {
        boolean someFieldsAreNotRead = false;

        if (stream.getLength() < 9) {
            return false;
        }

        boolean isPlaceableMetafile = header == null;
        if(isPlaceableMetafile) {
            header = new MetafileHeader();
        }

        // Read as an unsigned 32-bit value in a long, so the key compares equal to the positive
        // long constant below. Read as a signed int, it would be negative.
        long key = readUInt32();
        MetafileInfo info = header.getInfo();
        // 0x9AC6CDD7 marks a placeable metafile header
        if (key == 2596720087L) {
            // The placeable fields take 22 bytes: the 4-byte key, then a 2-byte handle, 8 bytes of
            // bounds, 2 bytes of inch, a 4-byte reserved value and a 2-byte checksum.
            header.setPlaceable(true);
            info.setHandle(readUInt16());
            info.setBounds(readRectangle());
            info.setInch(readUInt16());
            info.setReserved(readInt32());
            info.setChecksum(readUInt16());
        }
        else {
            // step back over the key, relative to the current position
            stream.seek(-4, 1);
        }

        // The standard header fields that follow take 18 bytes in this order: file type, header
        // size and version (16-bit each), size (32-bit), object count (16-bit), max record
        // (32-bit) and parameter count (16-bit).
        header.setFileType(readInt16());
        header.setHeaderSize(readInt16());
        header.setVersion(readInt16());
        header.setSize(readUInt32());
        header.setObjectCount(readUInt16());
        header.setMaxRecord(readUInt32());
        header.setParameterCount(readInt16());

        someFieldsAreNotRead = header.readFields(readAll);

        if (!isPlaceableMetafile) {
            if (header.getObjectCount() == 0) {
                // When the object count is 0, one more 16-bit value is read and thrown away.
                readInt16();
            }
            Rectangle2 bounds = header.getInfo().getBounds();
            // The size comes from the rounded width and height of the bounds. For example, bounds
            // from x 10 to x 110 give a width of 100.
            header.getInfo().setSize(new ByteRange(MathUtils.round(bounds.getWidth()), MathUtils.round(bounds.getHeight())));
        }
        return someFieldsAreNotRead;
    }

    /**
     * Reads 6 bytes: a 32-bit size counted in 16-bit words (RecordSizes doubles it into bytes),
     * then the 16-bit function value.
     */
    public RecordHeader readRecord() {
        RecordHeader record = new RecordHeader();
        record.setSize(readUInt32());
        record.setFunction(readInt16());
        return record;
    }

    public int readUInt16() {
        byte[] buf = this.buffer;
        stream.read(buf, 0, 2);
        // Little-endian. For example, bytes 0x34 then 0x12 give 0x1234, which is 4660. The result
        // is always in the range 0 to 65535.
        int number = ((buf[1] & 0xff) << 8);
        number += (buf[0] & 0xff);
        return number;
    }

    public long readUInt32() {
        byte[] buf = this.buffer;
        stream.read(buf, 0, buf.length);

        // The 0xffL masks keep each byte unsigned and the arithmetic in long, so values of 2^31
        // and above stay positive.
        long uint32 = ((buf[3] & 0xffL) << 24);
        uint32 |= ((buf[2] & 0xffL) << 16);
        uint32 |= ((buf[1] & 0xffL) << 8);
        uint32 |= (buf[0] & 0xffL);
        return uint32;
    }

    public short readInt16() {
        byte[] buf = this.buffer;
        stream.read(buf, 0, 2);

        int number = ((buf[1] & 0xff) << 8);
        number += (buf[0] & 0xff);
        // The cast to short makes the value signed. For example, bytes 0xFF 0xFF make 65535, which
        // becomes -1.
        return (short) number;
    }

    public short[] readInt16Array(int count) {
        // The long multiplication keeps the size check from overflowing int when count is large,
        // and a negative count is rejected before any array is allocated.
        checkAvailable((long) count * 2L);
        byte[] buf = new byte[count * 2];
        stream.read(buf, 0, buf.length);

        short[] shortArray = new short[count];
        for (int i = 0; i < count; i++) {
            int number = ((buf[(i * 2) + 1] & 0xff) << 8);
            number += (buf[i * 2] & 0xff);

            shortArray[i] = (short) number;
        }

        return shortArray;
    }

    public int readInt32() {
	byte[] buf = this.buffer;
        stream.read(buf, 0, buf.length);
        // Signed 32-bit little-endian. For example, four 0xFF bytes give -1.
        return (((int) buf[3] & 0xff) << 24) | (((int) buf[2] & 0xff) << 16) |
                (((int) buf[1] & 0xff) << 8) | ((int) buf[0] & 0xff);
    }

    public int[] readInt32Array(int count) {
        // The size is checked as count*4 in long before the int-sized buffer is allocated.
        checkAvailable((long) count * 4L);
        byte[] buf = new byte[count * 4];
        stream.read(buf, 0, buf.length);
        int[] intArray = new int[count];
        for (int i = 0; i < count; i++) {
            intArray[i] = (((int) buf[(i * 4) + 3] & 0xff) << 24) | (((int) buf[(i * 4) + 2] & 0xff) << 16) |
                    (((int) buf[(i * 4) + 1] & 0xff) << 8) | ((int) buf[i * 4] & 0xff);
        }

        return intArray;
    }

    /**
     * Reads length rounded up to an even number of bytes, which keeps the stream on a 16-bit
     * boundary, but decodes only length bytes with code page 1250. nullTerminator must have at
     * least one slot. For example, length 5 reads 6 bytes, decodes 5, and puts the sixth byte in
     * nullTerminator[0]. An even length sets it to 0.
     */
    public String readAnsiString(int length, byte[] nullTerminator) {
        int roundedLength = length;
        if (length % 2 > 0) {
            roundedLength = length + 1;
        }

        // A negative length is passed through unchanged so that checkAvailable throws.
        checkAvailable(length < 0 ? length : (long) roundedLength);
        byte[] buf = new byte[roundedLength];
        stream.read(buf, 0, buf.length);

        nullTerminator[0] = roundedLength > length ? buf[roundedLength - 1] : (byte)0;
        String result = Encodings.getEncoding(1250).getString(buf, 0, length);

        return result;
    }

    /**
     * Reads one byte at a time and stops after the first zero byte, which is consumed but not
     * decoded. Bytes after that zero, up to length, are not read. For example, length 5 with no
     * zero byte reads 5 bytes, then one padding byte, so 6 are consumed.
     */
    public String readUtf16String(int length) {
        checkAvailable(length);
        byte[] buf = new byte[length];
        int zeroIndex = 0;

        for (; zeroIndex < length; zeroIndex++) {
            stream.read(buf, zeroIndex, 1);
            if (buf[zeroIndex] == 0) {
                break;
            }
        }

        // Padding
        if ((buf.length % 2) != 0) {
            stream.readByte();
        }

        return EncodingType.getUnicode().getString(buf, 0, zeroIndex);
    }

    public int[] readUInt16Array(long count) {
        // Counts outside the int range can't size an array, so checkAvailable(-1) is used to throw
        // the same exception as any other bad size.
        if (count < 0 || count > Integer.MAX_VALUE) {
            checkAvailable(-1);
        }
        checkAvailable(count * 2L);
        int[] uint16Array = new int[(int)count];

        for (int i = 0; i < count; i++) {
            uint16Array[i] = readUInt16();
        }

        return uint16Array;
    }

    public Point2 readPoint16() {
        Point2 point = new Point2();
        // The stream holds Y before X, so Y is read first.
        point.setY(readInt16());
        point.setX(readInt16());
        return point;
    }

    public Point2 readPoint() {
        // Java evaluates arguments left to right, so the first unsigned value read becomes the
        // first constructor argument.
        return new Point2(readUInt16(), readUInt16());
    }

    public Point2[] readPoints(int count) {
        // Each point takes 4 bytes. The check runs before the count*2 shorts are read, and each
        // pair gives one point, with its first value as the first argument.
        checkAvailable((long) count * 4L);
        short[] shorts = readInt16Array(count * 2);
        Point2[] points = new Point2[count];

        for (int i = 0; i < count; i++) {
            points[i] = new Point2(shorts[i * 2], shorts[(i * 2) + 1]);
        }

        return points;
    }

    public Rectangle2 readRectangle() {
        short[] shorts = readInt16Array(4);
        // The stream holds left, top, right and bottom. For example, 10, 20, 110, 70 give the
        // constructor 10, 20, 100, 50.
        return new Rectangle2(shorts[0], shorts[1], shorts[2] - shorts[0], shorts[3] - shorts[1]);
    }

    public Rectangle2 readRectangleSwapped() {
        short[] shorts = readInt16Array(4);
        // The same four values are stored in reverse order. For example, 70, 110, 20, 10 give the
        // constructor 10, 20, 100, 50.
        return new Rectangle2(shorts[3], shorts[2], shorts[1] - shorts[3], shorts[0] - shorts[2]);
    }

    public byte[] readBytes(int count) {
        checkAvailable(count);
        byte[] buf = new byte[count];
        stream.read(buf, 0, buf.length);
        return buf;
    }

    public byte readByte() {
        // Shares the scratch buffer, so the byte is returned before any later read overwrites it.
        stream.read(buffer,0, 1);
        return buffer[0];
    }

    /**
     * Always consumes 4 bytes. Bytes 0, 1 and 2 fill bits 16 to 23, 8 to 15 and 0 to 7, and the
     * top byte is forced to 0xFF. Byte 3 is handed back through alpha[0]. For example, bytes 10,
     * 20, 30, 40 give 0xFF0A141E and alpha[0] = 40.
     */
    public int readColor(byte[] alpha) {
        byte[] buf = this.buffer;
        stream.read(buffer,0,4);

        alpha[0] = buf[3];

        int color = 0xFF000000;
        color |= ((buf[0] & 0xff) << 16);
        color |= ((buf[1] & 0xff) << 8);
        color |= (buf[2] & 0xff);
        return color;
    }

    /**
     * Same as readColor, but the fourth byte is read and dropped.
     */
    public int readRgb() {
        byte[] buf = this.buffer;
        stream.read(buffer,0,4);
        int color = 0xFF000000;
        color |= ((buf[0] & 0xff) << 16);
        color |= ((buf[1] & 0xff) << 8);
        color |= (buf[2] & 0xff);
        return color;
    }

    /**
     * Reuses the smallest released handle and removes it from the table. For example, with {3, 1}
     * released it returns 1 and leaves {3}. With nothing released it returns nextHandle and then
     * increments it, so the first handle after reset() is 0.
     */
    public int allocateHandle() {
        int lowestFree = -1;
        int[] handles = handleTable.toArray();

        int handlesCount = handleTable.size();
        for (int i = 0; i < handlesCount; i++) {
            int handle = handles[i];
            if (handle < lowestFree || lowestFree == -1) {
                lowestFree = handle;
            }
        }

        if (lowestFree != -1) {
            handleTable.remove(lowestFree);
        }
        else {
            lowestFree = nextHandle++;
        }

        return lowestFree;
    }

    public void releaseHandle(int handle) {
        handleTable.add(handle);
    }

    /**
     * Drops every released handle and restarts numbering at 0. Call it before the first handle
     * operation.
     */
    public void reset() {
        handleTable = new HandleTable();
        nextHandle = 0;
    }
}
