/*
 * Draws the connector between a source end and a target end by overriding the route hooks of
 * ConnectorCap, using straight runs, quarter arcs and, on some routes, a small arrowhead. Each
 * hook reads positions from getSource() and getTarget() and either draws its pieces one at a time
 * through drawLine and drawArc, or gathers lines and arcs into one SubPath of a PathShape, stroked
 * with a 0.25 pen in the line colour, which it passes to addShape. isSameStyle compares the DATE
 * field of both ends and, in several hooks, picks a straight run over a stepped route. Most
 * offsets are 4 units, the same size that shapes the arrowhead.
 */
package com.aspose.messages;

import com.aspose.tasks.private_.convert.DateTime;
import com.aspose.tasks.private_.drawing.Pen;
import com.aspose.tasks.private_.drawing.SolidBrush;
import com.aspose.tasks.private_.font2.Bounds;
import com.aspose.tasks.private_.geometry.PointF;
import com.aspose.tasks.private_.shapes.ArcShape;
import com.aspose.tasks.private_.shapes.PathShape;
import com.aspose.tasks.private_.shapes.SubPath;

class ArrowCap extends ConnectorCap {
	public ArrowCap(ConnectorEnd source, ConnectorEnd target, boolean sameSegmentRank, int rank) {
		super(source, target, sameSegmentRank, rank);
	}

	@Override
	protected void drawVerticalElbow() {

		// The vertical run starts 9 units right of the source connection point, on the source's
		// centre line, and stops 2 units short of the target's centre line on the side it comes
		// from: above it going down, below it going up. The arc that follows sweeps 90 degrees
		// downward or -90 upward to turn into the horizontal run.
		if (isDownward()) {
			final int cap = 4;
			PointF newStart = new PointF(getSource().getConnectionPoint().getX() + 8.0F + 1.0F, getSource().getCenterY());
			PointF newEnd = new PointF(newStart.getX(), getTarget().getCenterY() - 2);
			drawLine(newStart.copy(), newEnd.copy());
			Bounds curveBounds = new Bounds(new PointF(newEnd.getX() - cap, newEnd.getY() - 2), getStyle().getArcSize());
			drawArc(curveBounds, 0, 90);

			// The horizontal run starts 2 units left of the vertical run's x, where the arc ends,
			// and goes to the target's left edge on its centre line.
			newStart = new PointF(newEnd.getX() - 2.0F, getTarget().getCenterY());
			newEnd = new PointF(getTarget().getLeft(), getTarget().getCenterY());
			drawLine(newStart.copy(), newEnd.copy());
		} else {
			final int cap = 4;
			PointF newStart;
			PointF newEnd;

			newStart = new PointF(getSource().getConnectionPoint().getX() + 8.0F + 1.0F, getSource().getCenterY());
			newEnd = new PointF(newStart.getX(), getTarget().getCenterY() + 2);
			drawLine(newStart.copy(), newEnd.copy());

			Bounds curveBounds = new Bounds(new PointF(newEnd.getX() - cap, newEnd.getY() - 2), getStyle().getArcSize());
			drawArc(curveBounds, 0, -90);

			newStart = new PointF(newEnd.getX() - 2.0F, getTarget().getCenterY());

			newEnd = new PointF(getTarget().getLeft(), getTarget().getCenterY());
			drawLine(newStart.copy(), newEnd.copy());
		}
	}

	/**
	 * Shared by drawSimpleForward and drawSimpleBackward: when both ends have equal DATE values
	 * drawBaseEnd is used, otherwise a straight line with an arrowhead along the target's
	 * connection height.
	 */
	private void drawDirectionalEnd()
	{
	    if (isSameStyle())
	    {
	        drawBaseEnd();
	    }
	    else
	    {
	        drawBottomEnd();
	    }
	}

