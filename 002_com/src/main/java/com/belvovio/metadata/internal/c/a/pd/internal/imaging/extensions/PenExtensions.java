/*
 * Builds a GdiPen that mirrors a Pen. The brush is converted through BrushExtensions, and the
 * width and all scalar stroke settings are copied one by one. The dash pattern and any custom
 * start or end caps are converted only when present, so the GdiPen otherwise keeps its own
 * defaults for them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.extensions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gdi.GdiPen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.GdiCustomLineCap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.GraphicsPathConverter;

public final class PenExtensions {
    public static GdiPen toGdiPen(Pen pen) {
        GdiPen gdiPen = new GdiPen(BrushExtensions.toGdiBrush(pen.getBrush()), pen.getWidth());
        gdiPen.setAlignment(pen.getAlignment());
        gdiPen.setDashCap(pen.getDashCap());
        gdiPen.setDashOffset(pen.getDashOffset());
        gdiPen.setDashStyle(pen.getDashStyle());
        gdiPen.setLineJoin(pen.getLineJoin());
        gdiPen.setMiterLimit(pen.getMiterLimit());
        gdiPen.setStartCap(pen.getStartCap());
        gdiPen.setEndCap(pen.getEndCap());
        // A null or empty dash pattern is skipped. Otherwise the floats are copied into a new
        // array so the GdiPen does not share the Pen's array.
        if (pen.getDashPattern() != null && pen.getDashPattern().length > 0) {
            int length = pen.getDashPattern().length;
            float[] dashPattern = new float[length];
            System.arraycopy(pen.getDashPattern(), 0, dashPattern, 0, length);
            gdiPen.setDashPattern(dashPattern);
        }
        // A custom cap is rebuilt from its fill and stroke paths, each converted to GDI form, plus
        // its base cap and base inset. A null cap leaves the GdiPen's cap unset.
        if (pen.getCustomStartCap() != null) {
            gdiPen.setCustomStartCap(new GdiCustomLineCap(GraphicsPathConverter.toGdi(pen.getCustomStartCap().getFillPath()),
                    GraphicsPathConverter.toGdi(pen.getCustomStartCap().getStrokePath()),
                    pen.getCustomStartCap().getBaseCap(), pen.getCustomStartCap().getBaseInset()));
        }
        // The end cap is converted in the same way as the start cap.
        if (pen.getCustomEndCap() != null) {
            gdiPen.setCustomEndCap(new GdiCustomLineCap(GraphicsPathConverter.toGdi(pen.getCustomEndCap().getFillPath()),
                    GraphicsPathConverter.toGdi(pen.getCustomEndCap().getStrokePath()),
                    pen.getCustomEndCap().getBaseCap(), pen.getCustomEndCap().getBaseInset()));
        }
        return gdiPen;
    }

    private PenExtensions() {
    }
}
