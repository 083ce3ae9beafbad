/*
 * Copies three-byte pixels into a bitmap region. writeSamples copies the bytes unchanged into the
 * raster's data buffer. writeRgb reads each pixel's bytes as blue, green and red and sets the
 * pixel as opaque ARGB.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer.ImageRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imagedata.Descriptor;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

@Deprecated
public class Rgb24Decoder extends BaseDecoder {

    public Rgb24Decoder(Bitmap bitmap, ImageRegion region, Descriptor source) {
        super(bitmap, region, source);
    }

    @Override
    protected void writeSamples() {
        DataBuffer dataBuffer = getDataBuffer2();
        byte[] data = readData();

        int p = 0;
        int targetOfs = getDataOffset();
        // Number of elements to skip after each target row, applied the same way alignedStride is
        // on the source side. No reordering happens, so the target gets three elements per pixel
        // in source byte order.
        int targetAlignedStride = getRowSkip();

        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                dataBuffer.setElem(targetOfs++, 255 & data[p++]);
                dataBuffer.setElem(targetOfs++, 255 & data[p++]);
                dataBuffer.setElem(targetOfs++, 255 & data[p++]);
            }

            // Each source row is therefore width*3 + alignedStride bytes long.
            p += this.alignedStride;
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

                // Alpha is forced to 0xff, so bytes 0x10, 0x20 and 0x30 give 0xff302010.
                bitmap.setRGB(this.xOffset + x, this.yOffset + y, 0xff000000 | r << 16 | g << 8 | b);
            }

            p += this.alignedStride;
        }
    }
}
