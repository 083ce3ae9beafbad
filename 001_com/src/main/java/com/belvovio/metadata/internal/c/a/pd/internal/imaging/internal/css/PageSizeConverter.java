/*
 * Converts between LayerType constants and page-size keywords: A5, A4, A3, B5, B4, letter, legal
 * and ledger. format maps integer values 0 to 7 to these words in that order. tryParse applies
 * StringHelper.toLowerCurrent to the input and uses its position in a lower-case table laid out in
 * the same order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.LayerType;

class PageSizeConverter
        extends EnumConverter<LayerType> {
    /**
     * The entries are all lower case, while format emits "A5", "A4", "A3", "B5" and "B4" with
     * capitals. Parsing text that format produced therefore depends on the toLowerCurrent step in
     * tryParse.
     */
    private static final KeywordTable keywords = new KeywordTable(new String[]{"a5", "a4", "a3", "b5", "b4", "letter", "legal", "ledger"});


    /**
     * Value 1, for example, gives "A4". Passing that back through tryParse means lowering it to
     * "a4", which is position 1, giving LayerType.A4.
     */
    @Override
    public String format(LayerType value) {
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
        }
        // Integer values outside 0 to 7 end here.
        throw new ArgumentException("value");
    }


    /**
     * The caller supplies a one-slot array for the out value. The method returns false, leaving
     * that slot unchanged, for any word outside the eight entries.
     */
    @Override
    public boolean tryParse(String value, LayerType[] result) {
        switch (keywords.indexOf(StringHelper.toLowerCurrent(value))) {
            case 0:
                result[0] = LayerType.A5;
                return true;
            case 1:
                result[0] = LayerType.A4;
                return true;
            case 2:
                result[0] = LayerType.A3;
                return true;
            case 3:
                result[0] = LayerType.B5;
                return true;
            case 4:
                result[0] = LayerType.B4;
                return true;
            case 5:
                result[0] = LayerType.LETTER;
                return true;
            case 6:
                result[0] = LayerType.LEGAL;
                return true;
            case 7:
                result[0] = LayerType.LEDGER;
                return true;
        }
        return false;
    }
}
