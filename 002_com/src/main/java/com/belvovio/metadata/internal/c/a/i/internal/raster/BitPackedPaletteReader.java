/*
 * Decodes palette-indexed pixels packed several to a byte, where each stored field is added to a
 * running index, and writes the palette colour of each result. fillPixels and copyRun walk the
 * bits the same way and both leave the running index in lastIndex, so a skipped span still moves
 * the index on; onRowStart puts it back to zero.
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class BitPackedPaletteReader extends PackedPixelReader {
    private final byte indexMask;
    private final int[] palette;

    private byte lastIndex;

    public BitPackedPaletteReader(int bitsPerPixel, int width, int height, int[] palette, Rectangle2 region) {
        super(bitsPerPixel, width, height, region.copy());
        // For 2 bits per pixel the mask is 3, so fields and indices stay in 0..3.
        this.indexMask = (byte) ((1 << bitsPerPixel) - 1);
        this.palette = palette;
    }

    @Override
    protected void fillPixels(Object row, int[] pos, ByteSource src, int off, int bitOff, int n) {
        int[] rd = ObjectConverter.castTo(row, int[].class);
        int rowLen = this.getRowStride();
        int bpp = this.getPixelBits();
        // Bits in one read unit: a byte for pixels up to 8 bits wide, otherwise one pixel.
        int runBits = Math.max(bpp, 8);
        byte mask = (byte) (this.indexMask & 0xFF);
        byte idx = (byte) (this.lastIndex & 0xFF);
        int cur = off;
        int offVal = bitOff;

        while (n > 0) {
            // Fields still left in the current unit; 4-bit pixels starting at bitOff 4 allow just
            // one, the low nibble.
            int take = MathHelper.min(n, (runBits - offVal) / bpp);
            byte chunk = src.readByte(cur);

            // Fields are taken from the high bits down: with 2-bit pixels, offVal 0 and chunk
            // 0b11011000, t = 1 shifts by 6 giving 3 and t = 2 shifts by 4 giving 1.
            for (int t = 1; t <= take; t++) {
                // each sample is added to the previous index, wrapped by the mask
                byte rel = (byte) ((chunk & 0xFF) >> runBits - offVal - t * bpp & (mask & 0xFF));
                // With mask 3, index 2 plus field 3 gives 1.
                idx = (byte) ((byte) ((idx & 0xFF) + rel) & 0xFF & (mask & 0xFF));
                rd[pos[0]++] = this.palette[idx & 0xFF];
            }

            offVal += take * bpp;
            // Once the unit is used up the bit offset restarts at 0 and cur steps on by
            // getRowStride().
            if (offVal == runBits) {
                offVal = 0;
                cur += rowLen;
            }
            n -= take;
        }

        // Saved so the next call continues from the last index.
        this.lastIndex = idx;
    }

    @Override
    protected void onRowStart() {
        this.lastIndex = 0;
    }

    @Override
    protected void copyRun(ByteSource src, int off, int bitOff, int n) {
        int rowLen = this.getRowStride();
        int bpp = this.getPixelBits();
        int runBits = Math.max(bpp, 8);
        byte mask = (byte) (this.indexMask & 0xFF);
        byte idx = (byte) (this.lastIndex & 0xFF);
        int cur = off;
        int offVal = bitOff;

        while (n > 0) {
            int take = MathHelper.min(n, (runBits - offVal) / bpp);
            byte chunk = src.readByte(cur);

            for (int t = 1; t <= take; t++) {
                byte rel = (byte) ((chunk & 0xFF) >> runBits - offVal - t * bpp & (mask & 0xFF));
                idx = (byte) ((byte) ((idx & 0xFF) + rel) & 0xFF & (mask & 0xFF));
            }

            offVal += take * bpp;
            if (offVal == runBits) {
                offVal = 0;
                cur += rowLen;
            }
            n -= take;
        }

        this.lastIndex = idx;
    }
}
