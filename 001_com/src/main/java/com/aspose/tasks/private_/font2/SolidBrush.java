/*
 * A brush that paints one colour, kept in its own Color2 that the constructor copies the argument
 * into. Both copy methods build a new brush from a copy of that colour, and modification checks
 * throw when modifiable is false and the caller asks for the check.
 */
package com.aspose.tasks.private_.font2;

import com.aspose.tasks.exceptions.ArgumentException;
import com.aspose.tasks.private_.convert.StringFormatter;

import java.awt.Paint;

public final class SolidBrush extends BrushBase {

    boolean modifiable = true;
    private final Color2 brush = new Color2();

    @Override
    public Paint getPaint() {
        return brush.toPaint();
    }

    /**
     * A disposed brush reports 1, the value of Transparency.OPAQUE; otherwise the value comes from
     * the paint built from the colour.
     */
    @Override
    public int getTransparency() {
        return isDisposed() ? 1 : getPaint().getTransparency();
    }

    /**
     * Copies the colour, so later changes to the argument do not affect the brush; color must be
     * non-null.
     */
    public SolidBrush(Color2 color) {
        color.copyTo(brush);
    }

    /**
     * Returns the internal colour itself, so changes made through it change the brush.
     */
    public Color2 getBrush() {
        return brush;
    }

    /**
     * Unlike copySolidBrush, names the copied colour from its ARGB value, so the two methods can
     * give colours with different names.
     */
    @Override
    public Object Clone() {
        if (isDisposed()) {
            throw new ArgumentException("Parameter is invalid.");
        }
        Color2 cloneColor = brush.copy();
        cloneColor.name = StringFormatter.format("{0:x}", new Object[]{Integer.valueOf(cloneColor.toArgb())});
        return new SolidBrush(cloneColor);
    }

    public SolidBrush copySolidBrush() {
        if (isDisposed()) {
            throw new ArgumentException("Parameter is invalid.");
        }
        return new SolidBrush(brush.copy());
    }

    /**
     * Throws only when modifiable is false and the argument is true; in every other case the brush
     * is marked modified.
     */
    @Override
    protected void checkModify(boolean useDefaultAndHatchPatterns) {
        if (!modifiable && useDefaultAndHatchPatterns) {
            throw new ArgumentException("This SolidBrush object can't be modified.");
        }
        markModified();
    }

}
