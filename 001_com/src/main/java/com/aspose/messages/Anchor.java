/*
 * Builds the vector shapes for one bar of a chart, adding them as child elements of this
 * rectangle, and exposes the bar's geometry as connector end points. The constructor sizes the
 * working bounds from the render context. It then either outlines and fills a caption area, or
 * goes through layoutAndDraw, which narrows the bounds by the style's middle shape and picks the
 * drawers by draw mode. The marker drawers share the bounds, fullHeight and pen fields and rely on
 * layoutAndDraw having set fullHeight and linePen first. The anchor getters compute their points
 * lazily from the final bounds.
 */
package com.aspose.messages;

/**
 * Renders an anchor element
 */
final class Anchor extends com.aspose.tasks.private_.drawing.Rectangle2 implements ConnectorEnd
{
	/**
	 * Working rectangle that every shape and every geometry getter reads; the constructor fills it
	 * in, and layoutAndDraw may replace it with a narrower band.
	 */
	private com.aspose.tasks.private_.font2.Bounds bounds = new com.aspose.tasks.private_.font2.Bounds();
	/**
	 * Created afresh with the style's end colour each time drawTopByStyle runs; each top drawer
	 * then sets its own width before using it.
	 */
	private com.aspose.tasks.private_.graphics.Pen topPen;
	private final RenderContext2 context;
	/**
	 * Created afresh with the style's start colour in drawBottomByStyle; each bottom drawer sets
	 * its own width.
	 */
	private com.aspose.tasks.private_.graphics.Pen bottomPen;
	/**
	 * Holds PointF2.EMPTY until getStartAnchor first runs and caches the computed point here.
	 */
	private com.aspose.tasks.private_.font2.PointF2 startAnchor = new com.aspose.tasks.private_.font2.PointF2();
	/**
	 * Height of the bounds before any middle-shape narrowing, set only in layoutAndDraw; the line
	 * and triangle markers use it so they span the full row height rather than the thinner bar.
	 */
	private float fullHeight;
	private com.aspose.tasks.private_.font2.PointF2 endAnchor = new com.aspose.tasks.private_.font2.PointF2();
	/**
	 * Outline pen for the bar, set by layoutAndDraw or drawCaptionArea; its 0.1 width is also the
	 * inset used for the fill inside drawBaseLine and drawCaptionArea.
	 */
	private com.aspose.tasks.private_.graphics.Pen linePen;

	/**
	 Render anchor

	 @param context render context
	*/
	public Anchor(RenderContext2 context)
	{
		this.context = context;
		// Coloring mode changes both how the bounds are padded and which of the two drawing paths
		// runs.
		final boolean isColoring = context.getOptions().<BoolProperty>get(BoolProperty.class, DateFieldId.COLORING.getKey()).getValue();
		// The enlarged layout applies only when coloring is off and the draw mode is 0 or 1: it
		// moves the origin up and left by 1 and grows both sides by 1, so (10,20,50,8) becomes
		// (9,19,51,9).
		if (context.getOptions().<Boolean>get(Boolean.class, DateFieldId.ENLARGED.getKey()) && !isColoring && (context.getDrawMode() == 1 || context.getDrawMode() == 0))
		{
			this.bounds = new com.aspose.tasks.private_.font2.Bounds(context.getBounds().getX() - 1, context.getBounds().getY() - 1,
																   context.getBounds().getWidth() + 1, context.getBounds().getHeight() + 1);
		}
		else
		{
			(isColoring ? new com.aspose.tasks.private_.font2.Bounds(
					context.getBounds().getLocation().copy(),
					new com.aspose.tasks.private_.font2.IntSize(
							context.getBounds().getWidth() + 4, context.getBounds().getHeight() + 4)) : new com.aspose.tasks.private_.font2.Bounds(
					context.getBounds().getX(), context.getBounds().getY(), context.getBounds().getWidth(), context.getBounds().getHeight() + 2.5f))
					.copyTo(this.bounds);
		}
		// All three caption conditions require coloring, so with coloring off the bar always takes
		// the layoutAndDraw path.
		final boolean isCaption = isColoring && context.getStyle().getBarType() == 6;
		// Reads the due-date-end flag as a Boolean and unboxes it directly.
		final boolean dueDateEnd = isColoring && context.getOptions().<Boolean>get(Boolean.class, DateFieldId.DUE_DATE_END.getKey());
		final boolean taskEnd = isColoring && !context.getOptions().<BoolProperty>get(BoolProperty.class, DateFieldId.FILL_BARS.getKey())
				.getValue();
		// The caption path skips layoutAndDraw entirely, so fullHeight stays 0 and the middle
		// shape never narrows the bounds.
		if (isCaption || dueDateEnd || taskEnd)
		{
			this.drawCaptionArea();
		}
		else
		{
			this.layoutAndDraw();
		}
	}

