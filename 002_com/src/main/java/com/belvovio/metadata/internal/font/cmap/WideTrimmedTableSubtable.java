/*
 * Reads and queries a wide trimmed table subtable: a 32-bit start code and count, followed by one
 * run of 16-bit glyph ids. readData must run first, and it cuts the count down to what the stream
 * still holds. getGlyphIndex indexes the run directly, and buildMap walks it but stops at 0xFFFF
 * because lookups take a char.
 */
package com.belvovio.metadata.internal.font.cmap;

import com.belvovio.metadata.internal.core.shared.graphics.internal.font.CharacterGlyph;
import com.belvovio.metadata.internal.core.shared.graphics.internal.font.CharacterMapTable;
import com.belvovio.metadata.internal.core.shared.graphics.internal.font.FontTable;
import com.belvovio.metadata.internal.core.shared.graphics.internal.font.GlyphCollection;
import com.belvovio.metadata.internal.core.shared.graphics.internal.font.GlyphMap;
import com.belvovio.metadata.internal.core.shared.graphics.internal.font.GlyphMetrics;
import com.belvovio.metadata.internal.core.shared.graphics.internal.io.FontReader;

public class WideTrimmedTableSubtable extends CmapSubtable {
    private int[] glyphIds;
    private long startCode;
    private long glyphCount;

    public WideTrimmedTableSubtable(int platformId, int encodingId, FontTable table) {
        super(platformId, encodingId, table);
    }

    @Override
    public void readData(FontReader reader) {
        // The two leading 32-bit fields are read and discarded.
        reader.readUInt32();
        reader.readUInt32();
        startCode = reader.readUInt32();
        glyphCount = reader.readUInt32();

        // A count larger than the remaining bytes allow is cut to that many ids, so the read loop
        // stays within the stream. E.g. 10 bytes left cut a claimed count of 1000 to 5. The max
        // with 0 covers a position past the end.
        long availableGlyphs = (reader.getStream().getLength() - reader.getStream().getPosition()) / 2;
        if ((glyphCount & 0xffffffffL) > availableGlyphs) {
            glyphCount = Math.max(availableGlyphs, 0L);
        }

        glyphIds = new int[(int) (glyphCount & 0xffffffffL)];
        for (int i = 0; i < (glyphCount & 0xffffffffL); ++i) {
            glyphIds[i] = reader.readUInt16();
        }

        super.readData(reader);
    }

    @Override
    public int getGlyphIndex(char c) {
        // The masks treat start and count as unsigned 32-bit values. c below startCode, or at or
        // past startCode + glyphCount, gets 0. E.g. startCode 0x4E00 with glyphCount 3 maps 0x4E00
        // to 0x4E02 onto glyphIds[0] to glyphIds[2].
        if (c < (startCode & 0xffffffffL) || c >= ((startCode & 0xffffffffL) + (glyphCount & 0xffffffffL) & 0xffffffffL)) { return 0; }
        return glyphIds[(int) (c - (startCode & 0xffffffffL))] & 0xffff;
    }

    @Override
    public GlyphMap buildMap(GlyphCollection glyphs) {
        GlyphMap watch = new GlyphMap(((CharacterMapTable) getTable()).getFont());
        // Stops at 0xFFFF as well as at the end of the run, since larger codes do not fit in a
        // char. The upper bound startCode + glyphCount is one past the run and yields glyph 0, so
        // it is skipped.
        for (long codeValue = startCode; codeValue <= ((startCode & 0xffffffffL) + (glyphCount & 0xffffffffL) & 0xffffffffL) && codeValue <= 0xFFFF; codeValue++) {
            char code = (char) codeValue;
            int gid = getGlyphIndex(code);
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
