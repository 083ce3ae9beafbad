/*
 * Converts ObjectFit values to and from fill, contain, cover, none and scale-down. format switches
 * on value() codes 0 to 4 and tryParse on the text's position in the keyword table, both in the
 * same keyword order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssvalues.ObjectFit;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringHelper;

class ObjectFitConverter extends EnumConverter<ObjectFit> {
    /**
     * Position in this table is the case number tryParse uses, so the five entries must stay in
     * the order of its switch.
     */
    private static final KeywordTable keywords = new KeywordTable(
            "fill",
            "contain",
            "cover",
            "none",
            "scale-down"
    );

    @Override
    public String format(ObjectFit value) {
        switch (value.value()) {
            case 0:
                return "fill";
            case 1:
                return "contain";
            case 2:
                return "cover";
            case 3:
                return "none";
            case 4:
                return "scale-down";
        }

        // Any code outside 0 to 4 throws.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String s, ObjectFit[] result) {
        // For example "scale-down" is position 4 and gives ObjectFit.SCALE_DOWN; a miss returns
        // false without writing result[0].
        switch (keywords.indexOf(StringHelper.toLowerCurrent(s))) {
            case 0:
                result[0] = ObjectFit.FILL;
                return true;
            case 1:
                result[0] = ObjectFit.CONTAIN;
                return true;
            case 2:
                result[0] = ObjectFit.COVER;
                return true;
            case 3:
                result[0] = ObjectFit.NONE;
                return true;
            case 4:
                result[0] = ObjectFit.SCALE_DOWN;
                return true;
        }

        return false;
    }
}
