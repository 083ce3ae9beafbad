/*
 * DOM-visible colour made of four CSS primitive values, exposed to scripts under the names
 * RGBColor, red, green and blue. toNative turns it into a Color2 by reading each component as a
 * float with getFloatValue(1) and clamping it to an int.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

@DOMObjectAttribute
@DOMNameAttribute(name = "RGBColor")
public class RGBColor extends DOMObject {

    private final CSSPrimitiveValue red;
    private final CSSPrimitiveValue green;
    private final CSSPrimitiveValue blue;
    private final CSSPrimitiveValue alpha;

    /**
     * Alpha comes first here, unlike the three-argument form, so argument order matters when
     * calling directly.
     */
    public RGBColor(CSSPrimitiveValue alpha, CSSPrimitiveValue red, CSSPrimitiveValue green, CSSPrimitiveValue blue) {
        this.alpha = alpha;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public RGBColor(CSSPrimitiveValue red, CSSPrimitiveValue green, CSSPrimitiveValue blue) {
        // Colours built without alpha share the default alpha value held in
        // ItemDictionary.auxItems.
        this(ItemDictionary.auxItems.defaultAlpha, red, green, blue);
    }

    @DOMNameAttribute(name = "red")
    public CSSPrimitiveValue getRed() {
        return red;
    }

    @DOMNameAttribute(name = "green")
    public CSSPrimitiveValue getGreen() {
        return green;
    }

    @DOMNameAttribute(name = "blue")
    public CSSPrimitiveValue getBlue() {
        return blue;
    }

    /**
     * Unlike the channels, alpha carries no DOMNameAttribute and so is not published under a DOM
     * name.
     */
    public CSSPrimitiveValue getAlpha() {
        return alpha;
    }

    public Color2 toNative() {
        // Only alpha is scaled by 255, so it is read as a fraction while the channels are read on
        // their own scale; alpha 0.5 becomes 127.5 before the clamped conversion.
        return Color2.fromArgb(ValueConverter.toIntClamped(getAlpha().getFloatValue(1) * 255, 13),
                ValueConverter.toIntClamped(getRed().getFloatValue(1), 13),
                ValueConverter.toIntClamped(getGreen().getFloatValue(1), 13),
                ValueConverter.toIntClamped(getBlue().getFloatValue(1), 13));
    }
}
