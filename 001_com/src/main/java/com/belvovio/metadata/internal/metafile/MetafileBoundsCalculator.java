/*
 * Computes the bounding box of drawing records by overriding visitor callbacks. Each shape is
 * reduced to points, which are passed through the text state's path setPoints call and then widen
 * four running edges, padded by half the brush width. Text is measured through the context's text
 * state and becomes four corner points. Arcs, chords and pies also add the ellipse's axis extremes
 * that the sweep crosses. Path, clipping, miter and transformed-bitmap records throw an exception
 * saying size scanning is meant for WMF. After the records are visited, getBounds returns the box,
 * and hasCharSpacing and getRecordCount report on the text calls seen.
 */
package com.belvovio.metadata.internal.metafile;

import com.belvovio.metadata.internal.core.engine.common.exceptions.StructuredStorageException;
import com.belvovio.metadata.internal.c.a.s.internal.textmetrics.DrawingColor;
import com.belvovio.metadata.internal.core.engine.common.internal.geometry.Layout;
import com.belvovio.metadata.internal.core.engine.common.internal.geometry.PointF2;
import com.belvovio.metadata.internal.core.engine.common.internal.geometry.Size2;
import com.belvovio.metadata.internal.core.engine.common.internal.graphics.SolidBrush;
import com.belvovio.metadata.internal.core.engine.common.internal.graphics.Stroke2;
import com.belvovio.metadata.internal.core.engine.common.internal.graphics.TranslateMatrix;
import com.belvovio.metadata.internal.core.engine.common.internal.rendering.MetafileVisitor;
import com.belvovio.metadata.internal.core.engine.common.internal.rendering.RecordOperand;
import com.belvovio.metadata.internal.core.engine.common.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.core.engine.common.internal.rendering.TextState;
import com.belvovio.metadata.internal.core.engine.common.internal.text.GlyphFactory;
import com.belvovio.metadata.internal.core.engine.common.internal.types.ByteConverter;
import com.belvovio.metadata.internal.core.engine.common.ms.System.ArrayUtil;
import com.belvovio.metadata.internal.core.engine.common.ms.System.MathUtil;

public class MetafileBoundsCalculator extends MetafileVisitor {
    private RenderContext context;
    /**
     * The edges start at opposite extremes so the first expanded point sets all four; until then
     * min exceeds max, and getBounds passes these values on unchanged.
     */
    private float minX = Float.MAX_VALUE;
    private float minY = Float.MAX_VALUE;
    private float maxX = -Float.MAX_VALUE;
    private float maxY = -Float.MAX_VALUE;
    /**
     * Set once any text call supplies a spacing array, and never cleared afterwards.
     */
    private boolean hasCharSpacing = false;
    /**
     * Counts only drawText and drawSpacedText calls; shapes, pixels and arcs leave it unchanged.
     */
    private int recordCount = 0;

    public MetafileBoundsCalculator(RenderContext renderContext) {
        context = renderContext;
    }

    @Override
    public void drawText(PointF2 pointF2, String s) {
        recordCount++;
        // The point is duplicated because recordText writes the current point and the transformed
        // origin into it, which would otherwise change the caller's point.
        recordText(pointF2.duplicate(), s, null);
    }

    @Override
    public void drawSpacedText(PointF2 pointF2, String s, short[] spacing) {
        recordCount++;
        recordText(pointF2.duplicate(), s, spacing);
    }

    @Override
    public void setPixel(PointF2 pointF2, DrawingColor drawingColor) {
        float width = getHalfPenWidth();
        includePoint(pointF2.duplicate(), width);
    }

    @Override
    public void lineTo(PointF2 pointF2) {
        float width = getHalfPenWidth();
        // The segment runs from the context's current point to the target, so both ends are passed
        // to setPoints and padded.
        PointF2 currentPoint = context.getCurrentPoint();
        includePolygon(new PointF2[] {currentPoint, pointF2}, width);
    }

    @Override
    public void drawRectangle(Layout layout) {
        // Rectangle-like records reduce to their layout, of which includeRect keeps two opposite
        // corners.
        includeRect(layout.toLayout());
    }

    @Override
    public void drawEllipse(Layout layout) {
        // An ellipse never reaches outside its bounding layout, so the layout alone bounds it.
        includeRect(layout.toLayout());
    }

