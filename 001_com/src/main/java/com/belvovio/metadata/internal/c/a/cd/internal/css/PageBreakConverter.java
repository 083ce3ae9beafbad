/*
 * Converts the five page-break keywords to and from MarkerType values coded 0 to 4. Here the
 * keyword table's order does not match the code order for the first two entries, so parse swaps
 * them in its switch while format follows code order. Both methods must be changed together if a
 * keyword is added or moved, or a value will no longer format back to the text it was parsed from.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.external.engine.html.internal.Exceptions.ArgumentException;

class PageBreakConverter extends KeywordConverter<com.belvovio.metadata.internal.external.engine.html.internal.values.MarkerType> {
    // Keyword order differs from the value order: "always" is listed first, "auto" second.
    private static final com.belvovio.metadata.internal.external.engine.html.internal.lookup.KeywordTable keywords = new com.belvovio.metadata.internal.external.engine.html.internal.lookup.KeywordTable("always", "auto", "avoid", "left", "right");

    @Override
    public String format(com.belvovio.metadata.internal.external.engine.html.internal.values.MarkerType value) {
        // Code 0 formats as "auto" and code 1 as "always". This matches the constants parse
        // assigns, even though the table lists those two keywords the other way round.
        switch (value.getValue()) {
            case 0:
                return "auto";
            case 1:
                return "always";
            case 2:
                return "avoid";
            case 3:
                return "left";
            case 4:
                return "right";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String token, com.belvovio.metadata.internal.external.engine.html.internal.values.MarkerType[] value) {
        // Round trip for "always": the table gives index 0, case 0 stores VALUE_1, and format of
        // code 1 returns "always". For "Auto": lowercased to index 1, case 1 stores VALUE_0, and
        // format returns "auto". The array must have at least one slot.
        switch (keywords.indexOf(
                com.belvovio.metadata.internal.arrays.StringHelper.toLower(token))) {
            case 0:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.MarkerType.VALUE_1;
                return true;
            case 1:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.MarkerType.VALUE_0;
                return true;
            case 2:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.MarkerType.VALUE_2;
                return true;
            case 3:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.MarkerType.VALUE_3;
                return true;
            case 4:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.MarkerType.VALUE_4;
                return true;
            default:
                // Tokens not in the table throw ArgumentException. Every matched path returns
                // true.
                throw new ArgumentException("value");
        }
    }
}
