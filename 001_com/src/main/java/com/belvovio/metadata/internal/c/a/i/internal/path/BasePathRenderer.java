package com.belvovio.metadata.internal.c.a.i.internal.path;

import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.primitives.PointF2;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.margins.FloatBox;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.margins.SegmentPoints;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.margins.SegmentSnapshot;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.stroking.ParamUtil;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.stroking.PathContext;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.stroking.PathFigure;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.stroking.PathFlattener;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.stroking.PathState;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.geometry.GeometryUtil;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.geometry.LineIntersection;

import java.util.List;

/**
 * Base class of path renderers.
 */
public abstract class BasePathRenderer implements PathRenderer
{
	//#region Members

	/**
	 * The half width of the pen
	 */
	protected final float halfWidth;

	/**
	 * The render context
	 */
	protected final PathContext context;

	/**
	 * The path state
	 */
	protected final PathState state;

	/**
	 * The figures
	 */
	protected final List<PathFigure> figures;

	//#endregion

	//#region Constructor

	/**
	* Initializes a new instance of the class.
	*/
	protected BasePathRenderer(PathContext context)
	{
		// Half of the pen width. Besides offsetting outlines, it is the flattening threshold for
		// curves: a width of 3 gives 1.5.
		halfWidth = context.getWidth() / 2.0f;
		this.context = context;
		state = context.getState();
		figures = context.getFigures();
	}
	//#endregion

	//#region Implementation of PathSink

	//#region Move to

	/**
	 * Move to the specified coordinates
	 * 
	 * @param x The x-coordinate
	 * @param y The y-coordinate
	 */
	@Override
	public void moveTo(float x, float y) {
		// Only the path state is reset; no figure output happens here. Both directions default to
		// the unit x-axis (1,0), so the first segment always has a previous direction to compare
		// against.
		state.startPoint.setX(x);
		state.startPoint.setY(y);
		state.currentPoint.setX(x);
		state.currentPoint.setY(y);
		state.firstDirection.setX(1);
		state.firstDirection.setY(0);
		state.lastDirection.setX(1);
		state.lastDirection.setY(0);
	}
	//#endregion

	//#region Line to

	/**
	 * Creates a line to.
	 * 
	 * @param px the X-coordinate
	 * @param py the Y-coordinate
	 */
	@Override
	public void lineTo(float px, float py) {
		// Zero-length segments are dropped before any figure is touched, so neither direction nor
		// current point changes.
		if (GeometryUtil.nearlyEquals(state.currentPoint, new PointF2(px, py), 1.0e-07f)) {
			return;
		}
		float dx = px - state.currentPoint.getX();
		float dy = py - state.currentPoint.getY();
		// Keeps the start direction from being the zero vector, which the box lookups need. It
		// falls back to (1,0), the same default moveTo sets.
		if ((dx == 0) && (dy == 0)) {
			dx = 1;
		}

		PointF2 startDirection = new PointF2(dx, dy);
		for (PathFigure figure : figures) {
			FloatBox boundingBox = computeIntersection(figure, startDirection);

			float currentTop = boundingBox.top;
			float currentLeft = boundingBox.left;
			float currentBottom = boundingBox.bottom;
			float currentRight = boundingBox.right;

			// Reset the actual figure state
			figure.leftStart = null;
			figure.leftEnd = null;
			figure.rightStart = null;
			figure.rightEnd = null;

			// Create shape
			renderSegment(figure, startDirection, boundingBox);

			// Draw left outline
			if (figure.leftStart != null) {
				// Open the figure automatically
				context.openLeft(figure, figure.leftStart);
				// A left line to the outline end is only emitted when the end differs from the
				// start.
				if (!GeometryUtil.nearlyEquals(figure.leftStart, figure.leftEnd, 0)) {
					emitLine(figure, figure.leftEnd.getX(), figure.leftEnd.getY(), 0, 0);
				}
			}
			else {
				// Box top and left are added to x and y respectively, the same pairing
				// classifySides uses for the first corner.
				emitLine(figure, state.currentPoint.getX(), state.currentPoint.getY(), currentTop, currentLeft);
			}
			// The left outline always ends at the new point offset by top/left; the right outline
			// uses bottom/right.
			emitLine(figure, px, py, currentTop, currentLeft);

			// Draw right outline
			if (figure.rightStart != null) {
				// Open the figure automatically
				context.openRight(figure, figure.rightStart);
				if (!GeometryUtil.nearlyEquals(figure.rightStart, figure.rightEnd, 0)) {
					emitCurve(figure, figure.rightEnd.getX(), figure.rightEnd.getY(), 0, 0);
				}
			}
			else {
				emitCurve(figure, state.currentPoint.getX(), state.currentPoint.getY(), currentBottom, currentRight);
			}
			emitCurve(figure, px, py, currentBottom, currentRight);

			// Stored per figure so the join at the next segment or at closing can use the box this
			// segment ended with.
			boundingBox.copyTo(figure.endBox); // pass box State to figure
		}

		// Updated only after the figure loop, because computeIntersection and the emit calls read
		// currentPoint as the segment start, and reversal checks read lastDirection as the
		// previous segment's direction.
		state.lastDirection.setX(dx);
		state.lastDirection.setY(dy);
		state.currentPoint.setX(px);
		state.currentPoint.setY(py);
	}
	//#endregion

