/*
 * Turns 8-bit palette indices into ARGB colours taken from an IColorPalette. The colour-map
 * overload decides, by the map's mode, what happens to indices at or past the palette's entry
 * count.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelformat;

import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.png.PngHeader;

public class PaletteDecoder extends AbstractByteDecoder
{
  /**
   * Colours are looked up by unsigned index, and its entry count bounds the checks in the mapped
   * modes.
   */
  private final IColorPalette palette;

  public PaletteDecoder(ImageDataSink dataSink, IColorPalette palette, PngHeader imageHeader)
  {
    super(dataSink, imageHeader);
    this.palette = palette;
  }

  @Override
  protected int[] decodeArgb(byte[] source)
  {
    int length = source.length;
    int[] result = new int[length];
    for (int i = 0; i < length; i++) {
      // Masking with 0xFF makes byte 0x80 select entry 128 rather than a negative index.
      result[i] = this.palette.getArgb32Color(source[i] & 0xFF);
    }
    return result;
  }

  @Override
  protected int[] decodeArgb(byte[] source, ColorMap colorMap)
  {
    int[] result = new int[source.length];
    // This is the colour for out-of-range indices in mode 2: the map's default colour when it is
    // non-empty, otherwise palette entry 0.
    int defaultColor = !colorMap.getDefaultColor().isEmpty() ? colorMap.getDefaultColor().toArgb() : this.palette.getArgb32Color(0);
    int palleteLength = this.palette.getEntriesCount();
    switch (colorMap.getMode())
    {
      case 1:
        // Stops at the first index outside the palette; remaining pixels stay zero.
        for (int i = 0; i < source.length; i++)
        {
          int index = source[i] & 0xFF;
          if (index >= palleteLength) {
            break;
          }

          result[i] = this.palette.getArgb32Color(index);
        }
        break;
      // Here every pixel gets a colour; with 16 entries, index 20 becomes defaultColor.
      case 2:
        for (int i = 0; i < source.length; i++)
        {
          int index = source[i] & 0xFF;
          if (index < palleteLength) {
            result[i] = this.palette.getArgb32Color(index);
          } else {
            result[i] = defaultColor;
          }
        }
        break;
      // Any other mode ignores the map and looks up each index directly.
      default:
        result = decodeArgb(source);
    }

    return result;
  }

  @Override
  protected long[] decodeLong(byte[] source)
  {
    throw new NotImplementedException();
  }
}
