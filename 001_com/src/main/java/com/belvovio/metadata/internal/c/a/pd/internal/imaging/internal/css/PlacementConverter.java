/*
 * Converts Placement values to and from the keywords before, after, inter-character and inline.
 * format reads the value's index and returns its word, throwing ArgumentException outside 0 to 3;
 * parse finds the text in KEYWORDS and places the matching constant in result[0].
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.Placement;

class PlacementConverter extends EnumConverter<Placement> {

    /**
     * Positions 0 to 3 here match parse's cases, so inter-character, the third entry, is case 2
     * and yields Placement.InterCharacter.
     */
    private static final KeywordTable KEYWORDS = new KeywordTable(
            "before", "after", "inter-character", "inline");

    @Override
    public String format(Placement value) {
        switch (value.index()) {
            case 0:
                return "before";

            case 1:
                return "after";

            case 2:
                return "inter-character";

            case 3:
                return "inline";

            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Returns false on no match without touching result; the returned flag, not result[0], tells
     * whether a value was parsed.
     */
    @Override
    public boolean parse(String text, Placement[] result) {
        switch (KEYWORDS.find(StringHelper.toLowerCurrent(text))) {
            case 0:
                result[0] = Placement.Before;
                return true;

            case 1:
                result[0] = Placement.After;
                return true;

            case 2:
                result[0] = Placement.InterCharacter;
                return true;

            case 3:
                result[0] = Placement.Inline;
                return true;

            default:
                return false;
        }
    }
}
