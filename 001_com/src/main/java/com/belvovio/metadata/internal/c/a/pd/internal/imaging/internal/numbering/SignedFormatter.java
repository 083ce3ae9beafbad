/*
 * Formats an integer in ordinary positional base n, using the style's family names as digits and a
 * leading minus sign for negatives; zero is the first name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numbering;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.TextStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;

class SignedFormatter extends TypeCast {
    public SignedFormatter(TextStyle textStyle) {
        super(textStyle);
    }

    @Override
    public String format(int number) {
        if (number == 0) {
            return (String) getStyle().getFamilyNames().get_Item(0);
        }

        boolean sign = false;
        // Widening to long lets Integer.MIN_VALUE be negated without overflowing.
        long number64 = number;
        if (number64 < 0) {
            sign = true;
            number64 *= -1;
        }

        TextBuilder letterList = new TextBuilder();
        int base = getStyle().getFamilyNames().size();
        // Digits are found least significant first and prepended. With ten names, -120 yields a
        // minus sign followed by the names at 1, 2 and 0.
        while (number64 != 0) {
            int index = (int) (number64 % base);
            letterList.insert(0, (String) getStyle().getFamilyNames().get_Item(index));
            number64 = (int) (number64 / base);
        }

        if (sign) {
            letterList.insert(0, "-");
        }

        return letterList.toString();
    }
}
