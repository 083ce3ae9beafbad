/*
 * Converts Orientation values to and from "portrait" and "landscape". toKeyword uses getValue(),
 * and parseKeyword uses the lowercased token's table position. Both numberings are 0 for portrait
 * and 1 for landscape.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.external.lib.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.external.lib.html.internal.page.Orientation;
import com.belvovio.metadata.internal.conversion2.KeywordTable;

class OrientationConverter extends KeywordConverter<Orientation> {
    private static final KeywordTable keywords = new KeywordTable(new String[]{"portrait", "landscape"});

    OrientationConverter() {
    }

    @Override // com.belvovio.metadata.internal.c.a.cd.internal.css.KeywordConverter
    public String toKeyword(Orientation value) {
        // A null value fails at getValue(), and numbers other than 0 and 1 throw
        // ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "portrait";
            case 1:
                return "landscape";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * For example, "LANDSCAPE" lowercases to position 1 and sets Orientation.LANDSCAPE in
     * result[0]. An unmatched token throws instead of returning false.
     */
    @Override // com.belvovio.metadata.internal.c.a.cd.internal.css.KeywordConverter
    public boolean parseKeyword(String token, Orientation[] result) {
        switch (keywords.indexOf(StringHelper.toLowerCase(token))) {
            case 0:
                result[0] = Orientation.PORTRAIT;
                return true;
            case 1:
                result[0] = Orientation.LANDSCAPE;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
