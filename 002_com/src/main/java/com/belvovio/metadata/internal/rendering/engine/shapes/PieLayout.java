/*
 * Turns an array of values into pie or doughnut slice shapes, draws them, and places data labels
 * with optional leader lines. Values, colours and explosions come from the constructors or from
 * applyFromSeries, and computeSlices converts them into RectPathAlt slices stored in the shared
 * slices array, together with sliceIndexes giving each slice's value index. render, layoutLabels,
 * getBounds, fitTo and release all read slices, so computeSlices must run before any of them.
 * render fills every slice, draws the sides only when there is a hole, and then draws the
 * outlines.
 */
package com.belvovio.metadata.internal.rendering.engine.shapes;

import com.belvovio.metadata.internal.security.streams.BoundsCalculator;
import com.belvovio.metadata.internal.graphics.pen.BrushStyle;
import com.belvovio.metadata.internal.rendering.engine.shapes.platform.system.ArrayUtil;
import com.belvovio.metadata.internal.rendering.engine.shapes.platform.system.DisposeHelper;
import com.belvovio.metadata.internal.rendering.engine.shapes.platform.system.ResourceScope;
import com.belvovio.metadata.internal.rendering.engine.shapes.platform.system.collections.ListUtil;
import com.belvovio.metadata.internal.rendering.engine.shapes.platform.system.drawing.Font2;
import com.belvovio.metadata.internal.rendering.engine.shapes.platform.system.drawing.PointF;
import com.belvovio.metadata.internal.rendering.engine.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.rendering.engine.shapes.platform.system.drawing.SizeF;
import com.belvovio.metadata.internal.rendering.engine.shapes.platform.system.drawing.TextFormat;
import com.belvovio.metadata.internal.rendering.engine.shapes.platform.system.drawing.drawing2d.GraphicsPath;

import java.util.ArrayList;

class PieLayout implements ResourceScope {

	/**
	 * Initializes a new instance of the PieLayout class.
	 */
	protected PieLayout() {
		super();
		// Holds, for each entry in slices, the index of the value it came from, in the same order
		// as slices.
		this.sliceIndexes = new ArrayList();
		this.values = new double[] {};
		this.points = null;
		// Default palette of twelve colours. computeSlices cycles through it and wraps back to the
		// first colour after the last.
		this.colors = new DrawingColor[] {
		DrawingColor.getRed(), DrawingColor.getGreen(), DrawingColor.getBlue(), DrawingColor.getYellow(), DrawingColor.getPurple(), DrawingColor.getOlive(), DrawingColor.getNavy(),
		DrawingColor.getAqua(), DrawingColor.getLime(), DrawingColor.getMaroon(), DrawingColor.getTeal(), DrawingColor.getFuchsia()};
		this.color = ColourPresets.defaultColour;
		// A single zero explosion. computeSlices keeps reusing the last explosion entry once it
		// runs out, so this one entry gives every slice no offset.
		this.explosions = new float[] {
		(float)0.0};
		this.fillMode = 1;
		this.scale = (float)1.0;
		this.labelMode = 0;
		this.centerOnLabels = false;
		// -1 matches no value index, so computeSlices builds every slice with createSlice and none
		// with the shaded copy.
		this.selectedIndex = -1;
		this.disposed = false;
	}

	/**
	 * Stores geometry and values only. Slices are not built until computeSlices runs, either
	 * directly or through applyFromSeries.
	 */
	public PieLayout(float x, float y, float width, float height, double[] values) {
		this();
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.setValues(values);
	}

	public PieLayout(float x, float y, float width, float height, double[] values, float holeRatio) {
		this(x, y, width, height, values);
		this.holeRatio = holeRatio;
	}

	public PieLayout(float x, float y, float width, float height, double[] values, DrawingColor[] colors,
			float holeRatio) {
		this(x, y, width, height, values, holeRatio);
		this.colors = colors;
	}

	public PieLayout(float x, float y, float width, float height, double[] values, DrawingColor[] colors,
			float holeRatio, String[] labels) {
		this(x, y, width, height, values, colors, holeRatio);
		this.labels = labels;
	}

	public PieLayout(float x, float y, float width, float height, double[] values, DrawingColor[] colors,
			float holeRatio, String[] labels, PointCollection points) {
		this(x, y, width, height, values, colors, holeRatio, labels);
		this.points = points;
	}

	@Override
	protected void finalize() throws Exception
	{
		// The finalizer path passes false, so the disposed flag is set but the slices are not
		// disposed.
		this.release(false);
	}

	@Override
	public void dispose()
	{
		this.release(true);
		// Slices are released by the call above, so finalization is suppressed and release is not
		// reached again from the finalizer.
		DisposeHelper.suppressFinalize(this);
	}

	/**
	 * Releases unmanaged and - optionally - managed resources.
	 * 
	 * @param isDisposing <c>true</c> to release both managed and unmanaged resources;
	 * <c>false</c> to release only unmanaged resources.
	 */
	protected void release(boolean isDisposing)
	{
		// The flag makes repeated calls do nothing after the first one.
		if (!this.disposed)
		{
			if (isDisposing)
			{
				// Free managed resources
				for (RectPathAlt _slice : slices)
					_slice.dispose();
			}

			this.disposed = true;
		}
	}

	/**
	 * Fraction of the available height used as the inner hole radius (see radius). sliceSize
	 * shrinks slice height by (1 - holeRatio), and render draws sides only when this is above 0.
	 */
	protected float holeRatio = (float) 0.0;

