/*
 * Holds a colour as red, green, blue and alpha component values and renders it as rgb(...) or
 * rgba(...) text. The text is built once in the constructor from each component's toCssString, so
 * later rendering only returns that cached string. The float factories wrap each number as a
 * CssLength with unit code 1, whose suffix is empty, so the components render as bare numbers
 * without a unit.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CounterValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssTypedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.CssException;

public class CssColor extends AbstractTypedValue {
    private final CssTypedValue red;
    private final CssTypedValue green;
    private final CssTypedValue blue;
    private final CssTypedValue alpha;
    private final String text;

    public CssColor(CssTypedValue red, CssTypedValue green, CssTypedValue blue) {
        super((short) 27);
        this.red = red;
        this.green = green;
        this.blue = blue;
        // The three-component form takes a fixed maximum scalar as its alpha, so getCounterValue
        // still receives four components.
        alpha = CssValues.Colors.scalarMax;
        text = StringHelper.format("rgb({0}, {1}, {2})", new Object[]{red.toCssString(), green.toCssString(), blue.toCssString()});
    }

    /**
     * Alpha comes first in the parameter list, but the rendered text places it last, as in rgba(r,
     * g, b, a).
     */
    public CssColor(CssTypedValue alpha, CssTypedValue red, CssTypedValue green, CssTypedValue blue) {
        super((short) 27);
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
        text = StringHelper.format("rgba({0}, {1}, {2}, {3})", new Object[]{red.toCssString(), green.toCssString(), blue.toCssString(),  alpha.toCssString()});
    }

    public static CssColor rgb2(float red, float green, float blue) {
        return new CssColor(CssLength.of(red, (short) 1), CssLength.of(green, (short) 1), CssLength.of(blue, (short) 1));
    }

    public static CssColor rgba2(float red, float green, float blue, float alpha) {
        return new CssColor(CssLength.of(red, (short) 1), CssLength.of(green, (short) 1), CssLength.of(blue, (short) 1), CssLength.of(alpha, (short) 1));
    }

    @Override
    public CounterValue getCounterValue() {
        // Components are passed alpha first, matching the four-argument constructor order rather
        // than the text order.
        return CounterValue.of(alpha, red, green, blue);
    }

    @Override
    public String toCssString() {
        return text;
    }

    @Override
    public void setText(String text) {
        throw new CssException(15);
    }
}