    @Override
    public void fillRectangle(Layout layout) {
        includeRect(layout.toLayout());
    }

    @Override
    public void drawRegion(RecordOperand recordOperand, SolidBrush solidBrush, Stroke2 stroke2) {
        // Only the operand's layout is used; the brush and stroke arguments add nothing beyond the
        // half pen width that includeRect applies.
        includeRect(recordOperand.getOperand().toLayout());
    }

    @Override
    public void drawPolygon(PointF2[] pointF2Array) {
        float width = getHalfPenWidth();
        includePolygon(pointF2Array, width);
    }

    @Override
    public void drawPolyline(PointF2[] pointF2Array) {
        float width = getHalfPenWidth();
        includePolygon(pointF2Array, width);
    }

    @Override
    public void drawPolyPolygon(PointF2[][] pointF2Array) {
        float width = getHalfPenWidth();
        // Each sub-array goes through includePolygon on its own, so setPoints is called once per
        // sub-array.
        includePolylines(pointF2Array, width);
    }

    @Override
    public void drawBezier(PointF2[] pointF2Array) {
        float width = getHalfPenWidth();
        // All control points are included; a Bezier curve stays inside their convex hull, so their
        // box bounds the curve.
        includePolygon(pointF2Array, width);
    }

    @Override
    public void drawPolyPolyline(PointF2[][] pointF2Array) {
        float width = getHalfPenWidth();
        includePolylines(pointF2Array, width);
    }

    @Override
    public void drawArc(Layout layout, PointF2 pointF2, PointF2 p2) {
        includeArc(layout.toLayout(), pointF2.duplicate(), p2.duplicate());
    }

    @Override
    public void paintRectangle(Layout layout) {
        includeRect(layout.toLayout());
    }

    @Override
    public void drawChord(Layout layout, PointF2 pointF2, PointF2 p2) {
        // Chords and pies use the same end-point and axis-extreme calculation as drawArc.
        includeArc(layout.toLayout(), pointF2.duplicate(), p2.duplicate());
    }

    @Override
    public void drawPie(Layout layout, PointF2 pointF2, PointF2 p2) {
        includeArc(layout.toLayout(), pointF2.duplicate(), p2.duplicate());
    }

    @Override
    public void drawRoundRectangle(Layout layout, Size2 size2) {
        includeRect(layout.toLayout());
    }

    @Override
    public void drawBitmap(Layout layout, Layout layout1, byte[] bytes) {
        // Only the second layout is included; the first layout and the pixel bytes do not affect
        // the bounds.
        includeRect(layout1.toLayout());
    }

    @Override
    public void drawTransformedBitmap(Layout layout, Layout layout1, TranslateMatrix translateMatrix, DrawingColor drawingColor, int shiftX, byte[] s) {
        // Each of these records throws through throwScanUnsupported, so a record stream containing
        // any of them cannot be measured here.
        throwScanUnsupported();
    }

    @Override
    public void beginPath() {
        throwScanUnsupported();
    }

    @Override
    public void endPath() {
        throwScanUnsupported();
    }

    @Override
    public void closeFigure() {
        throwScanUnsupported();
    }

    @Override
    public void fillPath() {
        throwScanUnsupported();
    }

    @Override
    public void strokePath() {
        throwScanUnsupported();
    }

    @Override
    public void strokeAndFillPath() {
        throwScanUnsupported();
    }

    @Override
    public void abortPath() {
        throwScanUnsupported();
    }

    @Override
    public void selectClipPath(int height) {
        throwScanUnsupported();
    }

    @Override
    public void setMiterLimit(int bottom) {
        throwScanUnsupported();
    }

    @Override
    public void setAntiAliasing(boolean y) {
    }

    private static void throwScanUnsupported() {
        throw new StructuredStorageException("Metafile size scanning is expected to be used for WMF only.");
    }