	public double[] getValues() {
		return this.values;
	}
	public void setValues(double[] value) {
		this.values = value;
	}
	/**
	 * Start angle in degrees, kept in [0, 360) by setStartAngle. computeSlices begins laying out
	 * the first slice from this value.
	 */
	protected float saveDepth = (float)0.0;
	protected RectPathAlt[] slices;
	protected ArrayList sliceIndexes;
	protected double[] values;
	protected PointCollection points;

	public PointCollection getPoints() {
		return this.points;
	}
	protected DrawingColor[] colors;
	protected String[] labels;
	protected Font2 font;

	public void setFont(Font2 value) {
		this.font = value;
	}
	protected DrawingColor color;

	public void setColor(DrawingColor value) {
		this.color = value;
	}
	protected float[] explosions;

	public void setExplosions(float[] value) {
		this.explosions = value;
	}
	protected int fillMode;
	protected float scale;
	protected int labelMode;
	protected boolean centerOnLabels;
	protected int selectedIndex;
	protected float x;
	protected float y;
	protected float width;
	protected float height;

	public float getWidth() {
		return this.width;
	}
	public float getHeight() {
		return this.height;
	}
	public float getX() {
		return this.x;
	}
	public float getY() {
		return this.y;
	}
	public void setStartAngle(float value) {
		// Java's % keeps the sign of the dividend: -30 gives -30, which the next step turns into
		// 330, and 725 gives 5.
		float mod = (float)(value % (float)360.0);
		this.saveDepth = (float)(mod);
		if (this.saveDepth < (float)0.0) { this.saveDepth += 360; }
	}

	RectPathAlt[] getSlices()
	{
		return this.slices;
	}

	void applyFromSeries(ChartSeries series)
	{
		PointCollection points = series.getPoints();
		this.points = points;
		// Shifts the series angle back by 90 degrees. A first slice angle of 0 becomes -90, which
		// is stored as 270.
		this.setStartAngle((float)(series.getChartGroup().getFirstSliceAngle() - 90));

		float[] explosions = new float[points.getCount()];
		for (int i = 0; i < points.getCount(); i++)
		{
			// Explosions arrive as percentages and are stored as ratios, so 25 becomes 0.25. Those
			// ratios feed sliceSize and offsetForAngle.
			explosions[i] = points.getItem(i).getExplosion() / 100f;
		}

		this.setExplosions(explosions);

		DataLabel lbl = series.getDataLabel();
		this.setFont(lbl.getSettings().getFont());
		this.setColor(lbl.getSettings().getColor());

		// Must come after the start angle and explosions are set, because both determine the slice
		// geometry.
		this.computeSlices();

		// When set, the slices are rescaled so that the union of their bounds fills the layout
		// rectangle.
		if (this.centerOnLabels)
		{
			RectangleF bounds = this.getBounds();
			this.fitTo(bounds);
		}
	}

	public void render(RenderContext2 ctx) throws Exception
	{
		// Fills are drawn first and outlines last, so the outlines stay on top of the fills and of
		// any sides drawn in between.
		this.fillSlices(ctx);
		if (this.holeRatio > (float)0.0) this.layoutSlices(ctx);
		this.drawOutlines(ctx);
	}

