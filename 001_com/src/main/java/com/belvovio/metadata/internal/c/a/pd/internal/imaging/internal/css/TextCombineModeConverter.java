/*
 * Converts TextCombineMode values to and from the keywords none, both, horizontal and vertical.
 * format returns the word for index 0 to 3 and throws ArgumentException for any other index, while
 * parse finds the text in KEYWORDS and writes the matching constant to result[0].
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.TextCombineMode;

class TextCombineModeConverter extends EnumConverter<TextCombineMode> {

    /**
     * parse's cases follow these positions, so horizontal, the third entry, is case 2 and gives
     * TextCombineMode.Horizontal.
     */
    private static final KeywordTable KEYWORDS = new KeywordTable("none",
            "both", "horizontal", "vertical");

    @Override
    public String format(TextCombineMode value) {
        switch (value.index()) {
            case 0:
                return "none";

            case 1:
                return "both";

            case 2:
                return "horizontal";

            case 3:
                return "vertical";

            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Returns false for any other text and writes nothing, so result[0] is meaningful only after a
     * true return.
     */
    @Override
    public boolean parse(String text, TextCombineMode[] result) {
        switch (KEYWORDS.find(StringHelper.toLowerCurrent(text))) {
            case 0:
                result[0] = TextCombineMode.None;
                return true;

            case 1:
                result[0] = TextCombineMode.Both;
                return true;

            case 2:
                result[0] = TextCombineMode.Horizontal;
                return true;

            case 3:
                result[0] = TextCombineMode.Vertical;
                return true;

            default:
                return false;
        }
    }
}
