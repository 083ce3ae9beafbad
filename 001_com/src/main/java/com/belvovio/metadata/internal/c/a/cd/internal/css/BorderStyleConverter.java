/*
 * Converts between border-style keyword strings and ResizeModeEnum values. format picks a keyword
 * from the enum's numeric value. tryParse normalizes the input, finds its position in the static
 * keyword table and switches on that position. The two switches use different orders, so each must
 * be edited on its own when a keyword is added.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.core.html.engine.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.constants.ResizeModeEnum;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.arrays.StringHelper;

class BorderStyleConverter extends KeywordConverter<ResizeModeEnum> {
    // lookup order differs from the enum's value order
    private static final KeywordTable keywords = new KeywordTable("dashed", "dotted", "double", "solid", "wavy");

    @Override
    public String format(ResizeModeEnum value) {
        // Maps by getValue(), not by table position: value 0 gives "dotted", although "dotted"
        // sits at index 1 in the table.
        switch (value.getValue()) {
            case 0:
                return "dotted";
            case 1:
                return "dashed";
            case 2:
                return "solid";
            case 3:
                return "double";
            case 4:
                return "wavy";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, ResizeModeEnum[] result) {
        // Any index without a case, including the one returned for an unlisted keyword, reaches
        // default and throws. result[0] is written only on a match.
        switch (keywords.indexOf(StringHelper.normalize(value))) {
            case 0:
                result[0] = ResizeModeEnum.DASHED;
                break;
            case 1:
                result[0] = ResizeModeEnum.DOTTED;
                break;
            case 2:
                result[0] = ResizeModeEnum.DOUBLE;
                break;
            case 3:
                result[0] = ResizeModeEnum.SOLID;
                break;
            case 4:
                result[0] = ResizeModeEnum.WAVY;
                break;
            default:
                throw new ArgumentException("value");
        }

        return true;
    }
}
