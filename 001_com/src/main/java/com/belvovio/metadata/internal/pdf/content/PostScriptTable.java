/*
 * Reads, rewrites and subsets a PostScript font table. The constructor reads fixed header fields
 * and then, for version 2.0 only, a glyph count, one unsigned 16-bit name index per glyph and a
 * list of length-prefixed ASCII names. write emits the same fields in the same order.
 * resetForSubset zeroes the four memory fields and, for version 2.0, rebuilds the indexes and
 * names for the glyphs kept in a char map. Versions 1.0 and 3.0 carry no glyph data, and any other
 * version throws in all three methods. The expected order is construct, optionally resetForSubset,
 * then write.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.pdf.Encoding;
import com.belvovio.metadata.internal.pdf.system.collections.ArrayListHelper;

import java.util.ArrayList;

public class PostScriptTable extends FontProgram
{
    private final int tableVersion;
    private final int italicAngle;
    private final short underlinePosition;
    private final short underlineThickness;
    private final int isFixedPitch;
    private int minMemType42;
    private int maxMemType42;
    private int minMemType1;
    private int maxMemType1;
    /**
     * Unsigned 16-bit count held in an int. For version 2.0 it equals glyphNameIndexes.length; for
     * other versions it stays 0 and the arrays stay null.
     */
    private int glyphNameCount;
    private int[] glyphNameIndexes;
    /**
     * Position p in this list serves name index p + 258, so the index-to-name link depends on
     * keeping the list order.
     */
    private ArrayList glyphNames;

    public PostScriptTable(StreamReader reader) throws Exception
    {
        tableVersion = reader.readInt();
        italicAngle = reader.readInt();
        underlinePosition = reader.readShort();
        underlineThickness = reader.readShort();
        isFixedPitch = reader.readInt();
        minMemType42 = reader.readInt();
        maxMemType42 = reader.readInt();
        minMemType1 = reader.readInt();
        maxMemType1 = reader.readInt();
        switch (tableVersion)
        {
            case 0x00010000:
            case 0x00030000:
                break;
            case 0x00020000:
                // Masking reads the value as unsigned: the bytes 0xFFFF give 65535 rather than -1.
                glyphNameCount = reader.readShort() & 0xFFFF;
                glyphNameIndexes = new int[glyphNameCount];
                int maxIndex = 0;
                for (int i = 0; i < glyphNameIndexes.length; ++i)
                {
                    int index = reader.readShort() & 0xFFFF;
                    glyphNameIndexes[i] = index & 0xFFFF;
                    // Indexes above Short.MAX_VALUE are stored but ignored when deciding how many
                    // names to read.
                    if ((index & 0xFFFF) <= Short.MAX_VALUE)
                    {
                        maxIndex = Math.max(index & 0xFFFF, maxIndex);
                    }
                }
                // Only names up to the highest index are read. A maximum of 260 reads 3 names; a
                // maximum below 258 gives a negative count, clamped to 0 on the next line.
                int glyphNamesCount = maxIndex - 258 + 1;
                glyphNamesCount = glyphNamesCount < 0 ? 0 : glyphNamesCount;
                glyphNames = new ArrayList(glyphNamesCount);
                for (int i = 0; i < glyphNamesCount; ++i)
                {
                    ArrayListHelper.add(glyphNames, readGlyphName(reader));
                }
                break;
            default:
                throw new IllegalStateException("Unexpected PostScript table version.");
        }
    }

    @Override
    public void write(FontWriter writer) throws Exception
    {
        writer.writeInt(tableVersion);
        writer.writeInt(italicAngle);
        writer.writeShort(underlinePosition);
        writer.writeShort(underlineThickness);
        writer.writeInt(isFixedPitch);
        writer.writeInt(minMemType42);
        writer.writeInt(maxMemType42);
        writer.writeInt(minMemType1);
        writer.writeInt(maxMemType1);
        switch (tableVersion)
        {
            case 0x00010000:
            case 0x00030000:
                break;
            case 0x00020000:
                writer.writeShort(glyphNameCount);
                for (int i1 : glyphNameIndexes)
                    writer.writeShort(i1);
                for (int i = 0; i < glyphNames.size(); ++i)
                    writeGlyphName((String)glyphNames.get(i), writer);
                break;
            default:
                throw new IllegalStateException("Unexpected PostScript table version.");
        }
    }

    /**
     * charMap keys are old glyph numbers used to index glyphNameIndexes, and its values are new
     * glyph positions. Any value of charMap.size() or more falls outside the new array and throws.
     */
    public void resetForSubset(SortedIntMap charMap)
    {
        minMemType42 = 0;
        maxMemType42 = 0;
        minMemType1 = 0;
        maxMemType1 = 0;
        switch (tableVersion)
        {
            case 0x00010000:
            case 0x00030000:
                break;
            case 0x00020000:
                buildSubset(charMap);
                break;
            default:
                throw new IllegalStateException("Unexpected PostScript table version.");
        }
    }

    private void buildSubset(SortedIntMap charMap)
    {
        int[] newIndexes = new int[charMap.size()];
        ArrayList names = new ArrayList();
        for (int i1 = 0; i1 < charMap.size(); ++i1)
        {
            int c = charMap.getKeyAt(i1);
            int index = (Integer) charMap.getValueAt(i1);
            int glyphIndex = glyphNameIndexes[c];
            // Indexes below 258 or above Short.MAX_VALUE need no entry in the name list, so they
            // are copied unchanged.
            if (glyphIndex < 258 || glyphIndex > Short.MAX_VALUE)
            {
                newIndexes[index] = glyphIndex & 0xFFFF;
            }
            else
            {
                // The name is appended to the new list, and the index becomes the position
                // returned by the add call plus 258. For example, the first kept name gets 258
                // even if it was 300 before. Two kept glyphs sharing one old index append the name
                // twice.
                newIndexes[index] = (ArrayListHelper.add(names, (String)glyphNames.get(glyphIndex - 258)) + 258) & 0xFFFF;
            }
        }
        // Positions in newIndexes that no charMap value names stay 0.
        glyphNameCount = charMap.size() & 0xFFFF;
        glyphNameIndexes = newIndexes;
        glyphNames = names;
    }

    private static String readGlyphName(StreamReader reader) throws Exception
    {
        // A single unsigned length byte limits names to 255 bytes; writeGlyphName keeps the same
        // limit.
        int glyphNameLength = reader.readByte() & 0xFF;
        byte[] buffer = reader.readBytes(glyphNameLength);
        return Encoding.getAscii().getString(buffer);
    }

    private static void writeGlyphName(String glyphName, FontWriter writer) throws Exception
    {
        if (glyphName.length() > 255)
        {
            throw new IllegalStateException("The PostScript glyph name is too long.");
        }
        byte[] buffer = Encoding.getAscii().getBytes(glyphName);
        // The byte cast keeps the low eight bits, so a length of 200 is written as 0xC8 and read
        // back as 200 by the & 0xFF mask.
        writer.writeByte((byte)buffer.length);
        writer.writeBytes(buffer, 0, buffer.length);
    }
}
