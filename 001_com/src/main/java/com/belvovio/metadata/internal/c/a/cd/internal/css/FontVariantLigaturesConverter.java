/*
 * Converts the ten font-variant-ligatures keywords to and from ZoomLevel values with integer codes
 * 0 to 9. Each ligature keyword sits directly before its "no-" form, so the pairs occupy codes
 * 2–3, 4–5, 6–7 and 8–9. format switches on getValue to pick the keyword. parse lowercases the
 * token, looks it up in the static table and stores the constant with the same number in value[0].
 * Adding or moving a keyword means changing the table, both switches and the ZoomLevel constants
 * together, or parse and format will disagree.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.external.engine.html.internal.Exceptions.ArgumentException;

class FontVariantLigaturesConverter extends KeywordConverter<com.belvovio.metadata.internal.external.engine.html.internal.values.ZoomLevel> {
    /**
     * The index here is the code: "no-common-ligatures" is at index 3, parse gives VALUE_3 for it,
     * and format turns code 3 back into the same text.
     */
    private static final com.belvovio.metadata.internal.external.engine.html.internal.lookup.KeywordTable keywords = new com.belvovio.metadata.internal.external.engine.html.internal.lookup.KeywordTable("normal", "none", "common-ligatures", "no-common-ligatures", "discretionary-ligatures", "no-discretionary-ligatures", "historical-ligatures", "no-historical-ligatures", "contextual", "no-contextual");

    @Override
    public String format(com.belvovio.metadata.internal.external.engine.html.internal.values.ZoomLevel value) {
        // A null value throws NullPointerException at getValue. Codes above 9 or below 0 fall to
        // the default case and raise ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "none";
            case 2:
                return "common-ligatures";
            case 3:
                return "no-common-ligatures";
            case 4:
                return "discretionary-ligatures";
            case 5:
                return "no-discretionary-ligatures";
            case 6:
                return "historical-ligatures";
            case 7:
                return "no-historical-ligatures";
            case 8:
                return "contextual";
            case 9:
                return "no-contextual";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String token, com.belvovio.metadata.internal.external.engine.html.internal.values.ZoomLevel[] value) {
        // Matching ignores case because the token is lowercased first: "Contextual" finds index 8
        // and yields VALUE_8. The caller must supply an array with at least one slot to receive
        // the result.
        switch (keywords.indexOf(
                com.belvovio.metadata.internal.arrays.StringHelper.toLower(token))) {
            case 0:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.ZoomLevel.VALUE_0;
                return true;
            case 1:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.ZoomLevel.VALUE_1;
                return true;
            case 2:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.ZoomLevel.VALUE_2;
                return true;
            case 3:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.ZoomLevel.VALUE_3;
                return true;
            case 4:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.ZoomLevel.VALUE_4;
                return true;
            case 5:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.ZoomLevel.VALUE_5;
                return true;
            case 6:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.ZoomLevel.VALUE_6;
                return true;
            case 7:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.ZoomLevel.VALUE_7;
                return true;
            case 8:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.ZoomLevel.VALUE_8;
                return true;
            case 9:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.ZoomLevel.VALUE_9;
                return true;
            default:
                // Any token absent from the table ends here with ArgumentException. The method
                // returns true on every other path and never returns false.
                throw new ArgumentException("value");
        }
    }
}
