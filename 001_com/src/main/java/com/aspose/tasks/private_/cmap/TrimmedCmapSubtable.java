/*
 * Parses and queries a subtable with 16-bit header fields that maps one contiguous run of codes to
 * glyph ids stored in order. read takes the length, language, first code and count, then loads
 * count glyph ids. getGlyphIndex indexes by code - firstCode, and buildCharMap tries each code of
 * the run and keeps those with a nonzero glyph.
 */
package com.aspose.tasks.private_.cmap;

import com.aspose.tasks.private_.tables.TableReader;
import com.aspose.tasks.private_.fonts.CharEntry;
import com.aspose.tasks.private_.fonts.CharMap;
import com.aspose.tasks.private_.fonts.CmapEncoding;
import com.aspose.tasks.private_.fonts.GlyphMetrics;
import com.aspose.tasks.private_.fonts.GlyphSource;
import com.aspose.tasks.private_.fonts.UnicodeEncoding;

// Trimmed table mapping.
public class TrimmedCmapSubtable extends CmapSubtable {

    private int firstCode;
    private int entryCount;
    private int[] glyphIndexArray;

    /// <summary>Initializes a new instance of the <see cref="TrimmedCmapSubtable"/> class.</summary>
    /// <param name="platform">The platform id.</param>
    /// <param name="encoding">The platform encoding id.</param>
    /// <param name="format">Character encoding.</param>
    public TrimmedCmapSubtable(int platform, int encoding, CmapEncoding format) {
        super(platform, encoding, format);
    }

    /// <summary>Reads the specified reader.</summary>
    /// <param name="reader">A <see cref="TableReader"/> which reads data from the cmap table record.</param>
    @Override
    public void read(TableReader reader) {
        reader.readUInt16(); // len
        reader.readUInt16(); // language
        firstCode = reader.readUInt16();
        entryCount = reader.readUInt16();
        // The count is masked to 16 bits, so the array holds at most 65535 ids.
        glyphIndexArray = new int[(int) (entryCount & 0xffff)];
        for (int i = 0; i < (entryCount & 0xffff); i++) {
            glyphIndexArray[i] = reader.readUInt16();
        }
        super.read(reader);
    }

    /// <summary>Gets the index of the glyph by character.</summary>
    /// <param name="code">The code.</param>
    /// <returns>The specified glyph index of the character code.</returns>
    @Override
    public int getGlyphIndex(char code) {

        // Example: firstCode 32 and entryCount 3 cover codes 32 to 34, and code 33 reads
        // glyphIndexArray[1]; codes outside the run give 0.
        if (code >= (firstCode & 0xffff) && code < (firstCode & 0xffff) + (entryCount & 0xffff))
            return glyphIndexArray[(int) (code - (firstCode & 0xffff))] & 0xFFFF; // convert to GID
        return 0;
    }

    /// <summary>Builds the character map.</summary>
    /// <param name="glyphSource">A <see cref="GlyphSource"/> object which used for getting initials glyphs.</param>
    @Override
    public CharMap buildCharMap(GlyphSource glyphSource) {
        CharEntry charEntry;
        int glyphIndex;
        CharMap charMap = new CharMap(((UnicodeEncoding) getEncoding()).getEncodingName());
        // An int counter keeps a bound of firstCode + entryCount above 0xFFFF from wrapping the
        // loop.
        for (int codeValue = firstCode & 0xffff; codeValue < (firstCode & 0xffff) + (entryCount & 0xffff); codeValue++) {
            final char code = (char) codeValue;
            glyphIndex = getGlyphIndex(code);
            // Codes that map to glyph 0 are not added.
            if (glyphIndex != 0) {
                final GlyphMetrics gm = glyphSource.getGlyph(glyphIndex).getMetrics();
                charMap.add(charEntry = new CharEntry(code, glyphIndex, gm.advanceWidth & 0xffff, gm.leftSideBearing));
                if (charEntry.getGlyphId() == 0) {
                    charMap.setMissingGlyph(charEntry);
                }
            }
        }

        return charMap;
    }

}
