/*
 * Maps the characters of one font to glyph indexes and hands the result to GlyphSubstituter for
 * feature application and outline substitution. All methods share two sorted caches. charCache
 * maps a character to an index. glyphIdCache maps the font's glyph id to a compact index, assigned
 * in the order glyphs are first seen. Depending on the constructor flags, charCache is either
 * preloaded from the font's cmap table or filled lazily by getGlyphIndex.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.SortedIntObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cmap.HighByteCmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cmap.SegmentCmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class GlyphMapper {
    private final SortedIntObjectList charCache = new SortedIntObjectList();
    private final SortedIntObjectList glyphIdCache = new SortedIntObjectList();
    private final FontDescriptor font;
    private final boolean cacheAll;

    /**
     * For CFF fonts, or when useFallback is set, charCache is preloaded with raw font glyph ids,
     * so later lookups of those characters return font ids rather than compact indexes. Otherwise
     * the glyph for Character.MAX_VALUE is registered first and, unless its advance is zero, takes
     * compact index 0.
     */
    public GlyphMapper(FontDescriptor font, boolean useFallback, boolean cacheAll) {
        this.font = font;
        this.cacheAll = cacheAll;

        if (font.isCff() || useFallback) {
            loadCmapTable();
        } else {
            getGlyphIndex(Character.MAX_VALUE);
        }
    }

    public GlyphMapper(FontDescriptor font, boolean useFallback) {
        this(font, useFallback, false);
    }

    public final void addIdentityGlyph(int glyphId) {
        glyphIdCache.add(glyphId, glyphId);
    }

    public int getGlyphIndex(char c) {
        Object cached = charCache.get(c);
        int glyphIndex;

        if (cached != null) {
            glyphIndex = ValueConverter.requireNotNull(cached, int.class).intValue();
        } else {
            Glyph glyph = font.getCmap().getGlyphOrDefault(c);

            // Zero-advance glyphs are rejected with -1 and not cached, so each repeat lookup
            // checks the cmap again. Characters in the two listed ranges are mapped even when
            // their advance is zero.
            if (glyph.getAdvanceWidth() == 0 &&
                    !(c >= 0x0300 && c <= 0x036F) &&
                    !(c >= 0x0900 && c <= 0x0954)) {
                return -1;
            }
            // Make sure the glyph was added to our list, too.
            Object cachedId = glyphIdCache.get(glyph.getIndex());
            if (cachedId != null) {
                glyphIndex = ValueConverter.requireNotNull(cachedId, int.class).intValue();
            } else {
                // Each new glyph gets the current cache size as its index, so indexes run 0, 1, 2
                // without gaps. For example, glyph ids 37 then 5 become 0 then 1, and a later
                // character on id 37 reuses 0.
                glyphIndex = glyphIdCache.getCount();
                glyphIdCache.add(glyph.getIndex(), glyphIndex);
            }
            charCache.add(c, glyphIndex);
        }

        return glyphIndex;
    }

    public void applyFeature(DataStream dataStream, boolean enable) {
        applyFeatureWithOptions(dataStream, enable, false);
    }

    public void applyFeatureWithOptions(DataStream dataStream, boolean enable, boolean vertical) {
        GlyphSubstituter substituter = new GlyphSubstituter();
        // In the CFF-with-cacheAll case, the caches and the enable and vertical flags are not
        // passed on.
        if (font.isCff() && cacheAll) {
            substituter.apply(font, dataStream);
        } else {
            substituter.apply(font, charCache, glyphIdCache, dataStream, enable, vertical);
        }
    }

    public ObjectMap getSubstitutedGlyphs() {
        return new GlyphSubstituter().substitute(font, glyphIdCache, font.getUnitsPerEm());
    }

    public SortedIntObjectList getCharCache() {
        return charCache;
    }

    public FontDescriptor getFont() {
        return font;
    }

    /**
     * A cmap table that is neither a SegmentCmap nor a HighByteCmap leaves charCache empty. The
     * high-byte loop stops before Character.MAX_VALUE, so that character is never preloaded.
     */
    private void loadCmapTable() {
        SegmentCmap segmentCmap = ValueConverter.tryCast(font.getFontDirectoryType().getCmapTable(), SegmentCmap.class);
        if (segmentCmap != null) {
            int segCount = segmentCmap.getSegCount();
            int[] starts = segmentCmap.getStartCodes();
            int[] ends = segmentCmap.getEndCodes();

            for (int i = 0; i < segCount; i++) {
                int start = starts[i];
                int end = ends[i];

                for (int code = start; code <= end; code++) {
                    char c = (char) code;
                    Glyph glyph = font.getCmap().getGlyphOrDefault(c);
                    charCache.add(c, glyph.getIndex());
                }
            }
        } else {
            HighByteCmap highByteCmap = ValueConverter.tryCast(font.getFontDirectoryType().getCmapTable(),
                    HighByteCmap.class);
            if (highByteCmap != null) {
                for (char c = 0; c < Character.MAX_VALUE; c++) {
                    int glyphIndex = highByteCmap.getGlyph(c);
                    charCache.add(c, glyphIndex);
                }
            }
        }
    }
}
