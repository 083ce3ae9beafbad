/*
 * Radial gradient used by CanvasGradientWrapper, built as a path-based paint. The end circle
 * becomes an ellipse path, the start circle's centre becomes the centre point, and the ratio of
 * the radii becomes the focus scale. Stops go into the wrapper's shared list with reversed
 * offsets.
 */
package com.belvovio.metadata.internal.html.dom.canvas;

import com.belvovio.metadata.internal.xml.BreakSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.TextStroke;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.AbstractPaint;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;

public class RadialGradient implements ICanvasGradient, CanvasBrush
{
    /**
     * Replaced on each createBrush call; it holds the most recently built paint.
     */
    private TextStroke path;
    private float x0;
    private float y0;
    private float r0;

    private float x1;
    private float y1;
    private float r1;
    private CanvasGradientWrapper owner;
    private Matrix2 transform;

    public RadialGradient(double x0, double y0, double r0, double x1, double y1, double r1, CanvasGradientWrapper parent)
    {
        this.x0 = (float)x0;
        this.y0 = (float)y0;
        this.r0 = (float)r0;
        this.x1 = (float)x1;
        this.y1 = (float)y1;
        this.r1 = (float)r1;
        setTransform(new Matrix2());
        owner = parent;
    }

    @Override
    public AbstractPaint createBrush()
    {
        GraphicsPath path = new GraphicsPath();
        path.addEllipse(this.x1 - this.r1, this.y1 - this.r1, this.r1 * 2, this.r1 * 2);
        this.path = new TextStroke(path);
        this.path.setCenterPoint(new PointF2(this.x0, this.y0));
        this.path.setWrapMode(4);
        // Both focus scales are r0 / r1, e.g. r0 = 10 and r1 = 50 give 0.2. With r1 = 0, the float
        // division gives Infinity or NaN instead of throwing.
        this.path.setFocusScales(new PointF2(this.r0 / this.r1, this.r0 / this.r1));
        this.path.setInterpolationColors(this.owner.toNativeBrush());
        this.path.setTransform(getTransform());
        return this.path;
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
        // Each stop is put at the front with offset 1 − offset, so adding offset 0 and then offset
        // 1 yields the list (second colour, 0), (first colour, 1).
        this.owner.getColorStops().insertItem(0,
                new BreakSegment<Color2, Float>(CanvasColorParser.parseColor(style, this.owner.getCanvas()).copy(),
                        1 - (float)offset));
    }
}
