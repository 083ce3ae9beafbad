/*
 * Decodes little-endian binary records from a stream wrapped in a DataStream: integers, short and
 * int arrays, points, rectangles, colors, strings and a metafile header with an optional placeable
 * prefix. All fixed-size reads share one four-byte scratch buffer, so each value is decoded before
 * the next read overwrites it, and one instance cannot serve concurrent reads. The bulk reads call
 * checkAvailable first, so a count larger than the bytes left throws before any array is
 * allocated. Object ids come from allocateId and go back through releaseId, and both need reset()
 * to have run first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepages.EncodingFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.header.FrameInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.header.HeaderRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet;
import com.belvovio.metadata.internal.c.a.pd.internal.io.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.system.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.MetafileContext;

public class BinaryReader {
    /**
     * Reused by every fixed-size read; its contents hold only until the next read.
     */
    private final byte[] scratch = new byte[4];

    private final DataStream reader;
    private long mark;
    /**
     * Ids given back through releaseId and waiting for reuse; null until reset() creates the set.
     */
    private IntSet freeIds;
    /**
     * The next id never yet issued, used only when freeIds is empty.
     */
    private int nextId;

    public BinaryReader(Stream stream) {
        this.reader = new DataStream(stream);
    }

    public long getPosition() {
        return reader.getPosition();
    }

    public DataStream getReader() {
        return reader;
    }

    public long getMark() {
        return mark;
    }

    public void setMark(long value) {
        mark = value;
    }

    /**
     * Returns false without reading if fewer than 9 bytes exist; otherwise returns what readBody
     * reports. When headerInfo is null a fresh record is filled in but never handed back, and the
     * size correction at the end is skipped.
     */
    public final boolean readImageInfo(HeaderRecord headerInfo, boolean memoryOnly) {
        if (reader.getLength() < 9) {
            return false;
        }

        // Used only as a flag: 0 when the caller supplied headerInfo, 1 when a local record was
        // created.
        int maxRecordSize = 0;
        if (headerInfo == null) {
            headerInfo = new HeaderRecord();
            maxRecordSize = 1;
        }

        // Header record
        long dwStart = readUnsignedInt();

        FrameInfo frameInfo = headerInfo.getFrameInfo();
        // Placeable metafile signature
        if (dwStart == 2596720087L) {
            headerInfo.setPlaceable(true);
            frameInfo.setFlags(readUnsignedShort());
            frameInfo.setBounds(readRectangle());
            frameInfo.setReserved(readUnsignedShort());
            frameInfo.setDpi(readInt());
            frameInfo.setUnits(readUnsignedShort());
        } else {
            // Step back over the four bytes just read
            reader.seek(-4L, 1);
        }

        // The remaining header fields are read in this fixed order, so the order of these calls
        // must match the stream layout.
        headerInfo.setType(readShort());
        headerInfo.setHeaderSize(readShort());
        headerInfo.setVersion(readShort());
        headerInfo.setFileSize(readUnsignedInt());
        headerInfo.setNumObjects(readUnsignedShort());
        headerInfo.setMaxRecord(readUnsignedInt());
        headerInfo.setNumParameters(readShort());

        boolean result = headerInfo.readBody(memoryOnly);

        // Only for a caller-supplied record: one more short is consumed when the flags are zero,
        // and the frame size is taken from the bounds, e.g. bounds read as 10,20,110,70 give a
        // size of 100 by 50.
        if (maxRecordSize == 0) {
            if (headerInfo.getFlags() == 0) {
                readShort();
            }

            // Correct the size of the image.
            Rectangle2 rect = headerInfo.getFrameInfo().getBounds();
            headerInfo.getFrameInfo().setSize(new Size2(MathUtils.toInt(rect.getWidth()), MathUtils.toInt(rect.getHeight())));
        }

        return result;
    }

    /**
     * Consumes six bytes: a four-byte unsigned size, then a two-byte function value.
     */
    public MetafileContext readSize() {
        MetafileContext ctx = new MetafileContext();
        ctx.setSize(readUnsignedInt());
        ctx.setFunction(readShort());
        return ctx;
    }

    /**
     * Low byte comes first, e.g. bytes 0x34 0x12 give 0x1234; the result is always in 0..65535.
     */
    public int readUnsignedShort() {
        byte[] b2 = scratch;
        reader.read(b2, 0, 2);
        return ((b2[1] & 0xFF) << 8) | (b2[0] & 0xFF);
    }

    public long readUnsignedInt() {
        byte[] b4 = scratch;
        reader.read(b4, 0, b4.length);
        // The int built by the shifts may be negative; masking it into a long keeps it unsigned,
        // e.g. FF FF FF FF gives 4294967295 rather than -1.
        return 0xFFFFFFFFL & (((b4[3] & 0xFF) << 24) | ((b4[2] & 0xFF) << 16) | ((b4[1] & 0xFF) << 8) | (b4[0] & 0xFF));
    }

    public short readShort() {
        byte[] b2 = scratch;
        reader.read(b2, 0, 2);
        return (short) (((b2[1] & 0xFF) << 8) | (b2[0] & 0xFF));
    }

    /**
     * Needs count*2 bytes left, reads them in one block, then decodes each pair low byte first.
     */
    public short[] readShorts(int count) {
        checkAvailable(count, 2);
        byte[] srcArray = new byte[count * 2];
        reader.read(srcArray, 0, srcArray.length);

        short[] arr = new short[count];

        for (int i = 0; i < count; i++) {
            arr[i] = (short) (((srcArray[(i * 2) + 1] & 0xFF) << 8) | (srcArray[i * 2] & 0xFF));
        }

        return arr;
    }

    public int readInt() {
        byte[] b4 = scratch;
        reader.read(b4, 0, b4.length);
        return ((b4[3] & 0xFF) << 24) | ((b4[2] & 0xFF) << 16) | ((b4[1] & 0xFF) << 8) | (b4[0] & 0xFF);
    }

    public int[] readInts(int count) {
        checkAvailable(count, 4);
        byte[] srcArray = new byte[count * 4];
        reader.read(srcArray, 0, srcArray.length);

        int[] arr = new int[count];

        for (int i = 0; i < count; i++) {
            arr[i] = ((srcArray[(i * 4) + 3] & 0xFF) << 24) | ((srcArray[(i * 4) + 2] & 0xFF) << 16)
                    | ((srcArray[(i * 4) + 1] & 0xFF) << 8) | (srcArray[i * 4] & 0xFF);
        }

        return arr;
    }

    /**
     * An odd size is rounded up to even, e.g. size 5 reads 6 bytes, decodes the first 5 with code
     * page 1250 and passes the sixth back in macMode[0]; for an even size macMode[0] is set to 0.
     * macMode needs at least one element.
     */
    public String readAnsiString(int size, byte[] macMode) {
        int alignedSize = size;
        if (size % 2 > 0) {
            alignedSize += 1;
        }
        checkAvailable(size, 1);
        byte[] b = new byte[alignedSize];

        // Read the string
        reader.read(b, 0, alignedSize);

        macMode[0] = (alignedSize > size) ? b[size] : 0;

        return EncodingFactory.getEncoding(1250).getString(b, 0, size);
    }

    /**
     * Reads one byte at a time until a zero byte or size bytes; the zero byte is not decoded, and
     * the kept bytes are decoded as UTF-8.
     */
    public String readUnicodeString(int size) {
        checkAvailable(size, 1);
        byte[] buff = new byte[size];

        // Stop at the first '\0'
        int length;
        for (length = 0; length < size; length++) {
            reader.read(buff, length, 1);

            if (buff[length] == 0) {
                break;
            }
        }

        // Skip the padding byte of an odd-sized field
        if (buff.length % 2 != 0) {
            reader.readByte();
        }

        return CodePageEncoding.getUtf8().getString(buff, 0, length);
    }

    /**
     * The count is checked against the stream before the cast to int; each element is a separate
     * two-byte read in 0..65535.
     */
    public int[] readUnsignedShorts(long len) {
        checkAvailable(len, 2);
        int[] arr = new int[(int) len];

        for (int i = 0; i < len; i++) {
            arr[i] = readUnsignedShort();
        }

        return arr;
    }

    /**
     * The first short read becomes Y and the second becomes X.
     */
    public Point2 readPointShort() {
        Point2 ptl = new Point2();
        ptl.setY(readShort());
        ptl.setX(readShort());

        return ptl;
    }

    /**
     * Java evaluates arguments left to right, so the first unsigned short read is the first
     * constructor argument.
     */
    public Point2 readPointInt() {
        return new Point2(readUnsignedShort(), readUnsignedShort());
    }

    /**
     * Reads all 2*nPoints shorts in one checked block; the even index of each pair is the first
     * Point2 argument.
     */
    public Point2[] readPoints(int nPoints) {
        short[] arr = readShorts(nPoints << 1);
        Point2[] points = new Point2[nPoints];

        for (int i = 0; i < nPoints; i++) {
            points[i] = new Point2(arr[i << 1], arr[(i << 1) + 1]);
        }

        return points;
    }

    /**
     * The first two shorts are one corner and the last two the opposite corner, turned into origin
     * plus extent, e.g. 10,20,110,70 gives (10,20) with width 100 and height 50.
     */
    public Rectangle2 readRectangle() {
        short[] arr = readShorts(4);
        return new Rectangle2(arr[0], arr[1], arr[2] - arr[0], arr[3] - arr[1]);
    }

    /**
     * Same four shorts taken in reverse order, e.g. 70,110,20,10 gives (10,20) with width 100 and
     * height 50.
     */
    public Rectangle2 readFlippedRectangle() {
        short[] arr = readShorts(4);
        return new Rectangle2(arr[3], arr[2], arr[1] - arr[3], arr[0] - arr[2]);
    }

    public byte[] readBytes(int nBytes) {
        checkAvailable(nBytes, 1);
        byte[] bs = new byte[nBytes];
        reader.read(bs, 0, nBytes);

        return bs;
    }

    public byte readByte() {
        reader.read(scratch, 0, 1);
        return scratch[0];
    }

    /**
     * The first three bytes become red, green and blue of an int whose alpha is always 0xFF; the
     * fourth byte is passed back in a[0], e.g. 11 22 33 44 gives 0xFF112233 and a[0] = 0x44.
     */
    public int readArgbColor(byte[] a) {
        byte[] srcArray = scratch;
        reader.read(scratch, 0, 4);

        a[0] = srcArray[3];

        return (0xFF << 24) | ((srcArray[0] & 0xFF) << 16) | ((srcArray[1] & 0xFF) << 8) | (srcArray[2] & 0xFF);
    }

    /**
     * Like readArgbColor, but the fourth byte is read and dropped.
     */
    public int readRgbColor() {
        byte[] srcArray = scratch;
        reader.read(scratch, 0, 4);

        return (0xFF << 24) | ((srcArray[0] & 0xFF) << 16) | ((srcArray[1] & 0xFF) << 8) | (srcArray[2] & 0xFF);
    }

    /**
     * Reuses the smallest released id, otherwise issues nextId and advances it; e.g. after 0, 1
     * and 2 are issued and 2 then 0 are released, calls return 0, then 2, then 3.
     */
    public int allocateId() {
        int id = -1;

        // Get the lowest value
        int[] arr = freeIds.toArray();
        int length = freeIds.size();

        for (int i = 0; i < length; i++) {
            int fid = arr[i];
            if ((fid < id) || (id == -1)) {
                id = fid;
            }
        }

        // Return this value if exists
        if (id != -1) {
            freeIds.remove(id);
        } else {
            id = nextId++;
        }

        return id;
    }

    public void releaseId(int id) {
        freeIds.add(id);
    }

    /**
     * Must run before allocateId or releaseId; it drops all released ids and restarts numbering at
     * 0.
     */
    public void reset() {
        freeIds = new IntSet();
        nextId = 0;
    }

    /**
     * Dividing the remaining bytes instead of multiplying count avoids overflow in
     * count*elementSize, e.g. 7 bytes left with element size 2 allow at most 3 elements; negative
     * counts throw too.
     */
    private void checkAvailable(long count, int elementSize) {
        long remaining = reader.getLength() - reader.getPosition();
        if (count < 0 || count > remaining / elementSize) {
            throw new IllegalArgumentException("Element count exceeds the remaining stream data.");
        }
    }
}
