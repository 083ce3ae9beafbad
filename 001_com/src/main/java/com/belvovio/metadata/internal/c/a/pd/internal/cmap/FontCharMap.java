/*
 * Translates between character codes and glyph ids for a TrueType font program. Forward lookups go
 * through the cmap's best subtable. When there is no cmap, they go through the post table's glyph
 * names, with IntegerCollection converting between codes and names. decodeChar goes the other way,
 * using a reverse array from glyph id to code that is built on first use. When no usable subtable
 * exists, decodeChar falls back to post names. reverseMap is filled once and never rebuilt, so
 * mappings set afterwards are not reflected in it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter;

/**
 * Class providing the ability to map unicode chars to font specific glyphs
 */
public class FontCharMap implements GlyphLookup {
    private TrueTypeFontProgram font;
    /**
     * Array indexed by glyph id that holds codes, sized to the maximum profile's glyph count; it
     * stays null until decodeChar first needs it.
     */
    private char[] reverseMap = null;

    FontCharMap(TrueTypeFontProgram font) {
        this.font = font;
    }

    @Override
    public long decodeChar(GlyphId keyEntry) {
        long result = 0;

        GlyphId2 key = ValueConverter.castTo(keyEntry, GlyphId2.class);

        if (key == null)
            return result;

        CmapSubtable t = font.getFontTables().getCmap() != null ? font.getFontTables().getCmap().getBestSubtable() : null;
        // A subtable with platform 3 and encoding 0 is not used for reverse lookup, so such fonts
        // fall back to the post table.
        if (t != null && ((t.getPlatformId() & 0xFFFF) != 3 || (t.getEncodingId() & 0xFFFF) != 0)) {
            // get char from cmap
            if (reverseMap == null) {
                reverseMap = new char[font.getFontTables().getMaxProfile().getNumGlyphs() & 0xFFFF];

                // Each listed code is looked up and recorded under its glyph. When several codes
                // share a glyph, the last one listed wins; glyph 0 and ids past the array are
                // skipped.
                for (Long code : t.getCodes()) {
                    long unicode = code;
                    long glyphId = t.getGlyphIndex((long) ValueConverter.toChar(Long.valueOf(unicode), 10));
                    if (glyphId > 0 && glyphId < reverseMap.length) {
                        reverseMap[(int) glyphId] = ValueConverter.toChar(unicode, 10);
                    }
                }
            }

            // Glyph ids outside the glyph count decode to 0.
            if (key.getId() >= 0 && key.getId() < (font.getFontTables().getMaxProfile().getNumGlyphs() & 0xFFFF)) {
                result = reverseMap[(int) key.getId()];
            }

        } else if (font.getFontTables().getPostTable() != null) {
            // get char from post
            String glyphName = font.getFontTables().getPostTable().getGlyphName(key.getId());

            // The .notdef glyph decodes to 0; any other name is resolved to a code by
            // IntegerCollection and narrowed to a char.
            if (!".notdef".equals(glyphName)) {
                result = (char) (int) IntegerCollection.getInstance().lookup(glyphName);
            }
        }

        return result;
    }

    @Override
    public void setMapping(long code, long glyph) {
        CmapTable cmap = font.getFontTables().getCmap();
        // The argument order here is glyph then code, the reverse of this method's own parameters.
        cmap.setMapping(glyph, code);
    }

    @Override
    public GlyphId toKey(long code) {
        return lookupKey(code);
    }

    @Override
    public GlyphId lookupKey(long code) {
        CmapSubtable subtable = null;

        if (font.getFontTables().getCmap() != null) {
            subtable = font.getFontTables().getCmap().getBestSubtable();
        }

        // When a best subtable exists, the result is always a GlyphId2, even when the glyph is 0.
        if (subtable != null) {
            long key = lookupGlyph(subtable, code);
            return new GlyphId2(key);
        }

        if (font.getFontTables().getPostTable() != null) {
            String glyphName = IntegerCollection.getInstance().lookup(code);

            // A name that resolves to glyph 0 is treated as not found.
            long key = font.getFontTables().getPostTable().getGlyphIndexByName(glyphName);
            if (key != 0) {
                return new GlyphId2(key);
            }
        }

        // A missing mapping is an error only when both tables are absent; otherwise null means no
        // glyph.
        if (font.getFontTables().getCmap() == null && font.getFontTables().getPostTable() == null) {
            throw new FontException("Font doesn't include tables to decode text");
        }

        return null;
    }

    /**
     * Lookup a glyph identity.
     */
    @Override
    public GlyphId getKeyFrom(CharKey keyEntry, long code) {
        CharKeyWithEncoding charKey = ValueConverter.castTo(keyEntry, CharKeyWithEncoding.class);

        if (charKey == null) {
            return null;
        }

        // Only the first subtable for the key's platform and encoding is consulted.
        CmapSubtable[] subtables = font.getFontTables().getCmap().getSubtables(charKey.getPlatformId(), charKey.getEncodingId());
        return new GlyphId2(subtables[0].getGlyphIndex(code));
    }

    private long lookupGlyph(CmapSubtable table, long unicode) {
        long externalIndex = table.getGlyphIndex(unicode);
        long internalIndex;
        // Glyph ids at or beyond the font's glyph count become 0, with no retry.
        if (externalIndex < font.getGlyphCount()) {
            internalIndex = externalIndex;
            // A miss for a code below 256 is retried at 0xF000 + code; for example, 0x41 is
            // retried as 0xF041.
            if (internalIndex == 0 && unicode < 256) {
                // Retry with the code shifted into the 0xF000 range.
                internalIndex = table.getGlyphIndex((long) (char) (61440 + (int) unicode));
            }
        } else {
            internalIndex = 0;
        }

        return internalIndex;
    }
}
