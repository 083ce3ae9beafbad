/*
 * Expands a CSS value into four CssFormats measures. expandElements spreads a list value over four
 * slots, and any other value is copied into all four. Each slot is then cast to StyleValue and
 * converted by LengthValue.fromCode into a final field, in slot order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CssFormats;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.style.StyleValue;

public class MeasureQuad extends FillBase {
    public static MeasureQuad create(CssValue value){
        return new MeasureQuad(value);
    }
    private MeasureQuad(CssValue value) {
        super(value);
        final CssValue[] components;
        if (value.getType() == 2)
            components = expandElements(ValueConverter.tryCast(value, CssValueList.class));
        else
            components = new CssValue[]{value, value, value, value};

        // Each component must be a StyleValue for these casts to succeed.
        first = LengthValue.fromCode((StyleValue) components[0]);
        second = LengthValue.fromCode((StyleValue) components[1]);
        third = LengthValue.fromCode((StyleValue) components[2]);
        fourth = LengthValue.fromCode((StyleValue) components[3]);
    }

    // Fills missing sides from the given ones, in shorthand order.
    private static CssValue[] expandElements(CssValueList list) {
        int count = list.getCount();
        CssValue[] slots = new CssValue[4];
        for (int i = 0; i < count; i++) {
            slots[i] = list.getItem(i);
        }

        // Two items a and b become a b a b, and three items a, b and c become a b c b. Four items
        // match no case and are returned as copied.
        switch (count) {
            case 1: {
                CssValue first = slots[0];
                slots[3] = first;
                slots[2] = first;
                slots[1] = first;
                break;
            }
            case 2:
                slots[2] = slots[0];
                slots[3] = slots[1];
                break;
            case 3:
                slots[3] = slots[1];
                break;
        }
        return slots;
    }

    private final CssFormats first;

    public CssFormats getFirst() {
        return first;
    }

    private final CssFormats second;

    public CssFormats getSecond() {
        return second;
    }

    private final CssFormats third;

    public CssFormats getThird() {
        return third;
    }

    private final CssFormats fourth;

    public CssFormats getFourth() {
        return fourth;
    }
}