	//#region Quad to

	/**
	 * Creates a quad to.
	 * 
	 * @param sx The x-coordinate
	 * @param sy The y-coordinate
	 * @param px The x-coordinate
	 * @param py The y-coordinate
	 */
	@Override
	public void quadTo(float sx, float sy, float px, float py) {
		// Allocate working data
		float[] coords = state.coords;
		// The shared state buffer is reused; a quad fills indices 0 to 5.
		coords[0] = state.currentPoint.getX();
		coords[1] = state.currentPoint.getY();
		coords[2] = sx;
		coords[3] = sy;
		coords[4] = px;
		coords[5] = py;

		px = coords[4];
		py = coords[5];

		// Start tangent is P1-P0 and end tangent is P2-P1.
		float dxp = coords[2] - coords[0];
		float dyp = coords[3] - coords[1];
		float dxn = coords[4] - coords[2];
		float dyn = coords[5] - coords[3];

		// If either control leg has zero length, both tangents use the chord P2-P0 instead.
		if (((dxp == 0) && (dyp == 0)) || ((dxn == 0) && (dyn == 0))) {
			dxp = dxn = coords[4] - coords[0];
			dyp = dyn = coords[5] - coords[1];
		}

		// All three points coincide. lineTo to the current point is dropped as zero-length, so
		// nothing is drawn and state stays unchanged.
		if ((dxp == 0) && (dyp == 0)) {
			lineTo(coords[0], coords[1]);
			return;
		}

		// Only very short tangents are scaled to unit length; (0.03,0.04) has length 0.05 and
		// becomes (0.6,0.8). Longer tangents keep their magnitude.
		if ((Math.abs(dxp) < .1f) && (Math.abs(dyp) < .1f)) {
			float l = (float)Math.sqrt((dxp * dxp) + (dyp * dyp));
			dxp /= l;
			dyp /= l;
		}

		if ((Math.abs(dxn) < .1f) && (Math.abs(dyn) < .1f)) {
			float l = (float)Math.sqrt((dxn * dxn) + (dyn * dyn));
			dxn /= l;
			dyn /= l;
		}

		PointF2 startDirection = new PointF2(dxp, dyp);

		// 1. Reset figures
		for (PathFigure figure : figures) {
			// Every figure is opened at the curve start with the start-tangent box before any
			// flattened piece is emitted.
			FloatBox box = computeIntersection(figure, startDirection);

			// 2. Render each figure
			renderSegment(figure, startDirection, box);
		}

		// 3. Flatten bezier
		int numPoints = flattenSegment(state.flattener, coords, state.parameters, 6, halfWidth);

		int lengthPos = 0;
		int endPos;
		// Each step yields an index into the sorted parameter list that the figure shapes use to
		// cut the next piece.
		PathFlattener.FlattenIterator it = state.flattener.iterate(coords, 6, state.parameters, numPoints);
		while (it.hasNext()) {
			endPos = it.next();

			// Render bezier
			for (PathFigure figure : figures) {
				SegmentSnapshot segmentData = figure.shape.quadSegment(coords, endPos);

				// Snap to actual figureState
				float[] x = segmentData.xCoords;
				float[] y = segmentData.yCoords;
				// x holds the left outline coordinates and y the right; both start at the piece's
				// first point.
				context.lineToLeft(figure, x[0], x[1]);
				switch (segmentData.segmentType) {
					case LINE:
						context.lineToLeft(figure, x[2], x[3]);
						context.lineToRight(figure, y[0], y[1]);
						lengthPos = 4;
						break;
					case QUAD:
						context.quadToLeft(figure, x[2], x[3], x[4], x[5]);
						context.quadToRight(figure, y[0], y[1], y[2], y[3]);
						lengthPos = 6;
						break;
				}

				// Accumulate arc length
				context.lineToRight(figure, y[lengthPos - 2], y[lengthPos - 1]);
			}
		}

		// End boxes come from the end tangent, not the start, so the next join sees the direction
		// the curve leaves with.
		for (PathFigure figure : figures) {
			figure.shape
					.getBox(dxn, dyn)
					.copyTo(figure.endBox); // pass box State to figure
		}

		state.lastDirection.setX(dxn);
		state.lastDirection.setY(dyn);
		state.currentPoint.setX(px);
		state.currentPoint.setY(py);
	}
	//#endregion

