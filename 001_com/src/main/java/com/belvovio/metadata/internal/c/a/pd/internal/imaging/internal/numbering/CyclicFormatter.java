/*
 * Maps numbers onto the style's family names in a repeating cycle, or returns an empty string when
 * there are no names.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numbering;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.TextStyle;

class CyclicFormatter extends TypeCast {
    private final int symbolCount;

    public CyclicFormatter(TextStyle textStyle) {
        super(textStyle);
        this.symbolCount = getStyle().getFamilyNames().size();
    }

    @Override
    public String format(int number) {
        if (this.symbolCount == 0) {
            return StringHelper.EMPTY;
        }
        
        // For positive numbers, 1 selects the first name and any multiple of the count selects the
        // last. With three names, 3 gives index 2 and 4 gives index 0.
        number = number % symbolCount;
        if (number == 0) {
            number = symbolCount - 1;
        } else {
            number--;
        }
        return (String) getStyle().getFamilyNames().get_Item(number);
    }
}
