package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

import com.belvovio.metadata.internal.conversion2.TypeConverter;

/**
 * Converts YCC pixels with an alpha byte to BGR premultiplied by the alpha.
 */
public class YccToBgrConverter extends PixelConverter {
    /**
     * Converts the rows of interleaved source pixels.
     *
     * @param src          The source.
     * @param srcOffset    The source offset.
     * @param inputRect    Not used.
     * @param width        The width.
     * @param srcRow       The number of rows.
     * @param dst          The destination.
     * @param dst_offset   The destination offset.
     * @param dst_stride   The destination stride.
     */
    @Override
	protected void convertRow(byte src[], int srcOffset, int inputRect, int width, int srcRow, byte dst[], int dst_offset, int dst_stride) {
        int y, cb, cr;
        double r, g, b;
        // The 0xFF ceiling and 0 floor are the clamp bounds for every channel, and each channel is
        // also subtracted from 0xFF.
        int finalBgok = 0xFF;
        int finalMin = 0;
        byte[] dest = dst;
        int finalSrcIndex = srcOffset;
        int finalDestIndex = dst_offset;
        double finalA;
        int step = this.lineSize;

        int k, l;
        for (int m = 0; m < srcRow; m++) {
            k = finalSrcIndex;
            l = finalDestIndex;
            for(int n=0;n<width;n++){
                y = src[k++];
                cb = src[k++];
                cr = src[k++];
                // Alpha is scaled to 0..1 so that each clamped channel is premultiplied by it; an
                // alpha of 0 writes black.
                finalA = (src[k++] & 0xFF) / 255.0;

                // Each channel is inverted from 255 after the YCC formula, so Y=255, Cb=Cr=128
                // gives r = 255 - (255 + 179.456 - 179.456) = 0.
                r = (finalBgok & 0xFF) - (((y & 0xFF) + ((cr & 0xFF) * 1.402) - 179.456));
                g = (finalBgok & 0xFF) - ((y & 0xFF) - (0.34414 * (cb & 0xFF)) - ((cr & 0xFF) * 0.71414) + 135.45984);
                b = (finalBgok & 0xFF) - ((y & 0xFF) + ((cb & 0xFF) * 1.7718) - 226.816);
                // Clamping happens before the alpha multiply, so the premultiplied value stays
                // within 0..255.
                b = (b < (finalMin & 0xFF)) ? (finalMin & 0xFF) : (b > (finalBgok & 0xFF)) ? (finalBgok & 0xFF) : b;
                b *= finalA;
                // Adding 0.5 rounds the value to the nearest integer instead of truncating it.
                dest[l++] = TypeConverter.toByteWrapped(b + 0.5);
                g = (g < (finalMin & 0xFF)) ? (finalMin & 0xFF) : (g > (finalBgok & 0xFF)) ? (finalBgok & 0xFF) : g;
                g *= finalA;
                dest[l++] = TypeConverter.toByteWrapped(g + 0.5);
                r = (r < (finalMin & 0xFF)) ? (finalMin & 0xFF) : (r > (finalBgok & 0xFF)) ? (finalBgok & 0xFF) : r;
                r *= finalA;
                dest[l++] = TypeConverter.toByteWrapped(r + 0.5);

            }

            // The source advances by lineSize rather than width * 4, so any row padding is
            // skipped.
            finalSrcIndex += step;
            finalDestIndex += dst_stride;
        }
    }

}
