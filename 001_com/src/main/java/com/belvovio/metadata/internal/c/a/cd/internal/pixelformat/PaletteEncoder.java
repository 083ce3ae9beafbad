/*
 * Maps each ARGB pixel to one byte: the index of the nearest palette colour, found by a
 * PaletteColorIndexer built over the same palette.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelformat;

import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.PaletteColorIndexer;

public class PaletteEncoder extends AbstractByteEncoder
{
  private final IColorPalette palette;
  private final PaletteColorIndexer indexer;

  public PaletteEncoder(ImageDecodeOptions options, IColorPalette palette)
  {
    super(options);
    this.palette = palette;
    // The indexer is built once here, so every later encodeBytes call reuses it.
    this.indexer = new PaletteColorIndexer(palette);
  }

  @Override
  protected byte[] encodeBytes(int[] source)
  {
    byte[] result = new byte[source.length];
    PaletteColorIndexer paletteIndexer = this.indexer;
    for (int i = 0; i < source.length; i++)
    {
      int value = source[i];
      int index = paletteIndexer.getNearestColorIndex(value);
      // The cast keeps only the low 8 bits of the index, giving one byte per pixel.
      result[i] = ((byte)index);
    }
    return result;
  }
}
