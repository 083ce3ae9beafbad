/*
 * Reduces 16-bit RGB samples, read in the byte order chosen at construction, to 8 bits each and
 * packs them into opaque 32-bit ARGB ints. Each pixel is converted on its own, with no running
 * sums, and no state is kept between calls.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.accumulators;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

public class Rgb48ChunkyConverter extends ScanlineConverter {

    private final int bytesPerPixel;
    private final boolean littleEndian;

    public Rgb48ChunkyConverter(int bitsPerPixel, int width, int dataType, Rectangle croppingRectangle, int byteOrder) {
        super(bitsPerPixel, width, dataType, croppingRectangle.Clone());
        this.littleEndian = byteOrder == 0x4949;
        // Pixel stride in bytes. Six bytes are read per pixel and any further bytes are skipped.
        this.bytesPerPixel = bitsPerPixel / 8;
    }

    @Override
    protected void convertPixels(Object output, int[] outputIndex, ArrayHolder inputBytes, int inputIndex, int bitOffset, int pixelCount) {
        final int[] output0 = TypeConverter.checkedCast(output, int[].class);
        final boolean littleEndian = this.littleEndian;
        // scales 16-bit samples down to 8 bits
        final float scale = 0.0038910506F;
        for (int pixelIndex = 0; pixelIndex < pixelCount; pixelIndex++) {
            int r;
            int g;
            int b;
            if (littleEndian) {
                // Little-endian takes the second byte of each pair as the high byte. Big-endian
                // below takes the first.
                r = ((inputBytes.getByte(inputIndex + 1) & 0xFF) << 8) | (inputBytes.getByte(inputIndex) & 0xFF);
                g = ((inputBytes.getByte(inputIndex + 3) & 0xFF) << 8) | (inputBytes.getByte(inputIndex + 2) & 0xFF);
                b = ((inputBytes.getByte(inputIndex + 5) & 0xFF) << 8) | (inputBytes.getByte(inputIndex + 4) & 0xFF);
            } else {
                r = ((inputBytes.getByte(inputIndex) & 0xFF) << 8) | (inputBytes.getByte(inputIndex + 1) & 0xFF);
                g = ((inputBytes.getByte(inputIndex + 2) & 0xFF) << 8) | (inputBytes.getByte(inputIndex + 3) & 0xFF);
                b = ((inputBytes.getByte(inputIndex + 4) & 0xFF) << 8) | (inputBytes.getByte(inputIndex + 5) & 0xFF);
            }
            // The 0.5 is added before conversion, so 0xFFFF becomes about 255.5 and 0 becomes 0.5.
            // Any result above 0xFF is capped below.
            r = TypeConverter.toInt32((r * scale + 0.5f));
            g = TypeConverter.toInt32((g * scale + 0.5f));
            b = TypeConverter.toInt32((b * scale + 0.5f));
            if (r > 0xFF) {
                r = 0xFF;
            }
            if (g > 0xFF) {
                g = 0xFF;
            }
            if (b > 0xFF) {
                b = 0xFF;
            }
            int value = 0xFF;
            value = (value << 8) | r;
            value = (value << 8) | g;
            value = (value << 8) | b;
            output0[outputIndex[0]++] = value;
            inputIndex += bytesPerPixel;
        }
    }
}
