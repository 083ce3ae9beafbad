/*
 * Holds a logical font description (size, weight, style flags, character-set and quality bytes,
 * and a face name), built either from an AWT font or from a metafile buffer in a full 32-bit
 * layout or a compact 16-bit one. Each read method returns the bytes it consumed so callers such
 * as the font header reader can step their offset. In the compact layout a face name holding a
 * byte above 0x7F is kept as raw bytes instead of a string; equals and hashCode cover both forms.
 */
package com.aspose.tasks.private_.metafile3;

import com.aspose.tasks.private_.io.ByteReader;

import java.awt.Font;

public class FontInfo
{
  int height;

  int width;

  int escapement;

  int orientation;

  int weight;

  byte italic;

  byte underline;

  byte strikeOut;

  byte charSet;

  byte outPrecision;

  byte clipPrecision;

  byte quality;

  byte pitchAndFamily;

  String faceName;

  byte[] faceNameBytes;

  public FontInfo() {}

  public FontInfo(Font swingFont)
  {
    // The height is stored negated, so a 12-point AWT font gives -12.
    height = (-swingFont.getSize());

    width = 0;

    escapement = 0;
    orientation = 0;

    // The bold style bit gives weight 700, otherwise 0; the italic bit below sets italic to 1.
    weight = ((swingFont.getStyle() & 0x1) != 0 ? 700 : 0);


    italic = ((byte)((swingFont.getStyle() & 0x2) != 0 ? 1 : 0));


    underline = 0;
    strikeOut = 0;

    charSet = 0;
    outPrecision = 0;
    clipPrecision = 0;

    quality = 0;

    pitchAndFamily = 0;

    faceName = swingFont.getFamily();
    faceNameBytes = null;
  }

  /**
   * Reads five 4-byte ints, eight single bytes and 32 two-byte chars, so it always consumes 20 + 8
   * + 64 = 92 bytes.
   */
  int readFullFont(byte[] data, int offset)
  {
    int startOffset = offset;

    height = ByteReader.readInt32(data, offset);

    offset += 4;
    width = ByteReader.readInt32(data, offset);

    offset += 4;
    escapement = ByteReader.readInt32(data, offset);

    offset += 4;
    orientation = ByteReader.readInt32(data, offset);

    offset += 4;
    weight = ByteReader.readInt32(data, offset);

    offset += 4;
    italic = data[(offset++)];

    underline = data[(offset++)];

    strikeOut = data[(offset++)];

    charSet = data[(offset++)];

    outPrecision = data[(offset++)];

    clipPrecision = data[(offset++)];

    quality = data[(offset++)];

    pitchAndFamily = data[(offset++)];

    char[] faceNameChars = new char[32];
    for (int i = 0; i < 32; i++) {
      faceNameChars[i] = ByteReader.readChar(data, offset);
      offset += 2;
    }

    // The face name ends at the first zero char within the 32 slots, or takes all 32 if none is
    // zero.
    int length = 0;
    for (int i = 0; (i < 32) && 
      (faceNameChars[i] != 0); i++)
    {
      length++;
    }
    if (length < 32) {
      char[] chars = new char[length];
      for (int i = 0; i < length; i++)
        chars[i] = faceNameChars[i];
      faceNameChars = chars;
    }
    faceName = new String(faceNameChars);
    return offset - startOffset;
  }

