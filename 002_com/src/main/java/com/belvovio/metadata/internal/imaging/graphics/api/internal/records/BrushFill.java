/*
 * Draws the canvas path with the pen passed in by the base class and a FillStyle converted from
 * the stored brush spec. equals and hashCode extend the base class's with the brush field.
 */
package com.belvovio.metadata.internal.imaging.graphics.api.internal.records;

import com.belvovio.metadata.internal.streams2.AlphaImage;
import com.belvovio.metadata.internal.streams2.ElementSpec;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.converters.StyleConverter;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.FillStyle;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Canvas;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Pen;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.utils.ObjectHelper;

public class BrushFill extends BaseData {
    
    
    private ElementSpec brush;

    public ElementSpec getBrush() {
        return brush;
    }

    public void setBrush(ElementSpec brush) {
        this.brush = brush;
    }

    @Override
    protected void drawWithPen(AlphaImage loadOptions, RasterImage resources, Canvas g, Pen pen) {
        // The FillStyle is made per draw and disposed in finally even if drawPath throws; the null
        // check there covers a null conversion result.
        FillStyle fill = StyleConverter.toFillStyle(this.brush);
        try {
            g.drawPath(pen, fill);
        } finally {
            if (fill != null) {
                fill.dispose();
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BrushFill)) return false;
        if (!super.equals(o)) return false;

        BrushFill brushFill = (BrushFill) o;

        return ObjectHelper.areEqual(brush, brushFill.brush);

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A null brush adds 0; otherwise (397 * result) ^ brush hash, matching the one field
        // equals compares.
        result = 397 * result ^ (brush != null ? brush.hashCode() : 0);
        return result;
    }
}