	public void layoutLabels(RenderContext2 ctx, ChartSeries series) throws Exception
	{
		LabelPainter.prepare(series.getPoints());

		TextFormat sf = new TextFormat();
		sf.setAlignment(1);
		sf.setLineAlignment(1);

		ChartModel model = points.getChartModel();

		// The plain sum of values. Each label gets |value| / sum, so values 1 and 3 give 0.25 and
		// 0.75; a zero sum gives every label 0 instead of dividing by zero.
		double sum = 0;
		for (double value : this.values)
			sum += value;

		// Covers both the top face and the depth-shifted face of every slice. The centre of this
		// rectangle is what drawLeader uses to decide which way to push the leader end.
		GraphicsPath areas = buildBounds();
		RectangleF pieBounds = BoundsCalculator.getBounds(areas);

		for (RectPathAlt slice : this.slices)
		{
			// Filter labels
			if ((slice == null) || (slice.getLabel().length() < 1)) continue;

			// Get label properties
			DataPoint3 dp = slice.getDataPoint();
			ChartSeries s = dp.getOwner().getSeries();
			DataLabel lbl = dp.getDataLabel();
			double value = 0;
			if (sum == 0) value = 0;
			else value = Math.abs(dp.getValue()) / sum;
			// Text depth is 0.175 times the base size with word wrap and 0.2 times it without, so
			// a base size of 100 gives 17.5 or 20.
			float depth = 0;
			if (model.getViewOptions().isEnabled())
			{
				if (lbl.getSettings().getTextOptions().isWordWrap()) depth = model.getBaseSize() * 0.175f;
				else depth = model.getBaseSize() * 0.2f;
			}
			else
			{
				if (lbl.getSettings().getTextOptions().isWordWrap()) depth = model.getBaseSize() * 0.175f;
				else depth = model.getBaseSize() * 0.2f;
			}

			// The position code selects how the label box is placed relative to the slice arc. Any
			// code other than 1, 3 and 9 uses the default placement.
			int type = lbl.getPosition();
			float border = model.getBorderWidth();
			SizeF size = LabelPainter.measure(ctx, model.getLabelFont(), s.getName(), dp.getIndex(), value, depth, (float)(border), 0.0);
			RectangleF labelArea = RectangleF.getEmpty();

			float angle = 0;
			PointF pt;
			switch (type)
			{
			case 1:
			{
				float[] angleOut = {0f};
				pt = slice.getArcPoint(0.25f, angleOut);
				angle = angleOut[0];
				pt.setX(pt.getX() - size.getWidth() / 2f);
				pt.setY(pt.getY() - size.getHeight() / 2f);
			}
			break;

			case 3:
			{
				float[] angleOut = {0f};
				pt = slice.getArcPoint(0.5f, angleOut);
				angle = angleOut[0];
				double rads = angle * Math.PI / 180;
				if ((angle > 270) || (angle < 90))
				{
					pt.setX(pt.getX() - (float)(size.getWidth() * Math.cos(rads)));
				}
				if ((angle > 0) && (angle < 180))
				{
					pt.setY(pt.getY() - (float)(size.getHeight() * Math.sin(rads)));
				}
			}
			break;

			case 9:
			{
				int position = 0;
				float depthPosition = (float)Math.sin((double)model.getElevation() * Math.PI / 180);
				if (!lbl.getSettings().isLevelDefault()) position = lbl.getSettings().getLevel();
				float location = 0;
				if (!lbl.getSettings().isOffsetDefault()) location = ((float)lbl.getSettings().getOffset() / 500f);
				float[] angleOut = {0f};
				pt = slice.getArcPointAtLevel(0.5f + location / 2f, position, angleOut);
				angle = angleOut[0];
				placeSlice(slice, new PointF[] {pt}, angle, size);
				// work relative to the centre of the layout area
				float centerX = this.getX() + this.getWidth() / 2f;
				float centerY = this.getY() + this.getHeight() / 2f;
				pt.setX(pt.getX() - centerX);
				pt.setY(pt.getY() - centerY);

				PointF ptSurface = this.labelAnchor(slice, size);
				ptSurface.setX(ptSurface.getX() - centerX);
				ptSurface.setY(ptSurface.getY() - centerY);
				pt.setX(ptSurface.getX() + (pt.getX() - ptSurface.getX()) * depthPosition);
				// With a negative offset on an unexploded slice, y is pushed further away from the
				// centre by the slice depth scaled by depthPosition.
				if (lbl.getSettings().getOffset() < 0 && explosions[slice.getDataPoint().getIndex()] == 0f)
				{
					if (pt.getY() < 0)
					{
						pt.setY(pt.getY() - (float)(slice.getDepth() * depthPosition));
					}
					else
					{
						pt.setY(pt.getY() + (float)(slice.getDepth() * depthPosition));
					}
				}

				// Converts the point back to absolute coordinates before the label box is built
				// from it.
				pt.setX(pt.getX() + centerX);
				pt.setY(pt.getY() + centerY);
			}
			break;

			default:
			{
				float[] angleOut = {0f};
				pt = slice.getArcPoint(0.5f, angleOut);
				angle = angleOut[0];
				placeSlice(slice, new PointF[] {pt}, angle, size);
			}
			break;
			}

			// pt is the top-left corner of the label box for every position type.
			labelArea = new RectangleF(pt, size);
			LabelPainter.draw(ctx, model, s.getName(), dp.getIndex(), value, labelArea, 0.0);

			// Leaders are drawn only for position 9 and only when the series enables them.
			if (dp.getOwner().getSeries().hasLeaderLines() && lbl.getPosition() == 9)
			{
				// draw leader line if required
				float[] angleOut = {angle};
				// The leader starts at the middle of the arc. For angles from 0 to 180 it is moved
				// down by the slice depth, matching placeSlice.
				pt = slice.getArcPoint(0.5f, angleOut);
				angle = angleOut[0];
				if (angle >= 0 && angle <= 180)
				{
					pt.setY(pt.getY() + slice.getDepth());
				}

				PathStyle leaderStyle = dp.getOwner().getSeries().getLeaderLineStyle();
				drawLeader(ctx, pieBounds, slice, leaderStyle, labelArea, pt);
			}

		}

	}

	/**
	 * Returns where a label of this size would go under the default placement. layoutLabels uses
	 * it as the base point for the depth blend.
	 */
	private PointF labelAnchor(RectPathAlt slice, SizeF labelSize)
	{
		float[] angle = {0f};
		PointF pt = slice.getArcPoint(0.5f, angle);
		placeSlice(slice, new PointF[] {pt}, angle[0], labelSize);
		return pt;
	}

