/*
 * Tracks the fill of nested containers and picks a readable default text colour against it. Each
 * push must be matched by a pop. A push without a fill repeats the current top, so the top always
 * holds the nearest fill, or the null base entry pushed by the constructor. A transparent colour
 * resolves to black or white by the brightness of that fill.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.ColorValue;
import com.belvovio.metadata.internal.arabic.internal.Stack2;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

final class ColorStack {
    private Stack2<GradientSource> stack = new Stack2<GradientSource>();
    private static ColorValue defaultColor = ColorValue.WHITE;

    ColorStack() {
        stack.push(null);
    }

    final void push(GradientSource color) {
        stack.push(hasFill(color) ? color : stack.peek());
    }

    final void pop() {
        stack.pop();
    }

    final ColorValue resolveColor(ColorValue color) {
        return resolve(color, ColorValue.BLACK);
    }

    final ColorValue resolve(ColorValue color, ColorValue context) {
        if (!color.isTransparent())
            return color;
        GradientSource c;
        // With only the null base entry on top, the caller's fallback is returned.
        return (c = stack.peek()) == null ? context : computeColor(c);
    }

    /**
     * When the candidate fill is plain, it counts as visible if the fill below the top differs
     * from it. The top is popped briefly to look underneath, then pushed back, so the stack is
     * left unchanged.
     */
    final boolean isVisibleOver(GradientSource color, boolean targetHasOutline) {
        if (!targetHasOutline)
            return true;
        if (!hasFill(color))
            return false;
        if (color.getColorIndex() != 0 && color.getColorIndex() != 65535)
            return true;
        GradientSource c = TypeCaster.peekOrNull(stack);
        pop();
        GradientSource c2 = TypeCaster.peekOrNull(stack);
        boolean result = (c2 != null && c2.getColorIndex() != 0 && c2.getColorIndex() != 65535) || !ColorValue.areEqual((c2 != null ? c2.getBackgroundColor() : defaultColor), color.getBackgroundColor());
        stack.push(c);
        return result;
    }

    static ColorValue defaultIfTransparent(ColorValue color) {
        return color.isTransparent() ? defaultColor : color;
    }

    static ColorValue fallbackIfTransparent(ColorValue color) {
        return color.isTransparent() ? ColorValue.BLACK : color;
    }

    static ColorValue computeColor(GradientSource color) {
        int colorIndex;
        // Index values other than 0 and 65535 blend foreground and background brightness by the
        // pattern's foreground ratio. With a ratio of 0.5, a black foreground (0) and a white
        // background (1), the result is 0.5, which is above 0.2345, so BLACK is returned.
        if ((colorIndex = color.getColorIndex()) != 0 && colorIndex != 65535) {
            if (BreakCodes.isAutoIndex(colorIndex))
                return ColorValue.BLACK;
            float pattern = (float)BreakCodes.getForegroundRatio(colorIndex);
            float diff = 1.0f - pattern;
            ColorValue fg = fallbackIfTransparent(color.getForegroundColor());
            ColorValue bg = defaultIfTransparent(color.getBackgroundColor());
            float l = fg.getBrightness() * pattern + bg.getBrightness() * diff;
            return fromLuminance(l);
        } else {
            if (color.getBackgroundColor().isTransparent())
                return ColorValue.BLACK;
            float lum = color.getBackgroundColor().getBrightness();
            return fromLuminance(lum);
        }
    }

    private static ColorValue fromLuminance(float lum) {
        return lum > 0.2345f ? ColorValue.BLACK : ColorValue.WHITE;
    }

    private static boolean hasFill(GradientSource color) {
        if (color != null) {
            if (color.hasColor())
                return true;
        }
        return false;
    }
}
