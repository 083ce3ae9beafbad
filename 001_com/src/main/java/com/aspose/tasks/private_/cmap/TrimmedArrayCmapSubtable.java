/*
 * Parses and queries a subtable that maps one contiguous run of codes, starting at firstCode, to
 * glyph ids stored in order. read takes the 32-bit length, language, first code and entry count,
 * checks the count against the bytes left in the stream, then loads the 16-bit glyph ids.
 * getGlyphIndex indexes that array by code - firstCode, and buildCharMap walks the run through
 * getGlyphIndex, limited to char values.
 */
package com.aspose.tasks.private_.cmap;

import com.aspose.tasks.private_.tables.TableReader;
import com.aspose.tasks.private_.fonts.CharEntry;
import com.aspose.tasks.private_.fonts.CharMap;
import com.aspose.tasks.private_.fonts.CmapEncoding;
import com.aspose.tasks.private_.fonts.GlyphMetrics;
import com.aspose.tasks.private_.fonts.GlyphSource;
import com.aspose.tasks.private_.fonts.UnicodeEncoding;

// This is the same as the trimmed table format, but with 32-bit header fields
public class TrimmedArrayCmapSubtable extends CmapSubtable {
    private int[] glyphIndexArray;
    private long firstCode;
    private long entryCount;

    /// <summary>Initializes a new instance of the <see cref="TrimmedArrayCmapSubtable"/> class.</summary>
    /// <param name="platform">The platform.</param>
    /// <param name="encoding">The encoding.</param>
    /// <param name="format">Character encoding.</param>
    public TrimmedArrayCmapSubtable(int platform, int encoding, CmapEncoding format) {
        super(platform, encoding, format);
    }

    /// <summary>Reads the specified reader.</summary>
    /// <param name="reader">An object which represents <see cref="TableReader"/> .</param>
    @Override
    public void read(TableReader reader) {
        reader.readUInt32(); // len
        reader.readUInt32(); // language
        firstCode = reader.readUInt32();
        entryCount = reader.readUInt32();
        // Each glyph id takes two bytes, so this is how many ids the stream can still supply.
        long available = (reader.getStream().getLength() - reader.getStream().getPosition()) / 2;
        // Rejects a count the data cannot hold before allocating. Example: length 100 at position
        // 80 leaves 10 ids, so a count of 11 throws.
        if ((entryCount & 0xFFFFFFFFL) > available) {
            throw new RuntimeException("The glyph index array exceeds the table data.");
        }
        glyphIndexArray = new int[(int) (entryCount & 0xFFFFFFFFL)];
        for (int i = 0; i < (entryCount & 0xFFFFFFFFL); i++) {
            glyphIndexArray[i] = reader.readUInt16();
        }
        super.read(reader);
    }

    /// <summary>Gets the index of the glyph by character.</summary>
    /// <param name="code">The code.</param>
    /// <returns>The specified glyph index of the character code.</returns>
    @Override
    public int getGlyphIndex(char code) {
        long limit = (firstCode & 0xFFFFFFFFL) + (entryCount & 0xFFFFFFFFL);
        // The run is half-open: firstCode is included, firstCode + entryCount is not.
        if (code >= (firstCode & 0xFFFFFFFFL) && code < (limit & 0xFFFFFFFFL))
            return glyphIndexArray[(int) (code - (firstCode & 0xFFFFFFFFL))] & 0xFFFF; // convert to GID

        return 0;
    }

    /// <summary>Builds the character map.</summary>
    /// <param name="glyphSource">A <see cref="GlyphSource"/> object which used for getting initials glyphs.</param>
    @Override
    public CharMap buildCharMap(GlyphSource glyphSource) {
        long limit = (firstCode & 0xFFFFFFFFL) + (entryCount & 0xFFFFFFFFL);

        int glyphIndex;
        CharEntry charMapEntry;

        CharMap charMap = new CharMap(((UnicodeEncoding) getEncoding()).getEncodingName());
        // A long counter keeps the loop from wrapping, and the loop stops at Character.MAX_VALUE
        // because higher codes cannot be a char. The final value, limit, falls outside the run and
        // yields 0.
        for (long c = firstCode & 0xFFFFFFFFL; c <= (limit & 0xFFFFFFFFL) && c <= Character.MAX_VALUE; c++) {
            char i = (char) c;
            glyphIndex = getGlyphIndex(i);
            // Codes that map to glyph 0 are left out.
            if (glyphIndex != 0) {
                GlyphMetrics gm = glyphSource.getGlyph(glyphIndex).getMetrics();
                charMapEntry = new CharEntry(i, glyphIndex, gm.advanceWidth & 0xffff, gm.leftSideBearing);
                charMap.add(charMapEntry);
                if (charMapEntry.getGlyphId() == 0) {
                    charMap.setMissingGlyph(charMapEntry);
                }
            }
        }
        return charMap;
    }

}
