/*
 * Resolves a character code of a Type 0 font to a glyph: the code is first mapped through the
 * encoding's code map, then used directly as a glyph index or passed through the font program's
 * char map.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fontencoding;

import com.belvovio.metadata.internal.c.a.pd.internal.cmap.GlyphId;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.GlyphId2;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.CffFontProgram;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts3.Type0Font;

public class DifferencesEncoding extends CidFont {
    public DifferencesEncoding(Type0Font font) {
        super(font);
    }

    @Override
    public GlyphId lookupDifference(int charCode, boolean allow) {
        GlyphId idx = null;

        int code = getEncodingMap().getCodeMap().lookup(ValueConverter.convertValue(Integer.valueOf(charCode), 9));
        // A mapped value of 0 counts as missing only when the code map has no entry, and only then
        // is null returned.
        if (code == 0 && !getEncodingMap().getCodeMap().contains(ValueConverter.convertValue(Integer.valueOf(charCode), 9))) {
            return idx;
        }

        if (getDictionary().getFontProgram() instanceof CffFontProgram) {
            if (((CffFontProgram) getDictionary().getFontProgram()).isCidKeyed()) {
                idx = getDictionary().getFontProgram().getCharMap().getGlyph((char) code);
            } else {
                idx = new GlyphId2(code);
            }
        } else {
            // Here the char map is keyed by mapCode of the converted character code, not by the
            // code found above.
            if (getDictionary().usesCharMap()) {
                idx = getDictionary().getFontProgram().getCharMap().getGlyph(
                        mapCode(ValueConverter.convertValue(Integer.valueOf(charCode), 9)));
            } else {
                idx = new GlyphId2(code);
            }
        }

        // A failed char map lookup becomes glyph 0, so null means the code was absent.
        if (idx == null)
            idx = new GlyphId2(0L);
        return idx;
    }
}
