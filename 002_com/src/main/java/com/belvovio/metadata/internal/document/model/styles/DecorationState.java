/*
 * Works out the underline, strike-through and underline color for a text span. It does this by
 * laying a computed style's "text-decoration" and "color" declarations over an existing state.
 * resolve never changes the receiver and returns a new state. The flags are bytes that take the
 * values 0, -1 or 1, as set by resolve.
 */
package com.belvovio.metadata.internal.document.model.styles;

import com.belvovio.metadata.internal.document.model.styles.internal.ColorValue;
import com.belvovio.metadata.internal.document.model.styles.internal.TypeCaster;

final class DecorationState {
    private byte underline;
    private ColorValue color;
    private byte strike;

    DecorationState() {
    }

    private DecorationState(byte b, byte b2, ColorValue colorValue) {
        this.underline = b;
        this.strike = b2;
        this.color = colorValue;
    }

    /**
     * Starts from this state's values and returns a new state. For example, underline 0, strike 1
     * and a decoration with only the underline flag give underline 1, strike 1 and the style's
     * color, or null if the style has no color declaration.
     */
    final DecorationState resolve(ComputedStyle computedStyle, boolean z) {
        byte b = this.underline;
        byte b2 = this.strike;
        ColorValue colorValue = this.color;
        // A flag that is still 0 becomes -1 here. Only a "none" decoration with z true sets it
        // back to 0.
        if (b == 0) {
            b = -1;
        }
        if (b2 == 0) {
            b2 = -1;
        }
        TextDecorationValue textDecorationValue = readDecoration(computedStyle);
        if (textDecorationValue != null) {
            if (textDecorationValue.isNone()) {
                // When z is false, a "none" decoration leaves the values from the previous step as
                // they are.
                if (z) {
                    b = 0;
                    colorValue = null;
                    b2 = 0;
                }
            } else {
                TextDecorationValue textDecorationValue2 = textDecorationValue;
                if (textDecorationValue.hasFlag(BorderCollapse.UNDERLINE)) {
                    b = 1;
                    ColorProperty readColor = readColor(computedStyle);
                    // The color is replaced only when underline is set. A missing or non-color
                    // declaration clears the inherited color to null.
                    colorValue = readColor != null ? readColor.toColorValue() : null;
                }
                TextDecorationValue textDecorationValue3 = textDecorationValue;
                if (textDecorationValue.hasFlag(BorderCollapse.LINE_THROUGH)) {
                    b2 = 1;
                }
            }
        }
        return new DecorationState(b, b2, colorValue);
    }

    final byte getUnderline() {
        return this.underline;
    }

    final ColorValue getColor() {
        return this.color;
    }

    final byte getStrike() {
        return this.strike;
    }

    /**
     * Returns null when the declaration is absent or its value is not a TextDecorationValue.
     */
    private static TextDecorationValue readDecoration(ComputedStyle computedStyle) {
        CssDeclaration declaration = computedStyle.getDeclaration("text-decoration");
        if (declaration == null) {
            return null;
        }
        TextDecorationValue textDecorationValue = TypeCaster.tryCast(declaration.getValue(), TextDecorationValue.class);
        if (textDecorationValue != null) {
            return textDecorationValue;
        }
        return null;
    }

    /**
     * Returns null when there is no "color" declaration or its value is not a ColorProperty.
     */
    private static ColorProperty readColor(ComputedStyle computedStyle) {
        CssDeclaration declaration = computedStyle.getDeclaration("color");
        if (declaration == null) {
            return null;
        }
        // Casts the value itself, not the value's text.
        ColorProperty colorProperty = TypeCaster.tryCast(declaration.getValue(), ColorProperty.class);
        if (colorProperty != null) {
            return colorProperty;
        }
        return null;
    }
}
