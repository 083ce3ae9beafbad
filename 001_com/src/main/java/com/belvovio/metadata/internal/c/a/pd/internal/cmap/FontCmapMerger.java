/*
 * Builds a new TrueType font from glyphs of two source fonts, picked by glyph ids, by character
 * codes or by code-to-glyph maps. Each merge entry point first gathers a dictionary from character
 * code to Glyph. A code claimed by both sides is moved to another code that the same glyph has in
 * its source font's cmap. buildFont then copies the first font under the new name, prepares one
 * cmap subtable and adds every gathered glyph with its code. mergeCodes and mergeGlyphMaps write
 * reassigned codes back into the caller's arrays or maps.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.Map;
import java.util.Set;

class FontCmapMerger implements FontMergeStrategy {
    private TrueTypeFontProgram firstFont;
    private TrueTypeFontProgram secondFont;

    /**
     * These are the platform and encoding ids of the fallback cmap subtable, used when neither
     * source font offers a best subtable.
     */
    private static final int PLATFORM_WINDOWS = 3;
    private static final int ENCODING_UNICODE = 1;
    private static final String duplicateCodeMessage2 = "Character code {0} is duplicated for both fonts";

    public FontCmapMerger(TrueTypeFontProgram ff, TrueTypeFontProgram sf) {
        firstFont = ff;
        secondFont = sf;
    }


    /**
     * First-font glyphs are copied before second-font glyphs. So when both resolve to the same
     * code, the second font's glyph is the one moved by reassignGlyphCode. Only the first font's
     * cmap is checked up front.
     */
    @Override
    public TrueTypeFontProgram mergeGlyphs(GlyphId[] gids1, GlyphId[] gids2, String fontName) {
        if (firstFont.getFontTables() == null || firstFont.getFontTables().getCmap() == null) {
            throw new FontException(StringHelper.format("Source font '{0}' has no cmap table", firstFont.getFontName()));
        }

        GenericDictionary<Long, Glyph> glyphs = new GenericDictionary<Long, Glyph>();

        for (GlyphId gid : gids1) {
            copyGlyph(firstFont, gid, glyphs);
        }

        for (GlyphId gid : gids2) {
            copyGlyph(secondFont, gid, glyphs);
        }

        return buildFont(firstFont, secondFont, glyphs, fontName);
    }


    @Override
    public TrueTypeFontProgram mergeCodes(long[] codes1, long[] codes2, String fontName) {
        //ensure both fonts don't have repeating codes
        Long[] commonChars = commonCodes(codes1, codes2);
        if (commonChars.length != 0) {
            // The first font's glyph is moved if it has a code that neither array uses; otherwise
            // the second font's glyph is moved. For example, with codes1 {65, 66} and codes2 {65},
            // and the first font also mapping its glyph from 97, codes1 becomes {97, 66} and 65
            // keeps the second font's glyph.
            for (long code : commonChars) {
                int freeCode = findFreeCode(code, firstFont, codes1, codes2);
                if (freeCode == -1) {
                    freeCode = findFreeCode(code, secondFont, codes1, codes2);
                    if (freeCode == -1) {
                        throw new FontException(StringHelper.format(duplicateCodeMessage2, code));
                    } else {
                        // The caller's array is changed in place, at the first occurrence of the
                        // code.
                        int index = indexOf(codes2, code);
                        if (index != -1) {
                            codes2[index] = ValueConverter.toUnsignedLong(freeCode, 9);
                        } else {
                            throw new FontException(StringHelper.format(duplicateCodeMessage2, code));
                        }
                    }
                } else {
                    int index = indexOf(codes1, code);
                    if (index != -1) {
                        codes1[index] = ValueConverter.toUnsignedLong(freeCode, 9);
                    } else {
                        throw new FontException(StringHelper.format(duplicateCodeMessage2, code));
                    }
                }
            }
        }

        GenericDictionary<Long, Glyph> glyphs = new GenericDictionary<Long, Glyph>();

        // copyGlyphAt rejects any code already gathered, so a code repeated within one array ends
        // here with a FontException.
        for (long code : codes1) {
            copyGlyphAt(firstFont, code, glyphs);
        }

        for (long code : codes2) {
            copyGlyphAt(secondFont, code, glyphs);
        }

        return buildFont(firstFont, secondFont, glyphs, fontName);
    }


    @Override
    public TrueTypeFontProgram mergeGlyphMaps(Map<Long, GlyphId> map1, Map<Long, GlyphId> map2, String fontName) {
        //ensure both fonts don't have repeating codes
        Long[] commonChars = commonKeys(map1, map2);
        if (commonChars.length != 0) {
            for (long code : commonChars) {
                // The key sets are live views that already hold earlier reassignments, so two
                // conflicts cannot be moved onto the same free code.
                int freeCode = findFreeCodeForGlyph(map1.get(code), firstFont, map1.keySet(), map2.keySet());
                if (freeCode == -1) {
                    freeCode = findFreeCodeForGlyph(map2.get(code), secondFont, map1.keySet(), map2.keySet());
                    if (freeCode == -1) {
                        throw new FontException(StringHelper.format("Character code {0} is duplicated for both fonts", ValueConverter.cloneIfCloneable(code)));
                    } else {
                        GlyphId gid = map2.get(code);
                        // The entry is re-keyed: the same GlyphId moves from the shared code to
                        // the free one.
                        map2.remove(code);
                        map2.put(ValueConverter.toUnsignedLong(freeCode, 9), gid);
                    }
                } else {
                    GlyphId gid = map1.get(code);
                    map1.remove(code);
                    map1.put(ValueConverter.toUnsignedLong(freeCode, 9), gid);
                }
            }
        }

        GenericDictionary<Long, Glyph> glyphs = new GenericDictionary<Long, Glyph>();

        for (long code : map1.keySet()) {
            copyGlyphWithCode(firstFont, map1.get(code), code, glyphs);
        }

        for (long code : map2.keySet()) {
            copyGlyphWithCode(secondFont, map2.get(code), code, glyphs);
        }

        return buildFont(firstFont, secondFont, glyphs, fontName);
    }


    /**
     * The code comes from the source font's own code map. If an earlier glyph already holds it,
     * reassignGlyphCode tries this glyph's other codes instead.
     */
    private void copyGlyph(TrueTypeFontProgram sourceFont, GlyphId gid, GenericDictionary<Long, Glyph> destCmap) {
        long code = sourceFont.getGlyphCodeMap().getCodeForGlyph(gid);
        if (!destCmap.containsKey(code)) {
            copyGlyphWithCode(sourceFont, gid, code, destCmap);
        } else {
            reassignGlyphCode(sourceFont, code, gid, destCmap);
        }
    }

    /**
     * No alternative code is tried here. A code already gathered throws, and so does a code whose
     * glyph cannot be read.
     */
    private void copyGlyphAt(TrueTypeFontProgram srcFont, long code, GenericDictionary<Long, Glyph> glyphs) {
        if (glyphs.containsKey(code)) {
            throw new FontException(StringHelper.format(duplicateCodeMessage2, ValueConverter.cloneIfCloneable(code)));
        }

        GlyphId gid = srcFont.getGlyphCodeMap().getGlyphIdForCode(code);
        Glyph glyph = srcFont.getGlyph(gid);

        if (glyph == null) {
            throw new FontException(StringHelper.format("Can't access glyph with Id = {0}", gid));
        }

        glyphs.addItem(code, glyph);
    }

    private void copyGlyphWithCode(TrueTypeFontProgram srcFont, GlyphId gid, long code, GenericDictionary<Long, Glyph> glyphs) {
        Glyph g = srcFont.getGlyph(gid);

        if (g == null) {
            throw new FontException(StringHelper.format("Can't access glyph with Id = {0}", gid));
        }

        glyphs.addItem(code, g);
    }


    /**
     * Example: glyph G is reachable from codes 65 and 97, and 65 is taken. 65 is dropped from the
     * list, and G is added under 97 if 97 is still free. An empty list and a list of only taken
     * codes throw with different messages.
     */
    private void reassignGlyphCode(TrueTypeFontProgram sourceFont, long code, GlyphId gid, GenericDictionary<Long, Glyph> destCmap) {
        //glyph has already been added, so it is already in the dest dictionary. try to change its code.
        GenericList<Long> codes = findCharCodes(sourceFont, gid);

        //remove already mapped
        int index = codes.indexOf(code);
        if (index != -1) {
            codes.removeAt(index);
        }

        if (codes.size() == 0) {
            throw new FontException(StringHelper.format("Can't add glyph with Id = {0} to destination font." +
                    "Character code for this glyph = {1} conflicts with character code for another glyph", gid, ValueConverter.cloneIfCloneable(code)));
        }

        for (long c : codes) {
            if (!destCmap.containsKey(c)) {
                copyGlyphWithCode(sourceFont, gid, c, destCmap);
                return;
            }
        }

        throw new FontException(StringHelper.format("Can't add glyph with Id = {0} to destination font." +
                "There are no appropriate character codes for this glyph", gid));
    }


    /**
     * Collects every code whose glyph index equals the glyph's index. Ids that are not GlyphId2,
     * and fonts without a cmap, give an empty list, which callers treat as having no alternative.
     * The best subtable is searched alone when there is one; otherwise every subtable under each
     * header is scanned.
     */
    private GenericList<Long> findCharCodes(TrueTypeFontProgram sourceFont, GlyphId gid) {
        GenericList<Long> codes = new GenericList<Long>();

        if (!ValueConverter.isInstanceOf(gid, GlyphId2.class)) {
            return codes;
        }

        if (sourceFont.getFontTables() == null || sourceFont.getFontTables().getCmap() == null) {
            return codes;
        }

        CmapTable cmap = sourceFont.getFontTables().getCmap();

        CmapSubtable subtable = cmap.getBestSubtable();
        if (subtable != null) {
            collectCodes(ValueConverter.castTo(gid, GlyphId2.class), subtable, codes);
        } else {
            for (CmapTable.CmapSubtableHeader header : cmap.getCodePoints()) {
                CmapSubtable[] subtables = cmap.getSubtables(header.getPlatformId(), header.getEncodingId());
                if (subtables.length == 0) {
                    continue;
                }

                for (CmapSubtable s : subtables) {
                    collectCodes(ValueConverter.castTo(gid, GlyphId2.class), s, codes);
                }
            }
        }

        return codes;
    }

    /**
     * Indexes are compared as unsigned values. A code already listed is not added again, so
     * several subtables mapping the same code add it only once.
     */
    private void collectCodes(GlyphId2 gid, CmapSubtable subtable, GenericList<Long> codes) {
        for (long code : subtable.getCodes()) {
            if (ValueConverter.toUnsignedLong(Long.valueOf(gid.getGlyphIndex()), 10) == ValueConverter.toUnsignedLong(Long.valueOf(subtable.getGlyphIndex(code)), 10)) {
                if (!codes.containsItem(code)) {
                    codes.addItem(code);
                }
            }
        }
    }

    private void ensureCmap(TrueTypeFontProgram font) {
        ensureSubtable(font, PLATFORM_WINDOWS, ENCODING_UNICODE);
    }

    /**
     * A subtable is added only when the destination cmap has none for this platform/encoding pair,
     * so one carried over from the copied font is kept.
     */
    private void ensureSubtable(TrueTypeFontProgram font, int platformId, int encodingId) {
        if (0 == font.getFontTables().getCmap().getSubtables(platformId, encodingId).length) {
            font.getFontTables().getCmap().addSubtable(ValueConverter.toIntClamped(Integer.valueOf(platformId), 8), ValueConverter.toIntClamped(Integer.valueOf(encodingId), 8), 4);
        }
    }

    /**
     * The pair comes from the first font's best subtable, then the second font's, then platform 3
     * encoding 1. The first font must have font tables and a cmap here.
     */
    private CmapSubtable prepareSubtable(TrueTypeFontProgram firstFont, TrueTypeFontProgram secondFont, TrueTypeFontProgram destFont) {
        CmapSubtable st1 = firstFont.getFontTables().getCmap().getBestSubtable();
        if (st1 != null) {
            ensureSubtable(destFont, st1.getPlatformId(), st1.getEncodingId());
        } else if (secondFont.getFontTables() != null && secondFont.getFontTables().getCmap() != null) {
            st1 = secondFont.getFontTables().getCmap().getBestSubtable();
            if (st1 != null) {
                ensureSubtable(destFont, st1.getPlatformId(), st1.getEncodingId());
            } else {
                ensureCmap(destFont);
            }
        } else {
            ensureCmap(destFont);
        }

        CmapSubtable subtable;
        if (st1 != null) {
            subtable = destFont.getFontTables().getCmap().getSubtables(st1.getPlatformId(), st1.getEncodingId())[0];
        } else {
            subtable = destFont.getFontTables().getCmap().getSubtables(PLATFORM_WINDOWS, ENCODING_UNICODE)[0];
        }
        return subtable;
    }

    private TrueTypeFontProgram buildFont(TrueTypeFontProgram firstFont, TrueTypeFontProgram secondFont, GenericDictionary<Long, Glyph> glyphs, String fontName) {
        TrueTypeFontProgram destFont = new NamedFontBuilder(firstFont, fontName).getFont();

        prepareSubtable(firstFont, secondFont, destFont);

        // Each gathered glyph is appended to the destination, and its new glyph id is mapped to
        // the code it was gathered under.
        for (long code : glyphs.getKeys()) {
            int newGid = destFont.addGlyph(glyphs.get_Item(code));
            destFont.getGlyphCodeMap().mapGlyph(ValueConverter.toUnsignedLong(Integer.valueOf(newGid), 8), code);
        }

        return destFont;
    }


    /**
     * Returns -1 when BitFlags.isEmpty holds for the glyph id, when the glyph has no codes, or
     * when every code is used in either array. Otherwise it returns the first unused code as an
     * int.
     */
    private int findFreeCode(long predefinedCode, TrueTypeFontProgram sourceFont,
                             long[] codes1, long[] codes2) {
        GlyphId gid = sourceFont.getGlyphCodeMap().getGlyphIdForCode(predefinedCode);
        if (BitFlags.isEmpty(gid)) {
            return -1;
        }

        GenericList<Long> codes = findCharCodes(sourceFont, gid);
        if (codes.size() == 0) {
            return -1;
        }

        for (long c : codes) {
            int i1 = indexOf(codes1, c);
            int i2 = indexOf(codes2, c);
            if (i1 == -1 && i2 == -1) {
                return ValueConverter.toIntClamped(c, 10);
            }
        }

        return -1;
    }

    /**
     * This is the same search as findFreeCode, but it starts from a glyph id and tests membership
     * in the two key sets.
     */
    private int findFreeCodeForGlyph(GlyphId gid, TrueTypeFontProgram sourceFont, java.util.Set<Long> codes1,
                                     java.util.Set<Long> codes2) {
        if (BitFlags.isEmpty(gid)) {
            return -1;
        }

        GenericList<Long> codes = findCharCodes(sourceFont, gid);
        if (codes.size() == 0) {
            return -1;
        }

        for (long code : codes) {
            int i1 = 0;
            int i2 = 0;
            if (!(codes1.contains(code) || codes2.contains(code))) {
                return ValueConverter.toIntClamped(code, 10);
            }
        }

        return -1;
    }


    /**
     * Returns codes of codes1 that also occur in codes2, in codes1 order. A code repeated in
     * codes1 appears again.
     */
    private Long[] commonCodes(long[] codes1, long[] codes2) {
        GenericList<Long> res = new GenericList<Long>();

        for (long code : codes1) {
            if (indexOf(codes2, code) != -1) {
                res.addItem(code);
            }
        }

        return res.toArray(new Long[0]);
    }

    private Long[] commonKeys(Map<Long, GlyphId> map1, Map<Long, GlyphId> map2) {
        GenericList<Long> res = new GenericList<Long>();

        for (long code : map1.keySet()) {
            if (map2.containsKey(code)) {
                res.addItem(code);
            }
        }

        return res.toArray(new Long[0]);
    }

    private static int indexOf(long[] codes, long code) {
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] == code) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Loads a TrueType font from the inherited fontData, makes its OS/2 last character index at
     * least 255, prepares it and writes its name entries.
     */
    private static class NamedFontBuilder extends FontWrapper {
        private TrueTypeFontProgram font;
        private static final String FONT_VERSION = "1.0";
        private static final String UNIQUE_ID_FORMAT = "{0} {1}:Version {2}";

        public NamedFontBuilder(TrueTypeFontProgram sourceFont, String fontName) {
			super(sourceFont);
			this.font = (TrueTypeFontProgram)FontLoader.load(FontType.TTF, fontData, new LoadOptions(true));

            if (ValueConverter.toInt(Integer.valueOf(font.getFontTables().getOs2Table().getLastCharIndex()), 8) < 255) {
                font.getFontTables().getOs2Table().setLastCharIndex(255);
            }

            prepareFont(font);
			setNames(fontName);
		}

        public TrueTypeFontProgram getFont() {
            return font;
        }

        /**
         * Family, full and PostScript names all become fontName. The unique id joins the name, the
         * subfamily (Regular when empty) and the version, for example "Demo Regular:Version 1.0".
         */
        private void setNames(String fontName) {
            font.getFontTables().getNameTable().setName(NameId.FontFamily, fontName);
            font.getFontTables().getNameTable().setName(NameId.FullName, fontName);
            font.getFontTables().getNameTable().setName(NameId.PostScriptName, fontName);

            String subtype = font.getFontTables().getNameTable().getName(NameId.FontSubfamily);
            if (StringHelper.isNullOrEmpty(subtype)) {
                subtype = "Regular";
            }
            font.getFontTables().getNameTable().setName(NameId.UniqueFontId,
                    StringHelper.format(UNIQUE_ID_FORMAT, fontName, subtype, FONT_VERSION));
            font.getFontTables().getNameTable().setName(NameId.Version, FONT_VERSION);
        }
    }

}