	/**
	 * Draws an 8-unit handle anchored at the top-right corner of the bounds in the end colour: an
	 * outline from ShapePoints.handlePoints with a 0.1 pen, plus a fill polygon built from the
	 * same helper moved 0.1 inward and sized 7.9, so the fill sits just inside the outline.
	 */
	private void drawTopRoundHandle()
	{
		this.topPen.setWidth(0.1f);
		final float handleSize = 8;
		final com.aspose.tasks.private_.dmo.PathShape handleBorder = new com.aspose.tasks.private_.dmo.PathShape(this.topPen);
		final com.aspose.tasks.private_.dmo.SubPath border = new com.aspose.tasks.private_.dmo.SubPath();
		border.addPoints(ShapePoints.handlePoints(
				new com.aspose.tasks.private_.font2.PointF2(this.bounds.getX() + this.bounds.getWidth(), this.bounds.getY()), handleSize));
		border.setClosed(true);
		handleBorder.addSubPath(border);
		final float offset0 = (handleSize - 0.1f);
		final com.aspose.tasks.private_.font2.PointF2[] corners = ShapePoints.handlePoints(
				new com.aspose.tasks.private_.font2.PointF2(this.bounds.getX() + this.bounds.getWidth() - 0.1f, this.bounds.getY() + 0.1f),
				offset0);

		// The end colour is rebuilt from its ARGB value into a new Color instance.
		final com.aspose.tasks.private_.graphics.Color color = com.aspose.tasks.private_.graphics.Color.fromArgb(
				this.context.getStyle().getEndColor().toArgb());

		// The gradient covers a 9 by 9 square starting at the first fill corner, one unit larger
		// than the handle.
		final com.aspose.tasks.private_.graphics.Brush gradient = this.context.useGradient() ?
				createGradient(new com.aspose.tasks.private_.font2.Bounds(corners[0].copy(),
						new com.aspose.tasks.private_.font2.IntSize(handleSize + 1, handleSize + 1)), color) :
				new com.aspose.tasks.private_.graphics.SolidBrush(color);
		// The fill is painted as a stroke as wide as the handle, clipped to the same polygon, so
		// the stroke covers the whole inside of the shape.
		final com.aspose.tasks.private_.graphics.Pen handleStroke =
				new com.aspose.tasks.private_.graphics.Pen(gradient, handleSize);
		final com.aspose.tasks.private_.dmo.PathShape handle = com.aspose.tasks.private_.dmo.PathShape.fromPoints(corners,
				true);
		handle.setClip(com.aspose.tasks.private_.dmo.PathShape.fromPoints(corners, true));
		handle.setPen(handleStroke);
		// The fill is added before the outline.
		this.addElement(handle);
		this.addElement(handleBorder);
	}

	/**
	 * Draws an open bar outline 3 units wide at the right edge of the bounds, starting 0.5 below
	 * the top and as tall as the bounds, using a 1.25 pen; no fill is added.
	 */
	private void drawTopFlatBar()
	{
		this.topPen.setWidth(1.25f);
		final float offset0 = 3;
		final com.aspose.tasks.private_.dmo.PathShape handleBorder = new com.aspose.tasks.private_.dmo.PathShape(this.topPen);
		final com.aspose.tasks.private_.dmo.SubPath border = new com.aspose.tasks.private_.dmo.SubPath();
		border.addPoints(ShapePoints.barPoints(
				new com.aspose.tasks.private_.font2.PointF2(this.bounds.getX() + this.bounds.getWidth(), this.bounds.getY() + 0.5f), offset0,
				this.bounds.getHeight()));
		handleBorder.addSubPath(border);
		this.addElement(handleBorder);
	}

	/**
	 * Draws a five-point marker around the right edge of the bounds whose size comes from
	 * fullHeight. For fullHeight 10.5 the marker size is 9.5: the sides run 9.5 left and right of
	 * the edge, and the middle point sits 9.5 × 1.75 = 16.625 below the top.
	 */
	private void drawTopTriangleMarker()
	{
		this.topPen.setWidth(0.1f);


		final float markerSize = this.fullHeight - 1;
		final com.aspose.tasks.private_.dmo.PathShape handle = new com.aspose.tasks.private_.dmo.PathShape(this.topPen);
		final com.aspose.tasks.private_.dmo.SubPath handleBorder = new com.aspose.tasks.private_.dmo.SubPath();
		final com.aspose.tasks.private_.font2.PointF2[] handleBorderPoints = {
				new com.aspose.tasks.private_.font2.PointF2(this.bounds.getX() + this.bounds.getWidth() - markerSize, this.bounds.getY()),
				new com.aspose.tasks.private_.font2.PointF2(this.bounds.getX() + this.bounds.getWidth() - markerSize,
						this.bounds.getY() + this.bounds.getHeight()),
				new com.aspose.tasks.private_.font2.PointF2(this.bounds.getX() + this.bounds.getWidth(), this.bounds.getY() + markerSize * 1.75f),
				new com.aspose.tasks.private_.font2.PointF2(this.bounds.getX() + this.bounds.getWidth() + markerSize,
						this.bounds.getY() + this.bounds.getHeight()),
				new com.aspose.tasks.private_.font2.PointF2(this.bounds.getX() + this.bounds.getWidth() + markerSize, this.bounds.getY())
		};
		// The polygon is closed, so the last point joins the first across the top.
		handleBorder.addPoints(handleBorderPoints);
		handleBorder.setClosed(true);
		handle.addSubPath(handleBorder);


		// Fill polygon with the same five points, each moved about 0.1 inward so the fill stays
		// within the outline.
		final com.aspose.tasks.private_.font2.PointF2[] corners = {
				new com.aspose.tasks.private_.font2.PointF2(
						this.bounds.getX() + this.bounds.getWidth() - markerSize + 0.1f, this.bounds.getY() + 0.1f),
				new com.aspose.tasks.private_.font2.PointF2(
						this.bounds.getX() + this.bounds.getWidth() - markerSize + 0.1f,
						this.bounds.getY() + this.bounds.getHeight() + 0.1f),
				new com.aspose.tasks.private_.font2.PointF2(this.bounds.getX() + this.bounds.getWidth(),
						this.bounds.getY() + markerSize * 1.75f - 0.1f),
				new com.aspose.tasks.private_.font2.PointF2(
						this.bounds.getX() + (this.bounds.getWidth() + markerSize) - 0.1f,
						this.bounds.getY() + this.bounds.getHeight() - 0.1f),
				new com.aspose.tasks.private_.font2.PointF2(
						this.bounds.getX() + (this.bounds.getWidth() + markerSize) - 0.1f,
						this.bounds.getY() + 0.1f)
		};
		// Uses the start colour when bars are filled; otherwise the marker interior is painted
		// with Color.BACKGROUND.
		final com.aspose.tasks.private_.graphics.Color color = context.getOptions().<BoolProperty>get(BoolProperty.class,
				DateFieldId.FILL_BARS.getKey()).getValue() ?
				com.aspose.tasks.private_.graphics.Color.fromArgb(this.context.getStyle().getStartColor().toArgb()) : com.aspose.tasks.private_.graphics.Color
						.BACKGROUND;

		// The gradient area is twice the marker size wide and the marker size plus 2 tall; with
		// marker size 9.5 that is 19 by 11.5.
		final com.aspose.tasks.private_.graphics.Brush gradient = this.context.useGradient()
				? createGradient(new com.aspose.tasks.private_.font2.Bounds(corners[0].copy(),
						new com.aspose.tasks.private_.font2.IntSize(markerSize * 2, markerSize + 2)), color)
				: new com.aspose.tasks.private_.graphics.SolidBrush(color);

		// A stroke twice the bar height wide, clipped to the fill polygon, covers the polygon's
		// interior.
		final com.aspose.tasks.private_.graphics.Pen handleStroke =
				new com.aspose.tasks.private_.graphics.Pen(gradient, this.bounds.getHeight() * 2);
		final com.aspose.tasks.private_.dmo.PathShape triangle =
				com.aspose.tasks.private_.dmo.PathShape.fromPoints(corners, true);
		triangle.setClip(com.aspose.tasks.private_.dmo.PathShape.fromPoints(corners, true));
		triangle.setPen(handleStroke);
		this.addElement(triangle);
		this.addElement(handle);
	}