    /**
     * Turns a text call into four corner points spanning the measured width plus per-character
     * spacing by the measured height, placed at the given or current point and passed through a
     * transform built from the text state.
     */
    private void recordText(PointF2 pointF2, String s, short[] spacing) {
        if (spacing != null) {
            hasCharSpacing = true;
        }
        TextState textState = context.getTextState();
        Size2 size2 = textState.measureText(s).getSize();
        // Bit 0 of the text flags: draw at the current point and move it past the text
        if ((textState.getFlags() & 1) != 0) {
            // Example: current point (10, 5) and measured width 40 give a text origin of (10, 5)
            // and a new current point of (50, 5); this advance ignores character spacing.
            context.getCurrentPoint().copyTo(pointF2);
            context.setCurrentPoint(new PointF2(pointF2.getX() + size2.getWidth(), pointF2.getY()));
        }

        // Character spacing widens the box by spacing times character count: width 40, spacing 2
        // and "abcd" give 48, while the height stays as measured.
        Size2 size4 = new Size2(size2.getWidth() + (textState.getCharSpacing() * s.length()), size2.getHeight());

        // The origin is copied into a one-element array and copied back after the transform is
        // built, so pointF2 ends with whatever the array element holds.
        PointF2[] pointF2Array1 = (PointF2[]) ArrayUtil.toJavaArray(ArrayUtil.createInstance(ByteConverter.getType(PointF2.class), 1));
        pointF2.copyTo(pointF2Array1[0]);

        TranslateMatrix translateMatrix = GlyphFactory.createTextTransform(pointF2Array1[0].duplicate(), textState.getPath(), size4.getSize(), textState.getFormat(), textState.getFlags(), textState.getFontInfo().getHandle());
        pointF2Array1[0].copyTo(pointF2);
        PointF2[] pointF2Array2 = new PointF2[4];
        pointF2Array2[0] = new PointF2(pointF2.getX(), pointF2.getY());
        pointF2Array2[1] = new PointF2(pointF2.getX() + size4.getWidth(), pointF2.getY());
        // The lower corners are offset by the height times MathUtil.scaleFor of the origin's y, so
        // the box's vertical direction follows that factor.
        pointF2Array2[2] = new PointF2(pointF2.getX(), pointF2.getY() + MathUtil.scaleFor(pointF2.getY()) * size4.getHeight());
        pointF2Array2[3] = new PointF2(pointF2.getX() + size4.getWidth(), pointF2.getY() + MathUtil.scaleFor(pointF2.getY()) * size4.getHeight());
        translateMatrix.setPoints(pointF2Array2);

        // includePoints is used so the corners skip the path's setPoints call and get zero
        // padding; the brush width does not widen text.
        includePoints(pointF2Array2, 0F);
    }

    private void includeRect(Layout layout) {
        float width = getHalfPenWidth();
        // Only the top-left and bottom-right corners are passed; both go through the path's
        // setPoints and receive half-pen padding.
        includePolygon(new PointF2[] {new PointF2(layout.getX(), layout.getY()), new PointF2(layout.getX() + layout.getWidth(), layout.getY() + layout.getHeight())}, width);
    }

