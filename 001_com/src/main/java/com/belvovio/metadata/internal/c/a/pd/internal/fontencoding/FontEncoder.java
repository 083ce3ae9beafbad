/*
 * Declares how a font turns character codes into text and glyphs; FontEncodingBase builds toGlyphs
 * on one lookupDifference call per character and retries decode without the font's code map when
 * every decoded character is zero.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fontencoding;

import com.belvovio.metadata.internal.c.a.pd.internal.cmap.GlyphId;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap2.EncodingSource;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts3.encodingName;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineStreamRef;

/**
 * Maps the character codes of a font to characters and glyphs.
 */
public interface FontEncoder extends EncodingSource {

    encodingName getDictionary();

    void reset();

    String decode(String text, boolean decodeName, boolean allowCmap);

    void writeText(EngineStreamRef text, boolean toUseCmap);

    char toChar(int charCode, boolean allowCmap);

    char[] toChars(int charCode, boolean allowCmap);

    GlyphId[] getGlyphs(EngineStreamRef text);

    GlyphId[] toGlyphs(EngineStreamRef text, boolean decodeName);

    GlyphId toGlyph(int charCode);

    /**
     * May return null for an unmapped code, as DifferencesEncoding does.
     */
    GlyphId lookupDifference(int charCode, boolean toUseCmap);
}