	/**
	 * Same layout as drawTopFlatBar, 3 wide at the right edge with a 1.25 pen, but its points come
	 * from ShapePoints.cappedBarPoints.
	 */
	private void drawTopBarCapped()
	{
		this.topPen.setWidth(1.25f);
		final float offset0 = 3;
		final com.aspose.tasks.private_.dmo.PathShape handleBorder = new com.aspose.tasks.private_.dmo.PathShape(this.topPen);
		final com.aspose.tasks.private_.dmo.SubPath border = new com.aspose.tasks.private_.dmo.SubPath();
		border.addPoints(ShapePoints.cappedBarPoints(
				new com.aspose.tasks.private_.font2.PointF2(this.bounds.getX() + this.bounds.getWidth(), this.bounds.getY() + 0.5f), offset0,
				this.bounds.getHeight()));
		handleBorder.addSubPath(border);
		this.addElement(handleBorder);
	}

	private void drawTopNone()
	{
		//Draw nothing
	}

	/**
	 * Picks the end marker from the style's end shape code. Codes without a case, including 0 and
	 * 7, draw nothing. Code 9 draws the caption area, which also replaces linePen.
	 */
	private void drawTopByStyle()
	{
		this.topPen = new com.aspose.tasks.private_.graphics.Pen(com.aspose.tasks.private_.graphics.Color.fromArgb(
				this.context.getStyle().getEndColor().toArgb()));
		switch (this.context.getStyle().getEndShape())
		{
			case 1:
				this.drawTopLine();
				break;
			case 2:
				this.drawTopTriangleMarker();
				break;
			case 3:
				this.drawTopRoundHandleAlt();
				break;
			case 4:
				this.drawTopFlatBar();
				break;
			case 5:
				this.drawTopBarCapped();
				break;
			case 8:
				this.drawTopNone();
				break;
			case 6:
				this.drawTopRoundHandle();
				break;
			case 9:
				this.drawCaptionArea();
				break;
		}
	}

	/**
	 * Same steps as drawTopRoundHandle, but the outline and fill come from
	 * ShapePoints.altHandlePoints.
	 */
	private void drawTopRoundHandleAlt()
	{
		this.topPen.setWidth(0.1f);
		final float handleSize = 8;
		final com.aspose.tasks.private_.dmo.PathShape handleBorder = new com.aspose.tasks.private_.dmo.PathShape(this.topPen);
		final com.aspose.tasks.private_.dmo.SubPath border = new com.aspose.tasks.private_.dmo.SubPath();
		border.addPoints(
				ShapePoints.altHandlePoints(new com.aspose.tasks.private_.font2.PointF2(
						this.bounds.getX() + this.bounds.getWidth(), this.bounds.getY()), handleSize));
		border.setClosed(true);
		handleBorder.addSubPath(border);
		final float offset0 = (handleSize - 0.1f);
		final com.aspose.tasks.private_.font2.PointF2[] corners = ShapePoints.altHandlePoints(
				new com.aspose.tasks.private_.font2.PointF2(this.bounds.getX() + this.bounds.getWidth() - 0.1f, this.bounds.getY() + 0.1f),
				offset0);
		final com.aspose.tasks.private_.graphics.Color color = com.aspose.tasks.private_.graphics.Color.fromArgb(
				this.context.getStyle().getEndColor().toArgb());

		final com.aspose.tasks.private_.graphics.Brush gradient = this.context.useGradient() ?
				this.createGradient(new com.aspose.tasks.private_.font2.Bounds(corners[0].copy(),
						new com.aspose.tasks.private_.font2.IntSize(handleSize + 1, handleSize + 1)), color) :
				new com.aspose.tasks.private_.graphics.SolidBrush(color);
		final com.aspose.tasks.private_.graphics.Pen handleStroke =
				new com.aspose.tasks.private_.graphics.Pen(gradient, handleSize);
		final com.aspose.tasks.private_.dmo.PathShape handle = com.aspose.tasks.private_.dmo.PathShape.fromPoints(corners,
				true);
		handle.setClip(com.aspose.tasks.private_.dmo.PathShape.fromPoints(corners, true));
		handle.setPen(handleStroke);
		this.addElement(handle);

		this.addElement(handleBorder);
	}

