package com.belvovio.metadata.internal.c.a.b.internal.graphics;

import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.imaging.awt.drawing.internal.exceptions.ArgumentException;

import java.awt.Paint;
import java.awt.Transparency;

/**
 * Solid colour brush holding its own copy of the colour. Once frozen, it cannot be copied.
 */
public final class SolidBrush extends BrushBase {
    boolean mutable = true;
    private final ArgbColor brushState = new ArgbColor();

    @Override
    public Paint getPaint() {
        return this.brushState.toAwtColor();
    }

    /*
    * Returns {@link Transparency#OPAQUE} once the brush is frozen; otherwise the
    * transparency of the underlying paint.
    */
    public int getTransparency() {
        // A frozen brush always reports OPAQUE, even when its colour has alpha.
        if (isFrozen())
            return Transparency.OPAQUE;
        return getPaint().getTransparency();
    }


    /**
     * Creates a new <code>SolidBrush</code>object of the specified <code>ArgbColor</code> structure.
     *
     * @param color The <code>ArgbColor</code> structure that represents the color of this brush
     */
    public SolidBrush(ArgbColor color) {
        // The colour is copied in, so later changes to the argument do not reach the brush.
        color.copyTo(this.brushState);
    }

    /**
     * Gets an {@link ArgbColor} structure that represents the color of this brush.
     */
    public ArgbColor getBrushState() {
        // Returns the internal colour itself, so changes made through it alter the brush.
        return this.brushState;
    }

    /**
     * Returns an independent deep copy
     */
    @Override
    public Object deepClone() {
        if (isFrozen())
            throw new ArgumentException("Parameter is invalid.");
        ArgbColor clonedState = this.brushState.copy();
        // The clone's name is set to its ARGB value in hex.
        clonedState.name = StringUtils.format("{0:x}", new Object[]{Integer.valueOf(clonedState.getArgb())});
        return new SolidBrush(clonedState);
    }

    public SolidBrush copyBrush() {
        if (isFrozen()) {
            throw new ArgumentException("Parameter is invalid.");
        }

        return new SolidBrush(this.brushState.copy());
    }

    @Override
    protected void setFrozen(boolean value) {
        // Freezing is refused when mutable is false. Any call that passes this check freezes the
        // brush, whatever the value argument is.
        if (!this.mutable && value)
            throw new ArgumentException("This SolidBrush object can't be modified.");

        this.markFrozen();
    }
}
