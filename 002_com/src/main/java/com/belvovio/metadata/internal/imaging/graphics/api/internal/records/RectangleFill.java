/*
 * Draws a rectangle through the canvas with the pen given by the base class, using a stored float
 * rectangle floored to integers; equals and hashCode cover that rectangle.
 */
package com.belvovio.metadata.internal.imaging.graphics.api.internal.records;

import com.belvovio.metadata.internal.streams2.AlphaImage;
import com.belvovio.metadata.internal.imaging.graphics.api.Rectangle;
import com.belvovio.metadata.internal.imaging.graphics.api.RectangleF;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.converters.RectangleConverter;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Canvas;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Pen;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.utils.ObjectHelper;

public class RectangleFill extends BaseData {
    
    
    private final RectangleF rect = new RectangleF();

    public RectangleF getRect() {
        return rect;
    }

    /**
     * Copies the argument's values into the final field, so getRect's instance stays the same.
     */
    public void copyRectTo(RectangleF rect) {
        rect.copyTo(this.rect);
    }

    @Override
    protected void drawWithPen(AlphaImage loadOptions, RasterImage resources, Canvas g, Pen pen) {
        // Flooring happens on every draw, so the stored rectangle keeps its fractional values and
        // only the drawn one is integer.
        g.drawRectangle(pen, RectangleConverter.toRectangle(Rectangle.floor(this.rect)));
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RectangleFill)) return false;
        if (!super.equals(o)) return false;

        RectangleFill that = (RectangleFill) o;

        return ObjectHelper.areEqual(rect, that.rect);

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 397 * result ^ rect.hashCode();
        return result;
    }
}
