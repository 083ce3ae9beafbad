/*
 * Linear gradient used by CanvasGradientWrapper. It stores the two end points as floats along with
 * a transform, and appends colour stops to the wrapper's shared list. On each createBrush it
 * builds a new LinearGradientBrush whose colours come from the wrapper's toNativeBrush.
 */
package com.belvovio.metadata.internal.html.dom.canvas;

import com.belvovio.metadata.internal.xml.BreakSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.LinearGradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.AbstractPaint;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;

public class LinearGradient implements ICanvasGradient, CanvasBrush
{
    private PointF2 startPoint = new PointF2();
    private PointF2 endPoint = new PointF2();
    private CanvasGradientWrapper colorStops;
    private Matrix2 transform;

    public LinearGradient(double x0, double y0, double x1, double y1, CanvasGradientWrapper colorstops)
    {
        startPoint = new PointF2((float)x0, (float)y0);
        endPoint = new PointF2((float)x1, (float)y1);
        setTransform(new Matrix2());
        colorStops = colorstops;
    }

    @Override
    public AbstractPaint createBrush()
    {
        // The two end colours are placeholders; setInterpolationColors replaces them with the stop
        // list.
        LinearGradientBrush brush = new LinearGradientBrush(startPoint.copy(), endPoint.copy(), Color2.DEFAULT.copy(),
                Color2.DEFAULT.copy());
        brush.setInterpolationColors(this.colorStops.toNativeBrush());
        // The stored matrix is passed as is, not copied, so later changes to it reach this brush.
        brush.setTransform(getTransform());
        return brush;
    }

    @Override
    public int getType()
    {
        return 2;
    }

    @Override
    public Matrix2 getTransform()
    {
        return this.transform;
    }

    @Override
    public void setTransform(Matrix2 value)
    {
        this.transform = value;
    }

    @Override
    public void addColorStop(double offset, String style)
    {
        // Stops are appended in call order, with the offset cast to float and not range-checked.
        // An invalid colour throws before anything is added.
        this.colorStops.getColorStops().addItem(new BreakSegment<Color2, Float>(CanvasColorParser.parseColor(style,
                this.colorStops.getCanvas()).copy(), (float)offset));
    }
}