    // Adds the end points and every axis extreme of the ellipse that the arc passes through.
    private void includeArc(Layout layout, PointF2 pointF2, PointF2 p2) {
        float width = getHalfPenWidth();
        // The two points are included as passed, before any extremes are added.
        includePolygon(new PointF2[] {
                pointF2, p2
        }, width);

        // point1 and point2 are the layout's top-left and bottom-right corners, and the center
        // lies midway between them.
        PointF2 point1 = new PointF2(layout.getX(), layout.getY());
        PointF2 point2 = new PointF2(layout.getX() + layout.getWidth(), layout.getY() + layout.getHeight());
        PointF2 pointCenter = new PointF2((point1.getX() + point2.getX()) / 2, (point1.getY() + point2.getY()) / 2);
        PointF2 pointRelative = new PointF2(pointF2.getX() - pointCenter.getX(), pointF2.getY() - pointCenter.getY());
        PointF2 secondPointRelative = new PointF2(p2.getX() - pointCenter.getX(), p2.getY() - pointCenter.getY());
        // y is negated so that quadrants count counterclockwise with y pointing up; the sweep runs
        // from start to end in that direction and adds each axis extreme it passes.
        int startQuadrant = quadrantOf(new PointF2(pointRelative.getX(), -pointRelative.getY()));
        int endQuadrant = quadrantOf(new PointF2(secondPointRelative.getX(), -secondPointRelative.getY()));

		// Example: layout (0, 0, 100, 50) has center (50, 25); a start at (100, 25) is relative
		// (50, 0), quadrant 1, and an end at (50, 0) flips to (0, 25), quadrant 2, so only the top
		// extreme (50, 0) is added.
		switch (startQuadrant) {
			case 1:
				switch (endQuadrant) {
					case 1:
						// When the end lies at or behind the start in the same quadrant, the sweep
						// wraps almost a full turn and reaches all four extremes; equal points are
						// treated as a full ellipse. The other quadrants use the same test, with
						// directions adjusted.
						if (((secondPointRelative.getX() >= pointRelative.getX()) || (secondPointRelative.getY() >= pointRelative.getY())))
						{
							// (point2 x, center y) is the right extreme, (center x, point2 y) the
							// bottom, (point1 x, center y) the left and (center x, point1 y) the
							// top.
							includePoint(new PointF2(point2.getX(), pointCenter.getY()), width);
							includePoint(new PointF2(pointCenter.getX(), point2.getY()), width);
							includePoint(new PointF2(point1.getX(), pointCenter.getY()), width);
							includePoint(new PointF2(pointCenter.getX(), point1.getY()), width);

						}
						break;
					case 2:
						includePoint(new PointF2(pointCenter.getX(), point1.getY()), width);
						break;
					case 3:
						// Quadrant 1 to 3 passes the top and the left, so those two extremes are
						// added.
						includePoint(new PointF2(point1.getX(), pointCenter.getY()), width);
						includePoint(new PointF2(pointCenter.getX(), point1.getY()), width);
						break;
					case 4:
						includePoint(new PointF2(pointCenter.getX(), point2.getY()), width);
						includePoint(new PointF2(point1.getX(), pointCenter.getY()), width);
						includePoint(new PointF2(pointCenter.getX(), point1.getY()), width);
						break;
					default:
						throw new StructuredStorageException("Unknown quarter.");
				}
				break;
			case 2:
				switch (endQuadrant)
				{
					case 1:
						includePoint(new PointF2(point2.getX(), pointCenter.getY()), width);
						includePoint(new PointF2(pointCenter.getX(), point2.getY()), width);
						includePoint(new PointF2(point1.getX(), pointCenter.getY()), width);
						break;
					case 2:
						if ((secondPointRelative.getX() >= pointRelative.getX()) || (secondPointRelative.getY() <= pointRelative.getY()))
						{
							includePoint(new PointF2(pointCenter.getX(), point1.getY()), width);
							includePoint(new PointF2(point2.getX(), pointCenter.getY()), width);
							includePoint(new PointF2(pointCenter.getX(), point2.getY()), width);
							includePoint(new PointF2(point1.getX(), pointCenter.getY()), width);
						}
						break;
					case 3:
						includePoint(new PointF2(point1.getX(), pointCenter.getY()), width);
						break;
					case 4:
						includePoint(new PointF2(pointCenter.getX(), point2.getY()), width);
						includePoint(new PointF2(point1.getX(), pointCenter.getY()), width);
						break;
					default:
						throw new StructuredStorageException("Unknown quarter.");
				}
				break;

			case 3:
				switch (endQuadrant)
				{
					case 1:
						includePoint(new PointF2(point2.getX(), pointCenter.getY()), width);
						includePoint(new PointF2(pointCenter.getX(), point2.getY()), width);
						break;
					case 2:
						includePoint(new PointF2(pointCenter.getX(), point1.getY()), width);
						includePoint(new PointF2(point2.getX(), pointCenter.getY()), width);
						includePoint(new PointF2(pointCenter.getX(), point2.getY()), width);
						break;
					case 3:
						if ((secondPointRelative.getX() <= pointRelative.getX()) || (secondPointRelative.getY() <= pointRelative.getY()))
						{
							includePoint(new PointF2(point1.getX(), pointCenter.getY()), width);
							includePoint(new PointF2(pointCenter.getX(), point1.getY()), width);
							includePoint(new PointF2(point2.getX(), pointCenter.getY()), width);
							includePoint(new PointF2(pointCenter.getX(), point2.getY()), width);
						}
						break;
					case 4:
						includePoint(new PointF2(pointCenter.getX(), point2.getY()), width);
						break;
					default:
						throw new StructuredStorageException("Unknown quarter.");
				}
				break;
				case 4:
				switch (endQuadrant)
				{
					case 1:
						includePoint(new PointF2(point2.getX(), pointCenter.getY()), width);
						break;
					case 2:
						includePoint(new PointF2(pointCenter.getX(), point1.getY()), width);
						includePoint(new PointF2(point2.getX(), pointCenter.getY()), width);
						break;
					case 3:
						includePoint(new PointF2(point1.getX(), pointCenter.getY()), width);
						includePoint(new PointF2(pointCenter.getX(), point1.getY()), width);
						includePoint(new PointF2(point2.getX(), pointCenter.getY()), width);
						break;
					case 4:
						if ((secondPointRelative.getX() <= pointRelative.getX()) || (secondPointRelative.getY() >= pointRelative.getY()))
						{
							includePoint(new PointF2(pointCenter.getX(), point2.getY()), width);
							includePoint(new PointF2(point1.getX(), pointCenter.getY()), width);
							includePoint(new PointF2(pointCenter.getX(), point1.getY()), width);
							includePoint(new PointF2(point2.getX(), pointCenter.getY()), width);
						}
						break;
					default:
						throw new StructuredStorageException("Unknown quarter.");
				}
				break;

			default:
				throw new StructuredStorageException("Unknown quarter.");
		}
    }