	@Override
	protected void drawRoutedArrow() {
		PathShape pathShape = new PathShape(new Pen(new SolidBrush(getLineColor()), 0.25F));

		SubPath subPath = new SubPath();

		PointF p1 = getSource().getConnectionPoint().copy();

		// If the source is at or right of the target, the first run goes only 4 units right;
		// otherwise it runs to the target's x. Example: source x 100, target x 60 gives p2.x 104;
		// source x 60, target x 100 gives p2.x 100.
		PointF p2 = getSource().getConnectionPoint().getX() >= getTarget().getConnectionPoint().getX()
				? new PointF(getSource().getConnectionPoint().getX() + 4.0F, getSource().getConnectionPoint().getY()).copy()
				: new PointF(getTarget().getConnectionPoint().getX(), getSource().getConnectionPoint().getY()).copy();


		subPath.addLine(p1.copy(), p2.copy());
		// The first arc's bounds start 4 units right of p2 on the source's y and sweep from 270 by
		// 90 degrees to turn the path downward; its end point starts the vertical run.
		ArcShape arc = new ArcShape(
				new Bounds(new PointF(p2.getX() + 4.0F, getSource().getConnectionPoint().getY()), getStyle().getArcSize()), 270, 90);


		PointF p3 = new PointF(arc.getEndPoint().getX(), arc.getEndPoint().getY());
		// The descent stops 4 units above the target's centre so the second arc lands on the
		// horizontal line into the target.
		PointF p4 = new PointF(arc.getEndPoint().getX(), getTarget().getCenterY() - 4.0F);
		subPath.addArc(arc);
		subPath.addLine(p3.copy(), p4.copy());
		ArcShape arc2 = new ArcShape(
				new Bounds(new PointF(p4.getX() - 4.0F, p4.getY()), getStyle().getArcSize()), 0, 90);

		// The last run ends 4 units right of the target connection point, where createArrowPoints
		// puts the arrowhead's base.
		PointF p5 = new PointF(getTarget().getConnectionPoint().getX() + 4.0F, arc2.getEndPoint().getY());
		subPath.addArc(arc2);
		subPath.addLine(arc2.getEndPoint().copy(), p5.copy());
		// The arrowhead is drawn on its own through drawArrow, not as part of the SubPath.
		drawArrow(createArrowPoints(p5.copy()));
		pathShape.addPath(subPath);

		addShape(pathShape);


	}

	@Override
	protected void drawStepToEdge() {


		// Equal DATE values give a single straight line to the target's opposite point; otherwise
		// the path steps right, turns down to the target's connection height, turns again and runs
		// to the end x of the source's line metrics.
		if (isSameStyle()) {
			drawStraightEnd();
		} else {

			final LineMetrics2 metrics = getSource().getLineMetrics();
			PathShape pathShape = new PathShape(new Pen(new SolidBrush(getLineColor()), 0.25F));

			SubPath subPath = new SubPath();

			float x = getSource().getConnectionPoint().getX();
			// The 1-unit drop matches the start height used by drawStraightEnd, drawHookToTarget,
			// drawStepToTarget and drawHorizontalIfInRange.
			float y = getSource().getConnectionPoint().getY() + 1.0F;


			PointF p1 = new PointF(x, y);
			PointF p2 = new PointF(p1.getX() + 4.0F, y);

			subPath.addLine(p1, p2);


			ArcShape arc = new ArcShape(
					new Bounds(new PointF(p2.getX(), p2.getY()), getStyle().getArcSize()), 270, 90);

			PointF p3 = new PointF(arc.getEndPoint().getX(), arc.getEndPoint().getY());


			PointF p4 = new PointF(arc.getEndPoint().getX(), getTarget().getConnectionPoint().getY());
			subPath.addArc(arc);
			subPath.addLine(p3.copy(), p4.copy());

			ArcShape arc2 = new ArcShape(
					new Bounds(new PointF(p4.getX() - 4.0F, p4.getY()), getStyle().getArcSize()), 0, 90);

			PointF p5 = new PointF(arc2.getEndPoint().getX(), arc2.getEndPoint().getY());

			// This run ends at the end x from the source's line metrics, not at a point of the
			// target.
			PointF p6 = new PointF(metrics.getEndX(), p5.getY());

			subPath.addArc(arc2);
			subPath.addLine(p5.copy(), p6.copy());

			pathShape.addPath(subPath);

			addShape(pathShape);


		}
	}

