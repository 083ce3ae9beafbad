/*
 * Assigns compact glyph indices to the characters a font is used for and writes the font through
 * GlyphWriter using those maps. In the default mode getGlyphIndex numbers each new glyph id from 0
 * in order of first use and records the character too. In lenient mode, or for CFF fonts, the
 * constructor instead fills the character map straight from the cmap subtable with the font's own
 * glyph ids. getGlyphs and the write methods hand the current maps to GlyphWriter, so characters
 * must be mapped before writing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fonttable2;

import com.belvovio.metadata.internal.c.a.pd.internal.cmap5.CmapFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap5.CmapFormat4;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

import java.util.Map;

public class GlyphMapper {
    /**
     * Character code to glyph index; a compact number in the default mode but a raw glyph id when
     * filled by loadMappings.
     */
    private final GenericDictionary<Integer, Integer> charToGlyph = new GenericDictionary<Integer, Integer>();
    /**
     * Original glyph id to compact index; its size is the next free index.
     */
    private final GenericDictionary<Integer, Integer> glyphToIndex = new GenericDictionary<Integer, Integer>();
    private final FontDescriptor font;
    private boolean subsetMode;

    public GlyphMapper(FontDescriptor font, boolean lenient, boolean subsetMode) {
        this.font = font;
        this.subsetMode = subsetMode;
        if (font.isCffFlag() || lenient)
            loadMappings();
        else
            getGlyphIndex('\uffff');
    }

    public GlyphMapper(FontDescriptor font, boolean lenient) {
        this(font, lenient, false);
    }

    public void addGlyph(int glyph) {
        glyphToIndex.addItem(glyph, glyph);
    }

    public int getGlyphIndex(char character) {
        Integer[] glyphHolder = new Integer[]{0};
        int glyphIndex;
        if (charToGlyph.tryGetValue((int) character, glyphHolder)) {
            glyphIndex = glyphHolder[0];
        } else {
            CharMapEntry entry = font.getCmap().getEntry(character);
            // A zero-advance character gets -1 and is not recorded, except codes 768 to 879 and
            // 2304 to 2431, which are still mapped.
            if (entry.getAdvanceWidth() == 0) {
                if ((character < 768) || (character > 879) && (character < 2304) || (character > 2431))
                    return -1;
            }
            if (glyphToIndex.tryGetValue(entry.getGlyphId(), glyphHolder)) {
                glyphIndex = glyphHolder[0];
                charToGlyph.addItem((int) character, glyphIndex);
            } else {
                // Example: with empty maps, 'A' on glyph 36 gets 0, 'B' on glyph 37 gets 1, and a
                // later character also on glyph 36 reuses 0.
                glyphIndex = glyphToIndex.size();
                glyphToIndex.addItem(entry.getGlyphId(), glyphIndex);
                charToGlyph.addItem((int) character, glyphIndex);
            }
        }
        return glyphIndex;
    }

    public void write(Stream output, boolean gdiCompatible) {
        writeSubset(output, gdiCompatible, false);
    }

    public void writeSubset(Stream output, boolean gdiCompatible, boolean unsubsetCff) {
        GlyphWriter writer = new GlyphWriter();
        // A CFF font in subset mode is written without the maps; every other case passes both maps
        // and the two flags.
        if (font.isCffFlag() && subsetMode)
            writer.write(font, output);
        else
            writer.write(font, charToGlyph, glyphToIndex, output, gdiCompatible,
                    unsubsetCff);
    }

    public Map<Integer, GlyphEntry> getGlyphs() {
        GlyphWriter writer = new GlyphWriter();
        return writer.collectGlyphs(font, glyphToIndex, font.getUnitsPerEm());
    }

    public GenericDictionary<Integer, Integer> getCharToGlyph() {
        return charToGlyph;
    }

    public FontDescriptor getFont() {
        return font;
    }

    private void loadMappings() {
        CmapFormat4 format4 = ValueConverter.castTo(font.getTableDirectory().getCmapSubtable(),
                CmapFormat4.class);
        if (format4 != null) {
            int segmentCount = format4.getSegCount();
            for (int segmentIndex = 0; segmentIndex < segmentCount; segmentIndex++) {
                int startCode = format4.getStartCodes()[segmentIndex];
                int endCode = format4.getEndCodes()[segmentIndex];
                // Every code in the segment, both ends included, is mapped to the glyph id the
                // font's cmap gives.
                for (int code = startCode; code <= endCode; code++) {
                    char character = (char) code;
                    CharMapEntry entry = font.getCmap().getEntry(character);

                    charToGlyph.addItem((int) character, entry.getGlyphId());
                }
            }
        } else {
            CmapFormat2 format2 = ValueConverter.castTo(font.getTableDirectory().getCmapSubtable(),
                    CmapFormat2.class);
            if (format2 != null) {
                // Walks codes 0 to 65534; when the subtable is neither format, the map stays
                // empty.
                for (char character = (char) 0; character < 65535; character++) {
                    int glyphIndex = format2.getGlyph(character);

                    charToGlyph.addItem((int) character, glyphIndex);
                }
            }
        }
    }
}
