/*
 * Decodes samples by rewinding the reader's stream, reading passes through a QrCodeLocator set up
 * with a copy of the requested area, and expanding them with PngInterlace into one byte array per
 * plane. Samples narrower than 8 bits are then stretched in place, so getPixels yields full-range
 * bytes.
 */
package com.belvovio.metadata.internal.jpeg.progressive;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.JpegStreamReader;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.PngInterlace;
import com.belvovio.metadata.internal.core.imaging.lib.internal.jpeg4.QrCodeLocator;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.TiffStreamWriter;

public final class JpegSampleDecoder extends JpegDecoderBase {
    private byte[][] pixels;

    public final void decodeSamples(JpegStreamReader reader, Rectangle2 area) {
        TiffStreamWriter stream = reader.stream;
        stream.seek(0L);
        QrCodeLocator locator = new QrCodeLocator();
        locator.init(area.copy());
        pixels = PngInterlace.expandPasses(locator.readPasses(stream), locator.getHeader(), locator.getRectangle().copy());
        rescaleSamples(locator.getHeader().getBitDepth());
    }

    /**
     * Returns the field itself, so changes made by a caller reach the decoder's arrays.
     */
    public final byte[][] getPixels() {
        return pixels;
    }

    // stretches samples below 8 bits to the 0..255 range
    private void rescaleSamples(int bitDepth) {
        if (bitDepth < 8) {
            // For 2-bit samples maxSample is 3, so a value of 2 becomes 2*255/3 = 170 and 3
            // becomes 255. Depths of 8 or more leave the bytes untouched.
            int maxSample = (1 << bitDepth) - 1;
            int maxByte = 255;

            for (int plane = 0; plane < pixels.length; ++plane) {
                byte[] bytes = pixels[plane];

                for (int i = 0; i < bytes.length; ++i) {
                    int value = bytes[i] & 255;
                    value = value * maxByte / maxSample;
                    bytes[i] = (byte) value;
                }
            }
        }

    }
}
