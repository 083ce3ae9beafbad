/*
 * Maps background-repeat keywords to int codes and back, with codes that do not follow the table's
 * order: repeat-x is 0, repeat-y 1, repeat 2 and no-repeat 3. tryParse lowercases the token, takes
 * its table id and translates it to a code; toKeyword is the inverse.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.shaded.html.css.ms.System.StringHelper;
import com.belvovio.metadata.internal.shaded.html.css.exceptions.ArgumentException;

public class BackgroundRepeat extends CssKeywordType {
    private static final AttributeNameTable repeatKeywords = new AttributeNameTable(
            "repeat",
            "repeat-x",
            "repeat-y",
            "no-repeat"
    );

    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0:
                return "repeat-x";
            case 1:
                return "repeat-y";
            case 2:
                return "repeat";
            case 3:
                return "no-repeat";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] result) {
        // Example: "Repeat" lowercases to "repeat", table id 0, stored as 2, and toKeyword(2)
        // gives "repeat" again. An unknown token throws instead of returning false.
        switch (repeatKeywords.getId(StringHelper.toLowerInvariant(token))) {
            case 0:
                result[0] = 2;
                return true;
            case 1:
                result[0] = 0;
                return true;
            case 2:
                result[0] = 1;
                return true;
            case 3:
                result[0] = 3;
                return true;
            default:
                throw new ArgumentException("token");
        }
    }
}