	/**
	 * Draws a vertical 1.5-wide line at the right edge, from the top down by fullHeight, or by
	 * fullHeight + 1 when ENLARGED is set; for fullHeight 10.5 in enlarged mode the line is 11.5
	 * long.
	 */
	private void drawTopLine()
	{
		this.topPen.setWidth(1.5f);
		final float offset0 = (this.context.getOptions().<Boolean>get(Boolean.class,
				DateFieldId.ENLARGED.getKey())).booleanValue() ? this.fullHeight + 1 : this.fullHeight;
		final com.aspose.tasks.private_.dmo.PathShape border = new com.aspose.tasks.private_.dmo.PathShape(this.topPen);
		final com.aspose.tasks.private_.dmo.SubPath topLine = new com.aspose.tasks.private_.dmo.SubPath();
		topLine.addLine(
				new com.aspose.tasks.private_.font2.PointF2(
						this.bounds.getX() + this.bounds.getWidth(), this.bounds.getY()),
				new com.aspose.tasks.private_.font2.PointF2(
						this.bounds.getX() + this.bounds.getWidth(), this.bounds.getY() + offset0));
		border.addSubPath(topLine);
		this.addElement(border);
	}

	/**
	 * Mirrors drawTopRoundHandle at the top-left corner of the bounds, using the start colour and
	 * bottomPen.
	 */
	private void drawBottomRoundHandle()
	{
		this.bottomPen.setWidth(0.1f);
		final float handleSize = 8;
		final com.aspose.tasks.private_.dmo.PathShape handleBorder = new com.aspose.tasks.private_.dmo.PathShape(this.bottomPen);
		final com.aspose.tasks.private_.dmo.SubPath border = new com.aspose.tasks.private_.dmo.SubPath();
		// The location is copied before it is passed, so the helper cannot change the bounds' own
		// point.
		border.addPoints(ShapePoints.handlePoints(this.bounds.getLocation().copy(), handleSize));
		border.setClosed(true);
		handleBorder.addSubPath(border);
		final float offset0 = (handleSize - 0.1f);

		final com.aspose.tasks.private_.font2.PointF2[] corners = ShapePoints.handlePoints(
				new com.aspose.tasks.private_.font2.PointF2(this.bounds.getX() + 0.1f, this.bounds.getY() + 0.1f), offset0);

		final com.aspose.tasks.private_.graphics.Color color = com.aspose.tasks.private_.graphics.Color.fromArgb(
				this.context.getStyle().getStartColor().toArgb());

		final com.aspose.tasks.private_.graphics.Brush gradient = this.context.useGradient() ?
				this.createGradient(new com.aspose.tasks.private_.font2.Bounds(corners[0].copy(),
						new com.aspose.tasks.private_.font2.IntSize(handleSize + 1, handleSize + 1)), color) :
				new com.aspose.tasks.private_.graphics.SolidBrush(color);
		final com.aspose.tasks.private_.graphics.Pen handleStroke =
				new com.aspose.tasks.private_.graphics.Pen(gradient, handleSize);
		final com.aspose.tasks.private_.dmo.PathShape handle = com.aspose.tasks.private_.dmo.PathShape.fromPoints(corners,
				true);
		handle.setClip(com.aspose.tasks.private_.dmo.PathShape.fromPoints(corners, true));
		handle.setPen(handleStroke);
		this.addElement(handle);
		this.addElement(handleBorder);
	}

	/**
	 * Open bar outline 3 wide at the left edge, 0.5 below the top, with a 1.25 pen; like its top
	 * counterpart it has no fill.
	 */
	private void drawBottomFlatBar()
	{
		this.bottomPen.setWidth(1.25f);
		final float offset0 = 3;
		final com.aspose.tasks.private_.dmo.PathShape handleBorder = new com.aspose.tasks.private_.dmo.PathShape(this.bottomPen);
		final com.aspose.tasks.private_.dmo.SubPath border = new com.aspose.tasks.private_.dmo.SubPath();
		border.addPoints(
				ShapePoints.barPoints(new com.aspose.tasks.private_.font2.PointF2(this.bounds.getLocation().getX(), this.bounds.getLocation().getY() + 0.5f),
						offset0, this.bounds.getHeight()));
		handleBorder.addSubPath(border);
		this.addElement(handleBorder);
	}

	private void drawBottomNone()
	{
		//Draw nothing
	}