	/**
	 * pt is a one-element array and its point is changed in place. The x shift ramps linearly near
	 * 90 and 270 degrees. At 90 the shift is 22.5 * w / 45 = w / 2, which centres the label; from
	 * 112.5 to 247.5 the full width is subtracted.
	 */
	private void placeSlice(RectPathAlt slice, PointF[] pt, float angle, SizeF size)
	{
		if (angle > 67.5 && angle < 112.5)
		{
			pt[0].setX((float)(pt[0].getX() - (angle - 67.5) * size.getWidth() / 45));
		}
		else if (angle >= 112.5 && angle <= 247.5)
		{
			pt[0].setX((float)(pt[0].getX() - size.getWidth()));
		}
		else if (angle > 247.5 && angle < 292.5)
		{
			pt[0].setX((float)(pt[0].getX() - size.getWidth() + (angle - 247.5) * size.getWidth() / 45));
		}

		// y gets the slice depth added from 0 to 180 degrees. Between 180 and 225 it is raised by
		// (angle - 135) * h / 90, which gives 0.5h at 180 and h at 225. It is raised by the full
		// height from 225 to 315, then the raise shrinks again, so 337.5 gives 0.75h.
		if (angle >= 0 && angle <= 180)
		{
			pt[0].setY(pt[0].getY() + slice.getDepth());
		}
		else if (angle < 225 && angle > 180)
		{
			pt[0].setY((float)(pt[0].getY() - (angle - 135) * size.getHeight() / 90));
		}
		else if (angle >= 225 && angle <= 315)
		{
			pt[0].setY(pt[0].getY() - size.getHeight());
		}
		else if (angle > 315 && angle <= 360)
		{
			pt[0].setY((float)(pt[0].getY() - size.getHeight() + (angle - 315) * size.getHeight() / 90));
		}
	}

