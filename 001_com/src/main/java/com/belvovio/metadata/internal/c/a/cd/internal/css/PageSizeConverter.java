/*
 * Converts the eight page-size keywords, five paper series names and letter, legal and ledger, to
 * and from TabStop values coded 0 to 7 in table order. format switches on the code. parse
 * lowercases the token, finds its index in the keyword table and writes the TabStop constant with
 * that number into value[0]. The table stores every name in lowercase while format writes the
 * first five in uppercase, so the lowercasing in parse is what lets format's output parse back.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.external.engine.html.internal.Exceptions.ArgumentException;

class PageSizeConverter extends KeywordConverter<com.belvovio.metadata.internal.external.engine.html.internal.values.TabStop> {
    /**
     * Positions here are the codes: "a4" sits at index 1 and pairs with VALUE_1 and format case 1.
     */
    private static final com.belvovio.metadata.internal.external.engine.html.internal.lookup.KeywordTable keywords = new com.belvovio.metadata.internal.external.engine.html.internal.lookup.KeywordTable("a5", "a4", "a3", "b5", "b4", "letter", "legal", "ledger");

    @Override
    public String format(com.belvovio.metadata.internal.external.engine.html.internal.values.TabStop value) {
        // Codes 0 to 4 come out uppercase, such as "A4" for code 1, and codes 5 to 7 come out
        // lowercase. A null value throws NullPointerException at getValue, and codes outside 0 to
        // 7 throw ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "A5";
            case 1:
                return "A4";
            case 2:
                return "A3";
            case 3:
                return "B5";
            case 4:
                return "B4";
            case 5:
                return "letter";
            case 6:
                return "legal";
            case 7:
                return "ledger";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String token, com.belvovio.metadata.internal.external.engine.html.internal.values.TabStop[] value) {
        // Round trip for code 1: format gives "A4", which is lowercased to "a4", found at index 1
        // and stored as VALUE_1. Without the lowercasing, the uppercase names would not match the
        // table. The array needs at least one slot.
        switch (keywords.indexOf(
                com.belvovio.metadata.internal.arrays.StringHelper.toLower(token))) {
            case 0:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.TabStop.VALUE_0;
                return true;
            case 1:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.TabStop.VALUE_1;
                return true;
            case 2:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.TabStop.VALUE_2;
                return true;
            case 3:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.TabStop.VALUE_3;
                return true;
            case 4:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.TabStop.VALUE_4;
                return true;
            case 5:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.TabStop.VALUE_5;
                return true;
            case 6:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.TabStop.VALUE_6;
                return true;
            case 7:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.TabStop.VALUE_7;
                return true;
            default:
                // An unmatched token ends here with ArgumentException. There is no false return.
                throw new ArgumentException("value");
        }
    }
}
