/*
 * Translates DirectionEnum values to and from the keywords "scroll", "slide" and "alternate". The
 * table order matches toKeyword's numbering, so value n and table position n name the same
 * keyword. toKeyword works from getValue(), and parseKeyword works from the token's table position
 * after lowercasing.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.external.lib.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.constants.DirectionEnum;
import com.belvovio.metadata.internal.conversion2.KeywordTable;

class MarqueeBehaviorConverter extends KeywordConverter<DirectionEnum> {
    private static final KeywordTable keywords = new KeywordTable(new String[]{"scroll", "slide", "alternate"});

    MarqueeBehaviorConverter() {
    }

    /**
     * Value numbers other than 0, 1 or 2 throw ArgumentException, and a null value fails at
     * getValue().
     */
    @Override // com.belvovio.metadata.internal.c.a.cd.internal.css.KeywordConverter
    public String toKeyword(DirectionEnum value) {
        switch (value.getValue()) {
            case 0:
                return "scroll";
            case 1:
                return "slide";
            case 2:
                return "alternate";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * The result is returned through result[0]. For example, "SLIDE" becomes "slide" at position 1
     * and gives DirectionEnum.SLIDE. An unrecognized token throws ArgumentException with the name
     * "token" before result is written.
     */
    @Override // com.belvovio.metadata.internal.c.a.cd.internal.css.KeywordConverter
    public boolean parseKeyword(String token, DirectionEnum[] result) {
        switch (keywords.indexOf(StringHelper.toLowerCase(token))) {
            case 0:
                result[0] = DirectionEnum.SCROLL;
                return true;
            case 1:
                result[0] = DirectionEnum.SLIDE;
                return true;
            case 2:
                result[0] = DirectionEnum.ALTERNATE;
                return true;
            default:
                throw new ArgumentException("token");
        }
    }
}
