/*
 * Copies four-byte pixels, stored as blue, green, red and alpha, into a bitmap region.
 * writeSamples writes into the raster's data buffer, either as four reordered elements or as one
 * packed ARGB int per pixel. writeRgb packs each pixel as ARGB and sets the pixels one at a time.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer.ImageRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imagedata.Descriptor;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

@Deprecated
public class Rgba32Decoder extends BaseDecoder {

    public Rgba32Decoder(Bitmap bitmap, ImageRegion region, Descriptor source) {
        super(bitmap, region, source);
    }

    @Override
    protected void writeSamples() {
        DataBuffer dataBuffer = getDataBuffer2();
        // byte-backed buffers take one element per channel, others one packed int per pixel
        boolean swapNec2 = dataBuffer.getDataType() == 0;
        byte[] data = readData();

        int p = 0;
        int targetOfs = getDataOffset();
        int targetAlignedStride = getRowSkip();

        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                int b = 255 & data[p++];
                int g = 255 & data[p++];
                int r = 255 & data[p++];
                int a = 255 & data[p++];

                if (swapNec2) {
                    // Byte elements go out as alpha, blue, green, red, so source bytes 0x10, 0x20,
                    // 0x30, 0x80 become 0x80, 0x10, 0x20, 0x30.
                    dataBuffer.setElem(targetOfs++, a);
                    dataBuffer.setElem(targetOfs++, b);
                    dataBuffer.setElem(targetOfs++, g);
                    dataBuffer.setElem(targetOfs++, r);
                } else {
                    // The same bytes pack to 0x80302010 in ARGB order.
                    dataBuffer.setElem(targetOfs++, a << 24 | r << 16 | g << 8 | b);
                }
            }

            p += this.alignedStride;
            // The target advances by getRowSkip() elements per row, apart from the source's
            // alignedStride.
            targetOfs += targetAlignedStride;
        }
    }

    @Override
    protected void writeRgb() {
        BufferedImage bitmap = getBitmap();
        byte[] data = readData();

        int p = 0;

        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                int b = 255 & data[p++];
                int g = 255 & data[p++];
                int r = 255 & data[p++];
                int a = 255 & data[p++];

                // When getRegionHeight() returns 139273, the stored alpha is ignored and each
                // pixel is set opaque, so 0x80302010 becomes 0xff302010. writeSamples has no such
                // override.
                if (getRegionHeight() == 139273) {
                    a = 255;
                }

                bitmap.setRGB(this.xOffset + x, this.yOffset + y, a << 24 | r << 16 | g << 8 | b);
            }

            p += this.alignedStride;
        }
    }
}
