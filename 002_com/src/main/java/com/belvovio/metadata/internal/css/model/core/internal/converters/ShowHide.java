/*
 * Converts between ShowHideType values and the two keywords "show" and "hide" in both directions.
 * toKeyword switches on the integer code and tryParseKeyword on the lowercased keyword's index in
 * KEYWORDS, and since those orders differ, each switch keeps its own numbering.
 */
package com.belvovio.metadata.internal.css.model.core.internal.converters;

import com.belvovio.metadata.internal.css.model.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.css.model.core.internal.text.StringExtensions;
import com.belvovio.metadata.internal.css.model.core.internal.values.ShowHideType;

class ShowHide extends EnumConverter<ShowHideType> {
    // Keyword order is the reverse of the value order.
    private static final StringIndexMap KEYWORDS = new StringIndexMap(
        "hide",
        "show");

    @Override
    public String toKeyword(ShowHideType value) {
        // Code 0 yields "show", code 1 "hide"; any other code throws ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "show";

            case 1:
                return "hide";

            default:
                throw new ArgumentException("value");
        }
    }

    public boolean tryParseKeyword(String text, ShowHideType[] result) {
        // "Hide" lowercases to "hide", index 0, giving HIDE; an index with no case returns false.
        switch (KEYWORDS.indexOf(StringExtensions.toLower(text))) {
            case 0:
                result[0] = ShowHideType.HIDE;
                return true;

            case 1:
                result[0] = ShowHideType.SHOW;
                return true;

            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String text, Object[] values) {
        // Needs a ShowHideType array, or the cast throws ClassCastException.
        return this.tryParseKeyword(text, (ShowHideType[]) values);
    }

}
