/*
 * Computes the axis-aligned bounding box, in device coordinates, of everything a metafile renderer
 * draws, instead of drawing it. Each drawing callback reduces its shape to a few points: rectangle
 * corners, polyline or Bézier vertices, the corners of a measured text box, or arc end points plus
 * the ellipse extremes the arc passes. Those points go through the renderer context's current
 * transform and are widened by half the current pen width before they stretch the shared minX,
 * minY, maxX and maxY fields. Path, clip, arc-direction and transformed-image callbacks throw an
 * ArgumentException. getScannedBounds is meaningful only after rendering has driven the callbacks,
 * since the box only ever grows.
 */
package com.belvovio.metadata.internal.core.api.imaging.internal.metafile;

import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.core.api.imaging.internal.graphics.Brush;
import com.belvovio.metadata.internal.core.api.imaging.internal.graphics.Brush2;
import com.belvovio.metadata.internal.core.api.imaging.internal.graphics.Color2;
import com.belvovio.metadata.internal.core.api.imaging.internal.graphics.Matrix;

/**
 * A MetafileSink whose callbacks record only extents; the renderer it wraps is consulted on every
 * call for its context and current position.
 */
class Report extends MetafileSink {
    /**
     * Source of the current position for lineTo and of the context that supplies the transform,
     * pen, font metrics and text alignment.
     */
    private final MetafileRenderer renderer;
    /**
     * The minimums start at the largest float and the maximums at its negation, so the first
     * extendBounds call replaces all four edges.
     */
    private float minX = Float.MAX_VALUE;
    private float minY = Float.MAX_VALUE;
    /**
     * -3.4028235E+38F is -Float.MAX_VALUE, the most negative finite float.
     */
    private float maxX = -3.4028235E+38F;
    private float maxY = -3.4028235E+38F;

