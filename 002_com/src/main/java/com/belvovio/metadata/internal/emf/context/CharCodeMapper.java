/*
 * Assigns output codes to the characters of a font face and keeps them in two maps, one keyed by
 * character and one keyed by glyph index, which writeTo hands to the cmap writer. Codes come
 * either from a full walk of the face's character map segments at construction, or lazily from
 * getCode as characters are met.
 */
package com.belvovio.metadata.internal.emf.context;

import com.belvovio.metadata.internal.io.codec.DataStream;

public class CharCodeMapper {
    private final CodeMap codeByChar = new CodeMap();
    private final CodeMap codeByGlyph = new CodeMap();
    private final FontFace fontFace;
    private boolean symbolic;

    public CharCodeMapper(FontFace typeface, boolean useKernPairs, boolean symbolic) {
        this.fontFace = typeface;
        this.symbolic = symbolic;

        if (typeface.requiresFullMapping() || useKernPairs) {
            buildMapping();
        } else {
            // Only 0xFFFF is looked up here, so if its glyph has a non-zero id it takes code 0
            // ahead of any later character.
            getCode((char) 0xffff);
        }
    }

    public CharCodeMapper(FontFace typeface, boolean useKernPairs) {
        this(typeface, useKernPairs, false);
    }

    public int getCode(char ch) {
        int code;
        Object value = codeByChar.get(ch);
        if (null != value) {
            code = (Integer) value;
        } else {
            Glyph glyph = fontFace.getGlyphMap().getGlyphForChar(ch);
            // A glyph id of 0 yields -1 and nothing is cached, so the lookup repeats on each call
            // for that character.
            if (glyph.getGlyphId() == 0) {
                return -1;
            }

            Object vcd = codeByGlyph.get(glyph.getIndex());
            if (null != vcd) {
                code = (Integer) vcd;
                codeByChar.put(ch, code);
            } else {
                // New glyphs are numbered in order of first use, starting at 0, and characters
                // that share a glyph share its code.
                code = codeByGlyph.size();
                codeByGlyph.put(glyph.getIndex(), code);
                codeByChar.put(ch, code);
            }
        }

        return code;
    }

    public void writeTo(DataStream output, boolean makeEncoding, boolean encodingDifferences) throws Exception {
        new CmapWriter().write(fontFace, codeByChar, codeByGlyph, output, makeEncoding, encodingDifferences);
    }

    public CodeMap getCodeByChar() {
        return codeByChar;
    }

    public FontFace getFontFace() {
        return fontFace;
    }

    private void buildMapping() {
        int segmentCount = fontFace.getCharacterMap().getSegCountX2() / 2;
        // Clamped to both array lengths so that a larger declared segment count cannot index past
        // them.
        segmentCount = Math.min(segmentCount, Math.min(fontFace.getCharacterMap().getStartCodes().length,
                fontFace.getCharacterMap().getEndCodes().length));
        for (int i = 0; i < segmentCount; i++) {
            int startCode = fontFace.getCharacterMap().getStartCodes()[i];
            int endCode = fontFace.getCharacterMap().getEndCodes()[i];
            for (int code = startCode; code <= endCode; code++) {
                char ch = (char) code;
                Glyph glyph = fontFace.getGlyphMap().getGlyphForChar(ch);
                // Stores the glyph index itself rather than a sequential code and leaves
                // codeByGlyph untouched; a segment 65..67 adds three entries.
                codeByChar.put(ch, glyph.getIndex());
            }
        }
    }
}
