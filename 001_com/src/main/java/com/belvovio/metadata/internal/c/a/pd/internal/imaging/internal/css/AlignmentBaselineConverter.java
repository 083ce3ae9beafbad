/*
 * Turns AlignmentBaseline values into CSS keywords and parses keywords back into them, as an
 * EnumConverter. Output switches on the enum's numeric value. Input is matched against a
 * twelve-entry KeywordTable, and the matching position selects the constant. Unknown values throw,
 * while unknown keywords just give false, so callers must check the boolean before reading the
 * result.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.AlignmentBaseline;

class AlignmentBaselineConverter extends EnumConverter<AlignmentBaseline> {
    /**
     * Twelve lowercase entries at indexes 0 to 11; tryParse's case numbers depend on this exact
     * order, so inserting an entry would shift every case after it.
     */
    private final static KeywordTable keywords = new KeywordTable("baseline",
            "use-script",
            "before-edge",
            "text-before-edge",
            "after-edge",
            "text-after-edge",
            "central",
            "middle",
            "ideographic",
            "alphabetic",
            "hanging",
            "mathematical");

    @Override
    public String toCss(AlignmentBaseline value) {
        // The value switched on is getValue(), not the table index. For example, 5 yields
        // "text-after-edge" and 11 yields "mathematical".
        switch (value.getValue()) {
            case 0:
                return "baseline";
            case 1:
                return "use-script";
            case 2:
                return "before-edge";
            case 3:
                return "text-before-edge";
            case 4:
                return "after-edge";
            case 5:
                return "text-after-edge";
            case 6:
                return "central";
            case 7:
                return "middle";
            case 8:
                return "ideographic";
            case 9:
                return "alphabetic";
            case 10:
                return "hanging";
            case 11:
                return "mathematical";

            // Values outside 0 to 11 have no keyword, so this throws instead of returning a
            // placeholder string.
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, AlignmentBaseline[] result) {
        // The keyword is passed through StringHelper.toLowerCurrent before indexOf, because every
        // table entry is lowercase. A keyword equal to "text-after-edge" is found at index 5 and
        // stores TextAfterEdge in result[0].
        switch (keywords.indexOf(StringHelper.toLowerCurrent(keyword))) {
            case 0:
                result[0] = AlignmentBaseline.Baseline;
                return true;
            case 1:
                result[0] = AlignmentBaseline.UseScript;
                return true;
            case 2:
                result[0] = AlignmentBaseline.BeforeEdge;
                return true;
            case 3:
                result[0] = AlignmentBaseline.TextBeforeEdge;
                return true;
            case 4:
                result[0] = AlignmentBaseline.AfterEdge;
                return true;
            case 5:
                result[0] = AlignmentBaseline.TextAfterEdge;
                return true;
            case 6:
                result[0] = AlignmentBaseline.Central;
                return true;
            case 7:
                result[0] = AlignmentBaseline.Middle;
                return true;
            case 8:
                result[0] = AlignmentBaseline.Ideographic;
                return true;
            case 9:
                result[0] = AlignmentBaseline.Alphabetic;
                return true;
            case 10:
                result[0] = AlignmentBaseline.Hanging;
                return true;
            case 11:
                result[0] = AlignmentBaseline.Mathematical;
                return true;

            // Any index outside 0 to 11, including a failed lookup, lands here: result[0] is not
            // touched and false tells the caller nothing was parsed.
            default:
                return false;
        }
    }
}
