/*
 * Precomputes, for each of the 256 possible packed index bytes, the gray RGB bytes of the pixels
 * that byte holds, so a row of indexed pixels can be expanded by lookup. Each palette color
 * becomes one gray level weighted 0.2126, 0.7152 and 0.0722 on its red, green and blue bytes, and
 * that level is written three times.
 */
package com.aspose.tasks.private_.imageconvert;

import com.aspose.tasks.private_.runtime.ColorRounding;

public class LuminanceLookup extends IndexedPaletteBase {
    @Override
    protected byte[][] buildExpandedPalette(int[] palette) {
        byte[][] expanded = new byte[256][];
        int rowLength = groupBytes * pixelsPerByte;

        for (int value = 0; value < 256; value++) {
            expanded[value] = new byte[rowLength];
            int column = 0;

            for (int group = 0; group < pixelsPerByte; group++) {
                // Subtraction binds before the shift, so group 0 reads the highest bits: with 2
                // bits per index, groups 0..3 shift right by 6, 4, 2 and 0.
                int color = palette[(value >> 8 - (group + 1) * bitsPerIndex) & indexMask];
                byte gray = ColorRounding.round(
                        0.2126 * ((byte) (color >> 16 & 0xFF) & 0xFF) + 0.7152D * ((byte) (color >> 8 & 0xFF) & 0xFF)
                                + 0.0722D * ((byte) (color & 0xFF) & 0xFF),
                        14);
                expanded[value][column++] = gray;
                expanded[value][column++] = gray;
                expanded[value][column++] = gray;
            }
        }

        return expanded;
    }
}