	/**
	 * Mirrors drawTopTriangleMarker around the left edge of the bounds. The outline is built as a
	 * PolylineElement polygon rather than from added points, and it uses the start colour for the
	 * pen.
	 */
	private void drawBottomTriangleMarker()
	{
		this.bottomPen.setWidth(0.1f);

		final com.aspose.tasks.private_.dmo.PathShape handle = new com.aspose.tasks.private_.dmo.PathShape(this.bottomPen);


		// Depends on fullHeight from layoutAndDraw; for fullHeight 10.5 the marker extends 9.5 on
		// each side of the left edge.
		final float markerSize = this.fullHeight - 1;
		final com.aspose.tasks.private_.dmo.SubPath handleBorder = new com.aspose.tasks.private_.dmo.SubPath();
		final com.aspose.tasks.private_.dmo.PolylineElement pl = new com.aspose.tasks.private_.dmo.PolylineElement(
				new com.aspose.tasks.private_.font2.PointF2[] {
						new com.aspose.tasks.private_.font2.PointF2(this.bounds.getX() - markerSize, this.bounds.getY()),
						new com.aspose.tasks.private_.font2.PointF2(this.bounds.getX() - markerSize,
								this.bounds.getY() + this.bounds.getHeight()),
						new com.aspose.tasks.private_.font2.PointF2(this.bounds.getX(), this.bounds.getY() + markerSize * 1.75f),
						new com.aspose.tasks.private_.font2.PointF2(this.bounds.getX() + markerSize,
								this.bounds.getY() + this.bounds.getHeight()),
						new com.aspose.tasks.private_.font2.PointF2(this.bounds.getX() + markerSize,
								this.bounds.getY())
				});
		handleBorder.addPolygon(pl);
		handleBorder.setClosed(true);
		handle.addSubPath(handleBorder);

		final com.aspose.tasks.private_.font2.PointF2[] corners = {
				new com.aspose.tasks.private_.font2.PointF2(this.bounds.getX() - markerSize + 0.1f, this.bounds.getY() + 0.1f),
				new com.aspose.tasks.private_.font2.PointF2(
						this.bounds.getX() - markerSize + 0.1f,
						this.bounds.getY() + this.bounds.getHeight() - 0.1f),
				new com.aspose.tasks.private_.font2.PointF2(this.bounds.getX(),
						this.bounds.getY() + markerSize * 1.75f - 0.1f),
				new com.aspose.tasks.private_.font2.PointF2(
						this.bounds.getX() + markerSize - 0.1f,
						this.bounds.getY() + this.bounds.getHeight() - 0.1f),
				new com.aspose.tasks.private_.font2.PointF2(
						this.bounds.getX() + markerSize - 0.1f,
						this.bounds.getY() - 0.1f)
		};
		// Same fill colour rule as the top marker: the start colour when bars are filled,
		// otherwise Color.BACKGROUND.
		final com.aspose.tasks.private_.graphics.Color color = context.getOptions().<BoolProperty>get(BoolProperty.class,
				DateFieldId.FILL_BARS.getKey()).getValue() ?
				com.aspose.tasks.private_.graphics.Color.fromArgb(this.context.getStyle().getStartColor().toArgb()) : com.aspose.tasks.private_.graphics.Color
						.BACKGROUND;

		final com.aspose.tasks.private_.graphics.Brush gradient = this.context.useGradient()
				? createGradient(new com.aspose.tasks.private_.font2.Bounds(corners[0].copy(),
						new com.aspose.tasks.private_.font2.IntSize(markerSize * 2, markerSize + 2)), color)
				: new com.aspose.tasks.private_.graphics.SolidBrush(color);

		final com.aspose.tasks.private_.graphics.Pen handleStroke =
				new com.aspose.tasks.private_.graphics.Pen(gradient, this.bounds.getHeight() * 2);
		final com.aspose.tasks.private_.dmo.PathShape triangle =
				com.aspose.tasks.private_.dmo.PathShape.fromPoints(corners, true);
		triangle.setClip(com.aspose.tasks.private_.dmo.PathShape.fromPoints(corners, true));
		triangle.setPen(handleStroke);
		this.addElement(triangle);
		this.addElement(handle);
	}

	/**
	 * Capped bar at the left edge: 3 wide, with a 1.25 pen, using ShapePoints.cappedBarPoints.
	 */
	private void drawBottomBarCapped()
	{
		this.bottomPen.setWidth(1.25f);
		final float offset0 = 3;
		final com.aspose.tasks.private_.dmo.PathShape handleBorder = new com.aspose.tasks.private_.dmo.PathShape(this.bottomPen);
		final com.aspose.tasks.private_.dmo.SubPath border = new com.aspose.tasks.private_.dmo.SubPath();
		border.addPoints(ShapePoints.cappedBarPoints(
				new com.aspose.tasks.private_.font2.PointF2(this.bounds.getLocation().getX(), this.bounds.getLocation().getY() + 0.5f), offset0,
				this.bounds.getHeight()));
		handleBorder.addSubPath(border);
		this.addElement(handleBorder);
	}

	/**
	 * Picks the start marker from the style's start shape code. Here code 7 is the explicit
	 * no-marker case, while code 8 and other unlisted codes also draw nothing. Code 9 draws the
	 * caption area.
	 */
	private void drawBottomByStyle()
	{
		this.bottomPen = new com.aspose.tasks.private_.graphics.Pen(com.aspose.tasks.private_.graphics.Color.fromArgb(
				this.context.getStyle().getStartColor().toArgb()));
		switch (this.context.getStyle().getStartShape())
		{
			case 1:
				this.drawBottomLine();
				break;
			case 2:
				this.drawBottomTriangleMarker();
				break;
			case 3:
				this.drawBottomRoundHandleAlt();
				break;
			case 4:
				this.drawBottomFlatBar();
				break;
			case 5:
				this.drawBottomBarCapped();
				break;
			case 6:
				this.drawBottomRoundHandle();
				break;
			case 7:
				this.drawBottomNone();
				break;
			case 9:
				this.drawCaptionArea();
				break;
		}
	}

