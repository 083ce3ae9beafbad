/*
 * Converts RenderModeEnum values to and from "auto", "compress", "use-glyphs" and "no-compress".
 * The table is in the same order as toKeyword's cases, so value n and table position n refer to
 * one keyword. Parsing lowercases the token first and writes the resulting constant into the
 * caller's one-element array.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.external.lib.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.constants.RenderModeEnum;
import com.belvovio.metadata.internal.conversion2.KeywordTable;

class TextCompressionConverter extends KeywordConverter<RenderModeEnum> {
    /**
     * The list is not alphabetical: its order must match toKeyword's numbering and parseKeyword's
     * case labels.
     */
    private static final KeywordTable keywords = new KeywordTable(new String[]{"auto", "compress", "use-glyphs", "no-compress"});

    TextCompressionConverter() {
    }

    /**
     * Value numbers outside 0 to 3 throw ArgumentException, and a null value fails at getValue().
     */
    @Override // com.belvovio.metadata.internal.c.a.cd.internal.css.KeywordConverter
    public String toKeyword(RenderModeEnum value) {
        switch (value.getValue()) {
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
     * For example, "No-Compress" lowercases to position 3 and yields NO_COMPRESS. Any other lookup
     * result throws.
     */
    @Override // com.belvovio.metadata.internal.c.a.cd.internal.css.KeywordConverter
    public boolean parseKeyword(String token, RenderModeEnum[] result) {
        switch (keywords.indexOf(StringHelper.toLowerCase(token))) {
            case 0:
                result[0] = RenderModeEnum.AUTO;
                return true;
            case 1:
                result[0] = RenderModeEnum.COMPRESS;
                return true;
            case 2:
                result[0] = RenderModeEnum.USE_GLYPHS;
                return true;
            case 3:
                result[0] = RenderModeEnum.NO_COMPRESS;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
