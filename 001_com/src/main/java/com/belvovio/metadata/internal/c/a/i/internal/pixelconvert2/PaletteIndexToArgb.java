/*
 * Turns one-byte palette indices into ARGB ints by palette lookup, and a recovery mode from the
 * load options decides how indices beyond the palette are handled. The 64-bit path is not
 * supported and throws.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert2;

import com.belvovio.metadata.internal.common.graphics.imaging.ArgbPixelConsumer;
import com.belvovio.metadata.internal.common.graphics.imaging.ColorPalette;
import com.belvovio.metadata.internal.common.graphics.imaging.LoadOptions2;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.formats.PixelFormatInfo;

public class PaletteIndexToArgb extends PixelReaderBase
{
    private final ColorPalette palette;

    public PaletteIndexToArgb(ArgbPixelConsumer inner, ColorPalette paletteEntries, PixelFormatInfo srcFormat)
    {
        super(inner, srcFormat);
        this.palette = paletteEntries;
    }

    @Override
    protected int[] toInts(byte[] pixels)
    {
        int n = pixels.length;
        int[] result = new int[n];
        for (int i = 0; i < n; i++)
        {
            // The & 0xff reads the byte as unsigned, so byte -1 looks up entry 255.
            result[i] = this.palette.getArgb32Color(pixels[i] & 0xff);
        }
        return result;
    }

    @Override
    protected int[] toIntsWithOptions(byte[] pixels, LoadOptions2 loadOptions)
    {
        int[] result = new int[pixels.length];
        // A non-empty background color from the options wins; otherwise palette entry 0 is the
        // fallback. Only mode 2 uses it.
        int defaultColor = (!loadOptions.getBackgroundColor().isEmpty()
                ? loadOptions.getBackgroundColor().toArgb()
                : this.palette.getArgb32Color(0));
        int numEntries = this.palette.getEntriesCount();
        switch (loadOptions.getDataRecoveryMode())
        {
            case 1: // stop at the first index outside the palette
                // From the first out-of-range index onward, pixels keep the array's default 0;
                // with 4 entries and indices 1, 7, 2, the result is entry 1, then 0, then 0.
                for (int i = 0; i < pixels.length; i++)
                {
                    int num = pixels[i] & 0xff;
                    if (num < numEntries)
                    {
                        result[i] = this.palette.getArgb32Color(num);
                    }
                    else
                    {
                        break;
                    }
                }
                break;

            case 2: // indices outside the palette get the default color
                for (int i = 0; i < pixels.length; i++)
                {
                    int num = pixels[i] & 0xff;
                    if (num < numEntries)
                    {
                        result[i] = this.palette.getArgb32Color(num);
                    }
                    else
                    {
                        // With 4 entries and indices 1, 7, 2, this gives entry 1, then the default
                        // color, then entry 2.
                        result[i] = defaultColor;
                    }
                }
                break;

            default:
                // Any other mode uses the plain lookup, which does no range check against the
                // entry count.
                result = this.toInts(pixels);
                break;
        }
        return result;
    }

    @Override
    protected long[] toLongs(byte[] bytes)
    {
        // This is reached when PixelReaderBase takes the 16-bit path, that is, a 16-bit format
        // with an EmfRecord consumer.
        throw new NotSupportedException2();
    }
}
