/*
 * Converts each decoded row of a gray-with-alpha PNG into packed ARGB ints, copying the gray
 * sample into red, green and blue.
 */
package com.belvovio.metadata.internal.shaded.imaging.ms.core.System.Drawing.imagecodecs.png;

import com.belvovio.metadata.internal.shaded.imaging.ms.core.System.Drawing.imagecodecs.png.pngj.ImageLine;
import com.belvovio.metadata.internal.shaded.imaging.ms.core.System.Drawing.imagecodecs.png.pngj.PngReader;

import java.awt.image.BufferedImage;

class GrayAlphaRows extends RowConverter {
    GrayAlphaRows(PngReader pngImage, BufferedImage targetImage) {
        super(pngImage, targetImage);
    }

    @Override
    protected void convertLine(ImageLine pngLine, int[] buffer) {
        for (int i = 0; i < buffer.length; ++i) {
            int samplesPerPixel = this.pngImage.imgInfo.channels;
            int v = pngLine.scanline[i * samplesPerPixel];
            int alpha = pngLine.scanline[i * samplesPerPixel + 1];
            // Samples must be 0 to 255 so each shift fills its own byte; gray 0x80 with alpha 0xff
            // gives 0xFF808080.
            buffer[i] = (alpha << 24) | (v << 16) | (v << 8) | v;
        }
    }
}
