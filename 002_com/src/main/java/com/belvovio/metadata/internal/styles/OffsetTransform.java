/*
 * A colour transform of type 25 that adds its value to HSL saturation, keeps hue, luminance and
 * alpha, and writes itself as a satOff attribute.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.ColorValue;
import com.belvovio.metadata.internal.office.document.styles.internal.HslColor;
import com.belvovio.metadata.internal.arabic.internal.MathUtil;

final class OffsetTransform extends ColorTransform {
    @Override
    public final ColorValue apply(ColorValue colorValue) {
        HslColor hsl = new HslColor(colorValue);
        ColorValue colorValue2 = new ColorValue(colorValue.getAlpha(), HslColor.toColor(hsl.getHue(), hsl.getSaturation() + getValue(), hsl.getLuminance()));
        // If the input's saturation is near zero, a second colour built with saturation getValue()
        // * 5.0 supplies only the blue channel. Example: with value 0.1 on a colour of saturation
        // 0, red and green come from saturation 0.1 and blue comes from saturation 0.5.
        if (!MathUtil.isNearZero(hsl.getSaturation())) {
            return colorValue2;
        }
        ColorValue shifted = HslColor.toColor(hsl.getHue(), getValue() * 5.0, hsl.getLuminance());
        return new ColorValue(colorValue2.getAlpha(), colorValue2.getRed(), colorValue2.getGreen(), shifted.getBlue());
    }

    @Override
    public final int getTransformType() {
        return 25;
    }

    @Override
    protected final ColorTransform createInstance() {
        return new OffsetTransform();
    }

    @Override
    public final void write(String str, ElementWriter writer) {
        writeAttribute("satOff", str, getValue(), writer);
    }
}