	/**
	 * Left-corner version of drawTopRoundHandleAlt in the start colour; the fill is inset by 0.1
	 * and sized 7.9, inside an 8-unit outline.
	 */
	private void drawBottomRoundHandleAlt()
	{
		this.bottomPen.setWidth(0.1f);
		final float handleSize = 8;
		final com.aspose.tasks.private_.dmo.PathShape handleBorder = new com.aspose.tasks.private_.dmo.PathShape(this.bottomPen);
		final com.aspose.tasks.private_.dmo.SubPath border = new com.aspose.tasks.private_.dmo.SubPath();
		border.addPoints(ShapePoints.altHandlePoints(this.bounds.getLocation().copy(), handleSize));
		border.setClosed(true);
		handleBorder.addSubPath(border);
		final float offset0 = (handleSize - 0.1f);
		final com.aspose.tasks.private_.font2.PointF2[] corners = ShapePoints.altHandlePoints(
				new com.aspose.tasks.private_.font2.PointF2(
						this.bounds.getX() + 0.1f,
						this.bounds.getY() + 0.1f), offset0);

		final com.aspose.tasks.private_.graphics.Color color = com.aspose.tasks.private_.graphics.Color.fromArgb(
				this.context.getStyle().getStartColor().toArgb());

		final com.aspose.tasks.private_.graphics.Brush gradient = this.context.useGradient() ?
				this.createGradient(new com.aspose.tasks.private_.font2.Bounds(corners[0].copy(),
						new com.aspose.tasks.private_.font2.IntSize(handleSize + 1, handleSize + 1)), color) :
				new com.aspose.tasks.private_.graphics.SolidBrush(color);
		final com.aspose.tasks.private_.graphics.Pen handleStroke =
				new com.aspose.tasks.private_.graphics.Pen(gradient, handleSize);
		final com.aspose.tasks.private_.dmo.PathShape handle = com.aspose.tasks.private_.dmo.PathShape.fromPoints(corners,
				true);
		handle.setClip(com.aspose.tasks.private_.dmo.PathShape.fromPoints(corners, true));
		handle.setPen(handleStroke);
		this.addElement(handle);
		this.addElement(handleBorder);
	}

	/**
	 * Vertical 1.5-wide line at the left edge, using the same length rule as drawTopLine
	 * (fullHeight, plus 1 when ENLARGED is set).
	 */
	private void drawBottomLine()
	{
		this.bottomPen.setWidth(1.5f);
		final float offset0 =
				(this.context.getOptions().<Boolean>get(Boolean.class, DateFieldId.ENLARGED.getKey()))
						.booleanValue() ? this.fullHeight + 1 : this.fullHeight;
		final com.aspose.tasks.private_.dmo.PathShape border = new com.aspose.tasks.private_.dmo.PathShape(this.bottomPen);
		final com.aspose.tasks.private_.dmo.SubPath bottomLine = new com.aspose.tasks.private_.dmo.SubPath();
		bottomLine.addLine(new com.aspose.tasks.private_.font2.PointF2(this.bounds.getX(), this.bounds.getY()),
				new com.aspose.tasks.private_.font2.PointF2(this.bounds.getX(), this.bounds.getY() + offset0));
		border.addSubPath(bottomLine);
		this.addElement(border);
	}

	/**
	 * Full drawing for the default draw modes: nothing at all when disabled; otherwise the base
	 * bar, then the start marker, then the end marker. A shape code of 0 skips that marker without
	 * creating its pen.
	 */
	private void drawMarkersAndBase()
	{
		if (this.isDisabled())
		{
			return;
		}

		this.drawBaseLine();
		if (this.context.getStyle().getStartShape() != 0)
		{
			this.drawBottomByStyle();
		}
		if (this.context.getStyle().getEndShape() != 0)
		{
			this.drawTopByStyle();
		}
	}

	/**
	 * Used for draw mode 1: the base bar and start marker only, with no disabled check.
	 */
	private void drawBaseAndBottom()
	{
		this.drawBaseLine();
		if (this.context.getStyle().getStartShape() != 0)
		{
			this.drawBottomByStyle();
		}
	}

	/**
	 * Middle shape 3 draws no base bar at all. Otherwise the outline rectangle is built first but
	 * added only after any fill, and only when hatching is off.
	 */
	private void drawBaseLine()
	{
		if (this.context.getStyle().getMiddleShape() == 3)
		{
			return;
		}

		final com.aspose.tasks.private_.dmo.PathShape baseLine = com.aspose.tasks.private_.dmo.PathShape.fromRectangle(
				this.bounds.copy(), this.linePen);
		if ((this.context.getOptions().<BoolProperty>get(BoolProperty.class, DateFieldId.FILL_BARS.getKey())).getValue())
		{
			// Brush precedence is hatch, then gradient, then solid middle colour.
			final com.aspose.tasks.private_.graphics.Brush color = this.context.useHatch() ?
					new com.aspose.tasks.private_.graphics.HatchBrush(1, this.context.getStyle().getMiddleColor(), com.aspose.tasks.private_.graphics.Color.HATCH_BACKGROUND) : this.context.useGradient()
					? createGradient(this.bounds.copy(), this.context.getStyle().getMiddleColor())
					: new com.aspose.tasks.private_.graphics.SolidBrush(this.context.getStyle().getMiddleColor());
			// The stroke is the bar width minus the pen width and is clipped to the inner
			// rectangle, so it paints the whole inner area.
			final com.aspose.tasks.private_.graphics.Pen borderStroke = new com.aspose.tasks.private_.graphics.Pen(color,
					this.bounds.getWidth() - this.linePen.getWidth());
			// Insets the left and top edges by the pen width and shrinks the size by the same
			// amount, so the right and bottom edges stay on the outline. With bounds (10,20,50,8)
			// and a 0.1 pen, this gives (10.1,20.1,49.9,7.9).
			final com.aspose.tasks.private_.font2.Bounds innerBounds = new com.aspose.tasks.private_.font2.Bounds(this.bounds.getX() + this.linePen.getWidth(), this.bounds.getY() + this.linePen.getWidth(), this.bounds.getWidth() - this.linePen.getWidth(),
					this.bounds.getHeight() - this.linePen.getWidth());
			final com.aspose.tasks.private_.dmo.PathShape innerBar = com.aspose.tasks.private_.dmo.PathShape.fromRectangle(
					innerBounds.copy(), borderStroke);
			// Asserts that the inner height is at least 1; the message is decoded at runtime from
			// the byte array. The bar-height floor in layoutAndDraw keeps narrowed bars at 1 + pen
			// width or taller, which yields an inner height of at least 1.
			com.aspose.tasks.private_.diagnostics.Logger2.check(innerBounds.getHeight() >= 1, ByteStringDecoder.decode(new byte[] {
					1, 92, -100, 60, 112, 62, 55, 91, -99, 98, -12, -60, -104, -44, 30, 20, 102, 123, 86, -22, 76,
					4, -98
			}));
			innerBar.setClip(com.aspose.tasks.private_.dmo.PathShape.createRectangle(innerBounds.copy()));
			// Tags the fill element with the BAR_TAG option string.
			innerBar.setTag(this.context.getOptions().<String>get(String.class, DateFieldId.BAR_TAG.getKey()));
			this.addElement(innerBar);
		}

		// When hatching, no outline is added, so only the hatched fill shows.
		if (!this.context.useHatch())
		{
			this.addElement(baseLine);
		}
	}

