/*
 * Parses a font header record: a FontHolder first, then UTF-16 name fields and, in one layout,
 * style values and panose bytes. read picks the layout from how many bytes lie between the start
 * position and the end of data. The fields stay package-visible so TextFont can read them.
 */
package com.belvovio.metadata.internal.graphics.font;

import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.io.ByteReader;

public final class FontHeader
{
  FontHolder header;
  String familyName;
  String styleName;
  String fullName;
  int weight;
  int italic;
  int underline;
  int strikeout;
  int charSet;
  byte[] panose;

  /**
   * Reads size two-byte chars starting at pos and keeps only those before the first zero char.
   * With no zero char, all size chars are kept.
   */
  private String readText(byte[] data, int pos, int size)
  {
    char[] chars = new char[size];
    for (int i = 0; i < size; i++)
    {
      chars[i] = ByteReader.readChar(data, pos);
      pos += 2;
    }

    // cut the text at the first zero char
    int len;
    for (len = 0; len < size && chars[len] != 0; len++)
      ;
    if (len < size)
    {
      char[] tmp = new char[len];
      for (int k = 0; k < len; k++)
      {
        tmp[k] = chars[k];
      }
      chars = tmp;
    }

    return new String(chars);
  }

  public int read(byte[] data, int idx)
  {
    int idx0 = idx;
    this.header = new FontHolder();
    idx += header.read(data, idx);

    this.panose = new byte[10];

    // At most 320 bytes from idx0 to the end of data selects the layout with weight, italic,
    // underline, strikeout, charset and panose. More selects the layout with a full name, where
    // panose stays all zeros.
    if (data.length - idx0 <= 320)
    {
      familyName = readText(data, idx, 64);
      // Each name field has a fixed width (64 chars is 128 bytes), so the whole field is skipped
      // wherever the text ended.
      idx += 128;
      styleName = readText(data, idx, 32);
      idx += 64;
      weight = ByteReader.readInt(data, idx);
      idx += 4;
      italic = ByteReader.readInt(data, idx);
      idx += 4;
      underline = ByteReader.readInt(data, idx);
      idx += 8;
      strikeout = ByteReader.readInt(data, idx);
      idx += 4;
      charSet = ByteReader.readInt(data, idx);
      idx += 4;
      for (int k = 0; k < 10; k++)
      {
        panose[k] = data[idx++];
      }
      idx += 2;
    }
    else
    {
      familyName = readText(data, idx, 64);
      idx += 128;
      styleName = readText(data, idx, 32);
      idx += 64;
      fullName = readText(data, idx, 32);
      idx += 64;
    }

    return idx - idx0;
  }
}
