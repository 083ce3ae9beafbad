/*
 * Resolves characters of a font to compact glyph slots and hands the collected mapping to table
 * writers. getGlyphIndex caches each character's result in charToGlyph and gives every distinct
 * font glyph index a slot in glyphCache, numbered in order of first use. Depending on the
 * constructor flags, the mapper either pre-resolves U+FFFF or pre-fills charToGlyph from the
 * font's cmap subtable. processGlyphs and createGlyphTable then read these two lists, so they
 * reflect only the characters resolved before they are called.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.SortedIntList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.maps.ObjectMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cmap.CmapFormat4;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cmap.DoubleByteCMap;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.DataStream;

/**
 * Maps characters to their appropriate glyphs
 */
public class CharMapper {

    /**
     * Character-to-result cache, filled by getGlyphIndex with slot numbers and by loadCmapRanges
     * with the font's own glyph indexes.
     */
    private final SortedIntList charToGlyph = new SortedIntList();
    /**
     * Maps a font glyph index to a slot; each new slot is numbered with the current list size, so
     * slots run 0, 1, 2 without gaps.
     */
    private final SortedIntList glyphCache = new SortedIntList();
    private final OpenTypeFont font;
    private boolean preferCmap;

    public CharMapper(OpenTypeFont font, boolean ignoreCharMapFormat4) {
        this(font, ignoreCharMapFormat4, false);
    }

    public CharMapper(OpenTypeFont font, boolean ignoreCharMapFormat4, boolean preferCmap) {
        this.font = font;
        this.preferCmap = preferCmap;
        // U+FFFF is resolved first for non-OpenType fonts unless the flag is set, so it takes slot
        // 0 unless its glyph has category 0, in which case nothing is cached.
        if (!font.isOpenType() && !ignoreCharMapFormat4) {
            //pre-cache the U+FFFF character for non OpenType fonts.
            getGlyphIndex((char) '\uFFFF');
        } else {
            loadCmapRanges();
        }
    }

    /**
     * Returns -1 for a category 0 glyph outside U+0300–U+036F, and such misses are not cached, so
     * each call repeats the font lookup. Example: 'A' on font glyph 36 and then 'B' on glyph 37
     * get slots 0 and 1, and a later character on glyph 36 reuses slot 0.
     */
    public final int getGlyphIndex(char ch) {
        int result;
        //see if we've already cached the index for this unicode value
        Object existingGlyph = charToGlyph.get(ch);
        if (existingGlyph != null) {
            result = ValueConverter.requireNotNull(existingGlyph, Integer.TYPE);
            return result;
        }


        Glyph gname = font.getCharMap().getGlyph(ch);
        //glyphs of category 0 are only accepted inside the combining diacritical marks block
        if (gname.getCategory() == 0
                && (ch < 0x300 || ch > 0x36F)) {
            return -1;
        }


        Object index = glyphCache.get(gname.getGlyphIndex());
        if (index != null) {
            result = ValueConverter.requireNotNull(index, Integer.TYPE);
            charToGlyph.add(ch, result);
        } else {
            //didn't find a glyph table entry, create one
            int ind = glyphCache.size();
            glyphCache.add(gname.getGlyphIndex(), ind);
            result = ind;
            charToGlyph.add(ch, ind);
        }

        return result;
    }

    public final void processGlyphs(DataStream writer, boolean embedCharacterIndexes) {
        processGlyphs(writer, embedCharacterIndexes, false);
    }

    /**
     * With an OpenType font and preferCmap set, the caches are not passed and the font is written
     * as it is; otherwise both lists and the two flags go to the table writer.
     */
    public final void processGlyphs(DataStream writer, boolean embedCharacterIndexes, boolean initConstruction) {
        DxfTableCollection tableCollection = new DxfTableCollection();
        if (this.font.isOpenType() && this.preferCmap) {
            //OpenType font with a preferred cmap: write it directly from the font
            tableCollection.write(this.font, writer);
        } else {
            tableCollection.write(this.font, this.charToGlyph, this.glyphCache, writer, embedCharacterIndexes, initConstruction);
        }
    }

    /**
     * Builds a glyph table from the cached glyph indexes.
     */
    public final ObjectMap createGlyphTable() {
        DxfTableCollection tables = new DxfTableCollection();
        return tables.build(font, glyphCache, font.getUnitsPerEm());
    }

    /**
     * Returns the same list the mapper keeps updating, not a snapshot.
     */
    public final SortedIntList getCharCache() {
        return charToGlyph;
    }

    public final OpenTypeFont getFont() {
        return font;
    }

    private void loadCmapRanges() {
        //pre-load every glyph index covered by the cmap table
        CmapFormat4 cmapSubTable = ValueConverter.tryCast(this.font.getCmapTable().getTable(), CmapFormat4.class);
        if (cmapSubTable != null) {
            int endSegment = cmapSubTable.getSegmentCount();
            for (int ind = 0; ind < endSegment; ind++) {
                int start = cmapSubTable.getStartCodes()[ind];
                int end = cmapSubTable.getEndCodes()[ind];
                // Start and end codes are both inclusive, so a segment from 0x41 to 0x5A adds 26
                // characters.
                for (int pos = start; pos <= end; pos++) {
                    char ch = (char) pos;
                    Glyph gname = this.font.getCharMap().getGlyph(ch);
                    charToGlyph.add(ch, gname.getGlyphIndex());
                }
            }
        } else {
            DoubleByteCMap subTable = ValueConverter.tryCast(font.getCmapTable().getTable(), DoubleByteCMap.class);
            if (subTable != null) {
                // Walks codes 0 through 0xFFFE and records whatever index the subtable returns for
                // each.
                for (char ch = 0; ch < (char) 0xffff; ch++) {
                    int index = subTable.getGlyphIndex(ch);
                    charToGlyph.add(ch, index);
                }
            }
        }
    }
}