	@Override
	protected void drawSimpleForward() {
		drawDirectionalEnd();
	}

	private void drawStraightEnd()
	{
		// Both points share the source connection y plus 1, so the line is horizontal.
		PointF p1 = new PointF(getSource().getConnectionPoint().getX(), getSource().getConnectionPoint().getY() + 1.0F);
		PointF p2 = new PointF(getTarget().getOppositePoint().getX(), p1.getY());
		drawLine(p1.copy(), p2.copy());
	}

	@Override
	protected void drawHookToTarget() {

		final int cap = 4;
		float x = getSource().getConnectionPoint().getX();
		float y = getSource().getConnectionPoint().getY() + 1.0F;

		// Both branches draw a 2-unit stub and then an arc and a vertical line down or up to the
		// target's connection y. Going down, the vertical starts at the arc's end point; going up,
		// the arc's bounds sit 4 units higher and the vertical starts at its start point.
		if (isDownward()) {
			final PointF p1 = new PointF(x, y);
			final PointF p2 = new PointF(x + 2, y);
			drawLine(p1, p2);
			Bounds curveBounds = new Bounds(new PointF(x, y), getStyle().getArcSize());
			ArcShape arc = drawArc(curveBounds, 270, 90);
			PointF p3 = new PointF(arc.getEndPoint().getX(), arc.getEndPoint().getY());

			PointF p4 = new PointF(arc.getEndPoint().getX(), getTarget().getConnectionPoint().getY());

			drawLine(p3.copy(), p4.copy());

		} else {


			PointF p1;
			PointF p2;

			p1 = new PointF(x, y);
			p2 = new PointF(x + 2, y);
			drawLine(p1, p2);

			Bounds curveBounds = new Bounds(new PointF(x, y - cap), getStyle().getArcSize());

			p2 = drawArc(curveBounds, 0, 90).getStartPoint().copy();

			drawLine(p2.copy(), new PointF(p2.getX(), getTarget().getConnectionPoint().getY()).copy());


		}
	}

	@Override
	protected void drawDropWithArrow() {



		final int cap = 4;

		// The drop starts 8 units right of the source's left edge on its centre line and ends 4
		// units below the target's centre, from where the -90 degree arc turns it into the run
		// toward the arrowhead.
		PointF p1 = new PointF(getSource().getLeft() + 8, getSource().getCenterY());
		PointF p2 = new PointF(p1.getX(), getTarget().getCenterY() + cap);
		drawLine(p1.copy(), p2.copy());

		// cap / 2 is integer division, so the bounds move up by 2.
		ArcShape arc = drawArc(
				new Bounds(new PointF(p2.getX() - cap, p2.getY() - cap / 2), getStyle().getArcSize()),
				0, -90);

		PointF p3 = new PointF(getTarget().getConnectionPoint().getX() + cap, arc.getEndPoint().getY());
		drawLine(arc.getEndPoint().copy(), p3.copy());
		drawArrow(createArrowPoints(p3.copy()));

	}

	@Override
	protected void drawHorizontalIfInRange() {
		// A line is drawn only when the date from the source's line metrics lies within the two
		// ends' DATE values. With equal ends the first test applies; otherwise the second returns
		// when that date is before the source's date or after the target's. Example: source on day
		// 1, target on day 10, metrics on day 5 gives a line; day 12 returns without drawing.
		final LineMetrics2 metrics = getSource().getLineMetrics();


		if (isSameStyle() && (DateTime.isBefore(metrics.getDate(),
				(getTarget().getData().getValue(DateTime.class, DateFieldId.DATE.getFieldName())))

				|| DateTime.isAfter(metrics.getDate(),
		(getSource().getData().getValue(DateTime.class, DateFieldId.DATE.getFieldName())))))

		{
			return;
		}

		if (!isSameStyle() && (DateTime.isBefore(metrics.getDate(),
			(getSource().getData().getValue(DateTime.class, DateFieldId.DATE.getFieldName()))) ||

				DateTime.isAfter(metrics.getDate(),
		(getTarget().getData().getValue(DateTime.class, DateFieldId.DATE.getFieldName())))))

		{
			return;
		}



		// The line runs level from the source connection x to the target connection x, 1 unit
		// below the source's connection point.
		float y = getSource().getConnectionPoint().getY() + 1.0F;

		PointF p1 = new PointF(getSource().getConnectionPoint().getX(), y);
		PointF p2 = new PointF(getTarget().getConnectionPoint().getX(), y);
		drawLine(p1, p2);
	}

