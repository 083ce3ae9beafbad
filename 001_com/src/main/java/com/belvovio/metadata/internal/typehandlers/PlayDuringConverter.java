/*
 * Converts the mix and repeat keywords to PlayDuringMode values and back. format reads getValue(),
 * 0 for mix and 1 for repeat, and throws otherwise. tryParse normalizes the input, looks it up
 * among the two keywords and sets value[0]. tryParseObject casts an Object[] to PlayDuringMode[]
 * and calls tryParse.
 */
package com.belvovio.metadata.internal.typehandlers;

import com.belvovio.metadata.internal.core.engine.html.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.engine.html.internal.collections.StringEnumMap;
import com.belvovio.metadata.internal.core.engine.html.internal.media.audio.PlayDuringMode;
import com.belvovio.metadata.internal.core.engine.html.internal.text.StringUtil;

class PlayDuringConverter extends KeywordConverter<PlayDuringMode> {
    private static final StringEnumMap keywords = new StringEnumMap("mix", "repeat");

    @Override
    public String format(PlayDuringMode value) {
        switch (value.getValue()) {
            case 0:
                return "mix";
            case 1:
                return "repeat";
        }
        // Any getValue() other than 0 or 1 lands here.
        throw new ArgumentOutOfRangeException("value");
    }

    /**
     * Only the two listed words succeed; anything else returns false and leaves value[0]
     * untouched.
     */
    public boolean tryParse(String str, PlayDuringMode[] value) {
        switch (keywords.indexOf(StringUtil.normalize(str))) {
            case 0:
                value[0] = PlayDuringMode.Mix;
                return true;
            case 1:
                value[0] = PlayDuringMode.Repeat;
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean tryParseObject(String str, Object[] value) {
        return tryParse(str, (PlayDuringMode[]) value);
    }
}
