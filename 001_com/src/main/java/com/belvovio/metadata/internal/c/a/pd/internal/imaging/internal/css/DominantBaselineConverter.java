/*
 * Converts DominantBaseline values to and from CSS keywords, as an EnumConverter. toCss switches
 * on the numeric value. tryParse finds the lowercase keyword's position in a static twelve-entry
 * KeywordTable and maps it to a constant. The entry order differs from the alignment-baseline
 * converter: central and middle come before the after-edge pair.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.DominantBaseline;

class DominantBaselineConverter extends EnumConverter<DominantBaseline> {
    /**
     * Twelve entries, indexes 0 to 11. "auto" is at 0, so every later word sits one place after
     * where a list without it would put it, and tryParse's cases follow this layout exactly.
     */
    private final static KeywordTable keywords = new KeywordTable("auto",
            "baseline",
            "before-edge",
            "text-before-edge",
            "central",
            "middle",
            "after-edge",
            "text-after-edge",
            "ideographic",
            "alphabetic",
            "hanging",
            "mathematical");

    @Override
    public String toCss(DominantBaseline value) {
        // getValue() drives the switch; for example 4 returns "central" and 6 returns
        // "after-edge".
        switch (value.getValue()) {
            case 0:
                return "auto";
            case 1:
                return "baseline";
            case 2:
                return "before-edge";
            case 3:
                return "text-before-edge";
            case 4:
                return "central";
            case 5:
                return "middle";
            case 6:
                return "after-edge";
            case 7:
                return "text-after-edge";
            case 8:
                return "ideographic";
            case 9:
                return "alphabetic";
            case 10:
                return "hanging";
            case 11:
                return "mathematical";

            // Numeric values outside 0 to 11 have no keyword and throw ArgumentException naming
            // the parameter.
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, DominantBaseline[] result) {
        // Only result[0] is written, on a hit. For example, a keyword equal to "middle" gives
        // index 5 and DominantBaseline.Middle.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(keyword))) {
            case 0:
                result[0] = DominantBaseline.Auto;
                return true;
            case 1:
                result[0] = DominantBaseline.Baseline;
                return true;
            case 2:
                result[0] = DominantBaseline.BeforeEdge;
                return true;
            case 3:
                result[0] = DominantBaseline.TextBeforeEdge;
                return true;
            case 4:
                result[0] = DominantBaseline.Central;
                return true;
            case 5:
                result[0] = DominantBaseline.Middle;
                return true;
            case 6:
                result[0] = DominantBaseline.AfterEdge;
                return true;
            case 7:
                result[0] = DominantBaseline.TextAfterEdge;
                return true;
            case 8:
                result[0] = DominantBaseline.Ideographic;
                return true;
            case 9:
                result[0] = DominantBaseline.Alphabetic;
                return true;
            case 10:
                result[0] = DominantBaseline.Hanging;
                return true;
            case 11:
                result[0] = DominantBaseline.Mathematical;
                return true;

            // Reached for any index outside 0 to 11, including a failed lookup; false signals that
            // result was not set.
            default:
                return false;
        }
    }
}