	// Internal method to handle label leaders
	private void drawLeader(RenderContext2 ctx, RectangleF pieBounds, RectPathAlt slice, PathStyle leaderStyle,
			RectangleF labelArea, PointF insidePoint)
	{
		// An invisible leader style draws nothing, and no brush is created.
		if (leaderStyle.isVisible() == false) return;

		// distance of the leader's bend from the label edge, based on the slice width
		float step = (float)(slice.getRect().getWidth() / (float)(2f));
		float delta = step * (float)0.05f;

		// get a point in the centre of the pie
		PointF center = new PointF(pieBounds.getX() + pieBounds.getWidth() / 2f, pieBounds.getY() + pieBounds.getHeight() / 2f);

		// The end point used for the clearance check lies one unit past the start point, away from
		// the pie centre on each axis.
		PointF outsideEnd = PointTools.copy(insidePoint);
		if (insidePoint.getX() < center.getX())
			outsideEnd.setX(outsideEnd.getX() - 1);
		else
			outsideEnd.setX(outsideEnd.getX() + 1);
		if (insidePoint.getY() < center.getY())
			outsideEnd.setY(outsideEnd.getY() - 1);
		else
			outsideEnd.setY(outsideEnd.getY() + 1);

		// Establish the midpoints of the label edges
		PointF leftEdge = new PointF(labelArea.getLeft(), labelArea.getTop() + labelArea.getHeight() / 2f);
		PointF topEdge = new PointF(labelArea.getLeft() + labelArea.getWidth() / 2f, labelArea.getTop());
		PointF rightEdge = new PointF(labelArea.getRight(), labelArea.getTop() + labelArea.getHeight() / 2f);
		PointF bottomEdge = new PointF(labelArea.getLeft() + labelArea.getWidth() / 2f, labelArea.getBottom());

		// The quadrant decides which label edge or edges are tried. Quadrant 0 matches no case, so
		// no leader is drawn.
		int quadrant = this.leaderQuadrant(insidePoint, labelArea);
		// Element 0 of this list is the brush that drawPath uses and that the tidy-up at the end
		// disposes.
		ArrayList brushes = new ArrayList();
		PointF.getEmpty();
		// Reused for each attempt and cleared before each clearance check.
		ArrayList points = new ArrayList();
		switch (quadrant)
		{
		case 1:
		{
			// In every case the leader runs from an edge midpoint, out by delta to a bend, and
			// then to the start point. It is drawn only when the clearance check passes and the
			// bend has not gone past the start point on that axis.
			PointF mid = new PointF(rightEdge.getX() + delta, rightEdge.getY());
			// Check path: edge point, mid, outside end
			points.clear();
			ListUtil.add(points, rightEdge);
			ListUtil.add(points, mid);
			ListUtil.add(points, outsideEnd);
			if (LayoutUtils.isRectPathClearAlt(ctx, points, leaderStyle, this.slices, brushes)
					&& mid.getX() <= insidePoint.getX())
			{
				GraphicsPath leader = new GraphicsPath();
				leader.addLine(rightEdge, mid);
				leader.addLine(mid, insidePoint);
				ctx.drawPath((BrushStyle)brushes.get(0), leader);

				leader.release();
			}
		}
		break;

		case 2:
		{
			PointF mid = new PointF(rightEdge.getX() + delta, rightEdge.getY());
			// Check path: edge point, mid, outside end
			points.clear();
			ListUtil.add(points, rightEdge);
			ListUtil.add(points, mid);
			ListUtil.add(points, outsideEnd);
			if (LayoutUtils.isRectPathClearAlt(ctx, points, leaderStyle, this.slices, brushes)
					&& mid.getX() <= insidePoint.getX())
			{
				GraphicsPath leader = new GraphicsPath();
				leader.addLine(rightEdge, mid);
				leader.addLine(mid, insidePoint);
				ctx.drawPath((BrushStyle)brushes.get(0), leader);

				leader.release();
			}
			else
			{
				// Fallback: when the right-edge route fails, the bottom edge is tried instead.
				mid = new PointF(bottomEdge.getX(), bottomEdge.getY() + delta);
				// Check path: edge point, mid, outside end
				points.clear();
				ListUtil.add(points, bottomEdge);
				ListUtil.add(points, mid);
				ListUtil.add(points, outsideEnd);
				if (LayoutUtils.isRectPathClearAlt(ctx, points, leaderStyle, this.slices, brushes)
						&& mid.getY() <= insidePoint.getY())
				{
					GraphicsPath leader = new GraphicsPath();
					leader.addLine(bottomEdge, mid);
					leader.addLine(mid, insidePoint);
					ctx.drawPath((BrushStyle)brushes.get(0), leader);

					leader.release();
				}
			}
		}
		break;

		case 3:
		{
			// The label is above the start point and overlaps it horizontally, so only the bottom
			// edge is tried.
			PointF mid = new PointF(bottomEdge.getX(), bottomEdge.getY() + delta);
			// Check path: edge point, mid, outside end
			points.clear();
			ListUtil.add(points, bottomEdge);
			ListUtil.add(points, mid);
			ListUtil.add(points, outsideEnd);
			if (LayoutUtils.isRectPathClearAlt(ctx, points, leaderStyle, this.slices, brushes)
					&& mid.getY() <= insidePoint.getY())
			{
				GraphicsPath leader = new GraphicsPath();
				leader.addLine(bottomEdge, mid);
				leader.addLine(mid, insidePoint);
				ctx.drawPath((BrushStyle)brushes.get(0), leader);

				leader.release();
			}
		}
		break;

		case 4:
		{
			PointF mid = new PointF(leftEdge.getX() - delta, leftEdge.getY());
			// Check path: edge point, mid, outside end
			points.clear();
			ListUtil.add(points, leftEdge);
			ListUtil.add(points, mid);
			ListUtil.add(points, outsideEnd);
			if (LayoutUtils.isRectPathClearAlt(ctx, points, leaderStyle, this.slices, brushes)
					&& mid.getX() >= insidePoint.getX())
			{
				GraphicsPath leader = new GraphicsPath();
				leader.addLine(leftEdge, mid);
				leader.addLine(mid, insidePoint);
				ctx.drawPath((BrushStyle)brushes.get(0), leader);

				leader.release();
			}
			else
			{
				// Fallback: when the left-edge route fails, the bottom edge is tried instead.
				mid = new PointF(bottomEdge.getX(), bottomEdge.getY() + delta);
				// Check path: edge point, mid, outside end
				points.clear();
				ListUtil.add(points, bottomEdge);
				ListUtil.add(points, mid);
				ListUtil.add(points, outsideEnd);
				if (LayoutUtils.isRectPathClearAlt(ctx, points, leaderStyle, this.slices, brushes)
						&& mid.getY() <= insidePoint.getY())
				{
					GraphicsPath leader = new GraphicsPath();
					leader.addLine(bottomEdge, mid);
					leader.addLine(mid, insidePoint);
					ctx.drawPath((BrushStyle)brushes.get(0), leader);

					leader.release();
				}
			}
		}
		break;

		case 5:
		{
			PointF mid = new PointF(leftEdge.getX() - delta, leftEdge.getY());
			// Check path: edge point, mid, outside end
			points.clear();
			ListUtil.add(points, leftEdge);
			ListUtil.add(points, mid);
			ListUtil.add(points, outsideEnd);
			if (LayoutUtils.isRectPathClearAlt(ctx, points, leaderStyle, this.slices, brushes)
					&& mid.getX() >= insidePoint.getX())
			{
				GraphicsPath leader = new GraphicsPath();
				leader.addLine(leftEdge, mid);
				leader.addLine(mid, insidePoint);
				ctx.drawPath((BrushStyle)brushes.get(0), leader);

				leader.release();
			}
		}
		break;

		case 6:
		{
			PointF mid = new PointF(leftEdge.getX() - delta, leftEdge.getY());
			// Check path: edge point, mid, outside end
			points.clear();
			ListUtil.add(points, leftEdge);
			ListUtil.add(points, mid);
			ListUtil.add(points, outsideEnd);
			if (LayoutUtils.isRectPathClearAlt(ctx, points, leaderStyle, this.slices, brushes)
					&& mid.getX() >= insidePoint.getX())
			{
				GraphicsPath leader = new GraphicsPath();
				leader.addLine(leftEdge, mid);
				leader.addLine(mid, insidePoint);
				ctx.drawPath((BrushStyle)brushes.get(0), leader);

				leader.release();
			}
			else
			{
				// Fallback for a label below and to the right: when the left-edge route fails, the
				// top edge is tried instead.
				mid = new PointF(topEdge.getX(), topEdge.getY() - delta);
				// Check path: edge point, mid, outside end
				points.clear();
				ListUtil.add(points, topEdge);
				ListUtil.add(points, mid);
				ListUtil.add(points, outsideEnd);
				if (LayoutUtils.isRectPathClearAlt(ctx, points, leaderStyle, this.slices, brushes)
						&& mid.getY() >= insidePoint.getY())
				{
					GraphicsPath leader = new GraphicsPath();
					leader.addLine(topEdge, mid);
					leader.addLine(mid, insidePoint);
					ctx.drawPath((BrushStyle)brushes.get(0), leader);

					leader.release();
				}
			}
		}
		break;

		case 7:
		{
			// The label is below the start point and overlaps it horizontally, so only the top
			// edge is tried.
			PointF mid = new PointF(topEdge.getX(), topEdge.getY() - delta);
			// Check path: edge point, mid, outside end
			points.clear();
			ListUtil.add(points, topEdge);
			ListUtil.add(points, mid);
			ListUtil.add(points, outsideEnd);
			if (LayoutUtils.isRectPathClearAlt(ctx, points, leaderStyle, this.slices, brushes)
					&& mid.getY() >= insidePoint.getY())
			{
				GraphicsPath leader = new GraphicsPath();
				leader.addLine(topEdge, mid);
				leader.addLine(mid, insidePoint);
				ctx.drawPath((BrushStyle)brushes.get(0), leader);

				leader.release();
			}
		}
		break;

		case 8:
		{
			PointF mid = new PointF(rightEdge.getX() + delta, rightEdge.getY());
			// Check path: edge point, mid, outside end
			points.clear();
			ListUtil.add(points, rightEdge);
			ListUtil.add(points, mid);
			ListUtil.add(points, outsideEnd);
			if (LayoutUtils.isRectPathClearAlt(ctx, points, leaderStyle, this.slices, brushes)
					&& mid.getX() <= insidePoint.getX())
			{
				GraphicsPath leader = new GraphicsPath();
				leader.addLine(rightEdge, mid);
				leader.addLine(mid, insidePoint);
				ctx.drawPath((BrushStyle)brushes.get(0), leader);

				leader.release();
			}
			else
			{
				// Fallback for a label below and to the left: when the right-edge route fails, the
				// top edge is tried instead.
				mid = new PointF(topEdge.getX(), topEdge.getY() - delta);
				// Check path: edge point, mid, outside end
				points.clear();
				ListUtil.add(points, topEdge);
				ListUtil.add(points, mid);
				ListUtil.add(points, outsideEnd);
				if (LayoutUtils.isRectPathClearAlt(ctx, points, leaderStyle, this.slices, brushes)
						&& mid.getY() >= insidePoint.getY())
				{
					GraphicsPath leader = new GraphicsPath();
					leader.addLine(topEdge, mid);
					leader.addLine(mid, insidePoint);
					ctx.drawPath((BrushStyle)brushes.get(0), leader);

					leader.release();
				}
			}
		}
		break;
		}

		// Tidy up
		if (brushes.size() > 0 && brushes.get(0) != null) ((BrushStyle)brushes.get(0)).dispose();
	}

