/*
 * Converts VoiceVolume values to and from the five keywords x-weak, weak, medium, strong and
 * x-strong. format and parseKeyword each switch over five cases, numbered 0 to 4. format throws
 * for other numbers, and parseKeyword returns false for unknown words.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.core.lib.markup.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.lib.markup.internal.values.VoiceVolume;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

class VoiceVolumeConverter extends EnumConverter<VoiceVolume> {
    /**
     * parseKeyword reads index 0 as X_WEAK through index 4 as X_STRONG, so the entries must keep
     * this order.
     */
    private static final StringIndexMap keywords
            = new StringIndexMap("x-weak",
            "weak",
            "medium",
            "strong",
            "x-strong");


    @Override
    public String format(VoiceVolume value) {
        switch (value.getValue()) {
            case 0:
                return "x-weak";

            case 1:
                return "weak";

            case 2:
                return "medium";

            case 3:
                return "strong";

            case 4:
                return "x-strong";


            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Needs a result array with at least one element; for example, "Medium" lowers to index 2 and
     * stores VoiceVolume.MEDIUM.
     */
    public boolean parseKeyword(String keyword,
                                VoiceVolume[] result) {

        switch (keywords.indexOf(StringHelper.toLower(keyword))) {
            case 0:
                result[0] = VoiceVolume.X_WEAK;
                return true;

            case 1:
                result[0] = VoiceVolume.WEAK;
                return true;

            case 2:
                result[0] = VoiceVolume.MEDIUM;
                return true;

            case 3:
                result[0] = VoiceVolume.STRONG;
                return true;

            case 4:
                result[0] = VoiceVolume.X_STRONG;
                return true;


            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String keyword, Object[] result)
    {
        // A ClassCastException results if result is not a VoiceVolume[] at runtime.
        return parseKeyword(keyword, (VoiceVolume[]) result);
    }
}