    private static int quadrantOf(PointF2 pointRelative) {
		// Axis points fall into one quadrant each: positive x into 1, positive y into 2, negative
		// x into 3, negative y into 4, and the center (0, 0) falls through to 4.
		if ((pointRelative.getX() > 0) && (pointRelative.getY() >= 0))
		{
			return 1;
		}
		else if ((pointRelative.getX() <= 0) && (pointRelative.getY() > 0))
		{
			return 2;
		}
		else if ((pointRelative.getX() < 0) && (pointRelative.getY() <= 0))
		{
			return 3;
		}

		return 4;
	}

    private float getHalfPenWidth() {
        // Half the width is used because a stroke extends that far on each side of its line; the
        // brush comes from the text state, and a null brush gives no padding.
        SolidBrush solidBrush = context.getTextState().getBrush();
        return (solidBrush != null) ? (solidBrush.getWidth() / 2) : 0;
    }

    public final void includePoint(PointF2 pointF2, float width) {
        PointF2[] pointF2Array = (PointF2[]) ArrayUtil.toJavaArray(ArrayUtil.createInstance(ByteConverter.getType(PointF2.class), 1));
        // The point is copied into a one-element array for setPoints and copied back, so the
        // caller's point receives whatever setPoints leaves there; callers here pass fresh points.
        pointF2.copyTo(pointF2Array[0]);
        context.getTextState().getPath().setPoints(pointF2Array);
        pointF2Array[0].copyTo(pointF2);
        expandBounds(pointF2.duplicate(), width);
    }

    public final void includePolygon(PointF2[] pointF2Array, float width) {
        // The caller's array is handed to setPoints directly, so any change that call makes stays
        // in that array.
        context.getTextState().getPath().setPoints(pointF2Array);
        for (int i = 0; i < pointF2Array.length; i++) {
            expandBounds(pointF2Array[i].duplicate(), width);
        }
    }

    public final void includePolylines(PointF2[][] pointF2Array, float width) {
        for (int i = 0; i < pointF2Array.length; i++) {
            includePolygon(pointF2Array[i], width);
        }
    }

    public final void includePoints(PointF2[] pointF2Array, float width) {
        // Unlike includePolygon, this makes no setPoints call, so the points are used exactly as
        // given.
        for (int i = 0; i < pointF2Array.length; i++) {
            expandBounds(pointF2Array[i].duplicate(), width);
        }
    }

    private void expandBounds(PointF2 pointF2, float width) {
        // Example: point (10, 20) with width 1.5 pushes the edges out to at least 8.5 to 11.5
        // horizontally and 18.5 to 21.5 vertically.
        minX = MathUtil.min(minX, pointF2.getX() - width);
        minY = MathUtil.min(minY, pointF2.getY() - width);
        maxX = MathUtil.max(maxX, pointF2.getX() + width);
        maxY = MathUtil.max(maxY, pointF2.getY() + width);
    }

    public final Layout getBounds() {
        // Reflects only the calls visited so far and can be called at any point.
        return Layout.fromEdges(minX, minY, maxX, maxY);
    }

    public final boolean hasCharSpacing() {
        return hasCharSpacing;
    }

    public final int getRecordCount() {
        return recordCount;
    }
}
