/*
 * Holds a fill made of a kind code, a color and an index, read from a metafile byte buffer in a
 * compact 2-byte layout or a full 4-byte layout, and turns it into a brush. createPaint maps kind
 * 0 to a solid brush of the color, kind 1 to a solid brush with a null color, and any other kind
 * to a hatch brush built from the index and color. equals and hashCode use all three fields, so
 * equal fills hash alike.
 */
package com.aspose.tasks.private_.metafile3;

import com.aspose.tasks.private_.brush.Brush;
import com.aspose.tasks.private_.brush.HatchBrush;
import com.aspose.tasks.private_.brush.SolidBrush;
import com.aspose.tasks.private_.io.ByteReader;

import java.awt.Color;

public class ColorFill
{
  int kind;
  Color color;
  int index;
  /**
   * Kind 1, black, index 0; the static block below sets these because the no-argument constructor
   * leaves the fields at zero and null.
   */
  public static final ColorFill DEFAULT = new ColorFill();

  static
  {
    DEFAULT.kind = 1;
    DEFAULT.color = Color.black;
    DEFAULT.index = 0;
  }

  public ColorFill()
  {
  }

  public ColorFill(int index, Color c, int type)
  {
    this.index = index;
    this.color = c;
    this.kind = type;
  }

  public Brush createPaint() {
    if (kind == 0)
      return new SolidBrush(color);
    if (kind == 1) {
      return new SolidBrush(null);
    }
    return new HatchBrush(index, color);
  }

  @Override
  public boolean equals(Object obj) {
    if ((obj == null) || (!(obj instanceof ColorFill))) {
      return false;
    }
    ColorFill fill = (ColorFill)obj;

    if (kind != fill.kind) {
      return false;
    }
    // Colors match when they are the same reference, including both null, or when equals holds.
    if ((color != fill.color) && ((color == null) || (!color.equals(fill.color)))) {
      return false;
    }
    if (index != fill.index) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int hash = kind;
    hash = 31 * hash + (color != null ? color.hashCode() : 0);
    hash = 13 * hash + index;
    return hash;
  }

  public ColorFill(Color color)
  {
    this.color = color;
    kind = 0;
    index = 0;
  }

  public int readCompactFill(byte[] data, int offset)
  {
    kind = ByteReader.readInt16(data, offset);
    offset += 2;
    color = ByteReader.readColor(data, offset);
    offset += 4;
    index = ByteReader.readInt16(data, offset);

    offset += 2;
    // Returns the bytes consumed, 2 + 4 + 2 = 8, so the caller advances its own offset by it.
    return 8;
  }

  public int readFullFill(byte[] data, int offset)
  {
    kind = ByteReader.readInt32(data, offset);
    offset += 4;
    color = ByteReader.readColor(data, offset);
    offset += 4;
    index = ByteReader.readInt32(data, offset);

    offset += 4;
    // 4 + 4 + 4 = 12 bytes consumed.
    return 12;
  }

  public Color getColor()
  {
    return color;
  }

  public int getKind() {
    return kind;
  }
}
