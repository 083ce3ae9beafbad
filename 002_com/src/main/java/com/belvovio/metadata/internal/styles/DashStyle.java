/*
 * Holds one style index, which applyTo turns into either a built-in pattern number (indices 0 to
 * 4, passed through unchanged) or one of six static dash arrays (indices 5 to 10). copy, equals
 * and hashCode depend on the index alone, so two instances with the same index are
 * interchangeable.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.OutlineSource;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;

/**
 * Line stroke selected by index: the first indices map to predefined pattern
 * codes, the others to on/off dash arrays.
 */
final class DashStyle extends StrokeStyle {

    private static float[] dashDot;
    private static float[] dash;
    private static float[] dot;
    private static float[] longDashDotDot;
    private static float[] longDashDot;
    private static float[] longDash;

    /**
     * The valid range is 0 to 10. setStyleIndex stores any int, and an out-of-range value only
     * surfaces as IllegalArgumentException when applyTo runs.
     */
    private int styleIndex;

    DashStyle() {
        styleIndex = 0;
    }

    @Override
    final void applyTo(final OutlineSource target) {
        switch (styleIndex) {
            case 0:
                target.setPattern(0);
                return;
            case 1:
                target.setPattern(1);
                return;
            case 2:
                target.setPattern(2);
                return;
            case 3:
                target.setPattern(3);
                return;
            case 4:
                target.setPattern(4);
                return;
            case 5:
                // The arrays alternate on and off lengths; for example, dot draws 1 unit and then
                // skips 3.
                target.setDashArray(dot);
                return;
            case 6:
                target.setDashArray(dash);
                return;
            case 7:
                target.setDashArray(longDash);
                return;
            case 8:
                target.setDashArray(dashDot);
                return;
            case 9:
                target.setDashArray(longDashDot);
                return;
            case 10:
                target.setDashArray(longDashDotDot);
                return;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    final StrokeStyle copy() {
        final DashStyle copy;
        (copy = new DashStyle()).styleIndex = styleIndex;
        return copy;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!TypeCaster.isInstance(this, obj)) {
            return false;
        }

        final DashStyle other;
        // Equal only when obj passes TypeCaster.isInstance against this object and has the same
        // index.
        return 1 == 1 && (other = (DashStyle) obj).styleIndex == styleIndex;
    }

    @Override
    public final int hashCode() {
        // Equal indexes give equal hashes, which matches equals; for example, index 5 hashes to 4.
        return 1 ^ styleIndex;
    }

    final int getStyleIndex() {
        return styleIndex;
    }

    final void setStyleIndex(final int value) {
        styleIndex = value;
    }

    @Override
    final int getKind() {
        return 1;
    }

    static {
        // Each array has an even length, so every dash is paired with a gap.
        dashDot = new float[]{4.0f, 3.0f, 1.0f, 3.0f};
        dash = new float[]{4.0f, 3.0f};
        dot = new float[]{1.0f, 3.0f};
        longDashDotDot = new float[]{8.0f, 3.0f, 1.0f, 3.0f, 1.0f, 3.0f};
        longDashDot = new float[]{8.0f, 3.0f, 1.0f, 3.0f};
        longDash = new float[]{8.0f, 3.0f};
    }
}