	// Internal method to establish where the leader will be attached
	private int leaderQuadrant(PointF insidePoint, RectangleF labelArea)
	{
		/*
		 * Label left of the point: 2 above, 1 level, 8 below.
		 * Label right of the point: 4 above, 5 level, 6 below.
		 * Otherwise: 3 above, 7 below, 0 overlapping.
		 */
		int quadrant = 0;

		// The comparisons are strict, so a label edge exactly at the point's x or y counts as
		// level or overlapping. A box that contains the point on both axes returns 0.
		if (labelArea.getRight() < insidePoint.getX())
		{
			if (labelArea.getBottom() < insidePoint.getY()) quadrant = 2;
			else if (labelArea.getTop() > insidePoint.getY()) quadrant = 8;
			else quadrant = 1;
		}
		else if (labelArea.getLeft() > insidePoint.getX())
		{
			if (labelArea.getBottom() < insidePoint.getY()) quadrant = 4;
			else if (labelArea.getTop() > insidePoint.getY()) quadrant = 6;
			else quadrant = 5;
		}
		else
		{
			if (labelArea.getBottom() < insidePoint.getY()) quadrant = 3;
			else if (labelArea.getTop() > insidePoint.getY()) quadrant = 7;
		}

		return quadrant;
	}

	private GraphicsPath buildBounds()
	{
		// Each slice adds two pies: its top face and the same pie shifted down by its depth. This
		// makes the bounds include the 3D side.
		GraphicsPath points = new GraphicsPath();
		for (RectPathAlt slice : this.slices)
		{
			points.addPie(slice.getRect().getX(), slice.getRect().getY(), slice.getRect().getWidth(), slice.getRect().getHeight(), slice.getStartAngle(), slice.getSweep());
			points.addPie(slice.getRect().getX(), slice.getRect().getY() + slice.getDepth(), slice.getRect().getWidth(), slice.getRect().getHeight(), slice.getStartAngle(),
					slice.getSweep());
		}

		return points;
	}

	protected RectangleF getBounds()
	{
		// Starts from slices[0], so at least one slice must exist.
		RectangleF result = this.slices[0].getBounds();
		for (int i = 1; i < this.slices.length; i += 1)
		{
			result = RectangleF.union(result, this.slices[i].getBounds());
		}

		return result;
	}

	protected void fitTo(RectangleF bounds)
	{
		// Scale factors are layout size divided by current bounds, so a width of 200 with bounds
		// 250 wide gives 0.8. Positions are moved by the gap between the bounds and the layout
		// origin and are not scaled, while size and depth are scaled by yScale.
		float xScale = this.width / bounds.getWidth();
		float yScale = this.height / bounds.getHeight();

		float xVariance = bounds.getX() - this.x;
		float yVariance = bounds.getY() - this.y;

		for (RectPathAlt slice : this.slices)
		{
			slice.setGeometry(slice.getRect().getX() - xVariance, slice.getRect().getY() - yVariance, slice.getRect().getWidth() * xScale,
					slice.getRect().getHeight() * yScale, slice.getDepth() * yScale);
		}
	}

	protected float maxExplosion()
	{
		float max = 0;
		// Only explosions that have a matching value count. max starts at 0, so zero or negative
		// ratios leave the result at 0.
		for (int i = 0; i < this.explosions.length && i < this.values.length; i += 1)
		{
			if (this.explosions[i] > max)
			{
				max = (float)(this.explosions[i]);
			}
		}

		return max;
	}

