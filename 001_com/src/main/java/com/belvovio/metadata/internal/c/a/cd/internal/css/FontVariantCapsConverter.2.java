/*
 * Maps the two font-variant-caps keywords, normal and small-caps, to and from PenType codes 0 and
 * 1. format switches on the code. parse lowercases the token, looks up its index in the keyword
 * table and writes the matching constant into value[0].
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.external.engine.html.internal.Exceptions.ArgumentException;

class FontVariantCapsConverter extends KeywordConverter<com.belvovio.metadata.internal.external.engine.html.internal.values.PenType> {
    private static final com.belvovio.metadata.internal.external.engine.html.internal.lookup.KeywordTable keywords = new com.belvovio.metadata.internal.external.engine.html.internal.lookup.KeywordTable("normal", "small-caps");

    @Override
    public String format(com.belvovio.metadata.internal.external.engine.html.internal.values.PenType value) {
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "small-caps";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String token, com.belvovio.metadata.internal.external.engine.html.internal.values.PenType[] value) {
        // value needs at least one slot. A token such as "Small-Caps" is lowercased to index 1 and
        // stores VALUE_1. A token that matches neither entry throws ArgumentException instead of
        // returning false.
        switch (keywords.indexOf(
                com.belvovio.metadata.internal.arrays.StringHelper.toLower(token))) {
            case 0:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.PenType.VALUE_0;
                return true;
            case 1:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.PenType.VALUE_1;
                return true;
            default:
                throw new ArgumentException("token");
        }
    }
}
