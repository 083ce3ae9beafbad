/*
 * Maps AnimationDirection values to their four CSS keywords and back, as an EnumConverter. Writing
 * switches on the value's numeric getValue(). Reading finds the keyword's position in a static
 * KeywordTable and converts that index to a constant, reporting success through the boolean return
 * and result[0].
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.AnimationDirection;

class AnimationDirectionConverter extends EnumConverter<AnimationDirection> {
    /**
     * Index order matters: "alternate-reverse" must stay at index 3 to match the AlternateReverse
     * case in tryParse.
     */
    private final static KeywordTable keywords = new KeywordTable("normal",
            "reverse",
            "alternate",
            "alternate-reverse");

    @Override
    public String toCss(AnimationDirection value) {
        // A value of 3 returns "alternate-reverse"; anything beyond 0 to 3 throws
        // ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "reverse";
            case 2:
                return "alternate";
            case 3:
                return "alternate-reverse";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, AnimationDirection[] result) {
        // result must have at least one slot; only index 0 is written, and only when true is
        // returned.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(keyword))) {
            case 0:
                result[0] = AnimationDirection.Normal;
                return true;
            case 1:
                result[0] = AnimationDirection.Reverse;
                return true;
            case 2:
                result[0] = AnimationDirection.Alternate;
                return true;
            case 3:
                result[0] = AnimationDirection.AlternateReverse;
                return true;

            default:
                return false;
        }
    }
}
