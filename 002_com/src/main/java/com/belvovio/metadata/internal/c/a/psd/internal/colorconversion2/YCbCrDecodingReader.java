/*
 * Converts YCbCr samples delivered by a ColorTransform into opaque ARGB pixels, using the shared
 * lookup tables of YCbCrReaderBase. The transform owns the read position and any per-row state:
 * decodeSegment pulls three samples per pixel from it, onSegment asks it to skip pixels, and
 * onRowStart resets it.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2;

import com.belvovio.metadata.internal.c.a.psd.internal.tiffdirectory.TiffTagSet;
import com.belvovio.metadata.internal.c.a.psd.internal.strip.ColorTransform;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.psd.core.Rectangle2;

public class YCbCrDecodingReader extends YCbCrReaderBase {
    private final ColorTransform decoder;

    public YCbCrDecodingReader(int bitsPerPixel, int width, int height, Rectangle2 rect, TiffTagSet map, ColorTransform decoder) {
        super(bitsPerPixel, width, height, rect.deepClone(), map);
        this.decoder = decoder;
    }

    @Override
    protected void decodeSegment(Object pixelBuffer, int[] loc, ByteBuffer2 memory, int memOffset, int memStride, int numPixels) {
        int[] buffer = TypeUtils.castTo(pixelBuffer, int[].class);
        int srcOffset = memOffset;

        int left = 0;
        int right = 255;

        int[] lookupTable = this.lookupTable;

        for (int i = 0; i < numPixels; ++i) {
            // readSamples takes the offset in a one-element array and returns it advanced, so
            // srcOffset follows however many bytes the transform consumed.
            int[] temp = new int[]{srcOffset};
            byte[] samples = this.decoder.readSamples(memory, temp);
            srcOffset = temp[0];

            int y = samples[0];
            int cb = samples[1];
            int cr = samples[2];

            // Samples arrive as signed bytes; masking maps them to 0..255 so each value indexes
            // within one 256-entry table segment.
            y &= 0xFF;
            cb &= 0xFF;
            cr &= 0xFF;

            // RGB values before clamping. Added 16 bit left shift for
            // precision.
            int r = (lookupTable[y + 0] + lookupTable[cr + 768]) >> 16;
            // Green subtracts both chroma terms, because table segments 4 and 5 hold negated
            // values.
            int g = (lookupTable[y + 256] + lookupTable[cb + 1024] + lookupTable[cr + 1280]) >> 16;
            int b = (lookupTable[y + 512] + lookupTable[cb + 1536]) >> 16;

            // Clamp the values to the range [0,255].
            if (r < left) {
                r = left;
            } else if (r > right) {
                r = right;
            }
            if (g < left) {
                g = left;
            } else if (g > right) {
                g = right;
            }
            if (b < left) {
                b = left;
            } else if (b > right) {
                b = right;
            }

            // Alpha is fixed at 0xFF. For example, Y=Cb=Cr=128 adds no chroma and gives
            // 0xFF808080.
            buffer[loc[0]++] = 0xFF << 24 | r << 16 | g << 8 | b;
        }
    }

    @Override
    protected void onRowStart() {
        this.decoder.reset();
    }

    @Override
    protected void onSegment(ByteBuffer2 memory, int memOffset, int memStride, int numPixels) {
        this.decoder.skipSamples(memory, memOffset, memStride, numPixels);
    }
}
