/*
 * Converts Behavior values to and from the keywords scroll, slide and alternate. format turns a
 * value() code into its keyword. tryParse looks the text up in the keyword table and writes the
 * matching constant into a one-slot array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssvalues.Behavior;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringHelper;

class BehaviorConverter extends EnumConverter<Behavior> {
    /**
     * Table positions 0 to 2 are the cases tryParse switches on, so reordering these entries
     * changes which constant each keyword yields.
     */
    private static final KeywordTable keywords = new KeywordTable(
            "scroll",
            "slide",
            "alternate"
    );

    @Override
    public String format(Behavior value) {
        switch (value.value()) {
            case 0:
                return "scroll";
            case 1:
                return "slide";
            case 2:
                return "alternate";
        }

        // Reached for any code other than 0, 1 or 2.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String s, Behavior[] result) {
        switch (keywords.indexOf(StringHelper.toLowerCurrent(s))) {
            case 0:
                result[0] = Behavior.SCROLL;
                return true;
            case 1:
                result[0] = Behavior.SLIDE;
                return true;
            case 2:
                result[0] = Behavior.ALTERNATE;
                return true;
        }

        return false;
    }
}