	protected SizeF sliceSize()
	{
		// Shrinks the slices so that the largest explosion still fits. Width 300 with a maximum
		// explosion of 0.5 gives 200; height 300 with holeRatio 0.25 gives 200 * 0.75 = 150.
		float maxDepth = this.maxExplosion() + (float)1.0;
		float sliceWidth = this.width / maxDepth;
		float sliceHeight = this.height / maxDepth * ((float)1.0 - this.holeRatio);

		return new SizeF(sliceWidth, sliceHeight);
	}

	protected SizeF explosionOffset()
	{
		float maxRatio = this.maxExplosion();
		// The margin reserved for exploded slices. With a slice width of 200 and a maximum ratio
		// of 0.5 it is 100, and computeSlices adds half of it to x and y to centre the pie.
		float xExp = this.sliceSize().getWidth() * maxRatio;
		float yExp = this.sliceSize().getHeight() * maxRatio;

		return new SizeF(xExp, yExp);
	}

	protected float radius()
	{
		// Inner radius for the hole: height 300, maximum explosion 0.5 and holeRatio 0.25 give 300
		// / 1.5 * 0.25 = 50.
		float maxDepth = this.maxExplosion() + (float)1.0;
		return this.height / maxDepth * this.holeRatio;
	}

	protected void computeSlices()
	{
		// initialize variables
		double total = 0;
		// With values 1, 1 and 2 the total is 4, and the sweeps become 90, 90 and 180 degrees.
		for (double v : this.values)
		{
			total += v;
		}

		double sweep = 0;
		SizeF pieSize = this.sliceSize();
		SizeF offset = this.explosionOffset();
		int explosionIndex = 0;
		// explosionIndex stops advancing at this index, so every value past the end of explosions
		// reuses the last ratio.
		int explosionMax = this.explosions.length - 1;
		this.maxExplosion();
		RectPathAlt s = null;
		ArrayList sliceList = new ArrayList();
		DataPoint3 dp = null;
		this.sliceIndexes.clear();

		// set the start angle
		double depth = this.saveDepth;
		SizeF exAmt;
		float xExp;
		float yExp;
		int sliceIndex = 0;
		int declinationIndex = -1;
		for (int i = 0; i < this.values.length; i += 1)
		{
			// calculate the sweep
			sweep = (double)(this.values[i]) / total * 360;
			// A zero total makes the division 0/0, which is NaN, so the sweep is forced to 0
			// instead.
			if (total == 0) sweep = 0;

			// These hold the raw ratio until a positive ratio replaces them with a pixel offset
			// along the slice's mid-angle.
			xExp = this.explosions[explosionIndex];
			yExp = this.explosions[explosionIndex];

			// Work out the explosion amount
			if (xExp > 0)
			{
				exAmt = this.offsetForAngle((float)(depth + sweep / 2), this.explosions[explosionIndex]);
				xExp = exAmt.getWidth();
				yExp = exAmt.getHeight();
			}

			// Build the slice
			if (i == this.selectedIndex)
			{
				// Selected slice gets a shaded colour
				if (this.points != null && i < this.points.getCount())
				{
					dp = this.points.getItem(i);
				}
				else
				{
					dp = null;
				}

				// Each slice is placed at the layout origin, plus half the explosion margin, plus
				// its own explosion offset.
				s = this.createSliceCopy(this.x + offset.getWidth() / (float)2 + xExp,
						this.y + offset.getHeight() / (float)2 + yExp, pieSize.getWidth(), pieSize.getHeight(), this.radius(),
						(float)(depth % 360), (float)sweep, this.colors[sliceIndex], this.labelMode,
						this.fillMode, this.scale, dp);
			}
			else
			{
				// Add standard colour
				if (this.points != null && i < this.points.getCount())
				{
					dp = this.points.getItem(i);
				}
				else
				{
					dp = null;
				}

				s = this.createSlice(this.x + offset.getWidth() / (float)2 + xExp,
						this.y + offset.getHeight() / (float)2 + yExp, pieSize.getWidth(), pieSize.getHeight(), this.radius(),
						(float)(depth % 360), (float)sweep, this.colors[sliceIndex], this.labelMode,
						this.fillMode, this.scale, dp);
			}
			// Labels are indexed by value index, so the labels array must be at least as long as
			// values.
			s.setLabel(this.labels[i]);
			// slices crossing 270 degrees and all after them are inserted at the front in order
			if (declinationIndex > -1 || depth <= 270 && depth + sweep > 270
					|| depth >= 270 && depth + sweep > 630)
			{
				declinationIndex += 1;
				sliceList.add(declinationIndex, s);
				this.sliceIndexes.add(declinationIndex, i);
			}
			else
			{
				ListUtil.add(sliceList, s);

				ListUtil.add(this.sliceIndexes, i);
			}

			if (explosionIndex < explosionMax) explosionIndex += 1;

			depth += sweep;

			sliceIndex += 1;
			if (sliceIndex >= this.colors.length) sliceIndex = 0;
			// Keeps the running angle at or below 360. Slice creation also takes the angle modulo
			// 360.
			if (depth > 360) depth -= 360;

		}

		// Tidy up

		this.slices = new RectPathAlt[sliceList.size()];
		for (int i = 0; i < sliceList.size(); i += 1)
		{
			ArrayUtil.setItem(this.slices, (RectPathAlt)sliceList.get(i), i);
		}
	}