	//#region Cubic to

	/**
	 * Creates a cubic to.
	 * 
	 * @param sx the X coordinate
	 * @param sy the Y coordinate
	 * @param sx2 the X2 coordinate
	 * @param sy2 the Y2 coordinate
	 * @param px the X3 coordinate
	 * @param py the Y3 coordinate
	 */
	@Override
	public void cubicTo(float sx, float sy, float sx2, float sy2, float px, float py) {
		// Allocate working data
		float[] coords = state.coords;

		coords[0] = state.currentPoint.getX();
		coords[1] = state.currentPoint.getY();
		coords[2] = sx;
		coords[3] = sy;
		coords[4] = sx2;
		coords[5] = sy2;
		coords[6] = px;
		coords[7] = py;

		px = coords[6];
		py = coords[7];

		// Start tangent is P1-P0 and end tangent is P3-P2.
		float dxp = coords[2] - coords[0];
		float dyp = coords[3] - coords[1];
		float dxn = coords[6] - coords[4];
		float dyn = coords[7] - coords[5];
		boolean startDir = dxp == 0 && dyp == 0;
		boolean endDir = dxn == 0 && dyn == 0;

		// A coincident first control point falls back to P2-P0, then to the chord P3-P0.
		if (startDir) {
			dxp = coords[4] - coords[0];
			dyp = coords[5] - coords[1];
			if (dxp == 0 && dyp == 0) {
				dxp = coords[6] - coords[0];
				dyp = coords[7] - coords[1];
			}
		}

		// A coincident last control point falls back to P3-P1, then to the chord P3-P0.
		if (endDir) {
			dxn = coords[6] - coords[2];
			dyn = coords[7] - coords[3];
			if (dxn == 0 && dyn == 0) {
				dxn = coords[6] - coords[0];
				dyn = coords[7] - coords[1];
			}
		}

		// All four points coincide. The lineTo to the current point is a no-op, so nothing is
		// drawn.
		if ((dxp == 0) && (dyp == 0)) {
			lineTo(coords[0], coords[1]);
			return;
		}

		if ((Math.abs(dxp) < .1f) && (Math.abs(dyp) < .1f)) {
			float l = (float)Math.sqrt((dxp * dxp) + (dyp * dyp));
			dxp /= l;
			dyp /= l;
		}

		if ((Math.abs(dxn) < .1f) && (Math.abs(dyn) < .1f)) {
			float l = (float)Math.sqrt((dxn * dxn) + (dyn * dyn));
			dxn /= l;
			dyn /= l;
		}

		PointF2 startDirection = new PointF2(dxp, dyp);

		// 0. Reset figures
		// 1. Render each figure
		for (PathFigure figure : figures) {
			// Each figure is opened with the start-tangent box before the flattened pieces are
			// emitted.
			FloatBox box = computeIntersection(figure, startDirection);
			renderSegment(figure, startDirection, box);
		}

		// 2. Flatten bezier
		int numPoints = flattenSegment(state.flattener, coords, state.parameters, 8, halfWidth);
		int lengthPos;
		int endPos;
		PathFlattener.FlattenIterator it = state.flattener.iterate(coords, 8, state.parameters, numPoints);
		lengthPos = 0;
		while (it.hasNext()) {
			endPos = it.next();

			// Render bezier
			for (PathFigure figure : figures) {
				SegmentPoints segmentData = figure.shape.cubicSegment(coords, endPos);

				// Snap to actual figure State
				float[] x = segmentData.xCoords;
				float[] y = segmentData.yCoords;

				// The left outline is moved to the piece's first point before the switch.
				context.lineToLeft(figure, x[0], x[1]);

				switch (segmentData.segmentType) {
					case LINE:
						context.lineToLeft(figure, x[2], x[3]);
						context.lineToRight(figure, y[0], y[1]);
						lengthPos = 4;
						break;
					case CURVE:
						context.cubicToLeft(figure, x[2], x[3], x[4], x[5], x[6], x[7]);
						context.cubicToRight(figure, y[0], y[1], y[2], y[3], y[4], y[5]);
						lengthPos = 8;
						break;
				}
				// Accumulate arc length
				context.lineToRight(figure, y[lengthPos - 2], y[lengthPos - 1]);
			}
		}

		for (PathFigure figure : figures) {
			figure.shape
					.getBox(dxn, dyn)
					.copyTo(figure.endBox); // pass box State to figure
		}

		state.lastDirection.setX(dxn);
		state.lastDirection.setY(dyn);
		state.currentPoint.setX(px);
		state.currentPoint.setY(py);
	}
	//#endregion

