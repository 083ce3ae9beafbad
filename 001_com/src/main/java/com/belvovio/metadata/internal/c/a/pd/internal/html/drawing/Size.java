/*
 * Holds a width and a height as Length values and rejects null for either. The no-argument form
 * gives zero by zero pixels. deepClone copies the object and rebuilds both lengths from their
 * value and unit.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.drawing;

import com.belvovio.metadata.internal.c.a.pd.internal.validation.ArgumentValidator;

public class Size implements Cloneable {
    public Size() {
        this(0, 0);
    }

    public Size(int width, int height)
    {
        this(Unit.fromPixels(width), Unit.fromPixels(height) );
    }

    /**
     * The null checks repeat the setters' own, but name the parameter in the message.
     */
    public Size(Length width, Length height) {
        ArgumentValidator.throwIfNull(width, "width");
        ArgumentValidator.throwIfNull(height, "height");

        setWidth(width);
        setHeight(height);
    }

    private Length height;
    public Length getHeight() {
        return this.height;
    }
    public void setHeight(Length value) {
        ArgumentValidator.throwIfNull(value, "value");
        this.height = value;
    }

    private Length width;
    public Length getWidth() {
        return this.width;
    }
    public void setWidth(Length value) {
        ArgumentValidator.throwIfNull(value, "value");
        this.width = value;
    }

    public Size deepClone() {
        Size clone = (Size) this.memberwiseClone();
        // The two-argument Length constructor gives the copies the default resolution of 72, not
        // the source's resolution.
        clone.setWidth(new Length(this.getWidth().getValue(), this.getWidth().getUnitType()));
        clone.setHeight(new Length(this.getHeight().getValue(), this.getHeight().getUnitType()));

        return clone;
    }

    protected Object memberwiseClone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }

    }
}
