/*
 * Reads and queries a trimmed table subtable: one contiguous run of entryCount glyph ids for the
 * codes starting at firstCode. readData must run first. getGlyphIndex indexes the run directly,
 * and buildMap walks the run and keeps only codes with a nonzero glyph.
 */
package com.belvovio.metadata.internal.font.cmap;

import com.belvovio.metadata.internal.core.shared.graphics.internal.font.CharacterGlyph;
import com.belvovio.metadata.internal.core.shared.graphics.internal.font.CharacterMapTable;
import com.belvovio.metadata.internal.core.shared.graphics.internal.font.FontTable;
import com.belvovio.metadata.internal.core.shared.graphics.internal.font.GlyphCollection;
import com.belvovio.metadata.internal.core.shared.graphics.internal.font.GlyphMap;
import com.belvovio.metadata.internal.core.shared.graphics.internal.font.GlyphMetrics;
import com.belvovio.metadata.internal.core.shared.graphics.internal.io.FontReader;

public class TrimmedTableSubtable extends CmapSubtable {
    private int firstCode;
    private int entryCount;
    private int[] glyphIdArray;

    public TrimmedTableSubtable(int platformId, int encodingId, FontTable table) {
        super(platformId, encodingId, table);
    }

    @Override
    public void readData(FontReader reader) {
        // The two leading 16-bit fields are read and discarded.
        reader.readUInt16();
        reader.readUInt16();

        firstCode = reader.readUInt16();
        entryCount = reader.readUInt16();

        glyphIdArray = new int[entryCount & 0xffff];
        for (int i = 0; i < (entryCount & 0xffff); ++i) {
            glyphIdArray[i] = reader.readUInt16();
        }

        super.readData(reader);
    }

    @Override
    public int getGlyphIndex(char c) {
        // Codes outside firstCode .. firstCode + entryCount - 1 get glyph 0. E.g. firstCode 32 and
        // entryCount 95 cover 32 to 126, and 'A' (65) reads glyphIdArray[33].
        if (c < (firstCode & 0xffff) || c >= (firstCode & 0xffff) + (entryCount & 0xffff)) { return 0; }
        return glyphIdArray[c - (firstCode & 0xffff)] & 0xffff;
    }

    @Override
    public GlyphMap buildMap(GlyphCollection glyphs) {
        GlyphMap watch = new GlyphMap(((CharacterMapTable) getTable()).getFont());
        // The bound includes firstCode + entryCount, one past the run. getGlyphIndex returns 0 for
        // that code, so it is skipped.
        for (int codeValue = (char)firstCode; codeValue <= (firstCode & 0xffff) + (entryCount & 0xffff); codeValue++) {
            char code = (char) codeValue;
            int gid = getGlyphIndex(code);
            // Glyph 0 means unmapped, so such codes are left out of the map.
            if (gid == 0) { continue; }
            GlyphMetrics metrics = glyphs.getGlyph(gid).getMetrics();
            CharacterGlyph character = new CharacterGlyph(code, gid, metrics.advanceWidth & 0xffff, metrics.leftSideBearing);
            watch.add(character);
            // Char 0, if mapped, becomes the map's default character.
            if (character.getCharCode() == 0) {
                watch.setDefaultCharacter(character);
            }
        }
        return watch;
    }
}
