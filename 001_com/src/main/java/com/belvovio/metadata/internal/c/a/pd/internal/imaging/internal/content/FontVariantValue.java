package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CssFormats;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssPrimitiveValue;

/**
 * font-variant property descriptor
 */
public class FontVariantValue extends Descriptor {
    private CssFormats value;

    private boolean smallCaps;

    private boolean allSmallCaps;

    /**
     * Initializes a new instance of the {@link FontVariantValue} class.
     *
     * @param source The source {@link CssValue}.
     */
    private FontVariantValue(CssValue source) {
        super(source);
        if (isCompositeStyle()) {
            // In the composite style, keywords other than these two leave both flags false and
            // value null.
            if (CssValues.Colors.leftwards == source) {
                smallCaps = true;
            } else if (CssValues.Colors.rightwards == source) {
                allSmallCaps = true;
            }
        } else {
            // In the non-composite style the source must be a CssPrimitiveValue, and both caps
            // flags stay false.
            value = LengthValue.fromCode((CssPrimitiveValue) source);
        }
    }

    /**
     * Parses the specified source.
     *
     * @param source The source {@link CssValue}.
     * @return Instance of {@link FontVariantValue}.
     */
    public static FontVariantValue create(CssValue source) {
        return new FontVariantValue(source);
    }

    /**
     * Gets the value.
     *
     * @return The value.
     */
    public CssFormats getValue() {
        return value;
    }

    /**
     * Gets a value indicating whether this instance has small caps.
     *
     * @return <c>true</c> if this instance has small caps; otherwise, <c>false</c>.
     */
    public boolean isSmallCaps() {
        return smallCaps;
    }

    /**
     * Gets a value indicating whether this instance has all small caps.
     *
     * @return <c>true</c> if this instance has all small caps; otherwise, <c>false</c>.
     */
    public boolean isAllSmallCaps() {
        return allSmallCaps;
    }
}