	//#region End

	/**
	 * Ends this instance.
	 */
	@Override
	public void end() {
		context.end();
	}
	//#endregion

	//#endregion

	//#region Public methods

	/**
	 * Flushes the results.
	 */
	public void flush() {
		context.flush();
	}
	//#endregion

	//#region Protected abstract methods

	/**
	 * Renders the segment.
	 * 
	 * @param figure The figure definition
	 * @param startDirection The initial direction to intersect
	 * @param box The bounding box for this shape
	 */
	protected abstract void renderSegment(PathFigure figure, PointF2 startDirection, FloatBox box);
	//#endregion

	//#region Protected methods

	/**
	 * Moves the figure.
	 * 
	 * @param figure The path figure to modify
	 * @param startDirection The start direction
	 * @param boundingBox The bounding box of the figure
	 */
	protected void moveFigure(PathFigure figure, PointF2 startDirection, FloatBox boundingBox) {
		// 1. Move to starting position
		emitMove(figure, state.currentPoint.getX(), state.currentPoint.getY(), boundingBox.top, boundingBox.left);

		// Saved so a later closing pass can render the join at the figure start with the first
		// direction and box.
		startDirection.copyTo(state.firstDirection);

		boundingBox.copyTo(figure.startBox);
	}

	/**
	 * Computes the intersection.
	 * 
	 * @param figure The path figure to modify
	 * @param startDirection The start direction
	 * @return the bounding box
	 */
	private FloatBox computeIntersection(PathFigure figure, PointF2 startDirection) {
		FloatBox boundingBox = null; // NOPMD

		// Hairlines get a fresh box, and emitMove, emitLine and emitCurve also zero the offsets.
		if (context.isHairline()) {
			boundingBox = new FloatBox();
		}
		else {
			boundingBox = state.referenceShape.getBox(startDirection.getX(), startDirection.getY());

			// Tells which side of the current point's direction ray the reference shape's rotated
			// rectangle lies on.
			LineIntersection.IntersectionSide boxSide = boundingBox.toRotatedRectangle(state.currentPoint.getX(), state.currentPoint.getY(), startDirection.getX(), startDirection.getY());

			// The first side seen becomes the reference for all later segments of this state.
			if (state.referenceSide == null) {
				state.referenceSide = boxSide;
			}

			// A flip between LEFT and RIGHT relative to the reference means the reference box no
			// longer fits, so the figure's inclusive box is used.
			if (state.referenceSide != boxSide &&
					(state.referenceSide == LineIntersection.IntersectionSide.LEFT || state.referenceSide == LineIntersection.IntersectionSide.RIGHT) &&
					(boxSide == LineIntersection.IntersectionSide.LEFT || boxSide == LineIntersection.IntersectionSide.RIGHT)) {
				// !<Indicates that the shape is contradicting between left and right sides - fall to inclusive bounding box
				boundingBox = figure.shape.getInclusiveBox(startDirection.getX(), startDirection.getY());
			}
			else {
				// When the figure draws the reference shape itself, the reference box is reused
				// instead of being queried again.
				if (state.referenceShape == figure.shape) {
					// *<Keep cached value for corner intersection if the rendered shape is identical>
				}
				else {
					boundingBox = figure.shape.getBox(startDirection.getX(), startDirection.getY());
				}
			}
		}

		// Determine side on which the two shape corners intersect the rendered path.
		// This calculation is executed only once per figure.
		if (figure.leftSide == null) {
			// Computed once per figure from its first box, so later segments keep the same
			// left/right assignment.
			LineIntersection.IntersectionSide[] corners = classifySides(state.currentPoint, startDirection, boundingBox);
			figure.leftSide = corners[0];
			figure.rightSide = corners[1];
		}
		
		return boundingBox;
	}