	protected RectPathAlt createSlice(float x, float y, float width, float height, float radius,
			float angle, float sweep, DrawingColor color, int labelMode, int fillMode, float scale, DataPoint3 dp)
	{
		// The angle is reduced modulo 360 again, and the data point is passed straight to the
		// constructor.
		return new RectPathAlt(x, y, width, height, radius, angle % (float)360.0, sweep, color, labelMode, fillMode, scale, dp);
	}

	protected RectPathAlt createSliceCopy(float x, float y, float width, float height, float radius,
			float angle, float sweep, DrawingColor color, int labelMode, int fillMode, float scale, DataPoint3 dp)
	{
		// Darkens the slice colour by 0.3 for the selected slice. The data point is then attached
		// with a setter.
		DrawingColor c2 = ColourTransformS.shade(color, (float)(0.3f));
		RectPathAlt s = new RectPathAlt(x, y, width, height, radius, angle % (float)360.0, sweep, c2, labelMode, fillMode, scale);

		s.setDataPoint(dp);

		return s;
	}

	protected SizeF offsetForAngle(float angle, float ratio)
	{
		// A zero ratio gives an empty size. Otherwise the offset is half the slice size times the
		// ratio, projected by cosine and sine: width 200, ratio 0.5 and angle 0 give x 50 and y 0.
		if (ratio == 0) return SizeF.getEmpty();
		float xOffset = (float)(this.sliceSize().getWidth() * ratio / (float)2 * Math.cos(((double)(angle) * Math.PI / 180)));
		float yOffset = (float)(this.sliceSize().getHeight() * ratio / (float)2 * Math.sin(((double)(angle) * Math.PI / 180)));

		return new SizeF(xOffset, yOffset);
	}

	protected void layoutSlices(RenderContext2 ctx) throws Exception
	{

		// Works on a list copy of slices so the first slice can be split without changing the
		// slices array.
		ArrayList sequence = new ArrayList();
		for (int i = 0; i < this.slices.length; i += 1)
		{
			ListUtil.add(sequence, this.slices[i]);
		}

		RectPathAlt starting = null;
		float lowPoint = 0;
		float direction = 0;
		// The first slice starts in (90, 270] and its end runs past 450. It is split at 0: the
		// first part replaces it, and the second part is inserted right after it when it has a
		// sweep.
		if (slices[0].getStartAngle() > 90 && slices[0].getStartAngle() <= 270
				&& slices[0].getStartAngle() + slices[0].getSweep() > 450)
		{
			RectPathAlt[] split = ((RectPathAlt)sequence.get(0)).splitAt(0);
			sequence.set(0, split[0]);

			if (split[1].getSweep() > 0)
			{
				sequence.add(1, split[1]);
			}

		}
		else if ((slices[0].getStartAngle() > 270 && slices[0].getStartAngle() + slices[0].getSweep() > 450)
				|| (slices[0].getStartAngle() < 90 && slices[0].getStartAngle() + slices[0].getSweep() > 270))
		{
			// The first slice is split at 180. The second part takes the front and the first part
			// is appended at the end.
			RectPathAlt[] split = ((RectPathAlt)sequence.get(0)).splitAt(180);
			sequence.set(0, split[1]);
			if (split[1].getSweep() > 0)
			{
				ListUtil.add(sequence, split[0]);
			}

		}

		starting = (RectPathAlt)sequence.get(0);
		// The front slice's side is always drawn first, before the remaining slices are drawn from
		// both ends.
		starting.drawSide(ctx);

		int startingPoint = 1;
		int endPoint = sequence.size() - 1;
		direction = 0;
		while (startingPoint < endPoint)
		{

			// Check reference points of next slices
			RectPathAlt potential = (RectPathAlt)sequence.get(endPoint);
			// Both keys are clamped to 0 when outside [0, 180]. A back slice starting at 200 gives
			// 110, and a front slice ending at 300 gives (450 - 300) % 360 = 150; since 150 >=
			// 110, the front slice is drawn next.
			lowPoint = (float)(potential.getStartAngle() - 90);
			if (lowPoint > 180 || lowPoint < 0) lowPoint = 0;

			RectPathAlt trial = (RectPathAlt)sequence.get(startingPoint);
			direction = (450 - trial.getEndAngle()) % 360;
			if (direction > 180 || direction < 0) direction = 0;

			// Each pass draws one slice and moves one pointer, so the loop ends when the pointers
			// meet. The slice where they meet is drawn after the loop.
			if (direction >= lowPoint)
			{
				trial.drawSide(ctx);
				startingPoint += 1;
				continue;
			}

			if (direction < lowPoint)
			{
				potential.drawSide(ctx);
				endPoint -= 1;
				continue;
			}

		}

		((RectPathAlt)sequence.get(endPoint)).drawSide(ctx);
	}

	protected void fillSlices(RenderContext2 ctx) throws Exception
	{
		// Only the fills are drawn here; sides and outlines come later in render.
		for (RectPathAlt _slice : this.slices)
			_slice.fill(ctx);
	}

	protected void drawOutlines(RenderContext2 ctx) throws Exception
	{
		// Outlines are drawn over the fills and sides for every slice.
		for (RectPathAlt _slice : this.slices)
			_slice.drawOutline(ctx);
	}

	/**
	 * A value indicating whether this instance is disposed.
	 */
	private boolean disposed;
}
