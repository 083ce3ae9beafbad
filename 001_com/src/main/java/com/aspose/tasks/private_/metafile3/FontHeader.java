/*
 * Reads a font header record: a full font description through FontInfo, then UTF-16 names in
 * fixed-width slots, and returns the bytes consumed so the caller can advance its offset.
 */
package com.aspose.tasks.private_.metafile3;

import com.aspose.tasks.private_.io.ByteReader;

public final class FontHeader
{
  FontInfo header;
  String fontFamily;
  String styleName;
  String fullName;
  int majorVersion;
  int minorVersion;
  int checksum;
  int magic;
  int flags;
  byte[] panose;

  /**
   * Reads maxlen 2-byte chars, 2 * maxlen bytes, and cuts the string at the first zero char; a
   * slot with no zero keeps all maxlen chars.
   */
  private String readName(byte[] data, int offset, int maxlen)
  {
    char[] nameChars = new char[maxlen];
    for (int i = 0; i < maxlen; i++) {
      nameChars[i] = ByteReader.readChar(data, offset);
      offset += 2;
    }
    int length = 0;
    for (int i = 0; (i < maxlen) && 
      (nameChars[i] != 0); i++)
    {
      length++;
    }
    if (length < maxlen) {
      char[] chars = new char[length];
      for (int i = 0; i < length; i++)
        chars[i] = nameChars[i];
      nameChars = chars;
    }
    return new String(nameChars);
  }

  public int readHeader(byte[] data, int offset)
  {
    int startOffset = offset;

    header = new FontInfo();
    int count = header.readFullFont(data, offset);
    offset += count;
    panose = new byte[10];
    // Records of at most 320 bytes from the start carry family, style, version numbers, checksum,
    // flags and a 10-byte panose; longer ones carry family, style and full name instead.
    if (data.length - startOffset <= 320)
    {
      fontFamily = readName(data, offset, 64);
      offset += 128;
      styleName = readName(data, offset, 32);
      offset += 64;

      majorVersion = ByteReader.readInt32(data, offset);

      offset += 4;
      minorVersion = ByteReader.readInt32(data, offset);

      offset += 4;
      checksum = ByteReader.readInt32(data, offset);

      // Advances 8 rather than 4, so four bytes after the checksum are skipped.
      offset += 8;
      magic = ByteReader.readInt32(data, offset);

      offset += 4;
      flags = ByteReader.readInt32(data, offset);

      offset += 4;
      for (int i = 0; i < 10; i++) {
        panose[i] = data[(offset++)];
      }
      // Two bytes after the panose are skipped.
      offset += 2;
    } else {
      fontFamily = readName(data, offset, 64);
      offset += 128;
      styleName = readName(data, offset, 32);
      offset += 64;
      fullName = readName(data, offset, 32);
      offset += 64;
    }
    return offset - startOffset;
  }
}
