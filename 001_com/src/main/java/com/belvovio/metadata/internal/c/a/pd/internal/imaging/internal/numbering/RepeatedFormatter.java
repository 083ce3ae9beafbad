package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numbering;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.TextStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;

/**
 * Repeats one symbol to count past the list size: with three symbols, 1..3 give single symbols,
 * and 4 gives the first symbol twice.
 */
class RepeatedFormatter extends TypeCast {
    public RepeatedFormatter(TextStyle textStyle) {
        super(textStyle);
    }

    @Override
    public String format(int number) {
        if (number <= 0) {
            return getStyle().resolveDescriptor().format(number);
        }

        TextBuilder letterList = new TextBuilder();
        int base = getStyle().getFamilyNames().size();
        
        // This index is the remainder of the number minus one. With base 3, for
        // example, the number 3 selects index 2 and the number 1 selects index 0.
        int index = (number - 1) % base;
        int qty = (number - 1) / base;
        
        // The do-while runs qty + 1 times, so the string always holds at least one symbol.
        do {            
            letterList.append((String) getStyle().getFamilyNames().get_Item(index));
            qty--;
        } while (qty >= 0);

        return letterList.toString();
    }
}
