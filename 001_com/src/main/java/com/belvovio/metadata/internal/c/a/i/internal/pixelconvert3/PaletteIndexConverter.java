package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.i.ColorPalette;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.c.a.i.internal.arrayutil.PaletteMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.converters.PixelWriter;

/**
 * Writes the palette index of the nearest color, one byte per color.
 */
public class PaletteIndexConverter implements PixelWriter
{
    private final PaletteMatcher paletteMatcher;

    /**
     * Init object
     *
     * @param colorPalette ColorPalette
     */
    public PaletteIndexConverter(ColorPalette colorPalette)
    {
        // Rejected here so a null palette fails at construction rather than on the first write.
        if (colorPalette == null)
        {
            throw new ArgumentNullException2("colorPalette");
        }

        this.paletteMatcher = new PaletteMatcher(colorPalette);
    }

    /**
     * Converts colors to pixel bytes
     *
     * @param workColorBits Channel index
     * @param workColors Colors to convert
     * @param workStartIndex Index of workColors to start from
     * @param workLength Length of workColors
     * @param bytes Array of bytes to put result to
     * @param bytesStartIndex Index of bytes to start from
     * @param bytesStartShift Shift to apply to first byte
     */
    @Override
    public void write(int workColorBits, int[] workColors, int workStartIndex, int workLength, byte[] bytes, int bytesStartIndex, int bytesStartShift)
    {
        int index = bytesStartIndex;
        for (int i = 0; i < workLength; i++)
        {
            int color = workColors[workStartIndex++];
            // The cast keeps only the low 8 bits, so indexes above 255 wrap.
            byte bComponent = (byte)(this.paletteMatcher.getNearestColorIndex(color));
            bytes[index++] = bComponent;
        }
    }
}
