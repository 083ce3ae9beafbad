package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ItemList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.SortedIntList;

/// Represents PostScript 'post' table.
public class PostScriptTable extends PathWriter {
    /// Format version.
    
    public int version;

    /// Italic angle in degrees, stored as signed fixed.
    
    public int italicAngle;

    /// The amount from the baseline of the top of the underline; if value is negative, below;
    /// if value is positive, above baseline.
    
    public short underlinePosition;

    /// Stroke width across the glyph outlines of the normal face (in font design units)
    
    public short underlineThickness;

    /// Set to 0 if the font is proportionally spaced, non-zero if the font is not proportionally spaced (monospaced).
    
    public int isFixedPitch;

    /// Minimum memory usage when a TrueType font is downloaded.
    
    public int minMemType42;

    /// Maximum memory usage when a TrueType font is downloaded.
    
    public int maxMemType42;

    /// Minimum memory usage when a TrueType font is downloaded as a PostScript font.
    
    public int minMemType1;

    /// Maximum memory usage when a TrueType font is downloaded as a PostScript font.
    
    public int maxMemType1;

    /// Version 1.0.
    
    public static final int VERSION_1_0 = 0x00010000;
    /// Version 2.0.
    
    public static final int VERSION_2_0 = 0x00020000;
    /// Version 2.5 (deprecated).
    
    public static final int VERSION_2_5 = 0x00025000;
    /// Version 3.0.
    
    public static final int VERSION_3_0 = 0x00030000;

    // For version 2.0.

    public int numGlyphs;
    public int[] glyphNameIndexes;
    public ItemList glyphNames;

    // Number of predefined Macintosh glyph names; name indexes below this refer to them
    private static final int MAC_GLYPH_COUNT = 258;

    /// <summary>
    /// Initializes a new instance of the <see cref="PostScriptTable"/> class.
    /// </summary>
    /// <param name="reader">The reader.</param>
    /// <exception cref="InvalidOperationException">Unexpected PostScript table version.</exception>
    public PostScriptTable(BinaryReader reader) {
        version = reader.readInt32();
        italicAngle = reader.readInt32();
        underlinePosition = reader.readInt16();
        underlineThickness = reader.readInt16();
        isFixedPitch = reader.readInt32();
        minMemType42 = reader.readInt32();
        maxMemType42 = reader.readInt32();
        minMemType1 = reader.readInt32();
        maxMemType1 = reader.readInt32();

        switch(version) {
            case VERSION_1_0:
            case VERSION_3_0:
                break;

            case VERSION_2_0: {
                // The count is 16 bits, as the writer emits it.
                numGlyphs = reader.readInt16() & 0xffff;
                glyphNameIndexes = new int[numGlyphs];
                int maxUserGlyph = 0;
                for(int i = 0; i < glyphNameIndexes.length; i++) {
                    int glyphId = reader.readInt16() & 0xffff;
                    // Each index is 16 bits, giving a name index in 0..65535.
                    glyphNameIndexes[i] = (short) glyphId & 0xffff;
                    // Only indexes up to 32767 count toward the number of custom names. Anything
                    // above is left alone and never looked up in glyphNames.
                    if(((short) glyphId & 0xffff) <= 32767) maxUserGlyph = MathUtils.max((short) glyphId & 0xffff, maxUserGlyph);
                }

                // Read Pascal-Strings
                int userGlyphCount = Math.max(maxUserGlyph - MAC_GLYPH_COUNT + 1, 0); // For negative--> 0
                glyphNames = new ItemList(userGlyphCount);
                // The strings follow the index array directly. Each one is read in order, and
                // string k is the name for index 258 + k.
                for(int i = 0; i < userGlyphCount; i++) glyphNames.add(readGlyphName(reader));

                break;
            }

            default:
                throw new InvalidOperationException("Unexpected PostScript table version.");
        }
    }

