/*
 * Turns 8-bit palette indices into ARGB32 colour ints by looking up each source byte in the
 * ColorPalette given at construction.
 */
package com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.indexedcolor;

import com.belvovio.metadata.internal.psd.core.ColorPalette;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codecs.Unpacker;

public class PaletteDecoder implements Unpacker
{
    private final ColorPalette palette;

    public PaletteDecoder(ColorPalette colorPalette)
    {
        // A palette is required, and construction fails with ArgumentNullException when it is
        // null.
        if (colorPalette == null)
        {
            throw new ArgumentNullException("colorPalette");
        }

        this.palette = colorPalette;
    }

    @Override
    public final void unpackBits(int version, int[] destination, int offset, int count, byte[] source,
                                 int srcOffset, int bitOffset)
    {
        for (int j = 0; j < count; j++)
        {
            byte bit = source[srcOffset++];
            // Masking keeps the index in 0 to 255, so byte 0xFF looks up entry 255 rather than -1.
            int index = bit & 0xff;
            destination[offset++] = palette.getArgb32Color(index);
        }
    }
}
