/*
 * Computes the bounding box of everything a metafile would draw, by acting as a MetafileRenderer
 * whose drawing callbacks record coordinates instead of painting. Shapes, lines, curves, images
 * and text all end up in extendBounds, which grows four running minimum and maximum fields;
 * getBounds turns them into a rectangle once playback is over. Points drawn through the canvas go
 * through the current state transform and are widened by half the pen width taken from that state,
 * while text corners are placed by the alignment matrix alone. Path, map-mode, fill-mode and
 * drawImageEx records throw, so a scan stops with an exception at the first such record.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.foundation.drawing.Brush2;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.drawing.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArrayUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

public class PathBoundsCollector extends MetafileRenderer
{
    /**
     * The minimums start at Float.MAX_VALUE and the maximums at -Float.MAX_VALUE so that the first
     * recorded point sets all four; if nothing is recorded, getBounds receives a left greater than
     * its right.
     */
    private float minX = Float.MAX_VALUE;
    private float minY = Float.MAX_VALUE;
    private float maxX = -Float.MAX_VALUE;
    private float maxY = -Float.MAX_VALUE;
    /**
     * Supplies the graphics state (transform, pen, text measuring, alignment) and the current
     * position that moveTo reads.
     */
    private DrawingContext canvas;

    PathBoundsCollector(DrawingContext canvas)
    {
        this.canvas = canvas;
    }

    @Override
    void drawTextAt(PointF2 point, String text)
    {
        this.addTextBounds(point.toPoint(), text);
    }

    @Override
    void drawText(PointF2 point, String text)
    {
        this.addTextBounds(point.toPoint(), text);
    }

    @Override
    void setTextColor(PointF2 point, DrColor color)
    {
        // Only the given point is recorded, widened by the pen; the colour plays no part in the
        // bounds.
        this.addPointWithWidth(point.toPoint(), this.getPenHalfWidth());
    }

    @Override
    void moveTo(PointF2 point)
    {
        float w = this.getPenHalfWidth();
        // Records the segment from the canvas's current position to the target, so both ends count
        // toward the bounds.
        this.addPointsWithWidth(new PointF2[] { this.canvas.getCurrentPosition(), point }, w);
    }

    @Override
    void fillRectangle(RectangleF2 rect)
    {
        this.addRectBounds(rect.normalize());
    }

    @Override
    void fillEllipse(RectangleF2 rect)
    {
        this.addRectBounds(rect.normalize());
    }

    @Override
    void drawRoundRect(RectangleF2 rect)
    {
        this.addRectBounds(rect.normalize());
    }

    @Override
    void fillRegion(RegionObject region, Pen pen, Brush2 brush)
    {
        // Only the region's bounding rectangle is used, so the pen and brush arguments have no
        // effect here.
        this.addRectBounds(region.getBounds().normalize());
    }

    @Override
    void drawBezier(PointF2[] points)
    {
        // Bezier control points are used as they are; the curve lies inside the convex hull of its
        // control points, so their box contains it.
        this.addPointsWithWidth(points, this.getPenHalfWidth());
    }

    @Override
    void drawPolyline(PointF2[] points)
    {
        this.addPointsWithWidth(points, this.getPenHalfWidth());
    }

    @Override
    void fillPolyPolygons(PointF2[][] points)
    {
        this.addPolygonsWithWidth(points, this.getPenHalfWidth());
    }

    @Override
    void drawPolygon(PointF2[] points)
    {
        this.addPointsWithWidth(points, this.getPenHalfWidth());
    }

    @Override
    void drawPolyPolygons(PointF2[][] points)
    {
        this.addPolygonsWithWidth(points, this.getPenHalfWidth());
    }

    @Override
    void drawArc(RectangleF2 rect, PointF2 start, PointF2 end)
    {
        this.addCurveBounds(rect.normalize(), start.toPoint(), end.toPoint());
    }

    @Override
    void drawEllipse(RectangleF2 rect)
    {
        this.addRectBounds(rect.normalize());
    }

    @Override
    void drawPie(RectangleF2 rect, PointF2 start, PointF2 end)
    {
        this.addCurveBounds(rect.normalize(), start.toPoint(), end.toPoint());
    }

    @Override
    void drawChord(RectangleF2 rect, PointF2 start, PointF2 end)
    {
        this.addCurveBounds(rect.normalize(), start.toPoint(), end.toPoint());
    }

    @Override
    void drawImageSize(RectangleF2 rect, SizeF2 size)
    {
        this.addRectBounds(rect.normalize());
    }

    @Override
    void drawBitmap(RectangleF2 dest, RectangleF2 src, byte[] data)
    {
        this.addRectBounds(src.normalize());
    }

    @Override
    void drawImageEx(RectangleF2 dest, RectangleF2 src, Matrix2 matrix, DrColor bkcolor, int usage, byte[] data)
    {
        rejectNonWmf();
    }

    /**
     * Anti-aliasing does not move any coordinates, so the setting is ignored.
     */
    @Override
    public void setAntiAlias(boolean value) {}

    @Override
    void beginPath()
    {
        rejectNonWmf();
    }

    @Override
    void endPath()
    {
        rejectNonWmf();
    }

    @Override
    void closePath()
    {
        rejectNonWmf();
    }

    @Override
    void strokePath()
    {
        rejectNonWmf();
    }

    @Override
    void fillPath()
    {
        rejectNonWmf();
    }

    @Override
    void selectClipPath()
    {
        rejectNonWmf();
    }

    @Override
    void flushPath()
    {
        rejectNonWmf();
    }

    @Override
    void setPolyFillMode(int value)
    {
        rejectNonWmf();
    }

    @Override
    void setMapMode(int value)
    {
        rejectNonWmf();
    }

    /**
     * Shared by every override that the scan does not accept; the exception ends the scan at that
     * record.
     */
    private static void rejectNonWmf()
    {
        throw new InvalidOperationException2("Metafile size scanning is expected to be used for WMF only.");
    }

    // Adds the corners of the measured text box, placed by the text alignment matrix.
    private void addTextBounds(PointF2 point, String text)
    {
        GraphicsState state = this.canvas.getState();
        SizeF2 size = state.measure(text).getSize();
        // Width grows by the character spacing once per character, e.g. a measured width of 30 for
        // "abc" with spacing 2 becomes 30 + 2 * 3 = 36.
        size = new SizeF2(size.getWidth() + state.getCharSpacing() * text.length(), size.getHeight());
        PointF2[] points = ArrayUtils.newArray(PointF2.class, 1);
        // The point travels through a one-element array because createMatrix takes an array;
        // whatever it leaves there is copied back into point, so the corners below start from it.
        point.copy(points[0]);
        Matrix2 matrix = state.createMatrix(points, size.asPoint(), state.getAlignment());
        points[0].copy(point);
        points = ArrayUtils.newArray(PointF2.class, 4);
        points[0] = new PointF2(point.getX(), point.getY());
        points[1] = new PointF2(point.getX() + size.getWidth(), point.getY());
        // The box extends downward for a positive anchor y and upward for a negative one,
        // following MathHelper.sign of that y.
        points[2] = new PointF2(point.getX(), point.getY() + MathHelper.sign(point.getY()) * size.getHeight());
        points[3] = new PointF2(point.getX() + size.getWidth(), point.getY() + MathHelper.sign(point.getY()) * size.getHeight());
        matrix.transform(points);
        // The corners have already been through the alignment matrix and get neither the canvas
        // transform nor pen widening, which is why addPolylineWidth is called with zero width.
        this.addPolylineWidth(points, 0.0F);
    }

    private void addRectBounds(RectangleF2 rect)
    {
        // Two opposite corners are enough: after normalize they are the top-left and bottom-right,
        // e.g. with an identity transform, rectangle (10,20,30,40) and pen width 4 give bounds
        // from 8,18 to 42,62.
        float w = this.getPenHalfWidth();
        this.addPointsWithWidth(new PointF2[] { new PointF2(rect.getX(), rect.getY()), new PointF2(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight()) }, w);
    }

    // Adds the arc end points and every axis extreme of the ellipse that the arc passes
    // when going from the start quarter to the end quarter.
    private void addCurveBounds(RectangleF2 rect, PointF2 start, PointF2 end)
    {
        float w = this.getPenHalfWidth();
        // Copies keep start and end out of reach of the transform applied inside
        // addPointsWithWidth, because the quarter logic below needs them in the same logical space
        // as the rectangle.
        this.addPointsWithWidth(new PointF2[] { start.copy(), end.copy() }, w);
        PointF2 leftTop = new PointF2(rect.getX(), rect.getY());
        PointF2 rightBottom = new PointF2(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight());
        PointF2 center = new PointF2((leftTop.getX() + rightBottom.getX()) / 2.0F, (leftTop.getY() + rightBottom.getY()) / 2.0F);
        PointF2 startVector = new PointF2(start.getX() - center.getX(), start.getY() - center.getY());
        PointF2 endVector = new PointF2(end.getX() - center.getX(), end.getY() - center.getY());
        // Y is negated so quarters count counterclockwise on a y-down surface: 1 is right of and
        // above the centre, 2 left and above, 3 left and below, 4 right and below.
        int startQuarter = quadrantOf(new PointF2(startVector.getX(), -startVector.getY()));
        int endQuarter = quadrantOf(new PointF2(endVector.getX(), -endVector.getY()));
        // Each start and end pair adds the extremes met when turning counterclockwise from start
        // to end; e.g. rectangle (0,0,100,100), start (90,30) and end (10,30) give quarters 1 and
        // 2, so only the top extreme (50,0) is added, which neither end point reaches.
        switch (startQuarter)
        {
            case 1:
                switch (endQuarter)
                {
                    case 1:
                        // Within one quarter, an end lying further along than the start (here
                        // smaller x and smaller y) is a short arc with no extremes; otherwise the
                        // arc wraps all the way round and all four extremes are added.
                        if (endVector.getX() < startVector.getX() && endVector.getY() < startVector.getY())
                        {
                            break;
                        }
                        this.addPointWithWidth(new PointF2(rightBottom.getX(), center.getY()), w);
                        this.addPointWithWidth(new PointF2(center.getX(), rightBottom.getY()), w);
                        this.addPointWithWidth(new PointF2(leftTop.getX(), center.getY()), w);
                        this.addPointWithWidth(new PointF2(center.getX(), leftTop.getY()), w);
                        break;
                    case 2:
                        this.addPointWithWidth(new PointF2(center.getX(), leftTop.getY()), w);
                        break;
                    case 3:
                        this.addPointWithWidth(new PointF2(leftTop.getX(), center.getY()), w);
                        this.addPointWithWidth(new PointF2(center.getX(), leftTop.getY()), w);
                        break;
                    case 4:
                        this.addPointWithWidth(new PointF2(center.getX(), rightBottom.getY()), w);
                        this.addPointWithWidth(new PointF2(leftTop.getX(), center.getY()), w);
                        this.addPointWithWidth(new PointF2(center.getX(), leftTop.getY()), w);
                        break;
                    default:
                        // The inner and outer defaults cannot be reached, since quadrantOf returns
                        // only 1 to 4.
                        throw new InvalidOperationException2("Unknown quarter.");
                }
                break;
            case 2:
                switch (endQuarter)
                {
                    case 1:
                        this.addPointWithWidth(new PointF2(rightBottom.getX(), center.getY()), w);
                        this.addPointWithWidth(new PointF2(center.getX(), rightBottom.getY()), w);
                        this.addPointWithWidth(new PointF2(leftTop.getX(), center.getY()), w);
                        break;
                    case 2:
                        // Same rule as in quarter 1; in quarter 2 counterclockwise travel lowers x
                        // and raises the screen y.
                        if (endVector.getX() < startVector.getX() && endVector.getY() > startVector.getY())
                        {
                            break;
                        }
                        this.addPointWithWidth(new PointF2(center.getX(), leftTop.getY()), w);
                        this.addPointWithWidth(new PointF2(rightBottom.getX(), center.getY()), w);
                        this.addPointWithWidth(new PointF2(center.getX(), rightBottom.getY()), w);
                        this.addPointWithWidth(new PointF2(leftTop.getX(), center.getY()), w);
                        break;
                    case 3:
                        this.addPointWithWidth(new PointF2(leftTop.getX(), center.getY()), w);
                        break;
                    case 4:
                        this.addPointWithWidth(new PointF2(center.getX(), rightBottom.getY()), w);
                        this.addPointWithWidth(new PointF2(leftTop.getX(), center.getY()), w);
                        break;
                    default:
                        throw new InvalidOperationException2("Unknown quarter.");
                }
                break;
            case 3:
                switch (endQuarter)
                {
                    case 1:
                        this.addPointWithWidth(new PointF2(rightBottom.getX(), center.getY()), w);
                        this.addPointWithWidth(new PointF2(center.getX(), rightBottom.getY()), w);
                        break;
                    case 2:
                        this.addPointWithWidth(new PointF2(center.getX(), leftTop.getY()), w);
                        this.addPointWithWidth(new PointF2(rightBottom.getX(), center.getY()), w);
                        this.addPointWithWidth(new PointF2(center.getX(), rightBottom.getY()), w);
                        break;
                    case 3:
                        // In quarter 3 counterclockwise travel raises both x and the screen y.
                        if (endVector.getX() > startVector.getX() && endVector.getY() > startVector.getY())
                        {
                            break;
                        }
                        this.addPointWithWidth(new PointF2(leftTop.getX(), center.getY()), w);
                        this.addPointWithWidth(new PointF2(center.getX(), leftTop.getY()), w);
                        this.addPointWithWidth(new PointF2(rightBottom.getX(), center.getY()), w);
                        this.addPointWithWidth(new PointF2(center.getX(), rightBottom.getY()), w);
                        break;
                    case 4:
                        this.addPointWithWidth(new PointF2(center.getX(), rightBottom.getY()), w);
                        break;
                    default:
                        throw new InvalidOperationException2("Unknown quarter.");
                }
                break;
            case 4:
                switch (endQuarter)
                {
                    case 1:
                        this.addPointWithWidth(new PointF2(rightBottom.getX(), center.getY()), w);
                        break;
                    case 2:
                        this.addPointWithWidth(new PointF2(center.getX(), leftTop.getY()), w);
                        this.addPointWithWidth(new PointF2(rightBottom.getX(), center.getY()), w);
                        break;
                    case 3:
                        this.addPointWithWidth(new PointF2(leftTop.getX(), center.getY()), w);
                        this.addPointWithWidth(new PointF2(center.getX(), leftTop.getY()), w);
                        this.addPointWithWidth(new PointF2(rightBottom.getX(), center.getY()), w);
                        break;
                    case 4:
                        // In quarter 4 counterclockwise travel raises x and lowers the screen y.
                        if (endVector.getX() > startVector.getX() && endVector.getY() < startVector.getY())
                        {
                            break;
                        }
                        this.addPointWithWidth(new PointF2(center.getX(), rightBottom.getY()), w);
                        this.addPointWithWidth(new PointF2(leftTop.getX(), center.getY()), w);
                        this.addPointWithWidth(new PointF2(center.getX(), leftTop.getY()), w);
                        this.addPointWithWidth(new PointF2(rightBottom.getX(), center.getY()), w);
                        break;
                    default:
                        throw new InvalidOperationException2("Unknown quarter.");
                }
                break;
            default:
                throw new InvalidOperationException2("Unknown quarter.");
        }
    }

    /**
     * Axis points are placed so each direction falls in exactly one quarter: the positive x axis
     * in 1, the positive y axis in 2, the negative x axis in 3, and the negative y axis and the
     * zero vector in 4.
     */
    private static int quadrantOf(PointF2 point)
    {
        if (point.getX() > 0.0F && point.getY() >= 0.0F)
        {
            return 1;
        }
        else if (point.getX() <= 0.0F && point.getY() > 0.0F)
        {
            return 2;
        }
        else
        {
            return point.getX() < 0.0F && point.getY() <= 0.0F ? 3 : 4;
        }
    }

    /**
     * A missing pen counts as zero width; a pen of width 3 widens every recorded point by 1.5 on
     * each side.
     */
    private float getPenHalfWidth()
    {
        Pen pen = this.canvas.getState().getPen();
        return pen != null ? pen.getWidth() / 2.0F : 0.0F;
    }

    /**
     * Transforms a single point by the state transform and records it; the point goes through a
     * one-element array because the transform works on arrays, and the transformed value is copied
     * back into point before use.
     */
    public void addPointWithWidth(PointF2 point, float w)
    {
        PointF2[] points = ArrayUtils.newArray(PointF2.class, 1);
        point.copy(points[0]);
        this.canvas.getState().getTransform().transform(points);
        points[0].copy(point);
        this.extendBounds(point.toPoint(), w);
    }

    /**
     * Transforms the given array with the current state transform, replacing its contents, then
     * records every point; callers that need their points unchanged pass copies, as addCurveBounds
     * does.
     */
    public void addPointsWithWidth(PointF2[] points, float w)
    {
        this.canvas.getState().getTransform().transform(points);
        for (int i = 0; i < points.length; ++i)
        {
            this.extendBounds(points[i].toPoint(), w);
        }
    }

    /**
     * Each polygon is transformed and recorded on its own; an empty outer array records nothing.
     */
    public void addPolygonsWithWidth(PointF2[][] polygons, float w)
    {
        for (int i = 0; i < polygons.length; ++i)
        {
            this.addPointsWithWidth(polygons[i], w);
        }
    }

    // Extends the bounds by points that are already transformed.
    public void addPolylineWidth(PointF2[] points, float w)
    {
        for (int i = 0; i < points.length; ++i)
        {
            this.extendBounds(points[i].toPoint(), w);
        }
    }

    /**
     * Grows the box by the point plus or minus w on both axes; e.g. point (5,7) with w 1 makes the
     * box cover 4 to 6 in x and 6 to 8 in y.
     */
    private void extendBounds(PointF2 point, float w)
    {
        this.minX = Math.min(this.minX, point.getX() - w);
        this.minY = Math.min(this.minY, point.getY() - w);
        this.maxX = Math.max(this.maxX, point.getX() + w);
        this.maxY = Math.max(this.maxY, point.getY() + w);
    }

    /**
     * Meant for after playback; the rectangle spans the smallest and largest coordinates recorded
     * so far, in transformed space.
     */
    RectangleF2 getBounds()
    {
        return RectangleF2.fromLTRB(this.minX, this.minY, this.maxX, this.maxY);
    }
}