	private void drawBaseOnly()
	{
		this.drawBaseLine();
	}

	/**
	 Draws the outlined bar and its fill
	*/
	private void drawCaptionArea()
	{
		final com.aspose.tasks.private_.graphics.Color strokeColor = com.aspose.tasks.private_.graphics.Color.fromArgb(
				this.context.getStyle().getStartColor().toArgb());

		this.linePen = new com.aspose.tasks.private_.graphics.Pen(strokeColor);
		this.linePen.setWidth(0.1f);
		final com.aspose.tasks.private_.dmo.PathShape border = com.aspose.tasks.private_.dmo.PathShape.fromPoints(
				ShapePoints.rectanglePoints(this.bounds.copy()), true);

		border.setPen(this.linePen);

		this.addElement(border);
		final boolean hasTasks = !this.isHidden()
				&& this.context.getOptions().<BoolProperty>get(BoolProperty.class, DateFieldId.FILL_BARS.getKey())
				.getValue();
		final com.aspose.tasks.private_.graphics.Brush color = hasTasks ? this.context.useGradient() ?
				this.createGradient(this.bounds.copy(), strokeColor) : new com.aspose.tasks.private_.graphics.SolidBrush(strokeColor) : new com.aspose.tasks.private_.graphics.SolidBrush(com.aspose.tasks.private_.graphics.Color.BACKGROUND);

		final com.aspose.tasks.private_.graphics.Pen borderStroke = new com.aspose.tasks.private_.graphics.Pen(color,
				this.bounds.getWidth() - this.linePen.getWidth() * 2);
		final com.aspose.tasks.private_.dmo.PathShape innerBar = com.aspose.tasks.private_.dmo.PathShape.fromPoints(
				ShapePoints.rectanglePoints(this.bounds.copy()), true);
		innerBar.setPen(borderStroke);
		innerBar.setClip(com.aspose.tasks.private_.dmo.PathShape.fromPoints(ShapePoints.rectanglePoints(this.bounds.copy()), true));
		this.addElement(innerBar);
	}

	/**
	 * Used for draw mode 3: the base bar and, if the end shape is non-zero, the end marker.
	 */
	private void drawBaseAndTop()
	{
		this.drawBaseLine();
		if (this.context.getStyle().getEndShape() != 0)
		{
			this.drawTopByStyle();
		}
	}

	/**
	 * Sets the line colour (middle colour when bars are filled, otherwise PLAIN_LINE) and records
	 * fullHeight before narrowing. Middle shapes 1, 2, 4 and 5 shrink the bounds to a thinner
	 * band; any other code keeps them as they are. The drawers chosen by draw mode run afterwards.
	 */
	private void layoutAndDraw()
	{
		final com.aspose.tasks.private_.graphics.Color lineColor = context.getOptions().<BoolProperty>get(BoolProperty.class,
				DateFieldId.FILL_BARS.getKey()).getValue() ?
				this.context.getStyle().getMiddleColor() : com.aspose.tasks.private_.graphics.Color.PLAIN_LINE;
		this.linePen = new com.aspose.tasks.private_.graphics.Pen(lineColor);
		this.linePen.setWidth(0.1f);
		this.fullHeight = this.bounds.getHeight();
		switch (this.context.getStyle().getMiddleShape())
		{
			case 1:
			{
				// Each band height has a floor: if it minus the 0.1 pen width is below 1, it
				// becomes 1.1. For fullHeight 10.5 this case gives 10.5 / 1.25 = 8.4, and the top
				// moves down by 10.5 / 2 − 0.25 = 5.0.
				final float minimumBarHeight = this.fullHeight / 1.25f;
				final float barHeight = (minimumBarHeight - this.linePen.getWidth() >= 1) ? minimumBarHeight : (1 + this.linePen.getWidth());
				this.bounds = new com.aspose.tasks.private_.font2.Bounds(this.bounds.getX(), this.bounds.getY() + this.fullHeight / 2 - 0.25f,
						this.bounds.getWidth(), barHeight);
				break;
			}
			case 2:
			{
				// For fullHeight 10.5: 10.5 / 2.5 = 4.2 tall, with the same 5.0 downward shift as
				// case 1.
				final float minimumBarHeight = this.fullHeight / 2.5f;
				final float barHeight = (minimumBarHeight - this.linePen.getWidth() >= 1) ? minimumBarHeight : (1 + this.linePen.getWidth());
				this.bounds = new com.aspose.tasks.private_.font2.Bounds(this.bounds.getX(), this.bounds.getY() + this.fullHeight / 2 - 0.25f,
						this.bounds.getWidth(), barHeight);
				break;
			}
			case 4:
			{
				// The only case that centres the band: for fullHeight 10.5 the height is 3.5 − 0.5
				// = 3.0, and the top moves down by 5.25 − 1.5 = 3.75.
				final float minimumBarHeight = this.fullHeight / 3 - 0.5f;
				final float barHeight = (minimumBarHeight - this.linePen.getWidth() >= 1) ? minimumBarHeight : (1 + this.linePen.getWidth());
				this.bounds = new com.aspose.tasks.private_.font2.Bounds(this.bounds.getX(),
						this.bounds.getY() + this.fullHeight / 2 - (barHeight / 2), this.bounds.getWidth(),
						barHeight);
				break;
			}
			case 5:
			{
				// Bottom quarter of the row: for fullHeight 10.5 the height is 2.625 and the top
				// moves down by 10.5 − 2.625 = 7.875. If the floor applies, the band extends below
				// the original bottom.
				final float minimumBarHeight = this.fullHeight / 4;
				final float barHeight = (minimumBarHeight - this.linePen.getWidth() >= 1) ? minimumBarHeight : (1 + this.linePen.getWidth());
				this.bounds = new com.aspose.tasks.private_.font2.Bounds(this.bounds.getX(),this.bounds.getY() + this.fullHeight - this.fullHeight / 4, this.bounds.getWidth(),
						barHeight);
				break;
			}
		}
		this.drawByPosition();
	}

