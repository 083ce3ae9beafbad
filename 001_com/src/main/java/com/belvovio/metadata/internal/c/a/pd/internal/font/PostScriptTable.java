/*
 * Reads and writes a PostScript-style table: a fixed header, and for version 2.0 a glyph name
 * index array plus custom names stored as length-prefixed ASCII strings. The constructor and write
 * follow the same field order and version switch, so a table read here can be written back.
 * remapGlyphIds adapts the table to a new glyph numbering: it zeroes the four memory fields and,
 * for version 2.0, rebuilds the index array and keeps only the custom names that retained glyphs
 * use.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.font;

import com.belvovio.metadata.internal.pdf.action2.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.pdf.action2.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.pdf.action2.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.pdf.action2.internal.common.BinaryReader;
import com.belvovio.metadata.internal.pdf.action2.internal.common.BinaryWriter;
import com.belvovio.metadata.internal.pdf.action2.internal.common.IntKeyedMap;
import com.belvovio.metadata.internal.pdf.action2.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.pdf.action2.internal.runtime.ValueConverter;

public class PostScriptTable extends FontTableBase {
  public static final int FORMAT_1_0 = 65536;
  public static final int FORMAT_2_0 = 131072;
  public static final int FORMAT_2_5 = 151552;
  public static final int FORMAT_3_0 = 196608;
  private static final int STANDARD_GLYPH_COUNT = 258;
  public int tableVersion;
  public int italicAngle;
  public short underlinePosition;
  public short underlineThickness;
  public int isFixedPitch;
  public int minMemType42;
  public int maxMemType42;
  public int minMemType1;
  public int maxMemType1;
  public int numGlyphs;
  public int[] glyphNameIndexes;
  public GenericList<String> glyphNames;

  public PostScriptTable(BinaryReader reader) {
    tableVersion = reader.readInt32();
    italicAngle = reader.readInt32();
    underlinePosition = reader.readInt16();
    underlineThickness = reader.readInt16();
    isFixedPitch = reader.readInt32();
    minMemType42 = reader.readInt32();
    maxMemType42 = reader.readInt32();
    minMemType1 = reader.readInt32();
    maxMemType1 = reader.readInt32();
    // The cases match FORMAT_1_0, FORMAT_3_0 and FORMAT_2_0; any other version, FORMAT_2_5
    // included, throws.
    switch (tableVersion) {
      case 65536:
      case 196608:
        // Versions 1.0 and 3.0 carry no name data, so glyphNameIndexes and glyphNames stay null.
        return;
      case 131072:
        {
          numGlyphs = reader.readInt16() & 0xFFFF;
          glyphNameIndexes = new int[numGlyphs];
          int maxIndex = 0;
          for (int index = 0; index < glyphNameIndexes.length; index++) {
            int nameIndex = reader.readInt16() & 0xFFFF;
            glyphNameIndexes[index] = nameIndex & 0xFFFF;
            // Indices of 32767 or less raise the maximum; larger ones are stored but never read as
            // custom names.
            if ((nameIndex & 0xFFFF) <= 32767) {
              maxIndex = MathHelper.max(nameIndex & 0xFFFF, maxIndex);
            }
          }
          // Indices from 258 up name custom strings, so a maximum of 260 means 3 strings follow; a
          // maximum of 257 or less gives a negative count, clamped to 0.
          int customCount = (maxIndex - 258) + 1;
          int customNameCount = customCount < 0 ? 0 : customCount;
          glyphNames = new GenericList<String>(customNameCount);
          for (int k = 0; k < customNameCount; k++) {
            glyphNames.addItem(readPascalString(reader));
          }
          break;
        }
      default:
        throw new InvalidOperationException2("Unexpected PostScript table version.");
    }
  }

  private static String readPascalString(BinaryReader reader) {
    // The first byte gives the length, 0 to 255, and the bytes are decoded as ASCII.
    byte[] bytes = reader.readBytes(reader.readByte() & 0xFF);
    return CodePageEncoding.getAscii().getString(bytes);
  }

  private static void writePascalString(String s, BinaryWriter writer) {
    // The check counts characters, while the length byte holds the encoded byte count.
    if (s.length() > 255) {
      throw new InvalidOperationException2("The PostScript glyph name is too long.");
    }
    byte[] bytes = CodePageEncoding.getAscii().getBytes(s);
    writer.writeByte((byte) bytes.length);
    writer.write(bytes, 0, bytes.length);
  }

  @Override
  public void write(BinaryWriter writer) {
    writer.writeInt32(tableVersion);
    writer.writeInt32(italicAngle);
    writer.writeInt16(underlinePosition);
    writer.writeInt16(underlineThickness);
    writer.writeInt32(isFixedPitch);
    writer.writeInt32(minMemType42);
    writer.writeInt32(maxMemType42);
    writer.writeInt32(minMemType1);
    writer.writeInt32(maxMemType1);
    switch (tableVersion) {
      case 65536:
      case 196608:
        return;
      case 131072:
        {
          // Only the low 16 bits of numGlyphs and of each index are written, matching the 16-bit
          // reads in the constructor.
          writer.writeInt16(numGlyphs);
          int[] indexes = this.glyphNameIndexes;
          for (int glyphNameIndex : indexes) {
            writer.writeInt16(glyphNameIndex);
          }
          // glyphNames must be non-null for version 2.0, which the constructor or
          // rebuildCustomNames ensures.
          for (int i = 0; i < glyphNames.size(); i++) {
            writePascalString(glyphNames.get_Item(i), writer);
          }
          break;
        }
      default:
        throw new InvalidOperationException2("Unexpected PostScript table version.");
    }
  }

  public void remapGlyphIds(IntKeyedMap glyphIdMap) {
    // The four memory fields are zeroed for every version, even when the version then throws.
    minMemType42 = 0;
    maxMemType42 = 0;
    minMemType1 = 0;
    maxMemType1 = 0;
    switch (tableVersion) {
      case 65536:
      case 196608:
        return;
      case 131072:
        rebuildCustomNames(glyphIdMap);
        break;
      default:
        throw new InvalidOperationException2("Unexpected PostScript table version.");
    }
  }

  private void rebuildCustomNames(IntKeyedMap glyphIdMap) {
    // Every new id must be below the map size, since it indexes this array directly.
    int[] newIndexes = new int[glyphIdMap.size()];
    GenericList<String> newNames = new GenericList<String>();
    for (int i = 0; i < glyphIdMap.size(); i++) {
      int originalId = glyphIdMap.getKey(i);
      int newId = ValueConverter.requireNotNull(glyphIdMap.getValue(i), int.class);
      // originalId must be a valid index into the current array.
      int nameIndex = glyphNameIndexes[originalId];
      if (nameIndex >= 258 && nameIndex <= 32767) {
        // Custom names are renumbered from 258 in map order; if the first kept glyph had index
        // 260, it takes glyphNames[2] and gets new index 258.
        newNames.addItem(glyphNames.get_Item(nameIndex - 258));
        // A name shared by several glyphs is added once for each glyph, so the new list can
        // contain duplicates.
        newIndexes[newId] = ((newNames.size() - 1) + 258) & 0xFFFF;
      }
      else {
        // Standard names, and indices above 32767, are kept unchanged.
        newIndexes[newId] = nameIndex & 0xFFFF;
      }
    }
    numGlyphs = glyphIdMap.size() & 0xFFFF;
    glyphNameIndexes = newIndexes;
    glyphNames = newNames;
  }
}