	/**
	 * Classifies the sides.
	 * 
	 * @param startPoint the start point
	 * @param startDirection the start direction
	 * @param boundingBox the bounding box
	 * @return the intersection sides
	 */
	private LineIntersection.IntersectionSide[] classifySides(PointF2 startPoint, PointF2 startDirection, FloatBox boundingBox) {
		// Corner one is the point offset by (top, left) and corner two by (bottom, right); each is
		// classified against the ray from the start point along the direction.
		float cx1 = startPoint.getX() + boundingBox.top;
		float cy1 = startPoint.getY() + boundingBox.left;
		float cx2 = startPoint.getX() + boundingBox.bottom;
		float cy2 = startPoint.getY() + boundingBox.right;

		PointF2 rayA = startPoint;
		PointF2 rayB = new PointF2(startPoint.getX() + startDirection.getX(), startPoint.getY() + startDirection.getY());

		LineIntersection.IntersectionSide s1 = LineIntersection.sideOf(rayA, rayB, new PointF2(cx1, cy1));
		LineIntersection.IntersectionSide s2 = LineIntersection.sideOf(rayA, rayB, new PointF2(cx2, cy2));
		return new LineIntersection.IntersectionSide[] { s1, s2 };
	}

	/**
	 * Emits the move operation
	 * 
	 * @param figure The path figure to modify
	 * @param x The x-coordinate
	 * @param y The y-coordinate
	 * @param deltaX The deltaX
	 * @param deltaY The deltaY
	 */
	protected void emitMove(PathFigure figure, float x, float y, float deltaX, float deltaY) {
		// Hairlines follow the path itself, so the offsets are discarded.
		if (context.isHairline()) {
			deltaX = deltaY = 0;
		}

		context.moveTo(figure, x + deltaX, y + deltaY);
	}

