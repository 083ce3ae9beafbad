/*
 * Converts the sixteen page-margin-box names, each beginning with "@", to codes 0 through 15 and
 * back. The table lists the top boxes (0 to 4), then the bottom boxes (5 to 9), then the left side
 * (10 to 12) and finally the right side (13 to 15). Each code is simply the index in that table.
 * getName repeats the same sequence in its switch, so the two lists must stay in matching order or
 * a name would no longer come back from its own code.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.embedded.markup.engine.ms.System.StringHelper;
import com.belvovio.metadata.internal.embedded.markup.engine.exceptions.ArgumentException;

public class PageMarginBoxMapper extends CssKeywordType {
    private static final AttributeNameTable pageMarginBoxKeywords =
            new AttributeNameTable(
                    "@top-left-corner", "@top-left", "@top-center", "@top-right", "@top-right-corner",
                    "@bottom-left-corner", "@bottom-left", "@bottom-center", "@bottom-right", "@bottom-right-corner",
                    "@left-top", "@left-middle", "@left-bottom", "@right-top", "@right-middle", "@right-bottom");

    /**
     * Codes outside 0 to 15 throw ArgumentException.
     */
    @Override
    public String getName(int value) {
        switch (value) {
            case 0:
                return "@top-left-corner";
            case 1:
                return "@top-left";
            case 2:
                return "@top-center";
            case 3:
                return "@top-right";
            case 4:
                return "@top-right-corner";
            case 5:
                return "@bottom-left-corner";
            case 6:
                return "@bottom-left";
            case 7:
                return "@bottom-center";
            case 8:
                return "@bottom-right";
            case 9:
                return "@bottom-right-corner";
            case 10:
                return "@left-top";
            case 11:
                return "@left-middle";
            case 12:
                return "@left-bottom";
            case 13:
                return "@right-top";
            case 14:
                return "@right-middle";
            case 15:
                return "@right-bottom";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryGetValue(String token, int[] result) {
        switch (pageMarginBoxKeywords.indexOf(StringHelper.normalize(token))) {
            case 0:
                result[0] = 0;
                return true;
            case 1:
                result[0] = 1;
                return true;
            case 2:
                result[0] = 2;
                return true;
            case 3:
                result[0] = 3;
                return true;
            case 4:
                result[0] = 4;
                return true;
            case 5:
                result[0] = 5;
                return true;
            case 6:
                result[0] = 6;
                return true;
            case 7:
                result[0] = 7;
                return true;
            case 8:
                result[0] = 8;
                return true;
            case 9:
                result[0] = 9;
                return true;
            case 10:
                result[0] = 10;
                return true;
            case 11:
                result[0] = 11;
                return true;
            case 12:
                result[0] = 12;
                return true;
            case 13:
                result[0] = 13;
                return true;
            case 14:
                result[0] = 14;
                return true;
            case 15:
                result[0] = 15;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
