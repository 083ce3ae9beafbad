/*
 * Converts the nine font-variant-numeric keywords, from normal through slashed-zero, to and from
 * CellKind values coded 0 to 8. format picks the keyword for a code with a switch. parse
 * lowercases the input, finds its position in the static keyword table and writes the CellKind
 * constant with that number into value[0]. The table, the format switch and the parse switch list
 * the keywords in the same order, and that shared order is what makes a parsed value format back
 * to the text it came from.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.external.engine.html.internal.Exceptions.ArgumentException;

class FontVariantNumericConverter extends KeywordConverter<com.belvovio.metadata.internal.external.engine.html.internal.values.CellKind> {
    /**
     * Nine entries at indices 0 to 8. "tabular-nums" is at index 4, so parse yields VALUE_4 and
     * format of code 4 gives "tabular-nums".
     */
    private static final com.belvovio.metadata.internal.external.engine.html.internal.lookup.KeywordTable keywords = new com.belvovio.metadata.internal.external.engine.html.internal.lookup.KeywordTable("normal", "lining-nums", "oldstyle-nums", "proportional-nums", "tabular-nums", "diagonal-fractions", "stacked-fractions", "ordinal", "slashed-zero");

    @Override
    public String format(com.belvovio.metadata.internal.external.engine.html.internal.values.CellKind value) {
        // A null argument throws NullPointerException here. A code outside 0 to 8 reaches the
        // default case and throws ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "lining-nums";
            case 2:
                return "oldstyle-nums";
            case 3:
                return "proportional-nums";
            case 4:
                return "tabular-nums";
            case 5:
                return "diagonal-fractions";
            case 6:
                return "stacked-fractions";
            case 7:
                return "ordinal";
            case 8:
                return "slashed-zero";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String token, com.belvovio.metadata.internal.external.engine.html.internal.values.CellKind[] value) {
        // Because the token is lowercased before the lookup, "Ordinal" resolves to index 7 and
        // VALUE_7. The result is written to value[0], so the array must have at least one slot.
        switch (keywords.indexOf(
                com.belvovio.metadata.internal.arrays.StringHelper.toLower(token))) {
            case 0:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.CellKind.VALUE_0;
                return true;
            case 1:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.CellKind.VALUE_1;
                return true;
            case 2:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.CellKind.VALUE_2;
                return true;
            case 3:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.CellKind.VALUE_3;
                return true;
            case 4:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.CellKind.VALUE_4;
                return true;
            case 5:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.CellKind.VALUE_5;
                return true;
            case 6:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.CellKind.VALUE_6;
                return true;
            case 7:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.CellKind.VALUE_7;
                return true;
            case 8:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.CellKind.VALUE_8;
                return true;
            default:
                // Any unmatched token throws ArgumentException instead of producing false, so a
                // successful call always returns true with value[0] set.
                throw new ArgumentException("value");
        }
    }
}
