/*
 * Converts AnimationPlayState between its numeric value and the two CSS keywords, as an
 * EnumConverter. Writing switches on getValue(); reading matches the keyword's index in a static
 * KeywordTable. A hit stores the constant in result[0] and returns true.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.AnimationPlayState;

class AnimationPlayStateConverter extends EnumConverter<AnimationPlayState> {
    /**
     * Index 0 is "running" and 1 is "paused"; tryParse's cases rely on this order.
     */
    private final static KeywordTable keywords = new KeywordTable("running",
            "paused");

    @Override
    public String toCss(AnimationPlayState value) {
        // Only 0 and 1 are mapped; any other value throws ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "running";
            case 1:
                return "paused";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, AnimationPlayState[] result) {
        // On success result[0] is replaced, so the array needs at least one slot. On failure the
        // method returns false and leaves it unchanged.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(keyword))) {
            case 0:
                result[0] = AnimationPlayState.Running;
                return true;
            case 1:
                result[0] = AnimationPlayState.Paused;
                return true;

            default:
                return false;
        }
    }
}
