/*
 * Converts SpeechRate values to and from seven keywords: five absolute rates from x-slow to
 * x-fast, plus the relative faster and slower. format maps numeric values 0 to 6 to keywords and
 * throws for the rest. parseKeyword maps a lowercased keyword's table index to its constant, and
 * tryParse adapts parseKeyword to the untyped Object[] signature.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.core.lib.markup.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.lib.markup.internal.values.SpeechRate;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

class SpeechRateConverter extends EnumConverter<SpeechRate> {
    /**
     * The relative entries come last, at 5 and 6; inserting a new absolute rate among the first
     * five would shift them, and the switch cases would need renumbering.
     */
    private static final StringIndexMap keywords
            = new StringIndexMap("x-slow",
            "slow",
            "medium",
            "fast",
            "x-fast",
            "faster",
            "slower");


    @Override
    public String format(SpeechRate value) {

        switch (value.getValue()) {
            case 0:
                return "x-slow";

            case 1:
                return "slow";

            case 2:
                return "medium";

            case 3:
                return "fast";

            case 4:
                return "x-fast";

            case 5:
                return "faster";

            case 6:
                return "slower";


            default:
                throw new ArgumentException("value");
        }
    }

    public boolean parseKeyword(String keyword, SpeechRate[] result) {

        // Example: "X-Fast" lowers to "x-fast" at index 4, giving SpeechRate.X_FAST.
        switch (keywords.indexOf(StringHelper.toLower(keyword))) {
            case 0:
                result[0] = SpeechRate.X_SLOW;
                return true;

            case 1:
                result[0] = SpeechRate.SLOW;
                return true;

            case 2:
                result[0] = SpeechRate.MEDIUM;
                return true;

            case 3:
                result[0] = SpeechRate.FAST;
                return true;

            case 4:
                result[0] = SpeechRate.X_FAST;
                return true;

            case 5:
                result[0] = SpeechRate.FASTER;
                return true;

            case 6:
                result[0] = SpeechRate.SLOWER;
                return true;


            // An unknown word returns false and writes nothing.
            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String keyword, Object[] result)
    {
        return parseKeyword(keyword, (SpeechRate[]) result);
    }
}
