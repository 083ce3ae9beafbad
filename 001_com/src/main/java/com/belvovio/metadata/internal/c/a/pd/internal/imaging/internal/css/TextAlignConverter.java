/*
 * Converts TextAlign values to and from seven alignment keywords: auto, left, center, right,
 * distribute-letter, distribute-space and line-edge. format maps index 0 to 6 onto those words in
 * that order and throws ArgumentException otherwise. parse runs the text through
 * StringHelper.toLowerCurrent, finds it in KEYWORDS and stores the matching constant in result[0],
 * returning false when nothing matches.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.TextAlign;

class TextAlignConverter extends EnumConverter<TextAlign> {

    /**
     * The seven positions here are the case numbers parse switches on; distribute-space, for
     * example, sits at position 5 and yields TextAlign.DistributeSpace.
     */
    private static final KeywordTable KEYWORDS = new KeywordTable("auto",
            "left", "center", "right", "distribute-letter",
            "distribute-space", "line-edge");

    /**
     * A null value throws NullPointerException when index() is called.
     */
    @Override
    public String format(TextAlign value) {
        switch (value.index()) {
            case 0:
                return "auto";

            case 1:
                return "left";

            case 2:
                return "center";

            case 3:
                return "right";

            case 4:
                return "distribute-letter";

            case 5:
                return "distribute-space";

            case 6:
                return "line-edge";

            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Unmatched text leaves result untouched; a match needs result to have at least one slot.
     */
    @Override
    public boolean parse(String text, TextAlign[] result) {
        switch (KEYWORDS.find(StringHelper.toLowerCurrent(text))) {
            case 0:
                result[0] = TextAlign.Auto;
                return true;

            case 1:
                result[0] = TextAlign.Left;
                return true;

            case 2:
                result[0] = TextAlign.Center;
                return true;

            case 3:
                result[0] = TextAlign.Right;
                return true;

            case 4:
                result[0] = TextAlign.DistributeLetter;
                return true;

            case 5:
                result[0] = TextAlign.DistributeSpace;
                return true;

            case 6:
                result[0] = TextAlign.LineEdge;
                return true;

            default:
                return false;
        }
    }
}
