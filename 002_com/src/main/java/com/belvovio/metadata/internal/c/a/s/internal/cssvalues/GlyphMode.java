/*
 * Converts the four glyph mode keywords to the codes 0 to 3 and back. The table order fixes the
 * codes, and both methods share it, so each reverses the other.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.vendor.ported.markup.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.vendor.ported.markup.ms.System.StringHelper;

public class GlyphMode extends CssKeywordType {
    /**
     * "auto" is 0, "compress" is 1, "use-glyphs" is 2 and "no-compress" is 3.
     */
    private static final AttributeNameTable glyphModes = new AttributeNameTable("auto", "compress", "use-glyphs", "no-compress");

    /**
     * Codes outside 0 to 3 throw ArgumentException("value").
     */
    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0:
                return "auto";
            case 1:
                return "compress";
            case 2:
                return "use-glyphs";
            case 3:
                return "no-compress";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Writes the table position of the normalized keyword into value[0], which needs one slot; for
     * example, "use-glyphs" gives 2. No match throws ArgumentException("value"), so every return
     * is true.
     */
    @Override
    public boolean tryParse(String keyword, int[] value) {
        switch (glyphModes.indexOf(StringHelper.normalize(keyword))) {
            case 0:
                value[0] = 0;
                return true;
            case 1:
                value[0] = 1;
                return true;
            case 2:
                value[0] = 2;
                return true;
            case 3:
                value[0] = 3;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
