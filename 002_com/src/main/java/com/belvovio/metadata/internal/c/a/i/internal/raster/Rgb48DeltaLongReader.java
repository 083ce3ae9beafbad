/*
 * Decodes 16-bit-per-channel RGB where each stored value is a difference from the previous pixel,
 * and writes full 16-bit results into a long[] row with alpha 0xFFFF. Sample byte order is chosen
 * once from byteOrder. Running sums live in fields, so fillPixels and the output-free copyRun
 * continue each other's work, and onRowStart starts them again from zero.
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class Rgb48DeltaLongReader extends PackedPixelReader {
    private final int bytesPerPixel;
    private final boolean littleEndian;

    private int prevRed;
    private int prevGreen;
    private int prevBlue;

    public Rgb48DeltaLongReader(int bitsPerPixel, int width, int height, Rectangle2 region, int byteOrder) {
        super(bitsPerPixel, width, height, region.copy());
        this.bytesPerPixel = bitsPerPixel / 8;
        // Any other byteOrder value selects high-byte-first samples.
        this.littleEndian = byteOrder == 18761; // 0x4949, "II" byte order
    }

    @Override
    protected void fillPixels(Object row, int[] pos, ByteSource src, int off, int bitOff, int n) {
        long[] out = ObjectConverter.coerceTo(row, long[].class);
        int r = this.prevRed;
        int g = this.prevGreen;
        int b = this.prevBlue;
        int step = this.bytesPerPixel;
        int cur = off;
        boolean little = this.littleEndian;

        for (int i = 0; i < n; i++) {
            int dr;
            int dg;
            int db;

            // Low byte first: bytes 0x34 0x12 give 0x1234, while the other branch reads them as
            // 0x3412.
            if (little) {
                dr = ((src.readByte(cur + 1) & 0xFF) << 8) | (src.readByte(cur) & 0xFF);
                dg = ((src.readByte(cur + 3) & 0xFF) << 8) | (src.readByte(cur + 2) & 0xFF);
                db = ((src.readByte(cur + 5) & 0xFF) << 8) | (src.readByte(cur + 4) & 0xFF);
            } else {
                dr = ((src.readByte(cur) & 0xFF) << 8) | (src.readByte(cur + 1) & 0xFF);
                dg = ((src.readByte(cur + 2) & 0xFF) << 8) | (src.readByte(cur + 3) & 0xFF);
                db = ((src.readByte(cur + 4) & 0xFF) << 8) | (src.readByte(cur + 5) & 0xFF);
            }

            // Sums wrap at 16 bits: 0xFFF0 plus 0x0020 gives 0x0010.
            r = (r + dr) & 0xFFFF;
            g = (g + dg) & 0xFFFF;
            b = (b + db) & 0xFFFF;

            // Lanes run alpha, red, green, blue from the top, so red 0x1234 lands in bits 32 to 47
            // and alpha is always 0xFFFF.
            long v = 0xFFFF000000000000L;
            v |= ((long) r & 0xFFFFL) << 32;
            v |= ((long) g & 0xFFFFL) << 16;
            v |= (long) b & 0xFFFFL;
            out[pos[0]++] = v;

            cur += step;
        }

        // Stored so the next call resumes the running sums.
        this.prevRed = r;
        this.prevGreen = g;
        this.prevBlue = b;
    }

    @Override
    protected void copyRun(ByteSource src, int off, int bitOff, int n) {
        boolean little = this.littleEndian;
        int r = this.prevRed;
        int g = this.prevGreen;
        int b = this.prevBlue;
        int step = this.bytesPerPixel;
        int cur = off;

        // Same reads and sums as fillPixels without writing, keeping the running values correct
        // after a skipped span.
        for (int i = 0; i < n; i++) {
            int dr;
            int dg;
            int db;

            if (little) {
                dr = ((src.readByte(cur + 1) & 0xFF) << 8) | (src.readByte(cur) & 0xFF);
                dg = ((src.readByte(cur + 3) & 0xFF) << 8) | (src.readByte(cur + 2) & 0xFF);
                db = ((src.readByte(cur + 5) & 0xFF) << 8) | (src.readByte(cur + 4) & 0xFF);
            } else {
                dr = ((src.readByte(cur) & 0xFF) << 8) | (src.readByte(cur + 1) & 0xFF);
                dg = ((src.readByte(cur + 2) & 0xFF) << 8) | (src.readByte(cur + 3) & 0xFF);
                db = ((src.readByte(cur + 4) & 0xFF) << 8) | (src.readByte(cur + 5) & 0xFF);
            }

            r = (r + dr) & 0xFFFF;
            g = (g + dg) & 0xFFFF;
            b = (b + db) & 0xFFFF;

            cur += step;
        }

        this.prevRed = r;
        this.prevGreen = g;
        this.prevBlue = b;
    }

    @Override
    protected void onRowStart() {
        this.prevRed = 0;
        this.prevGreen = 0;
        this.prevBlue = 0;
    }
}
