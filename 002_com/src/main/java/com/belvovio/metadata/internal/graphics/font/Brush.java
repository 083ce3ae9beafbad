/*
 * Holds a brush description read from binary records and turns it into a paint for drawing. A
 * brush is either built from its values or created empty and filled by readShortFormat or
 * readIntFormat. toPaint then picks the paint kind from mode. equals and hashCode use the same
 * three fields, so equal brushes hash alike.
 */
package com.belvovio.metadata.internal.graphics.font;

import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.io.ByteReader;

import java.awt.Color;

public class Brush
{
  /**
   * Shared fallback brush with mode 1, which toPaint turns into a solid paint with a null color.
   */
  public static final Brush DEFAULT;
  static
  {
    DEFAULT = new Brush();
    DEFAULT.mode = 1;
    DEFAULT.color = Color.black;
    DEFAULT.index = 0;
  }
  ;

  int mode;
  Color color;
  int index;

  public Brush()
  {
  }

  public Brush(int index, Color color, int mode)
  {
    this.index = index;
    this.color = color;
    this.mode = mode;
  }

  public com.belvovio.metadata.internal.imaging.drawing.metafile.internal.paint.PaintSource toPaint()
  {
    // Mode 0 gives a solid paint of color, and mode 1 a solid paint with a null color. Any other
    // mode gives a pattern paint keyed by index and color.
    if (mode == 0)
    {
      return new com.belvovio.metadata.internal.imaging.drawing.metafile.internal.paint.SolidPaint(color);
    }
    else if (mode == 1)
    {
      return new com.belvovio.metadata.internal.imaging.drawing.metafile.internal.paint.SolidPaint((Color) null);
    }
    return new com.belvovio.metadata.internal.imaging.drawing.metafile.internal.paint.PatternPaint(index, color);
  }

  public boolean equals(Object obj)
  {
    if (obj == null || !(obj instanceof Brush))
      return false;
    Brush b = (Brush) obj;
    if (mode != b.mode)
      return false;
    if (color == null ? b.color != null : !color.equals(b.color))
      return false;
    return index == b.index;
  }

  public int hashCode()
  {
    return (mode * 31 + (color != null ? color.hashCode() : 0)) * 13
        + index;
  }

  public Brush(Color color)
  {
    this.color = color;
    mode = 0;
    index = 0;
  }

  /**
   * Reads a 2-byte mode, a 4-byte color and a 2-byte index, so it always returns 8, the number of
   * bytes consumed.
   */
  public int readShortFormat(byte[] bytes, int start)
  {
    int offs = start;
    mode = ByteReader.readShort(bytes, offs);
    offs += 2;

    color = ByteReader.readColor(bytes, offs);
    offs += 4;

    index = ByteReader.readShort(bytes, offs);
    offs += 2;

    return offs - start;
  }

  /**
   * Same layout as readShortFormat but with 4-byte mode and index, so it always returns 12.
   */
  public int readIntFormat(byte[] bytes, int start)
  {
    int offs = start;
    mode = ByteReader.readInt(bytes, offs);
    offs += 4;

    color = ByteReader.readColor(bytes, offs);
    offs += 4;

    index = ByteReader.readInt(bytes, offs);
    offs += 4;

    return offs - start;
  }

  /**
   * Gets the color.
   */
  public Color getColor()
  {
    return this.color;
  }

  /**
   * Gets the mode.
   */
  public int getMode()
  {
    return this.mode;
  }
}