    @Override
    public void writeTo(BinaryWriter writer) {
        writer.writeInt32(version);
        writer.writeInt32(italicAngle);
        writer.writeInt16(underlinePosition);
        writer.writeInt16(underlineThickness);
        writer.writeInt32(isFixedPitch);
        writer.writeInt32(minMemType42);
        writer.writeInt32(maxMemType42);
        writer.writeInt32(minMemType1);
        writer.writeInt32(maxMemType1);

        switch(version) {
            case VERSION_1_0:
            case VERSION_3_0:
                break;

            case VERSION_2_0: {
                // Only 16 bits are written here for each field, matching the 16-bit values the
                // constructor keeps.
                writer.writeInt16(numGlyphs);
                for(int index : glyphNameIndexes) writer.writeInt16(index);

                int numGlyphNames = glyphNames.size();
                // Names must stay in the same order as their indexes, because index 258 + k refers
                // to glyphNames entry k.
                for(int i = 0; i < numGlyphNames; i++) writeGlyphName((String) glyphNames.get(i), writer);
                break;
            }

            default:
                throw new InvalidOperationException("Unexpected PostScript table version.");
        }
    }

    /**
     * This clears the memory hints and, for version 2.0, rebuilds the name table so it covers only
     * the glyphs listed in mapping.
     */
    public final void reload(SortedIntList mapping) {
        minMemType42 = 0;
        maxMemType42 = 0;
        minMemType1 = 0;
        maxMemType1 = 0;

        switch(version) {
            case VERSION_1_0:
            case VERSION_3_0:
                break;

            case VERSION_2_0:
                remapGlyphIndexes(mapping);
                break;

            // An unknown version fails here the same way it fails in the constructor.
            default: throw new InvalidOperationException("Unexpected PostScript table version.");
        }
    }

    /**
     * Each mapping key is an old glyph id and each value is its new id. The new ids must fall in
     * 0..mapping.size()-1, or the array store throws.
     */
    private void remapGlyphIndexes(SortedIntList mapping) {
        int capacity = mapping.size();
        int[] newGlyphNameIndexes = new int[capacity];
        ItemList newGlyphNames = new ItemList(); // Capacity is not known

        for(int n = 0; n < capacity; n++) {
            final int oldIndex = mapping.getKeyAt(n);
            final int newIndex = TypeCast.requireNotNull(mapping.getValueAt(n), int.class);
            int glyphNameIndex = glyphNameIndexes[oldIndex];

            // Standard Macintosh names, and indexes above 32767, are copied unchanged because they
            // are not stored in glyphNames.
            if(glyphNameIndex < MAC_GLYPH_COUNT || glyphNameIndex > 32767) newGlyphNameIndexes[newIndex] = (short) glyphNameIndex & 0xffff;
            else newGlyphNameIndexes[newIndex] = (newGlyphNames.add((String) glyphNames.get(glyphNameIndex - MAC_GLYPH_COUNT)) + MAC_GLYPH_COUNT) & 0xffff;
        }

        // The new glyph count is the number of mapped glyphs, cut to 16 bits.
        numGlyphs = (short)capacity & 0xffff;
        glyphNameIndexes = newGlyphNameIndexes;
        glyphNames = newGlyphNames;
    }

    private static String readGlyphName(BinaryReader reader) {
        // The first byte is the string length, read as unsigned so it ranges from 0 to 255.
        int length = reader.readByte() & 0xff;
        byte[] buffer = reader.readBytes(length);

        return CodePageEncoding.getAscii().getString(buffer);
    }

    private static void writeGlyphName(String name, BinaryWriter writer) {
        // This checks the character count, because the length has to fit in the single prefix
        // byte.
        if(name.length() > 255) throw new InvalidOperationException("The PostScript glyph name is too long.");
        byte[] buffer = CodePageEncoding.getAscii().getBytes(name);
        // The length is taken from the encoded byte count, not the character count.
        writer.writeByte((byte)buffer.length);
        writer.writeBytes(buffer, 0, buffer.length);
    }
}