	private void drawBottomEnd()
	{
	    // The line runs 1 unit below the target's connection point, from the source's opposite x
	    // to 4 units right of the target's connection x, where the arrowhead goes.
	    float y = getTarget().getConnectionPoint().getY() + 1.0F;
	    PointF p1 = new PointF(getSource().getOppositePoint().getX(), y);
	    PointF p2 = new PointF(getTarget().getConnectionPoint().getX() + (float)4, y);
	    drawLine(p1.copy(), p2.copy());
	    drawArrow(createArrowPoints(p2.copy()));
	}

	@Override
	protected void drawRightThenVertical() {

		// The horizontal run at the source centre plus 1 overshoots the target connection x by 6;
		// the arc's bounds move 2 back and 4 up, and its start point begins the vertical run to
		// the target's connection y.
		PointF p1 = new PointF(getSource().getConnectionPoint().getX(), getSource().getCenterY() + 1.0F);
		PointF p2 = new PointF(getTarget().getConnectionPoint().getX() + (float)6, p1.getY());
		drawLine(p1.copy(), p2.copy());
		// copyTo overwrites p1 with the arc's start point; the line above was drawn from a copy,
		// so reusing p1 does not change it.
		drawArc(new Bounds(new PointF(p2.getX() - 2, p2.getY() - 4), getStyle().getArcSize()), 0, 90).getStartPoint().copyTo(p1);
		PointF p3 = new PointF(p1.getX(), getTarget().getConnectionPoint().getY());
		drawLine(p1.copy(), p3.copy());
	}

	@Override
	protected void drawDownThenArrow() {
		final int cap = 4;
		PathShape pathShape = new PathShape(new Pen(new SolidBrush(getLineColor()), 0.25F));
		SubPath subPath = new SubPath();
		// The vertical starts 4 units right of the source's left edge and stops 4 units above the
		// target's centre; a 0 to 90 degree arc turns it into the run that ends 4 units right of
		// the target connection point under the arrowhead.
		PointF p1 = new PointF(getSource().getLeft() + cap, getSource().getCenterY());
		PointF p2 = new PointF(p1.getX(), getTarget().getCenterY() - cap);
		subPath.addLine(p1.copy(), p2.copy());
		ArcShape arc = new ArcShape(new Bounds(new PointF(p2.getX() - cap, p2.getY()), getStyle().getArcSize()), 0, 90);

		PointF p3 = new PointF(getTarget().getConnectionPoint().getX() + cap, arc.getEndPoint().getY());
		subPath.addArc(arc);
		subPath.addLine(arc.getEndPoint().copy(), p3.copy());
		drawArrow(createArrowPoints(p3.copy()));
		pathShape.addPath(subPath);
		addShape(pathShape);
	}

