/*
 * Reads a subtable that maps one contiguous run of character codes to glyph ids and turns it into
 * a GlyphCache. readHeader must run first, because it fills firstCode, entryCount and glyphIds,
 * which getGlyph and toGlyphMap read. toGlyphMap walks the run and asks the given GlyphSource for
 * the metrics of each mapped glyph.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.CffFontBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.FontDirectory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.Glyph;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.GlyphCache;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.GlyphMetrics2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.GlyphSource;

public class TrimmedCmapSubtable extends CmapSubtable {
    private int firstCode;
    private int entryCount;
    private int[] glyphIds;

    /**
     * Defaults the ids to platform 3, encoding 1.
     */
    public TrimmedCmapSubtable(CffFontBase source) {
        super(3, 1, source);
    }

    public TrimmedCmapSubtable(int platformId, int encodingId, CffFontBase source) {
        super(platformId, encodingId, source);
    }

    @Override
    public void readHeader(BinaryReader reader) {
        // two leading header fields are read and not used
        reader.readSwappedUShort();
        reader.readSwappedUShort();
        firstCode = reader.readSwappedUShort();
        entryCount = reader.readSwappedUShort();
        // The array holds exactly entryCount ids, one for each code starting at firstCode.
        glyphIds = new int[entryCount];
        for (int i = 0; i < entryCount; i++) {
            glyphIds[i] = reader.readSwappedUShort();
        }
        super.readHeader(reader);
    }

    @Override
    public int getGlyph(char c) {
        // Example: firstCode 32 and entryCount 3 map codes 32, 33 and 34 to glyphIds[0..2]; code
        // 31 or 35 gives 0.
        return c >= firstCode && c < ((firstCode + entryCount) &0xFFFF) ? glyphIds[c - firstCode] : 0;
    }

    @Override
    public GlyphCache toGlyphMap(GlyphSource source) {
        // getSource must be a FontDirectory, or the cast throws ClassCastException.
        GlyphCache map = new GlyphCache(((FontDirectory)getSource()).getDefaultGlyph());
        // Capping at 0xFFFF keeps every code representable as a char.
        int endCode = Math.min(firstCode + entryCount, 0xFFFF);
        for (int code = firstCode; code <= endCode; code++) {
            char c = (char)code;
            int glyphIndex = getGlyph(c);
            // Glyph index 0 means unmapped, so those codes are skipped; each added glyph with
            // flags 0 replaces the default, so the last such glyph wins.
            if (glyphIndex != 0) {
                GlyphMetrics2 metrics = source.getMetrics(glyphIndex);
                Glyph glyph = new Glyph(c, glyphIndex, metrics.getWidth(), metrics.getBearing());
                map.addGlyph(glyph);
                if (glyph.getFlags() == 0) map.setDefaultGlyph(glyph);
            }
        }
        return map;
    }
}
