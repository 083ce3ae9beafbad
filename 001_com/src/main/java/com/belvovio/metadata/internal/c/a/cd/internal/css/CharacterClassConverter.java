/*
 * Converts between the five ViewModeEnum values and their lowercase keywords, in both directions.
 * toKeyword switches on the enum's numeric getValue(), while parseKeyword switches on the position
 * a lowercased token holds in the keyword table. The two switches therefore use different
 * numberings for the same keyword. Both directions throw ArgumentException on input they cannot
 * map.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.external.lib.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.constants.ViewModeEnum;
import com.belvovio.metadata.internal.conversion2.KeywordTable;

class CharacterClassConverter extends KeywordConverter<ViewModeEnum> {
    /**
     * The entries are in alphabetical order, and parseKeyword's case labels are these positions,
     * so reordering or inserting an entry means renumbering that switch.
     */
    private static final KeywordTable keywords = new KeywordTable(new String[]{"alpha", "alphanumeric", "digits", "latin", "numeric"});

    CharacterClassConverter() {
    }

    /**
     * A null value fails with NullPointerException at getValue(), and value numbers outside 0 to 4
     * throw ArgumentException.
     */
    @Override // com.belvovio.metadata.internal.c.a.cd.internal.css.KeywordConverter
    public String toKeyword(ViewModeEnum value) {
        switch (value.getValue()) {
            case 0:
                return "numeric";
            case 1:
                return "digits";
            case 2:
                return "alpha";
            case 3:
                return "latin";
            case 4:
                return "alphanumeric";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * The match is written into result[0], so the caller must pass an array with at least one
     * slot. For example, "Digits" lowercases to "digits", sits at table position 2 and yields
     * DIGITS. An unmatched token throws instead of returning false.
     */
    @Override // com.belvovio.metadata.internal.c.a.cd.internal.css.KeywordConverter
    public boolean parseKeyword(String token, ViewModeEnum[] result) {
        switch (keywords.indexOf(StringHelper.toLowerCase(token))) {
            case 0:
                result[0] = ViewModeEnum.ALPHA;
                return true;
            case 1:
                result[0] = ViewModeEnum.ALPHANUMERIC;
                return true;
            case 2:
                result[0] = ViewModeEnum.DIGITS;
                return true;
            case 3:
                result[0] = ViewModeEnum.LATIN;
                return true;
            case 4:
                result[0] = ViewModeEnum.NUMERIC;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
