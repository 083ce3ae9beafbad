/*
 * Holds either a color space parsed from the source's string form or a single length, and the
 * constructor picks one through isCompositeStyle.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CssFormats;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.HandlerRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.PrimitiveValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ColorSpaceType;

/**
 * Holds either a parsed keyword option or a single value.
 */
public class OptionalColorSpace extends FillBase {
    private ColorSpaceType colorSpace = new ColorSpaceType();
    private CssFormats value;
    private final boolean hasColorSpace;

    private OptionalColorSpace(CssValue source) {
        super(source);
        // hasColorSpace is the negation of isCompositeStyle and isSet returns it directly, so
        // isSet is true exactly when the length branch below ran.
        this.hasColorSpace = !isCompositeStyle();

        if (!hasColorSpace) {
            // Composite styles look up the handler registered for ColorSpaceType and parse
            // getStringValue with it, and value stays null.
            this.colorSpace = (ColorSpaceType) HandlerRegistry.findHandler(
                    ColorSpaceType.class).parse(getStringValue());
        } else {
            // Otherwise the source is cast to a PrimitiveValue for the length, and colorSpace
            // keeps the default instance from its initializer.
            this.value = LengthValue
                    .fromCode((PrimitiveValue) source);
        }


    }

    public static OptionalColorSpace create(CssValue source) {
        return new OptionalColorSpace(source);
    }

    public boolean isSet() {
        return hasColorSpace;
    }

    public boolean isNotSet() {
        return !hasColorSpace;
    }

    public ColorSpaceType getColorSpace() {
        return colorSpace;
    }

    public CssFormats getValue() {
        return value;
    }
}
