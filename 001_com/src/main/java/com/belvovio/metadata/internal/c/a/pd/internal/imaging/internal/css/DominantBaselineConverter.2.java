/*
 * Converts DominantBaseline values to and from twelve keywords. format switches on value() codes 0
 * to 11, and tryParse switches on the text's position in the keyword table. The two switches list
 * the keywords in the same order, so code n and position n name the same keyword.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssvalues.DominantBaseline;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringHelper;

class DominantBaselineConverter extends EnumConverter<DominantBaseline> {
    /**
     * Entry order is load-bearing: tryParse's case numbers are positions in this table, so
     * inserting a keyword means renumbering every later case there and keeping format's codes in
     * step.
     */
    private static final KeywordTable keywords = new KeywordTable(
            "auto",
            "use-script",
            "no-change",
            "reset-size",
            "alphabetic",
            "hanging",
            "ideographic",
            "mathematical",
            "central",
            "middle",
            "text-after-edge",
            "text-before-edge"
    );

    @Override
    public String format(DominantBaseline value) {
        switch (value.value()) {
            case 0:
                return "auto";
            case 1:
                return "use-script";
            case 2:
                return "no-change";
            case 3:
                return "reset-size";
            case 4:
                return "alphabetic";
            case 5:
                return "hanging";
            case 6:
                return "ideographic";
            case 7:
                return "mathematical";
            case 8:
                return "central";
            case 9:
                return "middle";
            case 10:
                return "text-after-edge";
            case 11:
                return "text-before-edge";
        }

        // Codes below 0 or above 11 reach this throw, with ArgumentException naming the parameter
        // "value".
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String s, DominantBaseline[] result) {
        // For example "Middle" is normalized by StringHelper.toLowerCurrent before lookup; if that
        // yields "middle", position 9 sets DominantBaseline.MIDDLE.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(s))) {
            case 0:
                result[0] = DominantBaseline.AUTO;
                return true;
            case 1:
                result[0] = DominantBaseline.USE_SCRIPT;
                return true;
            case 2:
                result[0] = DominantBaseline.NO_CHANGE;
                return true;
            case 3:
                result[0] = DominantBaseline.RESET_SIZE;
                return true;
            case 4:
                result[0] = DominantBaseline.ALPHABETIC;
                return true;
            case 5:
                result[0] = DominantBaseline.HANGING;
                return true;
            case 6:
                result[0] = DominantBaseline.IDEOGRAPHIC;
                return true;
            case 7:
                result[0] = DominantBaseline.MATHEMATICAL;
                return true;
            case 8:
                result[0] = DominantBaseline.CENTRAL;
                return true;
            case 9:
                result[0] = DominantBaseline.MIDDLE;
                return true;
            case 10:
                result[0] = DominantBaseline.TEXT_AFTER_EDGE;
                return true;
            case 11:
                result[0] = DominantBaseline.TEXT_BEFORE_EDGE;
                return true;
        }

        // Reached on any position outside 0 to 11; result[0] is not written.
        return false;
    }
}
