/*
 * Maps twelve dominant-baseline keywords to TwelveSlotKind constants and back. format switches on
 * the kind's integer value and returns one of the twelve strings, and parse finds the normalized
 * token's index in the keywords table and stores the matching constant in value[0]. The case order
 * in both switches follows the table, so format's value n and the table's index n name the same
 * keyword. parse either returns true or throws and has no false path.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.vendor.core.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.constants.TwelveSlotKind;

class DominantBaselineConverter3 extends KeywordConverter<TwelveSlotKind> {
    /**
     * Inserting an entry shifts every later index, so the cases in both parse and format would
     * have to shift with it. For example, "middle" is index 7 and "mathematical" is 11.
     */
    private static final KeywordTable keywords = new KeywordTable(
    		"baseline", "use-script", "before-edge", "text-before-edge", "after-edge", "text-after-edge", "central", "middle", "ideographic", "alphabetic", "hanging", "mathematical"
    );

    @Override
    public String format(TwelveSlotKind value) {
        // Values outside 0 to 11 throw.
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
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String token, TwelveSlotKind[] value) {
        // For example, "text-after-edge" is index 5 and yields TEXT_AFTER_EDGE. Anything beyond 11
        // throws.
        switch (keywords.indexOf(StringHelper.normalize(token))) {
            case 0:
                value[0] = TwelveSlotKind.BASELINE;
                return true;
            case 1:
                value[0] = TwelveSlotKind.USE_SCRIPT;
                return true;
            case 2:
                value[0] = TwelveSlotKind.BEFORE_EDGE;
                return true;
            case 3:
                value[0] = TwelveSlotKind.TEXT_BEFORE_EDGE;
                return true;
            case 4:
                value[0] = TwelveSlotKind.AFTER_EDGE;
                return true;
            case 5:
                value[0] = TwelveSlotKind.TEXT_AFTER_EDGE;
                return true;
            case 6:
                value[0] = TwelveSlotKind.CENTRAL;
                return true;
            case 7:
                value[0] = TwelveSlotKind.MIDDLE;
                return true;
            case 8:
                value[0] = TwelveSlotKind.IDEOGRAPHIC;
                return true;
            case 9:
                value[0] = TwelveSlotKind.ALPHABETIC;
                return true;
            case 10:
                value[0] = TwelveSlotKind.HANGING;
                return true;
            case 11:
                value[0] = TwelveSlotKind.MATHEMATICAL;
                return true;
            default:
                throw new ArgumentException("token");
        }
    }
}