	/**
	 * Emits the line operation
	 * 
	 * @param figure The path figure to modify
	 * @param x The x-coordinate
	 * @param y The y-coordinate
	 * @param deltaX The deltaX
	 * @param deltaY The deltaY
	 */
	protected void emitLine(PathFigure figure, float x, float y, float deltaX, float deltaY) {
		if (context.isHairline()) {
			deltaX = deltaY = 0;
		}

		context.lineToLeft(figure, x + deltaX, y + deltaY);
	}

	/**
	 * Emits the curve operation
	 * 
	 * @param figure The path figure to modify
	 * @param x The x-coordinate
	 * @param y The y-coordinate
	 * @param deltaX The deltaX
	 * @param deltaY The deltaY
	 */
	protected void emitCurve(PathFigure figure, float x, float y, float deltaX, float deltaY) {
		if (context.isHairline()) {
			deltaX = deltaY = 0;
		}

		// Despite its name, this emits a straight line on the right outline.
		context.lineToRight(figure, x + deltaX, y + deltaY);
	}

	/**
	 * Begins the figure.
	 * 
	 * @param figure The path figure to modify
	 */
	protected void beginFigure(PathFigure figure) {
		context.beginFigure(figure);
	}
	//#endregion

	private static int flattenSegment(PathFlattener flattener, float[] data, float[] points, int length, float threshold)
	{
		// First control leg; the curve is rotated by its angle so this leg becomes horizontal.
		float dxp = data[2] - data[0];
		float dyp = data[3] - data[1];
		// Axis-aligned or degenerate first legs are passed in unrotated. Example: leg (3,4) gives
		// l=5, cos 0.6 and sin 0.8, and rotates to (5,0).
		if (dyp != 0 && dxp != 0)
		{
			// *<Rotate so that the first control segment is horizontal>
			float l = (float)Math.sqrt(dxp * dxp + dyp * dyp);
			float x2 = dxp / l;
			float y2 = dyp / l;
			float srcX0 = x2 * data[0] + y2 * data[1];
			float srcY0 = x2 * data[1] - y2 * data[0];
			float srcX1 = x2 * data[2] + y2 * data[3];
			float srcY1 = x2 * data[3] - y2 * data[2];
			float srcX2 = x2 * data[4] + y2 * data[5];
			float srcY2 = x2 * data[5] - y2 * data[4];
			// 6 means a quad and 8 a cubic; other lengths leave the flattener unset.
			switch (length)
			{
				case 6:
					flattener.setQuad(srcX0, srcY0, srcX1, srcY1, srcX2, srcY2);
					break;
				case 8:
					float srcX3 = x2 * data[6] + y2 * data[7];
					float srcY3 = x2 * data[7] - y2 * data[6];
					flattener.setCubic(srcX0, srcY0, srcX1, srcY1, srcX2, srcY2, srcX3, srcY3);
					break;
			}
		}
		else
		{
			flattener.setCurve(data, length);
		}

		// Get bezier examine points
		int startPos = 0;
		// Parameter values are collected in points: x and y extrema first, then inflections for
		// cubics only, then flattening steps with the half-width as tolerance.
		int endPos = startPos + flattener.addExtremaX(points, startPos);
		endPos += flattener.addExtremaY(points, endPos);
		if (length == 8)
		{
			endPos += flattener.addInflections(points, endPos);
		}

		// Flatten the curve to array of points
		endPos += flattener.addFlatteningSteps(points, endPos, threshold, 1.0e-4f);

		// Filter the points by range and sort them
		int numPoints = ParamUtil.filterRange(points, startPos, endPos, 1.0e-4f, 1.0f - 1.0e-4f);
		// Sorted so the iterator visits the pieces in increasing parameter order; the returned
		// count is how many values remain after the filter.
		ParamUtil.sort(points, startPos, numPoints);
		return numPoints;
	}
}
