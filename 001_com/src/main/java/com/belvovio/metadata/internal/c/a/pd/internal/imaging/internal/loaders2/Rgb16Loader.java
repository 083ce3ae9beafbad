/*
 * Decodes 16-bit pixels, two little-endian bytes each, into opaque ARGB ints by scaling every
 * channel field up to 0..255. The layout is chosen from the header's top-down flag, captured once
 * in the constructor: decodePixels reads bottom-up images as five bits per channel and top-down
 * images as five, six and five bits.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap.BitmapHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap.BitmapImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public class Rgb16Loader extends BitmapImageBase {

    /**
     * Set only in the constructor; it selects the bit layout in decodePixels and is exposed
     * through getTopDown.
     */
    private final boolean topDown;


    public Rgb16Loader(BitmapHeader header, DataStream dataStream, LoadOptions2 parsingOptions) {
        super(header, dataStream, null, parsingOptions);
        this.topDown = header.isTopDown();
    }


    public boolean getTopDown() {
        return topDown;
    }

    @Override
    public void decodePixels(int[] pixels, byte[] rawData, Rectangle2 rectangle, int bytesPerRow) {
        if (!topDown) {
            readRgb555(pixels, rawData, rectangle, bytesPerRow);
        } else {
            readRgb565(pixels, rawData, rectangle, bytesPerRow);
        }
    }

    // 5 bits per channel, each scaled up to 0..255
    private static void readRgb555(int[] pixels, byte[] rawData, Rectangle2 rectangle, int bytesPerRow) {
        int j = 0;
        int width = rectangle.getWidth();
        int height = rectangle.getHeight();
        for (int y = 0; y < height; y++) {
            int startIndex = bytesPerRow * y;
            for (int x = 0; x < width; x++) {
                // Low byte first: bytes 0x1F, 0x7C give 0x7C1F, with red 31, green 0 and blue 31;
                // bit 15 is not read.
                int value = (((rawData[startIndex++] & 0xFF) | (rawData[startIndex++] & 0xFF) << 8));
                // -0x1000000 is 0xFF000000, full alpha. The factor 8.2258... is 255 / 31, so field
                // 31 becomes 255 and field 16 becomes 131.6, rounded to 132.
                pixels[j++] = -0x1000000
                        | (ValueConverter.doubleToInt(MathUtils.round((double) ((value & 0x7C00) >> 10) * 8.225806451612904)) << 16)
                        | (ValueConverter.doubleToInt(MathUtils.round((double) ((value & 0x03E0) >> 5) * 8.225806451612904)) << 8)
                        | ValueConverter.doubleToInt(MathUtils.round((double) (value & 0x001F) * 8.225806451612904));
            }
        }
    }

    // 5 bits red, 6 bits green, 5 bits blue, each scaled up to 0..255
    private static void readRgb565(int[] pixels, byte[] rawData, Rectangle2 rectangle, int bytesPerRow) {
        int j = 0;
        int width = rectangle.getWidth();
        int height = rectangle.getHeight();
        for (int y = 0; y < height; y++) {
            int startIndex = bytesPerRow * y;
            for (int x = 0; x < width; x++) {
                int value = (((rawData[startIndex++] & 0xFF) | ((rawData[startIndex++] & 0xFF) << 8)));
                // Red is bits 11 to 15 and blue bits 0 to 4, both scaled by 255 / 31; green has
                // six bits, 5 to 10, scaled by 4.047..., which is 255 / 63, so green 63 becomes
                // 255.
                pixels[j++] = -0x1000000
                        | (ValueConverter.doubleToInt(MathUtils.round((double) ((value & 0xF800) >> 11) * 8.225806451612904)) << 16)
                        | (ValueConverter.doubleToInt(MathUtils.round((double) ((value & 0x7E0) >> 5) * 4.0476190476190474)) << 8)
                        | ValueConverter.doubleToInt(MathUtils.round((double) (value & 0x001F) * 8.225806451612904));
            }
        }
    }
}
