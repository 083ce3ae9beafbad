/*
 * Combines one or two typed values, with kind code 31, rendering them separated by a single space
 * and handing both to QuadValue.of for getQuadValue. The first value must be non-null. A null
 * second value is allowed and simply left out of the text, so a lone 10px renders as 10px.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssTypedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.QuadValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.CssException;

public class CssPair extends AbstractTypedValue {
    public CssPair(CssTypedValue first, CssTypedValue second) {
        super((short) 31);
        this.first = first;
        this.second = second;
    }

    public static CssPair of(CssTypedValue first, CssTypedValue second) {
        return new CssPair(first, second);
    }

    @Override
    public QuadValue getQuadValue() {
        return QuadValue.of(first, second);
    }

    @Override
    public String toCssString() {
        TextBuilder builder = new TextBuilder();
        builder.append(first.toCssString());
        // The space is added only together with the second value, so a single value leaves no
        // trailing blank.
        if (second != null) builder.append(StringHelper.concatAll(new String[]{" ", second.toCssString()}));
        return builder.toString();
    }

    @Override
    public void setText(String text) {
        throw new CssException(15);
    }

    CssTypedValue first;
    CssTypedValue second;
}
