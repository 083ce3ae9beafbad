/*
 * Reads, rewrites and subsets a font's PostScript table. The constructor parses a fixed header
 * and, for version 2.0 only, a name index for each glyph plus the custom glyph names those indexes
 * refer to. write emits the same layout from the fields. readData renumbers the table for a
 * reduced glyph set, after which write produces the smaller table. Versions 1.0 and 3.0 carry only
 * the header, and any other version throws InvalidOperationException in all three methods.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.SortedIntObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.ObjectList;

class PostScriptTable extends CffFontBase {

    int version;
    int italicAngle;
    short underlinePosition;
    short underlineThickness;
    int isFixedPitch;
    int minMemType42;
    int maxMemType42;
    int minMemType1;
    int maxMemType1;

    static final int VERSION_1_0 = 0x00010000;

    static final int VERSION_2_0 = 0x00020000;

    static final int VERSION_2_5 = 0x00025000;

    static final int VERSION_3_0 = 0x00030000;

    int numGlyphs;
    int[] glyphNameIndexes;
    ObjectList<String> glyphNames;

    /**
     * Name indexes below this count refer to built-in names. Indexes from this count up to
     * Short.MAX_VALUE select the glyphNames entry at index minus this count.
     */
    private static final int NUM_STANDARD_MAC_GLYPHS = 258;

    PostScriptTable(BinaryReader r) {
        this.version = r.readInt();
        this.italicAngle = r.readInt();
        this.underlinePosition = r.readShort();
        this.underlineThickness = r.readShort();
        this.isFixedPitch = r.readInt();
        this.minMemType42 = r.readInt();
        this.maxMemType42 = r.readInt();
        this.minMemType1 = r.readInt();
        this.maxMemType1 = r.readInt();

        switch (this.version) {
            case VERSION_1_0:

            case VERSION_3_0:
                break;
            case VERSION_2_0:
                numGlyphs = r.readSwappedUShort() & 0xFFFF;
                glyphNameIndexes = new int[numGlyphs];

                int maxIndex = 0;
                for (int j = 0; j < glyphNameIndexes.length; j++) {
                    int nameIndex = r.readSwappedUShort();
                    glyphNameIndexes[j] = nameIndex & 0xFFFF;
                    // Indexes above Short.MAX_VALUE are stored but ignored when sizing the custom
                    // name list.
                    if ((nameIndex & 0xFFFF) <= Short.MAX_VALUE) {
                        maxIndex = MathUtils.max(nameIndex & 0xFFFF, maxIndex);
                    }
                }

                // One Pascal string is read for each custom index up to the largest. For example,
                // a largest index of 260 reads 260 - 257 = 3 names, and a largest index below 258
                // reads none.
                int count = Math.max(maxIndex - (NUM_STANDARD_MAC_GLYPHS - 1), 0);
                glyphNames = new ObjectList<>(count);
                for (int j = 0; j < count; j++) {
                    glyphNames.addItem(readPascalString(r));
                }
                break;
            default:
                throw new InvalidOperationException("Unexpected PostScript table version.");
        }
    }

    @Override
    void write(BinaryWriter w) {
        w.writeInt(this.version);
        w.writeInt(this.italicAngle);
        w.writeShort(this.underlinePosition);
        w.writeShort(this.underlineThickness);
        w.writeInt(this.isFixedPitch);
        w.writeInt(this.minMemType42);
        w.writeInt(this.maxMemType42);
        w.writeInt(this.minMemType1);
        w.writeInt(this.maxMemType1);

        switch (this.version) {
            case VERSION_1_0:

            case VERSION_3_0:
                break;
            case VERSION_2_0:
                w.writeShort(this.numGlyphs);
                for (int index : this.glyphNameIndexes) {
                    w.writeShort(index);
                }

                // Only the names held in glyphNames are written, so after readData the output
                // holds just the names the remaining glyphs use.
                for (int i = 0; i < this.glyphNames.size(); i++) {
                    writePascalString(this.glyphNames.get_Item(i), w);
                }
                break;
            default:
                throw new InvalidOperationException("Unexpected PostScript table version.");
        }
    }

    /**
     * z maps each kept old glyph index (key) to its new index (value). Each new index must be
     * below z's count, because the new array has that length. The four memory fields are reset to
     * zero before the version check, whatever the version.
     */
    void readData(SortedIntObjectList z) {
        this.minMemType42 = 0;
        this.maxMemType42 = 0;
        this.minMemType1 = 0;
        this.maxMemType1 = 0;

        switch (this.version) {
            case VERSION_1_0:

            case VERSION_3_0:
                // No actions required.
                break;
            case VERSION_2_0:
                readGlyphNameIndexes(z);
                break;
            default:
                throw new InvalidOperationException("Unexpected PostScript table version.");
        }
    }

    private void readGlyphNameIndexes(SortedIntObjectList z) {
        int[] newIndexes = new int[z.getCount()];
        ObjectList<String> newNames = new ObjectList<>();
        for (int i = 0; i < z.getCount(); i++) {
            int glyphIndex = z.getKeyAt(i);
            int newIndex = (ValueConverter.requireNotNull(z.getValueAt(i), int.class).intValue());
            int oldIndex = glyphNameIndexes[glyphIndex];
            // Example: old index 260 selects glyphNames[2]. If that is the first custom name
            // added, it lands at position 0 and the new index becomes 258.
            if (oldIndex >= NUM_STANDARD_MAC_GLYPHS
                    && oldIndex <= Short.MAX_VALUE) {
                // Custom string.
                String name = this.glyphNames.get_Item(oldIndex - NUM_STANDARD_MAC_GLYPHS);
                newNames.addItem(name);
                // indexOfItem returns the first match, so two glyphs that share a name both point
                // at its first copy.
                newIndexes[newIndex] = ((newNames.indexOfItem(name) + NUM_STANDARD_MAC_GLYPHS)) & 0xFFFF;
            } else {
                // System or empty name.
                newIndexes[newIndex] = oldIndex & 0xFFFF;
            }
        }

        this.numGlyphs = z.getCount() & 0xFFFF;
        this.glyphNameIndexes = newIndexes;
        this.glyphNames = newNames;
    }

    /**
     * Reads a length byte as 0..255, then that many bytes decoded as ASCII.
     */
    private static String readPascalString(BinaryReader r) {
        byte[] bytes = r.readBytes(r.readByte() & 0xFF);
        return CodePageEncoding.getAscii().getString(bytes);
    }

    /**
     * The length check counts chars before encoding, and the byte count is written as a single
     * byte ahead of the bytes.
     */
    private static void writePascalString(String s, BinaryWriter w) {
        if (s.length() > 255) {
            throw new InvalidOperationException("The PostScript glyph name is too long.");
        }

        byte[] bytes = CodePageEncoding.getAscii().getBytes(s);
        w.writeByte((byte) bytes.length);
        w.write(bytes, 0, bytes.length);
    }

}