	/**
	 * Draw mode 1 draws the base and start marker, 2 the base only, and 3 the base and end marker.
	 * Every other mode, including 0, draws both markers and honours the disabled flag.
	 */
	private void drawByPosition()
	{
		switch (this.context.getDrawMode())
		{
			case 1:
				this.drawBaseAndBottom();
				break;
			case 2:
				this.drawBaseOnly();
				break;
			case 3:
				this.drawBaseAndTop();
				break;
			default:
				this.drawMarkersAndBase();
				break;
		}
	}

	/**
	 Get element style
	*/
	@Override
	public final Rule getElementStyle()
	{
		return this.context.getStyle();
	}

	/**
	 * The brush rectangle is twice as wide as the given area and runs from the given colour to
	 * Color.BACKGROUND. It is rotated 90 degrees, so the colour changes across the shape rather
	 * than along it.
	 */
	private com.aspose.tasks.private_.graphics.GradientBrush createGradient(
			final com.aspose.tasks.private_.font2.Bounds area, final com.aspose.tasks.private_.graphics.Color color)
	{
		final com.aspose.tasks.private_.graphics.GradientBrush gradient = new com.aspose.tasks.private_.graphics.GradientBrush(
				new com.aspose.tasks.private_.font2.Bounds(area.getX(), area.getY(),
						area.getWidth() * 2, area.getHeight()),
				color, com.aspose.tasks.private_.graphics.Color.BACKGROUND);
		gradient.rotate(90.0);
		return gradient;
	}

	/**
	 Returns start anchor position
	*/
	@Override
	public final com.aspose.tasks.private_.font2.PointF2 getStartAnchor()
	{
		// Computed on first use from the current bounds, meaning after any narrowing: the left
		// edge, 1 above the vertical middle. For bounds (10,25,50,8.4) this gives (10,28.2).
		if (com.aspose.tasks.private_.font2.PointF2.areEqual(this.startAnchor, com.aspose.tasks.private_.font2.PointF2.EMPTY))
		{
			this.startAnchor = new com.aspose.tasks.private_.font2.PointF2(this.bounds.getX(),
					this.bounds.getY() + this.bounds.getHeight() / 2 - 1);
		}
		return this.startAnchor;
	}

	/**
	 Returns the location of the anchor bounds
	*/
	@Override
	public final com.aspose.tasks.private_.font2.PointF2 getCenterPoint()
	{
		return this.bounds.getLocation();
	}

	/**
	 Returns the parent of the parent element
	*/
	@Override
	public final LineMetrics2 getParentChart()
	{
		// Assumes the grandparent element is a LineMetrics2; any other type fails the cast with a
		// ClassCastException.
		return (LineMetrics2) this.getParent().getParent();
	}

	/**
	 Returns end anchor position
	*/
	@Override
	public final com.aspose.tasks.private_.font2.PointF2 getEndAnchor()
	{
		// Like getStartAnchor but at the right edge; for bounds (10,25,50,8.4) this gives
		// (60,28.2).
		if (com.aspose.tasks.private_.font2.PointF2.areEqual(this.endAnchor, com.aspose.tasks.private_.font2.PointF2.EMPTY))
		{
			this.endAnchor = new com.aspose.tasks.private_.font2.PointF2(this.bounds.getX() + this.bounds.getWidth(),
					this.bounds.getY() + this.bounds.getHeight() / 2 - 1);
		}
		return this.endAnchor;
	}

	/**
	 Returns IsHiddenValue
	*/
	public final boolean isHidden()
	{
		return this.context.isHidden();
	}

	/**
	 Size of drawn element
	*/
	@Override
	public final com.aspose.tasks.private_.font2.IntSize getSizeValue()
	{
		// Reflects the narrowed bounds once layoutAndDraw has run, not the padded row height.
		return this.bounds.getSize();
	}

	/**
	 Task chart options
	*/
	@Override
	public final ProjectTask getOptions()
	{
		return this.context.getOptions();
	}

	/**
	 X value of the anchor bounds
	*/
	@Override
	public final float getLeft()
	{
		return this.bounds.getX();
	}

	/**
	 Y value of the anchor bounds
	*/
	@Override
	public final float getTop()
	{
		return this.bounds.getY();
	}

	/**
	 Returns IsDisabledValue
	*/
	@Override
	public final boolean isDisabled()
	{
		return this.context.isDisabled();
	}
}
