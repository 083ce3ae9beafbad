/*
 * Writes a color table of exactly size red, green, blue triples, taking entries from colors in
 * order and filling any remaining slots with transparentColor.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imagewriters;

import com.belvovio.metadata.internal.common.imaging.shared.Collections.Generic.Collection2;
import com.belvovio.metadata.internal.common.imaging.shared.internal.drawing.Color2;
import com.belvovio.metadata.internal.common.imaging.shared.internal.io.SeekableStream;

public class GifPaletteWriter
{
    public static void writeColorTable(SeekableStream output, int size, Collection2<Color2> colors,
        Color2 transparentColor)
    {
        int i = 0;
        // Colors beyond size are ignored; with size 4 and two colors, two color triples and two
        // fill triples give 12 bytes.
        for (; i < size && i < colors.size(); i++)
        {
            Color2 color = colors.get_Item(i).toColor();

            output.writeByte(color.red);
            output.writeByte(color.green);
            output.writeByte(color.blue);
        }
        // pad the remaining entries with the fill color
        for (; i < size; i++)
        {
            output.writeByte(transparentColor.red);
            output.writeByte(transparentColor.green);
            output.writeByte(transparentColor.blue);
        }
    }
}
