/*
 * Produces ARGB ints through a PaletteDecoder, which reads one pixel from the data at a given
 * position and returns its bytes. With a stream, the first four returned bytes are packed
 * unchanged; without one, they are read as C, M, Y and K and converted to opaque ARGB. onRowStart
 * has the decoder reset at each row, and copyRun hands pixels that are not written to the
 * decoder's skip method.
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.streams2.internal.reading.PaletteDecoder;
import com.belvovio.metadata.internal.shaded.graphics.imaging.system.io.ByteStream;

public class LookupPixelReader extends PackedPixelReader {
    private final PaletteDecoder decoder;
    private ByteStream colorProfile = null;

    public LookupPixelReader(ByteStream colorProfile, int bitsPerPixel, int bytesPerScanLine, int height, Rectangle2 sourceRectangle, PaletteDecoder decoder) {
        super(bitsPerPixel, bytesPerScanLine, height, sourceRectangle.copy());
        this.decoder = decoder;
        this.colorProfile = colorProfile;
    }

    @Override
    protected void fillPixels(Object destination, int[] destinationIndex, ByteSource data, int offset, int line, int count) {
        int[] buffer = ObjectConverter.coerceTo(destination, int[].class);

        if (this.colorProfile != null) {
            for (int i = 0; i < count; i++) {
                // decodePixel takes the position in a one-element array and moves it on; reading
                // it back means the decoder, not bitsPerPixel, sets how far each pixel reaches.
                int[] tempPosition = new int[1];
                tempPosition[0] = offset;
                byte[] c = this.decoder.decodePixel(data, tempPosition);
                offset = tempPosition[0];
                // The first returned byte goes to the top of the int.
                int rgb = (c[0] & 0xff) << 24 | (c[1] & 0xff) << 16 | (c[2] & 0xff) << 8 | (c[3] & 0xff);

                buffer[destinationIndex[0]++] = rgb;
            }
        } else {
            for (int i = 0; i < count; i++) {
                int[] tempPosition = new int[1];
                tempPosition[0] = offset;
                byte[] c = this.decoder.decodePixel(data, tempPosition);
                offset = tempPosition[0];
                byte r = c[0];
                byte g = c[1];
                byte b = c[2];
                byte k = c[3];

                // Returned bytes 0, 255, 0, 0 give red 255, green 0, blue 255, that is 0xFFFF00FF.
                int rgb = 0xff << 24 |
                        (((255 - (r & 0xff)) * (255 - (k & 0xff)) / 255)) << 16 |
                        (((255 - (g & 0xff)) * (255 - (k & 0xff)) / 255)) << 8 |
                        (((255 - (b & 0xff)) * (255 - (k & 0xff)) / 255)) << 0;

                buffer[destinationIndex[0]++] = (int) rgb;
            }
        }
    }

    @Override
    protected void onRowStart() {
        this.decoder.reset();
    }

    @Override
    protected void copyRun(ByteSource data, int offset, int line, int count) {
        // The skipped run is passed to the decoder as is, with its line and count.
        this.decoder.skip(data, offset, line, count);
    }
}
