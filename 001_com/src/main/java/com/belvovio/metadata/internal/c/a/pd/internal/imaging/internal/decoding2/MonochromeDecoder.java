/*
 * Decodes one-bit-per-pixel data, most significant bit first, into a bitmap region. It writes
 * either raw 0/1 samples into band 0 or opaque black and white through setRGB, and both paths
 * share unpackBits.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer.ImageRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imagedata.Descriptor;

@Deprecated
public class MonochromeDecoder extends BaseDecoder {
    private final static int blackColor = Color2.fromArgb(255, 0, 0, 0).toArgb();
    private final static int whiteColor = Color2.fromArgb(255, 255, 255, 255).toArgb();

    MonochromeDecoder(Bitmap bitmap, ImageRegion region, Descriptor source) {
        super(bitmap, region, source);
    }

    @Override
    protected void writeSamples() {
        int[] pixels = unpackBits(false);
        getRaster2().setSamples(this.xOffset, this.yOffset, this.width, this.height, 0, pixels);
    }

    @Override
    protected void writeRgb() {
        int[] pixels = unpackBits(true);
        getBitmap().setRGB(this.xOffset, this.yOffset, this.width, this.height, pixels, 0, this.width);
    }

    private int[] unpackBits(boolean isColored) {
        byte[] data = readData();

        int p = 0;
        // ofs is the bit position within data[p], counting down from 7. Each source row restarts
        // at bit 7 of a new byte, even when the previous row ended partway through a byte.
        int ofs = 7;
        int[] pixels = new int[this.width * this.height];

        for (int i = 0; i < pixels.length; i++) {
            int current = (data[p] >> ofs) & 1;
            pixels[i] = isColored ? this.mapBit(current) : current;

            ofs--;
            if ((i + 1) % this.width == 0) {
                ofs = 7;
                // With width 10 and alignedStride 0, row 0 reads all 8 bits of byte 0 and then
                // bits 7 and 6 of byte 1, after which p jumps from 1 to 2. When a row ends exactly
                // on a byte boundary, this row-end branch wins.
                p += this.alignedStride + 1;
            } else if (ofs == -1) {
                ofs = 7;
                p++;
            }
        }

        return pixels;
    }

    private int mapBit(int bit) {
        return bit == 0 ? blackColor : whiteColor;
    }
}
