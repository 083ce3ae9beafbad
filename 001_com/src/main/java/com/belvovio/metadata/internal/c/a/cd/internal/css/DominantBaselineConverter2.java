/*
 * Converts between twelve dominant-baseline keywords and TwelveSlotType constants. format turns a
 * getCode() of 0 to 11 into a keyword string. parse normalizes the source text, finds its position
 * in the static keyword table and writes the matching constant into the caller's one-element
 * result array.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.core.html.styling.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.constants.TwelveSlotType;
import com.belvovio.metadata.internal.conversion2.KeywordTable;

/**
 Converts Dominant Baseline tokens to their corresponding <see cref="TwelveSlotType"/> values.
 */
class DominantBaselineConverter2 extends KeywordConverter<TwelveSlotType> {
    /**
     * Table positions line up one to one with parse's cases. For example, "central" at position 4
     * yields CENTRAL, so inserting a keyword shifts every later case.
     */
    private static final KeywordTable keywords = new KeywordTable("auto",
            "baseline", "before-edge", "text-before-edge", "central", "middle",
            "after-edge", "text-after-edge", "ideographic", "alphabetic", "hanging",
            "mathematical");

    @Override
    public String format(TwelveSlotType value) {
        // A null value fails with a NullPointerException at getCode() before the switch. Codes
        // below 0 or above 11 reach default and throw ArgumentException.
        switch (value.getCode()) {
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
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String sourceText, TwelveSlotType[] result) {
        // The default throws ArgumentException named "token", where format names "value", and
        // false is never returned. result[0] is written only on a match, so the caller's array
        // keeps its earlier content when an exception is thrown.
        switch (DominantBaselineConverter2.keywords.indexOf(StringHelper.normalize(sourceText))) {
            case 0:
                result[0] = TwelveSlotType.AUTO;
                return true;
            case 1:
                result[0] = TwelveSlotType.BASELINE;
                return true;
            case 2:
                result[0] = TwelveSlotType.BEFORE_EDGE;
                return true;
            case 3:
                result[0] = TwelveSlotType.TEXT_BEFORE_EDGE;
                return true;
            case 4:
                result[0] = TwelveSlotType.CENTRAL;
                return true;
            case 5:
                result[0] = TwelveSlotType.MIDDLE;
                return true;
            case 6:
                result[0] = TwelveSlotType.AFTER_EDGE;
                return true;
            case 7:
                result[0] = TwelveSlotType.TEXT_AFTER_EDGE;
                return true;
            case 8:
                result[0] = TwelveSlotType.IDEOGRAPHIC;
                return true;
            case 9:
                result[0] = TwelveSlotType.ALPHABETIC;
                return true;
            case 10:
                result[0] = TwelveSlotType.HANGING;
                return true;
            case 11:
                result[0] = TwelveSlotType.MATHEMATICAL;
                return true;
            default:
                throw new ArgumentException("token");
        }
    }
}
