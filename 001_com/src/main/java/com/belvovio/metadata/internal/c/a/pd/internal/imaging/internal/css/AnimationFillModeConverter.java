/*
 * Converts AnimationFillMode values to CSS keywords and parses them back, as an EnumConverter.
 * toCss works from the numeric value. tryParse looks up the position of the keyword in a static
 * four-entry KeywordTable. A known keyword fills result[0] and returns true; anything else returns
 * false with result untouched.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.AnimationFillMode;

class AnimationFillModeConverter extends EnumConverter<AnimationFillMode> {
    /**
     * Entry positions 0 to 3 are the case labels used by tryParse, so this order and those cases
     * must change together.
     */
    private final static KeywordTable keywords = new KeywordTable("none",
            "forwards",
            "backwards",
            "both");

    @Override
    public String toCss(AnimationFillMode value) {
        // For example, value 1 gives "forwards"; values outside 0 to 3 throw ArgumentException
        // rather than yielding a default word.
        switch (value.getValue()) {
            case 0:
                return "none";
            case 1:
                return "forwards";
            case 2:
                return "backwards";
            case 3:
                return "both";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, AnimationFillMode[] result) {
        // Matching goes through StringHelper.toLowerCurrent because the table holds lowercase
        // entries. "both" maps to index 3 and sets Both.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(keyword))) {
            case 0:
                result[0] = AnimationFillMode.None;
                return true;
            case 1:
                result[0] = AnimationFillMode.Forwards;
                return true;
            case 2:
                result[0] = AnimationFillMode.Backwards;
                return true;
            case 3:
                result[0] = AnimationFillMode.Both;
                return true;

            default:
                return false;
        }
    }
}