	@Override
	protected void drawUpwardRoutedArrow() {
		final int cap = 4;
		PathShape pathShape = new PathShape(new Pen(new SolidBrush(getLineColor()), 0.25F));
		SubPath subPath = new SubPath();



		// The upward counterpart of drawRoutedArrow: it starts at the source's opposite point, its
		// first arc sits 4 units above the source y and sweeps from 90 by -90, the rise stops 2
		// units below the target's centre, and the second arc sweeps 0 to -90.
		PointF p1 = getSource().getOppositePoint().copy();
		PointF p2 = getSource().getConnectionPoint().getX() >= getTarget().getConnectionPoint().getX()
			? new PointF(getSource().getConnectionPoint().getX() + cap, getSource().getConnectionPoint().getY()).copy()
			: new PointF(getTarget().getConnectionPoint().getX(), getSource().getConnectionPoint().getY()).copy();

		subPath.addLine(p1.copy(), p2.copy());


		ArcShape arc = new ArcShape(
				new Bounds(new PointF(p2.getX() + cap, getSource().getConnectionPoint().getY() - cap), getStyle().getArcSize()), 90, -90);


		PointF p3 = new PointF(arc.getEndPoint().getX(), arc.getEndPoint().getY());
		PointF p4 = new PointF(arc.getEndPoint().getX(), getTarget().getCenterY() + 2.0F);
		subPath.addArc(arc);
		subPath.addLine(p3.copy(), p4.copy());
		ArcShape arc2 = new ArcShape(
				new Bounds(new PointF(p4.getX() - 4.0F, p4.getY() - 2.0F), getStyle().getArcSize()), 0, -90);

		PointF p5 = new PointF(getTarget().getConnectionPoint().getX() + cap, arc2.getEndPoint().getY());
		subPath.addArc(arc2);
		subPath.addLine(arc2.getEndPoint().copy(), p5.copy());
		drawArrow(createArrowPoints(p5.copy()));
		pathShape.addPath(subPath);

		addShape(pathShape);
	}

	@Override
	protected void drawStepToTarget() {
		final int cap = 4;
		// With equal DATE values this is a straight line; otherwise a 4-unit stub, an arc whose
		// bounds sit 2 units right of x and 4 units above y, a vertical to the target's connection
		// y, a second arc, and a last run to the target's left edge.
		if (isSameStyle())
	    {
	        drawStraightEnd();
	    }
	    else
	    {
	        float x = getSource().getConnectionPoint().getX();
	        float y = getSource().getConnectionPoint().getY() + 1.0F;

	        PointF p1 = new PointF(x, y);
	        PointF p2 = new PointF(p1.getX() + cap, p1.getY());
	        drawLine(p1, p2);

	        ArcShape arc = drawArc(
	            new Bounds(new PointF(x + cap / 2, y - cap), getStyle().getArcSize()), 0, 90);

	        // The vertical starts at the arc's start point rather than its end.
	        PointF newStart = new PointF(arc.getStartPoint().getX(), arc.getStartPoint().getY());
	        PointF newEnd = new PointF(arc.getStartPoint().getX(), getTarget().getConnectionPoint().getY());
	        drawLine(newStart.copy(), newEnd.copy());

	        ArcShape arc2 = drawArc(
	            new Bounds(new PointF(newEnd.getX() - cap, newEnd.getY() - cap / 2), getStyle().getArcSize()),
	            270, 90);


	        newStart = new PointF(arc2.getStartPoint().getX(), arc2.getStartPoint().getY());
	        newEnd = new PointF(getTarget().getLeft(), newStart.getY());
	        drawLine(newStart.copy(), newEnd.copy());
	    }


	}

	@Override
	protected void drawSimpleBackward() {
		drawDirectionalEnd();
	}

	@Override
	protected void drawVerticalLine() {
		final int cap = 4;
		PointF p1 = new PointF(getSource().getLeft() + cap, getSource().getCenterY());
		PointF p2 = new PointF(p1.getX(), getTarget().getCenterY());
		drawLine(p1.copy(), p2.copy());
	}

	/**
	 * Returns four points around the given point: 2 above, 2 to the left, 2 below, then the point
	 * itself. For (50, 20) that is (50, 18), (48, 20), (50, 22), (50, 20): a head whose tip is 2
	 * units left of the given point.
	 */
	private PointF[] createArrowPoints(PointF point)
	{
		float cap = 4;

		float pointX = point.getX();
		float pointY = point.getY();

		return new PointF[]
				{
						new PointF(pointX, pointY - cap/2),
						new PointF(pointX - cap/2, pointY),
						new PointF(pointX, pointY + cap/2),
						new PointF(pointX, pointY)
				};
	}

	/**
	 * Compares the DATE field values from both ends' data with DateTime.areEqual.
	 */
	private boolean isSameStyle()
	{
	    return DateTime.areEqual(getSource().getData().getValue(DateTime.class, DateFieldId.DATE.getFieldName()),
	        (getTarget().getData().getValue(DateTime.class, DateFieldId.DATE.getFieldName())));
	}
}
