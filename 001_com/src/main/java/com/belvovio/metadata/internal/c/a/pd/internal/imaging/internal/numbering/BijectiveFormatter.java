/*
 * Formats positive integers in bijective base n, with the style's family names as digits and no
 * zero digit. Zero and negative numbers go to the style's descriptor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numbering;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.TextStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

class BijectiveFormatter extends TypeCast {
    public BijectiveFormatter(TextStyle textStyle) {
        super(textStyle);
    }

    @Override
    public String format(int number) {
        if (number <= 0) {
            return getStyle().resolveDescriptor().format(number);
        }
        TextBuilder letterList = new TextBuilder();
        ObjectList letters = getStyle().getFamilyNames();
        int base = letters.size();
        while (number != 0) {
            // Decrementing before each digit maps 1 to n onto single names: with names a, b and c,
            // 3 gives c and 4 gives aa.
            number--;
            letterList.insert(0, (String) letters.get_Item(number % base));
            number = number / base;
        }
        return letterList.toString();
    }
}
