/*
 * Decodes a rectangle of 24-bit pixel data, three bytes per pixel in blue, green, red order, into
 * packed ARGB ints with full alpha; the base class gets no palette for this format.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap.BitmapHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap.BitmapImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public class Bgr24Loader extends BitmapImageBase {
    public Bgr24Loader(BitmapHeader header, DataStream dataStream, LoadOptions2 parsingOptions) {
        super(header, dataStream, null, parsingOptions);
    }

    @Override
    public void decodePixels(int[] pixels, byte[] rawData, Rectangle2 rectangle, int bytesPerRow) {
        int j = 0;
        int width = rectangle.getWidth();
        int height = rectangle.getHeight();
        for (int y = 0; y < height; y++) {
            // Each raw row starts at a multiple of bytesPerRow, so padding after a row's last
            // pixel is skipped, while output pixels are written back to back.
            int startIndex = bytesPerRow * y;
            for (int x = 0; x < width; x++) {
                int a = 255;
                int b = rawData[startIndex++];
                int g = rawData[startIndex++];
                int r = rawData[startIndex++];
                // Bytes are signed, hence the masks; for example blue 0x10, green 0x20, red 0x30
                // give 0xFF302010.
                pixels[j++] = (a << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
            }
        }
    }
}
