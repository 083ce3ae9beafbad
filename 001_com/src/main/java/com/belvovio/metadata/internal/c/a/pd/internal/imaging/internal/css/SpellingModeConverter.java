/*
 * Converts SpellingMode values to and from the keywords none, normal and spell-out. format's cases
 * and the keyword table list the three words in the same order; format throws ArgumentException
 * for an index outside 0 to 2, and parse returns false for text not in the table.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.SpellingMode;

class SpellingModeConverter extends EnumConverter<SpellingMode> {

    /**
     * Entry positions are parse's case numbers: spell-out is position 2 and yields
     * SpellingMode.SpellOut.
     */
    private static final KeywordTable KEYWORDS = new KeywordTable("none",
            "normal", "spell-out");

    @Override
    public String format(SpellingMode value) {
        switch (value.index()) {
            case 0:
                return "none";

            case 1:
                return "normal";

            case 2:
                return "spell-out";

            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * result must hold at least one slot when a word matches; only result[0] is written.
     */
    @Override
    public boolean parse(String text, SpellingMode[] result) {
        switch (KEYWORDS.find(StringHelper.toLowerCurrent(text))) {
            case 0:
                result[0] = SpellingMode.None;
                return true;

            case 1:
                result[0] = SpellingMode.Normal;
                return true;

            case 2:
                result[0] = SpellingMode.SpellOut;
                return true;

            default:
                return false;
        }
    }
}
