/*
 * Converts the normal, embed and bidi-override keywords to ZoomModeEnum constants and back. format
 * returns the keyword for a getCode() of 0 to 2. parse finds the normalized text in the static
 * keyword table and stores the matching constant in result[0].
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.core.html.styling.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.constants.ZoomModeEnum;
import com.belvovio.metadata.internal.conversion2.KeywordTable;

/**
 Converts Unicode bidirectional algorithm tokens to their corresponding <see cref="ZoomModeEnum"/> values.
 */
class UnicodeBidiConverter extends KeywordConverter<ZoomModeEnum> {
    private static final KeywordTable keywords = new KeywordTable("normal",
            "embed", "bidi-override");

    @Override
    public String format(ZoomModeEnum value) {
        switch (value.getCode()) {
            case 0:
                return "normal";
            case 1:
                return "embed";
            case 2:
                return "bidi-override";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String sourceText, ZoomModeEnum[] result) {
        // For example, "embed" sits at index 1 and yields EMBED. Any text not in the table throws
        // ArgumentException named "token", so the method either returns true or throws.
        switch (UnicodeBidiConverter.keywords.indexOf(StringHelper.normalize(sourceText))) {
            case 0:
                result[0] = ZoomModeEnum.NORMAL;
                return true;
            case 1:
                result[0] = ZoomModeEnum.EMBED;
                return true;
            case 2:
                result[0] = ZoomModeEnum.BIDI_OVERRIDE;
                return true;
            default:
                throw new ArgumentException("token");
        }
    }
}