    Report(MetafileRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    void drawText(PointF2 position, String text) {
        // Both text callbacks share one computation; text bounds come from measured text size, not
        // from the pen.
        this.addTextBounds(position, text);
    }

    @Override
    void drawTextExtended(PointF2 position, String text) {
        this.addTextBounds(position, text);
    }

    @Override
    void setPixel(PointF2 point, Color2 color) {
        // A pixel is treated as one point padded by half the pen width on every side.
        float halfPenWidth = this.getHalfPenWidth();
        this.includePoint(point, halfPenWidth);
    }

    @Override
    void lineTo(PointF2 point) {
        float halfPenWidth = this.getHalfPenWidth();
        // A segment is bounded by its two end points: the renderer's current position and the
        // target point.
        this.includePoints(new PointF2[]{this.renderer.getCurrentPosition(), point}, halfPenWidth);
    }

    @Override
    void drawRectangle(RectangleF rect) {
        this.addRectangleBounds(rect);
    }

    @Override
    void drawEllipse(RectangleF rect) {
        // An ellipse never leaves its bounding rectangle, so the rectangle's bounds stand for it.
        this.addRectangleBounds(rect);
    }

    @Override
    void fillRectangle(RectangleF rect) {
        this.addRectangleBounds(rect);
    }

    @Override
    void drawRegion(ReportRegion region, Brush2 pen, Brush brush) {
        // Only the region's bounding rectangle counts; the pen and brush arguments do not change
        // the box.
        this.addRectangleBounds(region.getBounds());
    }

    @Override
    void drawPolyline(PointF2[] points) {
        float halfPenWidth = this.getHalfPenWidth();
        this.includePoints(points, halfPenWidth);
    }

    @Override
    void drawPolygon(PointF2[] points) {
        float halfPenWidth = this.getHalfPenWidth();
        this.includePoints(points, halfPenWidth);
    }

    @Override
    void drawPolyPolygon(PointF2[][] polygons) {
        float halfPenWidth = this.getHalfPenWidth();
        this.includePolygons(polygons, halfPenWidth);
    }

    @Override
    void drawBeziers(PointF2[] points) {
        float halfPenWidth = this.getHalfPenWidth();
        // A Bézier curve lies within the convex hull of its control points, so the box of all the
        // control points contains the curve.
        this.includePoints(points, halfPenWidth);
    }

    @Override
    void drawPolyPolyline(PointF2[][] polygons) {
        float halfPenWidth = this.getHalfPenWidth();
        // Each sub-array is transformed and added on its own through includePolygons.
        this.includePolygons(polygons, halfPenWidth);
    }

    @Override
    void drawArc(RectangleF rect, PointF2 startPoint, PointF2 endPoint) {
        // Arc, chord and pie share addArcBounds; only the outline from start to end point and the
        // ellipse extremes it passes are added.
        this.addArcBounds(rect, startPoint, endPoint);
    }

    @Override
    void invertRectangle(RectangleF rect) {
        this.addRectangleBounds(rect);
    }

    @Override
    void drawChord(RectangleF rect, PointF2 startPoint, PointF2 endPoint) {
        this.addArcBounds(rect, startPoint, endPoint);
    }

    @Override
    void drawPie(RectangleF rect, PointF2 startPoint, PointF2 endPoint) {
        this.addArcBounds(rect, startPoint, endPoint);
    }

    @Override
    void drawRoundRectangle(RectangleF rect, PointF cornerSize) {
        // Rounded corners stay inside rect, so cornerSize has no effect on the bounds.
        this.addRectangleBounds(rect);
    }

    @Override
    void drawImage(RectangleF source, RectangleF destination, byte[] data) {
        // Only where the image lands matters; the source rectangle and the pixel data are ignored.
        this.addRectangleBounds(destination);
    }

    @Override
    void drawTransformedImage(RectangleF source, RectangleF destination, Matrix transform, Color2 color, int mode, byte[] data) {
        // This and every path, clip and arc-direction callback below end in an ArgumentException
        // rather than being measured.
        failUnsupported();
    }

    @Override
    void beginPath() {
        failUnsupported();
    }

    @Override
    void endPath() {
        failUnsupported();
    }

    @Override
    void closeFigure() {
        failUnsupported();
    }

    @Override
    void fillPath() {
        failUnsupported();
    }

    @Override
    void strokePath() {
        failUnsupported();
    }

    @Override
    void strokeAndFillPath() {
        failUnsupported();
    }

    @Override
    void flattenPath() {
        failUnsupported();
    }

    @Override
    void selectClipPath(int mode) {
        failUnsupported();
    }

    @Override
    void setArcDirection(int mode) {
        failUnsupported();
    }

    /**
     * Intentionally a no-op here; the flag has no effect on the scanned bounds.
     */
    @Override
    public void setFlag(boolean value) {
    }

    private static void failUnsupported() {
        // Always throws, so a caller that sends these records stops the scan instead of getting
        // bounds that leave the shape out.
        throw new ArgumentException("Metafile size scanning is expected to be used for WMF only.");
    }

    private void addTextBounds(PointF2 position, String text) {
        PointF2 origin = position.copy();
        ModuleContext context = this.renderer.getContext();
        PointF textSize = context.measureString(text);
        // Character spacing is added once per character: a measured width of 30 with spacing 2 and
        // the text "abcd" gives 30 + 2 * 4 = 38.
        PointF paddedSize = new PointF(textSize.getWidth() + context.getCharacterSpacing() * text.length(), textSize.getHeight());
        // anchor is a one-element array and start is read back from anchor[0] after the call, so
        // any adjustment getTextTransform makes to the start point is used.
        PointF2[] anchor = new PointF2[]{origin.copy()};
        Matrix textTransform = context.getTextTransform(anchor, paddedSize, context.getTextAlign());
        PointF2 start = anchor[0];
        // MathHelper.sign(start.getY()) picks whether the box reaches below or above the anchor,
        // so the two lower corners follow the sign of the start Y.
        PointF2[] corners = new PointF2[]{new PointF2(start.getX(), start.getY()), new PointF2(start.getX() + paddedSize.getWidth(), start.getY()), new PointF2(start.getX(), start.getY() + MathHelper.sign(start.getY()) * paddedSize.getHeight()), new PointF2(start.getX() + paddedSize.getWidth(), start.getY() + MathHelper.sign(start.getY()) * paddedSize.getHeight())};
        textTransform.transformPoints(corners);
        // The corners already went through textTransform, so they skip the context transform in
        // includeDevicePoints, and margin 0 because text is not widened by the pen.
        this.includeDevicePoints(corners, 0.0F);
    }

    private void addRectangleBounds(RectangleF rect) {
        float halfPenWidth = this.getHalfPenWidth();
        // Only the top-left and bottom-right corners are added, as (left, top) and (left + width,
        // top + height).
        this.includePoints(new PointF2[]{new PointF2(rect.getLeft(), rect.getTop()), new PointF2(rect.getLeft() + rect.getWidth(), rect.getTop() + rect.getHeight())}, halfPenWidth);
    }

    // Adds the arc's end points, then the extreme points of the ellipse that the arc passes
    // on its way from the start quarter to the end quarter.
    private void addArcBounds(RectangleF rect, PointF2 startPoint, PointF2 endPoint) {
        float halfPenWidth = this.getHalfPenWidth();
        // includePoints leaves transformed coordinates in the array it is given, so copies keep
        // startPoint and endPoint in logical coordinates for the offset math below.
        this.includePoints(new PointF2[]{startPoint.copy(), endPoint.copy()}, halfPenWidth);
        PointF2 topLeft = new PointF2(rect.getLeft(), rect.getTop());
        PointF2 bottomRight = new PointF2(rect.getLeft() + rect.getWidth(), rect.getTop() + rect.getHeight());
        PointF2 center = new PointF2((topLeft.getX() + bottomRight.getX()) / 2.0F, (topLeft.getY() + bottomRight.getY()) / 2.0F);
        PointF2 startOffset = new PointF2(startPoint.getX() - center.getX(), startPoint.getY() - center.getY());
        PointF2 endOffset = new PointF2(endPoint.getX() - center.getX(), endPoint.getY() - center.getY());
        // Y is negated so quarters follow the y-up convention: 1 is upper-right, 2 upper-left, 3
        // lower-left, 4 lower-right of the centre when the rectangle's height is positive.
        int startQuarter = getQuarter(new PointF2(startOffset.getX(), -startOffset.getY()));
        int endQuarter = getQuarter(new PointF2(endOffset.getX(), -endOffset.getY()));
        // The arc runs through the quarters in the order 1, 2, 3, 4, passing the top, left, bottom
        // and right extremes in turn; from quarter 1 to quarter 4, for example, it adds the top,
        // left and bottom points.
        switch (startQuarter) {
            case 1:
                switch (endQuarter) {
                    case 1:
                        // Both ends in the same quarter: the arc stays inside it unless it wraps around.
                        if (endOffset.getX() < startOffset.getX() && endOffset.getY() < startOffset.getY()) {
                            break;
                        }
                        this.includePoint(new PointF2(bottomRight.getX(), center.getY()), halfPenWidth);
                        this.includePoint(new PointF2(center.getX(), bottomRight.getY()), halfPenWidth);
                        this.includePoint(new PointF2(topLeft.getX(), center.getY()), halfPenWidth);
                        this.includePoint(new PointF2(center.getX(), topLeft.getY()), halfPenWidth);
                        break;
                    case 2:
                        this.includePoint(new PointF2(center.getX(), topLeft.getY()), halfPenWidth);
                        break;
                    case 3:
                        this.includePoint(new PointF2(topLeft.getX(), center.getY()), halfPenWidth);
                        this.includePoint(new PointF2(center.getX(), topLeft.getY()), halfPenWidth);
                        break;
                    case 4:
                        this.includePoint(new PointF2(center.getX(), bottomRight.getY()), halfPenWidth);
                        this.includePoint(new PointF2(topLeft.getX(), center.getY()), halfPenWidth);
                        this.includePoint(new PointF2(center.getX(), topLeft.getY()), halfPenWidth);
                        break;
                    default:
                        throw new ArgumentException("Unknown quarter.");
                }
                break;
            case 2:
                switch (endQuarter) {
                    case 1:
                        this.includePoint(new PointF2(bottomRight.getX(), center.getY()), halfPenWidth);
                        this.includePoint(new PointF2(center.getX(), bottomRight.getY()), halfPenWidth);
                        this.includePoint(new PointF2(topLeft.getX(), center.getY()), halfPenWidth);
                        break;
                    case 2:
                        // Same test as for quarter 1, with the Y comparison flipped because in
                        // quarter 2 an arc moving on toward quarter 3 goes down in device Y as X
                        // falls.
                        if (endOffset.getX() < startOffset.getX() && endOffset.getY() > startOffset.getY()) {
                            break;
                        }
                        this.includePoint(new PointF2(center.getX(), topLeft.getY()), halfPenWidth);
                        this.includePoint(new PointF2(bottomRight.getX(), center.getY()), halfPenWidth);
                        this.includePoint(new PointF2(center.getX(), bottomRight.getY()), halfPenWidth);
                        this.includePoint(new PointF2(topLeft.getX(), center.getY()), halfPenWidth);
                        break;
                    case 3:
                        this.includePoint(new PointF2(topLeft.getX(), center.getY()), halfPenWidth);
                        break;
                    case 4:
                        this.includePoint(new PointF2(center.getX(), bottomRight.getY()), halfPenWidth);
                        this.includePoint(new PointF2(topLeft.getX(), center.getY()), halfPenWidth);
                        break;
                    default:
                        throw new ArgumentException("Unknown quarter.");
                }
                break;
            case 3:
                switch (endQuarter) {
                    case 1:
                        this.includePoint(new PointF2(bottomRight.getX(), center.getY()), halfPenWidth);
                        this.includePoint(new PointF2(center.getX(), bottomRight.getY()), halfPenWidth);
                        break;
                    case 2:
                        this.includePoint(new PointF2(center.getX(), topLeft.getY()), halfPenWidth);
                        this.includePoint(new PointF2(bottomRight.getX(), center.getY()), halfPenWidth);
                        this.includePoint(new PointF2(center.getX(), bottomRight.getY()), halfPenWidth);
                        break;
                    case 3:
                        // In quarter 3 an arc moving on toward quarter 4 has both X and device Y
                        // growing; otherwise it wraps and all four extremes are added.
                        if (endOffset.getX() > startOffset.getX() && endOffset.getY() > startOffset.getY()) {
                            break;
                        }
                        this.includePoint(new PointF2(topLeft.getX(), center.getY()), halfPenWidth);
                        this.includePoint(new PointF2(center.getX(), topLeft.getY()), halfPenWidth);
                        this.includePoint(new PointF2(bottomRight.getX(), center.getY()), halfPenWidth);
                        this.includePoint(new PointF2(center.getX(), bottomRight.getY()), halfPenWidth);
                        break;
                    case 4:
                        this.includePoint(new PointF2(center.getX(), bottomRight.getY()), halfPenWidth);
                        break;
                    default:
                        throw new ArgumentException("Unknown quarter.");
                }
                break;
            case 4:
                switch (endQuarter) {
                    case 1:
                        this.includePoint(new PointF2(bottomRight.getX(), center.getY()), halfPenWidth);
                        break;
                    case 2:
                        this.includePoint(new PointF2(center.getX(), topLeft.getY()), halfPenWidth);
                        this.includePoint(new PointF2(bottomRight.getX(), center.getY()), halfPenWidth);
                        break;
                    case 3:
                        this.includePoint(new PointF2(topLeft.getX(), center.getY()), halfPenWidth);
                        this.includePoint(new PointF2(center.getX(), topLeft.getY()), halfPenWidth);
                        this.includePoint(new PointF2(bottomRight.getX(), center.getY()), halfPenWidth);
                        break;
                    case 4:
                        // In quarter 4 an arc moving on toward quarter 1 grows in X and shrinks in
                        // device Y; any other same-quarter pair is treated as a full wrap.
                        if (endOffset.getX() > startOffset.getX() && endOffset.getY() < startOffset.getY()) {
                            break;
                        }
                        this.includePoint(new PointF2(center.getX(), bottomRight.getY()), halfPenWidth);
                        this.includePoint(new PointF2(topLeft.getX(), center.getY()), halfPenWidth);
                        this.includePoint(new PointF2(center.getX(), topLeft.getY()), halfPenWidth);
                        this.includePoint(new PointF2(bottomRight.getX(), center.getY()), halfPenWidth);
                        break;
                    default:
                        throw new ArgumentException("Unknown quarter.");
                }
                break;
            default:
                throw new ArgumentException("Unknown quarter.");
        }
    }

    // Returns the quarter (1 to 4) of the plane that the offset from the center lies in.
    private static int getQuarter(PointF2 offset) {
        // Axis points are split between quarters: the positive X axis falls in 1, the positive Y
        // axis in 2, the negative X axis in 3, and the negative Y axis and the exact centre in 4,
        // so every offset, NaN included, gets 1 to 4.
        if (offset.getX() > 0.0F && offset.getY() >= 0.0F) {
            return 1;
        } else if (offset.getX() <= 0.0F && offset.getY() > 0.0F) {
            return 2;
        } else {
            return offset.getX() < 0.0F && offset.getY() <= 0.0F ? 3 : 4;
        }
    }

    private float getHalfPenWidth() {
        Brush2 pen = this.renderer.getContext().getPen();
        // Without a pen no margin is added, so shapes are bounded by their geometry alone.
        return pen != null ? pen.getWidth() / 2.0F : 0.0F;
    }

    void includePoint(PointF2 point, float margin) {
        // The point is copied into a fresh array so the transform's result is read from
        // transformed[0] without writing to the caller's point.
        PointF2[] transformed = new PointF2[]{point.copy()};
        this.renderer.getContext().getTransform().transformPoints(transformed);
        this.extendBounds(transformed[0], margin);
    }

    void includePoints(PointF2[] points, float margin) {
        // transformPoints writes its results back into the array, which is why the loop below
        // reads device coordinates from the same array.
        this.renderer.getContext().getTransform().transformPoints(points);
        PointF2[] items = points;
        int count = points.length;

        for (int index = 0; index < count; ++index) {
            PointF2 point = items[index];
            this.extendBounds(point, margin);
        }

    }

    void includePolygons(PointF2[][] polygons, float margin) {
        PointF2[][] items = polygons;
        int count = polygons.length;

        for (int index = 0; index < count; ++index) {
            PointF2[] polygon = items[index];
            // Each polygon goes through includePoints, so every one is transformed and widened by
            // the same margin; an empty polygon adds nothing.
            this.includePoints(polygon, margin);
        }

    }

    // Adds points that are already in device coordinates.
    void includeDevicePoints(PointF2[] points, float margin) {
        // Unlike includePoints, no context transform is applied here; used for text corners that
        // textTransform has already placed.
        PointF2[] items = points;
        int count = points.length;

        for (int index = 0; index < count; ++index) {
            PointF2 point = items[index];
            this.extendBounds(point, margin);
        }

    }

    private void extendBounds(PointF2 point, float margin) {
        // The margin widens the box on every side: a point (10, 20) with margin 1.5 spans at least
        // 8.5 to 11.5 in X and 18.5 to 21.5 in Y.
        this.minX = MathHelper.min(this.minX, point.getX() - margin);
        this.minY = MathHelper.min(this.minY, point.getY() - margin);
        this.maxX = MathHelper.max(this.maxX, point.getX() + margin);
        this.maxY = MathHelper.max(this.maxY, point.getY() + margin);
    }

    RectangleF getScannedBounds() {
        // If nothing was added, the edges passed to fromLTRB are still the initial Float.MAX_VALUE
        // and -Float.MAX_VALUE values.
        return RectangleF.fromLTRB(this.minX, this.minY, this.maxX, this.maxY);
    }
}
