/*
 * Computes the bounding rectangle that a metafile's drawing calls would cover, without drawing
 * anything. Each handled drawing call reduces its geometry to points, such as rectangle corners,
 * polyline vertices, arc end points plus the ellipse extremes the arc sweeps through, or the
 * corners of a measured text box. Those points are mapped through the device context's transform
 * and grow four running min/max fields, padded by half the current pen width. Current point, pen,
 * font and transform are all read from the shared Graphics2 context, which must already reflect
 * earlier records when each call arrives; calls that don't fit the scan throw
 * InvalidOperationException, and getBounds reads the result.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen;

class MetafileBoundsCalculator extends MetafileRenderer {

    private static final String UNKNOWN_QUARTER_MESSAGE = "Unknown quarter.";
    private final Graphics2 context;
    /**
     * The extremes start inverted, at Float.MAX_VALUE and -Float.MAX_VALUE, so the first point
     * added sets all four; if no point is ever added, getBounds builds its rectangle from these
     * inverted values.
     */
    private float minX = Float.MAX_VALUE;
    private float minY = Float.MAX_VALUE;
    private float maxX = -Float.MAX_VALUE;
    private float maxY = -Float.MAX_VALUE;

    MetafileBoundsCalculator(final Graphics2 context) {
        this.context = context;
    }

    @Override
    void drawFontText(final FloatPoint startingOrigin, final String asciiText) {
        this.drawText3(startingOrigin, asciiText);
    }

    @Override
    void drawString(final FloatPoint startingOrigin, final String text) {
        this.drawText3(startingOrigin, text);
    }

    @Override
    void setBrushColor(final FloatPoint position, final Color2 brushColor) {
        // Only the position is recorded, padded by half the pen width; the colour plays no part in
        // the bounds.
        this.addPoint(position, this.getHalfPenWidth());
    }

    @Override
    void selectObject(final FloatPoint brushOrigin) {
        final float delta = this.getHalfPenWidth();
        // Both the context's current point and the given point are included, so the bounds cover
        // the span between them.
        this.addPoints(new FloatPoint[]{this.context.getCurrentPoint(), brushOrigin}, delta);
    }

    @Override
    void drawEllipse(final RectangleF2 bounds) {
        this.addRectangle2(bounds);
    }

    @Override
    void drawRect(final RectangleF2 bounds) {
        this.addRectangle2(bounds);
    }

    @Override
    void drawPie(final RectangleF2 bounds) {
        this.addRectangle2(bounds);
    }

    @Override
    void drawRecordWithPen(final MetafileRecord record, final Pen toPen,
                           final Brush fromBrush) {
        // Only the record's own bounds count; the pen and brush arguments are not read here.
        this.addRectangle2(record.getBounds());
    }

    @Override
    void drawPolyline(final FloatPoint[] points) {
        // Vertices are padded by half the pen width on every side, so a pen of width 4 along x = 0
        // widens the bounds to x = -2 through 2.
        this.addPoints(points, this.getHalfPenWidth());
    }

    @Override
    void fillPath(final FloatPoint[] points) {
        this.addPoints(points, this.getHalfPenWidth());
    }

    @Override
    void fillPolyPolygon(final FloatPoint[][] groups) {
        // Each group is transformed and included on its own; an empty outer array adds nothing.
        this.addPointGroups(groups, this.getHalfPenWidth());
    }

    @Override
    void drawPath(final FloatPoint[] points) {
        this.addPoints(points, this.getHalfPenWidth());
    }

    @Override
    void drawPolyPolygon(final FloatPoint[][] groups) {
        this.addPointGroups(groups, this.getHalfPenWidth());
    }

    @Override
    void combineClip(final RectangleF2 arcBounds, final FloatPoint arcStart, final FloatPoint arcEnd) {
        this.addArc(arcBounds, arcStart, arcEnd);
    }

    @Override
    void fillRect(final RectangleF2 bounds) {
        this.addRectangle2(bounds);
    }

    @Override
    void fillRectWithBrush(final RectangleF2 bounds, final FloatPoint location, final FloatPoint size) {
        // The location and size points are handed to addArc as the arc's start and end, so they
        // are treated as positions on the ellipse inside bounds.
        this.addArc(bounds, location, size);
    }

    @Override
    void intersectClip(final RectangleF2 arcBounds, final FloatPoint arcStart, final FloatPoint arcEnd) {
        this.addArc(arcBounds, arcStart, arcEnd);
    }

    @Override
    void drawImageSized(final RectangleF2 imageBounds, final SizeF2 outSize) {
        this.addRectangle2(imageBounds);
    }

    @Override
    void drawBitmap(final RectangleF2 sourceRectangle, final RectangleF2 destinationRectangle, final byte[] imageData) {
        // Only the destination rectangle matters; the source rectangle and pixel data are not
        // read.
        this.addRectangle2(destinationRectangle);
    }

    @Override
    void drawImage(final RectangleF2 sourceRectangle, final RectangleF2 outRectangle, final Matrix2 toMatrix,
                   final Color2 backBrushColor, final int mode, final byte[] emfPlusImage) {
        // This call and every one down to setMapMode stops the scan with InvalidOperationException
        // instead of updating the bounds.
        throwUnsupportedScan();
    }

    @Override
    void flush() {
        throwUnsupportedScan();
    }

    @Override
    void pushState() {
        throwUnsupportedScan();
    }

    @Override
    void popState() {
        throwUnsupportedScan();
    }

    @Override
    void resetTransform() {
        throwUnsupportedScan();
    }

    @Override
    void applyTransform() {
        throwUnsupportedScan();
    }

    @Override
    void finishFrame() {
        throwUnsupportedScan();
    }


    @Override
    void closeFigure() {
        throwUnsupportedScan();
    }

    @Override
    void setPolyFillMode(final int polyFillMode) {
        throwUnsupportedScan();
    }

    @Override
    void setMapMode(final int mapMode) {
        throwUnsupportedScan();
    }

    /**
     * Anti-aliasing has no effect on bounds, so this call does nothing rather than throwing.
     */
    @Override
    public void setAntiAlias(final boolean AA) {

    }

    private static void throwUnsupportedScan() {
        throw new InvalidOperationException("Metafile size scanning is expected to be used for WMF only.");
    }

    /**
     * Measures the text, widens it by the device context's x origin once per character, and lets
     * computeTextTransform place the box; for example a measured width of 40, an x origin of 2 and
     * five characters give a width of 50.
     */
    private void drawText3(final FloatPoint startingOrigin, final String asciiText) {
        // The caller's point is copied, so rewriting the array below leaves it unchanged.
        final FloatPoint origin = startingOrigin.copy();
        final DeviceContext renderTarget = this.context.getDeviceContext();
        SizeF2 textSize = renderTarget.measureString(asciiText);
        final SizeF2 updSize = new SizeF2(textSize.getWidth() + renderTarget.getOriginX() * asciiText.length(),
                textSize.getHeight());
        // the text transform computation may replace the origin held in this array
        final FloatPoint[] originPoints = {origin.copy()};
        final Matrix2 textTransform = renderTarget.computeTextTransform(originPoints,
                updSize, renderTarget.getFontMetrics());
        final FloatPoint transformedOrigin = originPoints[0];
        // The four box corners start at the transformed origin; the height is applied in the
        // direction of the sign of the origin's y, so with a negative y the box extends toward
        // smaller y.
        final FloatPoint[] outPoints = {
                new FloatPoint(transformedOrigin.getX(), transformedOrigin.getY()),
                new FloatPoint(transformedOrigin.getX() + updSize.getWidth(), transformedOrigin.getY()),
                new FloatPoint(transformedOrigin.getX(), transformedOrigin.getY()
                        + MathUtils.sign(transformedOrigin.getY()) * updSize.getHeight()),
                new FloatPoint(transformedOrigin.getX() + updSize.getWidth(), transformedOrigin.getY()
                        + MathUtils.sign(transformedOrigin.getY()) * updSize.getHeight())
        };
        textTransform.transformPoints(outPoints);
        // These points already went through the text transform, so they are included with zero
        // padding and without the combined transform that addPoints would apply.
        this.includePoints(outPoints, 0.0f);
    }

    /**
     * Only the top-left and bottom-right corners are transformed and padded; bounds at (2, 3) with
     * width 10 and height 4 give corners (2, 3) and (12, 7) before the transform.
     */
    private void addRectangle2(RectangleF2 bounds) {
        float deltaX = getHalfPenWidth();
        this.addPoints(new FloatPoint[]{new FloatPoint(bounds.getX(), bounds.getY()),
                        new FloatPoint(bounds.getX() + bounds.getWidth(),
                                bounds.getY() + bounds.getHeight())},
                deltaX);
    }

    /**
     * Includes the arc's end points, then adds whichever of the ellipse's right, bottom, left and
     * top midpoints the sweep from start to end passes, moving counterclockwise once y is flipped
     * to point up. The nested switch picks those midpoints from the quadrants of the start and end
     * offsets from the centre.
     */
    private void addArc(final RectangleF2 bounds, final FloatPoint start, final FloatPoint end) {
        final float delta = this.getHalfPenWidth();
        this.addPoints(new FloatPoint[]{start.copy(), end.copy()}, delta);
        final FloatPoint topLeft = new FloatPoint(bounds.getX(), bounds.getY());
        final FloatPoint bottomRight = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight());
        final FloatPoint center = new FloatPoint((topLeft.getX() + bottomRight.getX()) / 2.0f, (topLeft.getY() + bottomRight.getY()) / 2.0f);
        final FloatPoint startOffset = new FloatPoint(start.getX() - center.getX(), start.getY() - center.getY());
        final FloatPoint endOffset = new FloatPoint(end.getX() - center.getX(), end.getY() - center.getY());
        // Y is negated before classifying because device y grows downward. Example: bounds (0, 0,
        // 10, 10) have centre (5, 5); start (9, 3) has offset (4, -2), flipped to (4, 2), quadrant
        // 1; end (1, 7) flips to (-4, -2), quadrant 3, so the case for 1 then 3 adds left (0, 5)
        // and top (5, 0).
        switch (quadrantOf(new FloatPoint(startOffset.getX(), -startOffset.getY()))) {
            case 1: {
                switch (quadrantOf(new FloatPoint(endOffset.getX(), -endOffset.getY()))) {
                    case 1: {
                        // With start and end in the same quadrant, an end lying further
                        // counterclockwise (smaller x and smaller device y here) keeps the sweep
                        // inside the quadrant and adds nothing more; otherwise the sweep wraps all
                        // the way round and all four extremes are added, which includes an end
                        // equal to the start.
                        if (endOffset.getX() < startOffset.getX() && endOffset.getY() < startOffset.getY()) {
                            break;
                        }
                        this.addPoint(new FloatPoint(bottomRight.getX(), center.getY()), delta);
                        this.addPoint(new FloatPoint(center.getX(), bottomRight.getY()), delta);
                        this.addPoint(new FloatPoint(topLeft.getX(), center.getY()), delta);
                        this.addPoint(new FloatPoint(center.getX(), topLeft.getY()), delta);
                        break;
                    }
                    // Going from the upper-right quadrant to the upper-left one passes only the
                    // top extreme.
                    case 2: {
                        this.addPoint(new FloatPoint(center.getX(), topLeft.getY()), delta);
                        break;
                    }
                    case 3: {
                        this.addPoint(new FloatPoint(topLeft.getX(), center.getY()), delta);
                        this.addPoint(new FloatPoint(center.getX(), topLeft.getY()), delta);
                        break;
                    }
                    case 4: {
                        this.addPoint(new FloatPoint(center.getX(), bottomRight.getY()), delta);
                        this.addPoint(new FloatPoint(topLeft.getX(), center.getY()), delta);
                        this.addPoint(new FloatPoint(center.getX(), topLeft.getY()), delta);
                        break;
                    }
                    default: {
                        throw new InvalidOperationException(UNKNOWN_QUARTER_MESSAGE);
                    }
                }
                break;
            }
            case 2: {
                switch (quadrantOf(new FloatPoint(endOffset.getX(), -endOffset.getY()))) {
                    case 1: {
                        this.addPoint(new FloatPoint(bottomRight.getX(), center.getY()), delta);
                        this.addPoint(new FloatPoint(center.getX(), bottomRight.getY()), delta);
                        this.addPoint(new FloatPoint(topLeft.getX(), center.getY()), delta);
                        break;
                    }
                    case 2: {
                        // Same rule in quadrant 2, where further counterclockwise means smaller x
                        // and larger device y.
                        if (endOffset.getX() < startOffset.getX() && endOffset.getY() > startOffset.getY()) {
                            break;
                        }
                        this.addPoint(new FloatPoint(center.getX(), topLeft.getY()), delta);
                        this.addPoint(new FloatPoint(bottomRight.getX(), center.getY()), delta);
                        this.addPoint(new FloatPoint(center.getX(), bottomRight.getY()), delta);
                        this.addPoint(new FloatPoint(topLeft.getX(), center.getY()), delta);
                        break;
                    }
                    case 3: {
                        this.addPoint(new FloatPoint(topLeft.getX(), center.getY()), delta);
                        break;
                    }
                    case 4: {
                        this.addPoint(new FloatPoint(center.getX(), bottomRight.getY()), delta);
                        this.addPoint(new FloatPoint(topLeft.getX(), center.getY()), delta);
                        break;
                    }
                    default: {
                        throw new InvalidOperationException(UNKNOWN_QUARTER_MESSAGE);
                    }
                }
                break;
            }
            case 3: {
                switch (quadrantOf(new FloatPoint(endOffset.getX(), -endOffset.getY()))) {
                    case 1: {
                        this.addPoint(new FloatPoint(bottomRight.getX(), center.getY()), delta);
                        this.addPoint(new FloatPoint(center.getX(), bottomRight.getY()), delta);
                        break;
                    }
                    case 2: {
                        this.addPoint(new FloatPoint(center.getX(), topLeft.getY()), delta);
                        this.addPoint(new FloatPoint(bottomRight.getX(), center.getY()), delta);
                        this.addPoint(new FloatPoint(center.getX(), bottomRight.getY()), delta);
                        break;
                    }
                    case 3: {
                        // Same rule in quadrant 3, where further counterclockwise means larger x
                        // and larger device y.
                        if (endOffset.getX() > startOffset.getX() && endOffset.getY() > startOffset.getY()) {
                            break;
                        }
                        this.addPoint(new FloatPoint(topLeft.getX(), center.getY()), delta);
                        this.addPoint(new FloatPoint(center.getX(), topLeft.getY()), delta);
                        this.addPoint(new FloatPoint(bottomRight.getX(), center.getY()), delta);
                        this.addPoint(new FloatPoint(center.getX(), bottomRight.getY()), delta);
                        break;
                    }
                    case 4: {
                        this.addPoint(new FloatPoint(center.getX(), bottomRight.getY()), delta);
                        break;
                    }
                    default: {
                        throw new InvalidOperationException(UNKNOWN_QUARTER_MESSAGE);
                    }
                }
                break;
            }
            case 4: {
                switch (quadrantOf(new FloatPoint(endOffset.getX(), -endOffset.getY()))) {
                    case 1: {
                        this.addPoint(new FloatPoint(bottomRight.getX(), center.getY()), delta);
                        break;
                    }
                    case 2: {
                        this.addPoint(new FloatPoint(center.getX(), topLeft.getY()), delta);
                        this.addPoint(new FloatPoint(bottomRight.getX(), center.getY()), delta);
                        break;
                    }
                    case 3: {
                        this.addPoint(new FloatPoint(topLeft.getX(), center.getY()), delta);
                        this.addPoint(new FloatPoint(center.getX(), topLeft.getY()), delta);
                        this.addPoint(new FloatPoint(bottomRight.getX(), center.getY()), delta);
                        break;
                    }
                    case 4: {
                        // Same rule in quadrant 4, where further counterclockwise means larger x
                        // and smaller device y.
                        if (endOffset.getX() > startOffset.getX() && endOffset.getY() < startOffset.getY()) {
                            break;
                        }
                        this.addPoint(new FloatPoint(center.getX(), bottomRight.getY()), delta);
                        this.addPoint(new FloatPoint(topLeft.getX(), center.getY()), delta);
                        this.addPoint(new FloatPoint(center.getX(), topLeft.getY()), delta);
                        this.addPoint(new FloatPoint(bottomRight.getX(), center.getY()), delta);
                        break;
                    }
                    default: {
                        throw new InvalidOperationException(UNKNOWN_QUARTER_MESSAGE);
                    }
                }
                break;
            }
            default: {
                throw new InvalidOperationException(UNKNOWN_QUARTER_MESSAGE);
            }
        }
    }

    /**
     * Numbers the quadrants 1 to 4 counterclockwise with y up. Points on an axis go to the
     * quadrant that begins there: the positive x-axis gives 1, the positive y-axis 2, the negative
     * x-axis 3, and the negative y-axis and the origin give 4.
     */
    private static int quadrantOf(final FloatPoint point) {
        if (point.getX() > 0.0f && point.getY() >= 0.0f) {
            return 1;
        }
        if (point.getX() <= 0.0f && point.getY() > 0.0f) {
            return 2;
        }
        if (point.getX() < 0.0f && point.getY() <= 0.0f) {
            return 3;
        }
        return 4;
    }

    /**
     * Takes the pen from getDeviceMapping; with no pen the padding is zero, and a pen width of 3
     * gives 1.5.
     */
    private float getHalfPenWidth() {
        final DeviceContext renderTarget = this.context.getDeviceContext();
        final Pen pen = renderTarget.getDeviceMapping();
        return (float) (pen != null ? (pen.getWidth() / 2.0f) : 0.0f);
    }

    /**
     * The point is copied before the transform, so the caller's point keeps its own coordinates
     * while the mapped copy is read back from the array.
     */
    void addPoint(final FloatPoint point, final float delta) {
        final FloatPoint[] outPoints = {point.copy()};
        final DeviceContext renderTarget = this.context.getDeviceContext();
        final Matrix2 transform = renderTarget.getCombinedTransform();
        transform.transformPoints(outPoints);
        this.expandBounds(outPoints[0], delta);
    }

    /**
     * Unlike addPoint, this transforms the given array itself, so callers see device coordinates
     * in it afterwards.
     */
    void addPoints(final FloatPoint[] points, final float delta) {
        final DeviceContext renderTarget = this.context.getDeviceContext();
        final Matrix2 transform = renderTarget.getCombinedTransform();
        transform.transformPoints(points);
        for (FloatPoint point : points) {
            this.expandBounds(point, delta);
        }
    }

    void addPointGroups(final FloatPoint[][] groups, final float delta) {
        for (FloatPoint[] group : groups) {
            this.addPoints(group, delta);
        }
    }

    /**
     * Adds the points as given, with no transform; drawText3 uses it for points it has already
     * mapped.
     */
    void includePoints(final FloatPoint[] points, final float delta) {
        for (final FloatPoint point : points) {
            this.expandBounds(point, delta);
        }
    }

    /**
     * Each side grows independently by delta, so a point (10, 10) with delta 1.5 stretches the
     * bounds to cover 8.5 through 11.5 on both axes.
     */
    private void expandBounds(final FloatPoint p, final float delta) {
        this.minX = MathUtils.min(this.minX, p.getX() - delta);
        this.minY = MathUtils.min(this.minY, p.getY() - delta);
        this.maxX = MathUtils.max(this.maxX, p.getX() + delta);
        this.maxY = MathUtils.max(this.maxY, p.getY() + delta);
    }

    RectangleF2 getBounds() {
        return RectangleF2.fromLtrb(this.minX, this.minY, this.maxX, this.maxY);
    }
}
