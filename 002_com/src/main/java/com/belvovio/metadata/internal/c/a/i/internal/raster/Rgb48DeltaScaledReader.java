/*
 * Decodes 16-bit-per-channel RGB stored as differences from the previous pixel, keeps full 16-bit
 * running sums, and writes each pixel scaled to an opaque 8-bit-per-channel ARGB int. Byte order
 * is fixed at construction from byteOrder. fillPixels and copyRun share the running sums through
 * fields, copyRun only updating them, and onRowStart resets them to zero.
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class Rgb48DeltaScaledReader extends PackedPixelReader {
    private final int bytesPerPixel;
    private final boolean littleEndian;

    /**
     * Sums are kept at 16 bits, not the scaled 8 bits, so rounding never builds up from pixel to
     * pixel.
     */
    private int prevRed;
    private int prevGreen;
    private int prevBlue;

    public Rgb48DeltaScaledReader(int bitsPerPixel, int width, int height, Rectangle2 region, int byteOrder) {
        super(bitsPerPixel, width, height, region.copy());
        this.bytesPerPixel = bitsPerPixel / 8;
        // Any other byteOrder value selects high-byte-first samples.
        this.littleEndian = byteOrder == 18761; // 0x4949, "II" byte order
    }

    @Override
    protected void fillPixels(Object row, int[] pos, ByteSource src, int off, int bitOff, int n) {
        int[] out = ObjectConverter.coerceTo(row, int[].class);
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

            // Low byte first: bytes 0x34 0x12 give 0x1234.
            if (little) {
                dr = ((src.readByte(cur + 1) & 0xFF) << 8) | (src.readByte(cur) & 0xFF);
                dg = ((src.readByte(cur + 3) & 0xFF) << 8) | (src.readByte(cur + 2) & 0xFF);
                db = ((src.readByte(cur + 5) & 0xFF) << 8) | (src.readByte(cur + 4) & 0xFF);
            } else {
                dr = ((src.readByte(cur) & 0xFF) << 8) | (src.readByte(cur + 1) & 0xFF);
                dg = ((src.readByte(cur + 2) & 0xFF) << 8) | (src.readByte(cur + 3) & 0xFF);
                db = ((src.readByte(cur + 4) & 0xFF) << 8) | (src.readByte(cur + 5) & 0xFF);
            }

            // Sums wrap at 16 bits: 0xFFFF plus 2 gives 1.
            r = (r + dr) & 0xFFFF;
            g = (g + dg) & 0xFFFF;
            b = (b + db) & 0xFFFF;

            float scale = 0.0038910506F; // 255 / 65535
            // Adding 0.5 rounds to nearest: r = 32768 gives about 127.5 + 0.5, close to 128.0.
            int r8 = ObjectConverter.floatToInt(r * scale + 0.5F);
            int g8 = ObjectConverter.floatToInt(g * scale + 0.5F);
            int b8 = ObjectConverter.floatToInt(b * scale + 0.5F);
            // Caps at 255, since 65535 reaches about 255.5 before conversion.
            if (r8 > 0xFF) {
                r8 = 0xFF;
            }
            if (g8 > 0xFF) {
                g8 = 0xFF;
            }
            if (b8 > 0xFF) {
                b8 = 0xFF;
            }

            // Alpha is fixed at 0xFF; the three 8-bit values fill the lower bytes.
            int v = 0xFF000000;
            v |= r8 << 16;
            v |= g8 << 8;
            v |= b8;
            out[pos[0]++] = v;

            cur += step;
        }

        // Saved unscaled so the next call continues from exact values.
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

        // Repeats the reads and sums of fillPixels without scaling or writing, so a skipped span
        // still moves the running values on.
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
