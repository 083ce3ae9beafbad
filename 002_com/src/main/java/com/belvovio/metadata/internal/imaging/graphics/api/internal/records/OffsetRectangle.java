/*
 * Draws an arc through the canvas using a stored float rectangle and two float values, with the
 * pen passed in by the base class. All three take part in equals and hashCode.
 */
package com.belvovio.metadata.internal.imaging.graphics.api.internal.records;

import com.belvovio.metadata.internal.streams2.AlphaImage;
import com.belvovio.metadata.internal.imaging.graphics.api.RectangleF;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.converters.RectangleConverter;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Canvas;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Pen;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.FloatHelper;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.utils.ObjectHelper;

public class OffsetRectangle extends BaseData {
    
    
    /**
     * Final, so copyOffsetRectTo overwrites its values instead of replacing it.
     */
    private final RectangleF offsetRect = new RectangleF();
    private float offsetX;
    private float offsetY;

    public RectangleF getOffsetRect() {
        return offsetRect;
    }

    /**
     * The argument is the source and the final field the destination.
     */
    public void copyOffsetRectTo(RectangleF offsetRect) {
        offsetRect.copyTo(this.offsetRect);
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    @Override
    protected void drawWithPen(AlphaImage loadOptions, RasterImage resources, Canvas g, Pen pen) {
        // offsetX and offsetY are passed in that order as the two float arguments after the
        // rectangle.
        g.drawArc(pen, RectangleConverter.toRectangleF(this.offsetRect), this.offsetX, this.offsetY);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof OffsetRectangle)) return false;
        if (!super.equals(obj)) return false;
        OffsetRectangle that = (OffsetRectangle) obj;
        // Float.compare treats NaN as equal to itself and 0.0 as different from -0.0, unlike ==.
        if (Float.compare(that.offsetX, offsetX) != 0) return false;
        if (Float.compare(that.offsetY, offsetY) != 0) return false;
        return ObjectHelper.areEqual(offsetRect, that.offsetRect);
    }

    @Override
    public int hashCode() {
        int num = super.hashCode();
        // Rectangle first, then offsetX, then offsetY, each folded in as (397 * num) ^ hash.
        num = 397 * num ^ offsetRect.hashCode();
        num = 397 * num ^ FloatHelper.getHashCode(offsetX);
        return 397 * num ^ FloatHelper.getHashCode(offsetY);
    }
}
