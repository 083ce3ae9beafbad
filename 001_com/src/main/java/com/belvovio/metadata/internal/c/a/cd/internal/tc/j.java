/*
 * Reads little-endian values from a StreamContainer opened on the input: the metafile header with
 * an optional placeable prefix, record headers, integers, arrays, points, rectangles and strings.
 * Scalar reads share a 4-byte buffer, and the array and string reads call requireAvailable first
 * so an oversized count fails before allocation. The handle table b is null until p() runs, so p()
 * must precede o() and f(int). Field e holds the record start that g.e() sets and then compares
 * against.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.tc;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.ImageLoadException;
import com.belvovio.metadata.internal.c.a.cd.internal.N.bE;
import com.belvovio.metadata.internal.c.a.cd.internal.ta.F;
import com.belvovio.metadata.internal.c.a.cd.internal.ta.Z;
import com.belvovio.metadata.internal.c.a.cd.internal.ta.aG;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

/// <summary>
/// Low-level reader of metafile streams.
/// </summary>
public class j {
    private final StreamContainer a_4;
    /**
     * Scratch buffer reused by each scalar read; every read overwrites it.
     */
    private byte[] d = new byte[4];
    /**
     * Object handle table; null until p() creates it.
     */
    private com.belvovio.metadata.internal.c.a.cd.internal.uG.d b;
    /**
     * Next handle number that has never been handed out.
     */
    private int c;
    /**
     * Stream position where the current record began, set by g.e() before the record is parsed.
     */
    private long e;

    public j(Stream stream) {
        this.a_4 = new StreamContainer(stream.toInputStream());
    }

    public long a() {
        return this.a_4.getPosition();
    }

    public StreamContainer b() {
        return this.a_4;
    }

    public long c() {
        return this.e;
    }

    public void a(long value) {
        this.e = value;
    }

    public boolean a(F metafile, boolean clearTransparency) {
        // Stream must be >= 9 bytes
        if (this.a_4.getLength() < 9) {
            return false;
        }

        boolean tempMetafile = false;
        // A null header is replaced by a temporary one, so the header can still be validated; the
        // frame-size step below is then skipped.
        if (metafile == null) {
            metafile = new F();
            tempMetafile = true;
        }

        long key = f();
        aG frame = metafile.j();
        if (key == 0x9AC6CDD7L)  // Placeable Metafiles
        {
            metafile.a(true);
            frame.b(e());
            frame.a(k());
            frame.c(e());
            frame.d(h());
            frame.a(e());
        } else   // Standard Metafiles
        {
            // Without the placeable key the four bytes just read belong to the standard header, so
            // the stream steps back over them.
            this.a_4.seek(-4, 1);
        }

        metafile.a(g());
        metafile.b(g());
        metafile.c(g());
        metafile.a(f());
        metafile.a(e());
        metafile.b(f());
        metafile.d(g());

        boolean isValid = metafile.b(clearTransparency);

        // Calculate the frame size for a caller-supplied header
        if (!tempMetafile) {
            // When a() is zero, two more bytes are consumed before the frame size is set.
            if (metafile.a() == 0) {
                g();  // skip an extra word
            }

            // Get size of rectangle surrounding metafile
            Rectangle metafileSize = metafile.j().e();
            // The frame size is the rounded width and height of the rectangle from e(), each
            // passed through bE.a.
            metafile.j().a(new Size(bE.a(metafileSize.getWidth()), bE.a(metafileSize.getHeight())));
        }

        return isValid;
    }

    /**
     * A record header is a 32-bit unsigned value followed by a signed 16-bit value.
     */
    public Z d() {
        Z result = new Z();

        result.a(f());
        result.a(g());
        return result;
    }

    /**
     * The first three bytes become an opaque color with alpha 0xFF; bytes 10 20 30 04 give
     * 0xFF102030 and store 04 in colorUsage[0].
     */
    public int a(byte[] colorUsage) {
        byte[] buf = this.d;
        this.a_4.read(buf, 0, buf.length);
        colorUsage[0] = buf[3];

        return 0xff000000 | (buf[0] & 0xff) << 16 | (buf[1] & 0xff) << 8 | (buf[2] & 0xff);
    }

    /**
     * Same color layout as a(byte[]), but the fourth byte is read and dropped.
     */
    public int n() {
        byte[] buf = this.d;
        this.a_4.read(this.d, 0, 4);

        return 0xff000000 | (buf[0] & 0xff) << 16 | (buf[1] & 0xff) << 8 | (buf[2] & 0xff);
    }

    /**
     * Unsigned 16-bit little-endian; bytes 34 12 give 0x1234, and the range is 0 to 65535.
     */
    public int e() {
        byte[] buf = this.d;
        this.a_4.read(buf, 0, 2);

        return (buf[1] & 0xff) << 8 | (buf[0] & 0xff);
    }

    /**
     * Unsigned 32-bit in a long; bytes FF FF FF FF give 4294967295 rather than -1.
     */
    public long f() {
        byte[] buf = this.d;
        this.a_4.read(buf, 0, buf.length);

        return ((buf[3] & 0xffL) << 24 | (buf[2] & 0xffL) << 16 | (buf[1] & 0xffL) << 8 | (buf[0] & 0xffL)) & 0xffffffffL;
    }

    /**
     * Signed 16-bit little-endian; bytes FF FF give -1.
     */
    public short g() {
        byte[] buf = this.d;
        this.a_4.read(buf, 0, 2);

        return (short) ((buf[1] & 0xff) << 8 | (buf[0] & 0xff));
    }

    public short[] a(int length) {
        requireAvailable(2L * length);
        byte[] buf = new byte[2 * length];
        this.a_4.read(buf, 0, buf.length);

        short[] result = new short[length];
        for (int i = 0; i < length; i++) {
            result[i] = (short) ((buf[2 * i + 1] & 0xff) << 8 | (buf[2 * i] & 0xff));
        }

        return result;
    }

    public int h() {
        byte[] buf = this.d;
        this.a_4.read(buf, 0, buf.length);

        return (buf[3] & 0xff) << 24 | (buf[2] & 0xff) << 16 | (buf[1] & 0xff) << 8 | (buf[0] & 0xff);
    }

    public int[] b(int length) {
        requireAvailable(4L * length);
        byte[] buf = new byte[4 * length];
        this.a_4.read(buf, 0, buf.length);

        int[] result = new int[length];
        for (int i = 0; i < result.length; i++) {
            result[i] = (buf[4 * i + 3] & 0xff) << 24 | (buf[4 * i + 2] & 0xff) << 16 | (buf[4 * i + 1] & 0xff) << 8 | (buf[4 * i] & 0xff);
        }

        return result;
    }

    /**
     * Odd lengths are padded to even, so length 5 reads 6 bytes; the pad byte, or 0 for even
     * lengths, goes to lastByteRead[0], and only length bytes are decoded with code page 1250.
     */
    public String a(int length, byte[] lastByteRead) {
        int l = length;
        if (length % 2 > 0) {
            l++;
        }

        requireAvailable(l);
        byte[] bytes = new byte[l];
        this.a_4.read(bytes, 0, bytes.length);
        lastByteRead[0] = (bytes.length > length) ? bytes[length] : (byte) 0;

        String result = com.belvovio.metadata.internal.c.a.cd.internal.f.a.a(1250).c(bytes, 0, length);
        return result;
    }

    public String c(int length) {
        requireAvailable(length);
        byte[] bytes = new byte[length];
        int actualLength = 0;
        // Reads one byte at a time and stops after the first zero byte, so any bytes past the
        // terminator are left in the stream.
        for (int i = 0; i < length; i++) {
            this.a_4.read(bytes, i, 1);
            if (bytes[i] == 0)  // Stop at NULL terminator
            {
                break;
            }
            actualLength++;
        }

        // The alignment byte depends on the declared length, not on how many bytes were read.
        if ((bytes.length % 2) != 0) {
            this.a_4.readByte();  // alignment
        }

        String result = com.belvovio.metadata.internal.c.a.cd.internal.aC.m.x().c(bytes, 0, actualLength);

        return result;
    }

    /**
     * Each value is an unsigned 16-bit read, so the range is 0 to 65535.
     */
    public int[] b(long length) {
        requireAvailable(2L * length);
        int[] result = new int[(int) length];
        for (int i = 0; i < length; i++) {
            result[i] = e();
        }

        return result;
    }

    public Point i() {
        Point result = new Point();
        // Y is read before X in this layout.
        result.setY(g());
        result.setX(g());

        return result;
    }

    public Point j() {
        return new Point(e(), e());
    }

    public Point[] d(int pointCount) {
        requireAvailable(4L * pointCount);
        // Reads the coordinates as one block of signed shorts laid out x0, y0, x1, y1 and so on.
        short[] xy = a(pointCount * 2);
        Point[] result = new Point[pointCount];
        for (int i = 0; i < result.length; i++) {
            result[i] = new Point(xy[2 * i], xy[2 * i + 1]);
        }

        return result;
    }

    public Rectangle k() {
        short[] ltrb = a(4);
        // The values are left, top, right and bottom; 10, 20, 110, 70 gives x=10, y=20, width=100,
        // height=50.
        return new Rectangle(ltrb[0], ltrb[1], ltrb[2] - ltrb[0], ltrb[3] - ltrb[1]);
    }

    public Rectangle l() {
        short[] ltrb = a(4);
        // The values come in reverse order (bottom, right, top, left); reading 70, 110, 20, 10
        // gives x=10, y=20, width=100, height=50.
        return new Rectangle(ltrb[3], ltrb[2], ltrb[1] - ltrb[3], ltrb[0] - ltrb[2]);
    }

    public byte[] e(int length) {
        requireAvailable(length);
        byte[] result = new byte[length];
        this.a_4.read(result, 0, result.length);

        return result;
    }

    public byte m() {
        this.a_4.read(this.d, 0, 1);

        return this.d[0];
    }

    public int o() {
        // Takes the smallest of the first b() entries of the handle table and passes it to the
        // table's g(int); for example {5, 2, 7} yields 2. With no entries it returns c and
        // increments it, so c=3 yields 3.
        int searchId = -1;

        int[] list = this.b.i();
        int count = this.b.b();
        for (int i = 0; i < count; i++) {
            int item = list[i];
            if ((item < searchId) || (searchId == -1)) {
                searchId = item;
            }
        }

        if (searchId != -1) {
            this.b.g(searchId);
        } else {
            searchId = this.c++;
        }

        return searchId;
    }

    public void f(int handle) {
        // Passes the handle to the table's e(int); b must already exist from p().
        this.b.e(handle);
    }

    public void p() {
        // g calls this before reading records, so handle numbering restarts at 0 with an empty
        // table.
        this.b = new com.belvovio.metadata.internal.c.a.cd.internal.uG.d();
        this.c = 0;
    }

    private void requireAvailable(long byteCount) {
        // Rejects negative counts, such as 2L times a negative length, and any count larger than
        // the bytes left in the stream.
        if (byteCount < 0 || byteCount > this.a_4.getLength() - this.a_4.getPosition()) {
            throw new ImageLoadException("Record data exceeds the stream length");
        }
    }
}
