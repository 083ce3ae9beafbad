/*
 * Converts pixels whose first two bytes hold a 16-bit table index into colors. fillPixels reads
 * the index in the chosen byte order, looks up the record and uses its first int as ARGB. With
 * wideOutput set, it widens each channel to 16 bits and packs them into a long. Otherwise it
 * writes an int ARGB and may take alpha from the pixel's last byte.
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster;

import com.belvovio.metadata.internal.core.api.imaging.DoubleIntPair;
import com.belvovio.metadata.internal.core.api.imaging.internal.buffer.ByteSource;
import com.belvovio.metadata.internal.core.api.imaging.internal.conversion.ObjectConverter;

public class Palette16LutConverter extends PackedPixelReader {
    private final int[][] lookupTable;
    private final boolean littleEndian;
    private final boolean wideOutput;

    public Palette16LutConverter(int indexStep, int runLength, int runStride,
                                 int[][] lookupTable, DoubleIntPair compactArea, int byteOrderFlag,
                                 boolean flag) {
        super(indexStep, runLength, runStride, compactArea.copy());
        this.lookupTable = lookupTable;
        // Only the flag value 18761 selects little-endian index reading; any other value reads
        // big-endian.
        this.littleEndian = byteOrderFlag == 18761;
        this.wideOutput = flag;

    }

    @Override
    protected void fillPixels(Object dest, int[] destPos, ByteSource src,
                              int srcPos, int indexStep, int count) {

        final int[][] tbl = lookupTable;
        final boolean le = littleEndian;

        if (wideOutput) {
            // ---- 16-bit output (long) path ----
            long[] out = ObjectConverter.coerceTo(dest, long[].class);

            for (int n = 0; n < count; n++) {
                int idx16;
                if (le) {
                    // Little-endian order: the bytes 0x34, 0x12 give index 0x1234.
                    idx16 = (src.get(srcPos) & 0xFF) | ((src.get(srcPos + 1) & 0xFF) << 8);
                } else {
                    idx16 = ((src.get(srcPos) & 0xFF) << 8) | (src.get(srcPos + 1) & 0xFF);
                }
                idx16 &= 0xFFFF;

                // The table needs 65536 records when indices span the full 16 bits, and only the
                // first int of each record is read.
                int[] rec = tbl[idx16 & 0xFFFF];
                int a8 = (rec[0] >> 24) & 0xFF;
                int r8 = (rec[0] >> 16) & 0xFF;
                int g8 = (rec[0] >> 8) & 0xFF;
                int b8 = rec[0] & 0xFF;

                // Repeating the byte maps 8 bits to 16 exactly: 0xAB becomes 0xABAB, and 0xFF
                // becomes 0xFFFF.
                long a16 = (long) (a8 << 8 | a8);
                long r16 = (long) (r8 << 8 | r8);
                long g16 = (long) (g8 << 8 | g8);
                long b16 = (long) (b8 << 8 | b8);

                // Layout of the long: alpha in bits 48-63, red in 32-47, green in 16-31 and blue
                // in 0-15.
                long px64 = (((r16 << 32) | (g16 << 16) | b16) | (a16 << 48));
                out[destPos[0]++] = px64;

                // The wide path steps by the full pixel width taken from getPixelBits().
                srcPos += this.getPixelBits() / 8; // advance one whole pixel
            }
        } else {
            // ---- 8-bit output (int) path ----
            int[] out = ObjectConverter.coerceTo(dest, int[].class);

            // More than 2 bytes per pixel: the last byte is an alpha sample
            int bytesPerPixel = this.getPixelBits() / 8;
            // For example, with 3 bytes per pixel the alpha byte sits at srcPos + 2.
            boolean hasAlpha = bytesPerPixel > 2;

            for (int n = 0; n < count; n++) {
                int idx16;
                if (le) {
                    idx16 = (src.get(srcPos) & 0xFF) | ((src.get(srcPos + 1) & 0xFF) << 8);
                } else {
                    idx16 = ((src.get(srcPos) & 0xFF) << 8) | (src.get(srcPos + 1) & 0xFF);
                }
                idx16 &= 0xFFFF;

                int[] rec = tbl[idx16 & 0xFFFF];
                int argb = rec[0];

                if (hasAlpha) {
                    int alpha8 = (src.get(srcPos + (bytesPerPixel - 1)) & 0xFF);
                    // An alpha byte of 0xFF keeps the table's alpha. Any lower value replaces it
                    // and keeps the color bytes.
                    if (alpha8 < 0xFF) {
                        int r = (argb >> 16) & 0xFF;
                        int g = (argb >> 8) & 0xFF;
                        int b = argb & 0xFF;
                        argb = (alpha8 << 24) | (r << 16) | (g << 8) | b;
                    }
                }

                out[destPos[0]++] = argb;
                // Steps over the whole pixel, so bytes after the index are skipped.
                srcPos += bytesPerPixel;
            }
        }
    }
}