  public int readCompactFont(byte[] data, int offset)
  {
    int startOffset = offset;

    height = ByteReader.readInt16(data, offset);

    offset += 2;
    width = ByteReader.readInt16(data, offset);

    offset += 2;
    // one value is used for both escapement and orientation
    escapement = orientation = ByteReader.readInt16(data, offset);

    // Advances 4 although only 2 bytes were read, so the 2-byte field after them is skipped.
    offset += 4;
    weight = ByteReader.readInt16(data, offset);

    offset += 2;
    italic = data[(offset++)];

    underline = data[(offset++)];

    strikeOut = data[(offset++)];

    charSet = data[(offset++)];

    outPrecision = data[(offset++)];

    clipPrecision = data[(offset++)];

    quality = data[(offset++)];

    pitchAndFamily = data[(offset++)];

    char[] faceNameChars = new char[32];
    int i = 0;
    // s marks the start of the 32-byte name slot, so the raw-byte path and the return value do not
    // depend on where the scan stopped.
    int s = offset;
    for (i = 0; i < 32; i++) {
      // a byte above 0x7F means the name is kept as raw bytes
      if (data[offset] < 0) {
        faceNameChars = null;
        break;
      }
      faceNameChars[i] = (char)data[(offset++)];
      // The zero stays in the array, so the length scan below stops at it as well.
      if (faceNameChars[i] == 0) break;
    }
    if (faceNameChars != null) {
      int length = 0;
      for (i = 0; (i < 32) && 
        (faceNameChars[i] != 0); i++)
      {
        length++;
      }
      if (length < 32) {
        char[] chars = new char[length];
        for (i = 0; i < length; i++)
          chars[i] = faceNameChars[i];
        faceNameChars = chars;
      }
      faceName = new String(faceNameChars);
    } else {
      // Raw-byte path: copies the bytes from s up to the first zero, at most 32, and leaves
      // faceName as it was.
      int length = 0;
      for (i = 0; (i < 32) && 
        (data[(s + i)] != 0); i++)
      {
        length++;
      }
      faceNameBytes = new byte[length];
      for (i = 0; i < faceNameBytes.length; i++)
        faceNameBytes[i] = data[(s + i)];
    }
    // Always 50 bytes whatever the name length: 10 for the size fields, 8 single bytes and the
    // 32-byte name slot.
    return s + 32 - startOffset;
  }

  @Override
  public boolean equals(Object obj)
  {
    if ((obj == null) || (!(obj instanceof FontInfo))) {
      return false;
    }
    FontInfo fi = (FontInfo)obj;

    if ((height != fi.height) || (width != fi.width) || (escapement != fi.escapement) || (orientation != fi.orientation) || (weight != fi.weight) || (italic != fi.italic) || (underline != fi.underline) || (strikeOut != fi.strikeOut) || (charSet != fi.charSet) || (outPrecision != fi.outPrecision) || (clipPrecision != fi.clipPrecision) || (quality != fi.quality) || (pitchAndFamily != fi.pitchAndFamily))
    {

      return false;
    }if ((faceName != fi.faceName) && ((faceName == null) || (fi.faceName == null) || (!faceName.equals(fi.faceName))))
    {
      return false;
    }if (faceNameBytes != fi.faceNameBytes) {
      if ((faceNameBytes == null) || (fi.faceNameBytes == null) || (faceNameBytes.length != fi.faceNameBytes.length))
      {
        return false;
      }
      for (int i = 0; i < faceNameBytes.length; i++) {
        if (faceNameBytes[i] != fi.faceNameBytes[i]) {
          return false;
        }
      }
    }
    return true;
  }

  @Override
  public int hashCode()
  {
    // Every field compared in equals feeds the hash, so fonts that are equal hash alike.
    int hash = 11 * height + width;
    hash = 13 * hash + escapement;
    hash = 17 * hash + orientation;
    hash = 19 * hash + weight;
    hash = 23 * hash + italic;
    hash = 29 * hash + underline;
    hash = 31 * hash + strikeOut;
    hash = 39 * hash + charSet;
    hash = 41 * hash + outPrecision;
    hash = 43 * hash + clipPrecision;
    hash = 53 * hash + quality;
    hash = 11 * hash + pitchAndFamily;
    if (faceName != null)
      hash = 11 * hash + faceName.hashCode();
    if (faceNameBytes != null)
      for (int i = 0; i < faceNameBytes.length; i++)
        hash = 31 * hash + faceNameBytes[i];
    return hash;
  }
}
