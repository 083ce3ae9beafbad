/*
 * Decodes 4-bit pixel data, two pixels per byte with the high nibble first, into a region of the
 * bitmap. unpackNibbles does the unpacking for both paths: writeSamples stores the raw 0-15 values
 * in band 0 of the raster, and writeRgb maps each through NibbleTables.nibbleColors and sets all
 * the colors in one call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer.ImageRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palettes.ColorPalette2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palettes.NibbleTables;

/**
 * Converts indexed 4-bit pixel data to a bitmap.
 */
@Deprecated
public class Nibble4Converter extends BaseDecoder {

    /**
     * Initializes a new instance of the {@link Nibble4Converter} class.
     *
     * @param bmp      The source {@link Bitmap}.
     * @param rect     The region to process.
     * @param palette  The color palette.
     */
    public Nibble4Converter(Bitmap bmp, ImageRegion rect, ColorPalette2 palette)
    {
        super(bmp, rect, palette);
    }

    @Override
    protected void writeSamples()
    {
        int[] raster = unpackNibbles(false);
        getRaster2().setSamples(xOffset, yOffset, width, height, 0, raster);
    }

    @Override
    protected void writeRgb()
    {
        int[] raster = unpackNibbles(true);
        getBitmap().setRGB(xOffset, yOffset, width, height, raster, 0, width);
    }

    private int[] unpackNibbles(boolean isColor)
    {
        byte[] srcData = readData();
        int currentByte = 0;
        int nibbleShift = 4;
        int[] raster = new int[width * height];

        for(int i = 0; i < raster.length; ++i) {
            int nibble = srcData[currentByte] >> nibbleShift & 15;
            raster[i] = isColor ? lookupNibble(nibble) : nibble;
            // At the end of a row the rest of the current byte is dropped and alignedStride
            // padding bytes are skipped. With width 3, pixels come from byte 0 high, byte 0 low
            // and byte 1 high, and the next row starts at byte 2 + alignedStride.
            if ((i + 1) % width == 0) {
                nibbleShift = 4;
                currentByte += alignedStride + 1;
            } else if (nibbleShift == 0) {
                nibbleShift = 4;
                ++currentByte;
            } else if (nibbleShift == 4) {
                nibbleShift = 0;
            }
        }

        return raster;
    }

    private int lookupNibble(int nibble)
    {
        return NibbleTables.nibbleColors[nibble];
    }
}
