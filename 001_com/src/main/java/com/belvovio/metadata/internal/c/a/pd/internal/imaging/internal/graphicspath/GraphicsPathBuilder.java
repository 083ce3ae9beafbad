package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicspath;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Font;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Matrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.PathFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.RectangleConversion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ArcToBezier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.CanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.ContainerElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.CurveSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PathFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextShape;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.sysdrawing.Image;
import com.belvovio.metadata.internal.c.a.pd.internal.sysdrawing.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.sysdrawing.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.sysdrawing.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.sysdrawing.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.sysdrawing.SizeF;

/**
 * Path recorder and generator.
 */
public abstract class GraphicsPathBuilder
{
	/**
	 * The path factory.
	 */
	protected final PathFactory factory;

	/**
	 * The current container that receives the paths.
	 */
	protected CanvasElement mainContainer;

	/**
	 * The buffering flag.
	 */
	protected boolean buffering;

	/**
	 * The root container holding the main container.
	 */
	protected CanvasElement tempContainer;

	/**
	 * The context recorder.
	 */
	protected BaseRecord context;
	protected PathFigure currentFigure;
	protected GraphicsPath currentGroup;

	/**
	 * Initializes a new instance of the GraphicsPathBuilder class.
	 *
	 * @param factory The factory.
	 */
	protected GraphicsPathBuilder(PathFactory factory)
	{
		this.factory = factory;
		// The main container is always a child of the temporary root. nestContainer depends on
		// this parent to add sibling containers.
		this.mainContainer = this.factory.wrapContainer(new CanvasElement());
		this.tempContainer = new CanvasElement();
		this.tempContainer.add(this.mainContainer);
	}

	/**
	 * Initializes a new instance of the GraphicsPathBuilder class.
	 *
	 * @param basic The basic generator.
	 */
	protected GraphicsPathBuilder(GraphicsPathBuilder basic)
	{
		this.factory = basic.factory;
		// This applies the clip of the basic builder and drops its empty containers. The result
		// becomes the wrapped starting content here.
		this.mainContainer = this.factory.wrapContainer(basic.getCleanedContainer());
		this.tempContainer = new CanvasElement();
		this.tempContainer.add(this.mainContainer);
	}

	/**
	 * Creates the painted path.
	 *
	 * @param text  The text.
	 * @param paint The paint.
	 * @return The painted path.
	 */
	public static GraphicsPath createPaintedItem(TextShape text, Color paint)
	{
		// The painted item covers the text bounds with a solid brush in the given color.
		GraphicsPath item = GraphicsPath.createFromRectangle(text.getBoundsRect());
		item.setBrush(new SolidBrush(paint));
		return item;
	}

	/**
	 * Gets the render context.
	 *
	 * @return The render context.
	 */
	public final BaseRecord getContext()
	{
		return this.context;
	}

	/**
	 * Gets the paths.
	 *
	 * @return The paths.
	 */
	public final CanvasElement getContainer()
	{
		return this.mainContainer;
	}

	/**
	 * Adds the point.
	 *
	 * @param point The point.
	 */
	public void addPoint(PointF point)
	{
		if (this.buffering)
		{
			this.ensureFigure();
			this.currentFigure.addPolyLine(new FloatPoint[] { GeometryConverter.toFloatPoint(point) });
		}
		else
		{
			this.addStrokedFigure(PathFigure.createFromLine(GeometryConverter.toFloatPoint(point), GeometryConverter.toFloatPoint(point)));
		}
	}

	/**
	 * Adds the line.
	 *
	 * @param start The start point.
	 * @param end   The end point.
	 */
	public void addLine(PointF start, PointF end)
	{
		if (this.buffering)
		{
			this.ensureFigure();
			this.currentFigure.addPolyLine(GeometryConverter.toFloatPoints(new PointF[] { start, end }));
		}
		else
		{
			this.addStrokedFigure(PathFigure.createFromLine(GeometryConverter.toFloatPoint(start), GeometryConverter.toFloatPoint(end)));
		}
	}

	/**
	 * Adds the filled and outlined rectangle.
	 *
	 * @param rect The rectangle.
	 */
	public final void addRectangle(RectangleF rect)
	{
		this.addFilledOutlinedFigure(PathFigure.createFromRectangle(GeometryConverter.toFloatRect(rect)));
	}

	/**
	 * Adds the filled rectangle.
	 *
	 * @param rect The rectangle.
	 */
	public final void fillRectangle(RectangleF rect)
	{
		this.addFilledFigure(PathFigure.createFromRectangle(GeometryConverter.toFloatRect(rect)));
	}

	/**
	 * Adds the rounded rectangle.
	 *
	 * @param rect   The rectangle.
	 * @param corner The corner.
	 */
	public final void addRoundedRectangle(RectangleF rect, SizeF corner)
	{
		// The box has the corner size and starts at the top-left corner. It is moved to each
		// corner in turn, so the four quarter arcs run clockwise from 180° and meet up. For
		// example, rect (10, 20, 100, 50) with corner 8x6 puts the boxes at x=10,y=20, then x=102,
		// then y=64, then x=10.
		RectangleF box = new RectangleF(rect.getLocation(), corner);
		GraphicsPath path = new GraphicsPath();

		// An empty corner size would give degenerate arcs, so a plain rectangle is drawn instead,
		// with the same pen and brush.
		if (corner.isEmpty())
		{
			path.addFigure(PathFigure.createFromRectangle(GeometryConverter.toFloatRect(rect)));
			this.addFilledStrokedGroup(path);
			return;
		}

		PathFigure figure = new PathFigure();
		figure.addSegment(new ArcToBezier(GeometryConverter.toFloatRect(box), 180.0, 90.0));

		box.setX(rect.getRight() - corner.getWidth());
		figure.addSegment(new ArcToBezier(GeometryConverter.toFloatRect(box), 270.0, 90.0));

		box.setY(rect.getBottom() - corner.getHeight());
		figure.addSegment(new ArcToBezier(GeometryConverter.toFloatRect(box), 0.0, 90.0));

		box.setX(rect.getLeft());
		figure.addSegment(new ArcToBezier(GeometryConverter.toFloatRect(box), 90.0, 90.0));
		// Closing the figure adds the straight edges between the four arcs.
		figure.setClosed(true);

		path.addFigure(figure);
		this.addFilledStrokedGroup(path);
	}

	/**
	 * Adds the arc between two points, or the whole ellipse when they are equal.
	 *
	 * @param rect  The rectangle.
	 * @param start The start point.
	 * @param end   The end point.
	 */
	public final void addArcBetween(Rectangle rect, Point start, Point end)
	{
		PathFigure figure = new PathFigure();

		// When the start and end points are equal, the whole ellipse is drawn.
		if (Point.op_Inequality(start, end))
		{
			float startAngle = 0;
			float sweepAngle = 0;

			// These one-element arrays act as out parameters for computeArcAngles.
			float[] startAngles = new float[] { 0.0F };
			float[] sweepAngles = new float[] { 0.0F };

			ArcHelper.computeArcAngles(
				RectangleF.to_RectangleF(rect),
				Point.to_PointF(start),
				Point.to_PointF(end),
				this.context.getTolerance(),
				startAngles,
				sweepAngles);

			startAngle = startAngles[0];
			sweepAngle = sweepAngles[0];

			figure.addSegment(new ArcToBezier(
				RectangleConversion.toRectangleF(GeometryConverter.toIntRect(rect)),
				startAngle,
				sweepAngle));
		}
		else
		{
			figure.addSegment(new ArcToBezier(RectangleConversion.toRectangleF(GeometryConverter.toIntRect(rect))));
		}

		this.addStrokedFigure(figure);
	}

	/**
	 * Adds the arc.
	 *
	 * @param rect       The rectangle.
	 * @param startAngle The start angle.
	 * @param sweepAngle The sweep angle.
	 */
	public final void addArc(RectangleF rect, float startAngle, float sweepAngle)
	{
		if (this.buffering)
		{
			this.ensureFigure();
			ArcToBezier arc = new ArcToBezier(GeometryConverter.toFloatRect(rect), startAngle, sweepAngle);
			this.currentFigure.addSegment(arc);
		}
		else
		{
			PathFigure figure = new PathFigure();
			figure.addSegment(new ArcToBezier(GeometryConverter.toFloatRect(rect), startAngle, sweepAngle));
			this.addStrokedFigure(figure);
		}
	}

	/**
	 * Adds the filled and outlined ellipse.
	 *
	 * @param rect The ellipse rectangle.
	 */
	public final void addEllipse(RectangleF rect)
	{
		PathFigure figure = new PathFigure();
		figure.addSegment(new ArcToBezier(GeometryConverter.toFloatRect(rect)));
		this.addFilledOutlinedFigure(figure);
	}

	/**
	 * Adds the chord between two points, or the whole ellipse when they are equal.
	 *
	 * @param rect  The rectangle.
	 * @param start The start point.
	 * @param end   The end point.
	 */
	public final void addChord(Rectangle rect, Point start, Point end)
	{
		PathFigure figure = new PathFigure();

		if (Point.op_Inequality(start, end))
		{
			float startAngle = 0;
			float sweepAngle = 0;

			float[] startAngles = new float[] { 0.0F };
			float[] sweepAngles = new float[] { 0.0F };

			ArcHelper.computeArcAngles(
				RectangleF.to_RectangleF(rect),
				Point.to_PointF(start),
				Point.to_PointF(end),
				this.context.getTolerance(),
				startAngles,
				sweepAngles);

			startAngle = startAngles[0];
			sweepAngle = sweepAngles[0];

			figure.addSegment(new ArcToBezier(
				RectangleConversion.toRectangleF(GeometryConverter.toIntRect(rect)),
				startAngle,
				sweepAngle));
			// Closing the arc adds the straight chord between its ends.
			figure.setClosed(true);
		}
		else
		{
			figure.addSegment(new ArcToBezier(RectangleConversion.toRectangleF(GeometryConverter.toIntRect(rect))));
		}

		this.addFilledOutlinedFigure(figure);
	}

	/**
	 * Adds the pie between two points, or the whole ellipse when they are equal.
	 *
	 * @param rect  The rectangle.
	 * @param start The start point.
	 * @param end   The end point.
	 */
	public final void addPie(Rectangle rect, Point start, Point end)
	{
		PathFigure figure = new PathFigure();

		if (Point.op_Inequality(start, end))
		{
			float startAngle = 0;
			float sweepAngle = 0;

			float[] startAngles = new float[] { 0.0F };
			float[] sweepAngles = new float[] { 0.0F };

			ArcHelper.computeArcAngles(
				RectangleF.to_RectangleF(rect),
				Point.to_PointF(start),
				Point.to_PointF(end),
				this.context.getTolerance(),
				startAngles,
				sweepAngles);

			startAngle = startAngles[0];
			sweepAngle = sweepAngles[0];

			// The float overload adds the lines to the center, which turn the arc into a pie.
			this.addPie(RectangleF.to_RectangleF(rect), startAngle, sweepAngle);
		}
		else
		{
			figure.addSegment(new ArcToBezier(RectangleConversion.toRectangleF(GeometryConverter.toIntRect(rect))));
			this.addFilledOutlinedFigure(figure);
		}
	}

	/**
	 * Adds the pie.
	 *
	 * @param rect       The rectangle.
	 * @param startAngle The start angle.
	 * @param sweepAngle The sweep angle.
	 */
	public final void addPie(RectangleF rect, float startAngle, float sweepAngle)
	{
		PathFigure figure = new PathFigure();
		// This is the ellipse center. For example, rect (0, 0, 40, 20) gives (20, 10).
		float centerX = rect.getX() + rect.getWidth() / 2.0F;
		float centerY = rect.getY() + rect.getHeight() / 2.0F;

		figure.addSegment(new ArcToBezier(GeometryConverter.toFloatRect(rect), startAngle, sweepAngle));

		// connect the center with the start of the arc
		PointF arcStart = figure.getSegmentCount() > 0
			? GeometryConverter.toPointF(((CurveSegment) figure.getSegment(0)).getCurve().getStartPoint())
			: PointF.getEmpty();
		// The line runs from the center to the arc start. Closing the figure then joins the arc
		// end back to the center.
		figure.addLine(GeometryConverter.toFloatPoint(new PointF(centerX, centerY)), GeometryConverter.toFloatPoint(arcStart));
		figure.setClosed(true);

		this.addFilledOutlinedFigure(figure);
	}

	/**
	 * Adds the closed polygon.
	 *
	 * @param points The points.
	 */
	public final void addPolygon(PointF[] points)
	{
		if (this.buffering)
		{
			this.ensureFigure();
			this.currentFigure.addPolyLine(GeometryConverter.toFloatPoints(points));
			// In buffering mode each polygon is closed at once and stored as its own filled path
			// inside the group.
			this.closeFilledFigure(true);
		}
		else
		{
			this.addFilledStrokedFigureWithFillMode(PathFigure.createFromPoints(GeometryConverter.toFloatPoints(points), true));
		}
	}

	/**
	 * Adds the open polyline.
	 *
	 * @param points The points.
	 */
	public final void addPolyline(PointF[] points)
	{
		if (this.buffering)
		{
			this.ensureFigure();
			this.currentFigure.addPolyLine(GeometryConverter.toFloatPoints(points));
		}
		else
		{
			this.addStrokedFigure(PathFigure.createFromPoints(GeometryConverter.toFloatPoints(points), false));
		}
	}

	/**
	 * Adds the set of open polylines.
	 *
	 * @param polyPolygon The polylines.
	 */
	public final void addPolyPolyline(PolyPolygon polyPolygon)
	{
		PointF[][] polygons = polyPolygon.getPolygons();

		if (this.buffering)
		{
			for (PointF[] points : polygons)
			{
				// Each polyline starts a new figure and is closed as open. Polylines in the set
				// are not joined.
				this.ensureFigure();
				this.currentFigure.addPolyLine(GeometryConverter.toFloatPoints(points));
				this.closeFigure(false);
			}
		}
		else
		{
			GraphicsPath path = new GraphicsPath();
			for (PointF[] points : polygons)
			{
				path.addFigure(PathFigure.createFromPoints(GeometryConverter.toFloatPoints(points), false));
			}

			this.addStrokedGroup(path);
		}
	}

	/**
	 * Adds the set of closed polygons.
	 *
	 * @param polyPolygon The polygons.
	 */
	public final void addPolyPolygon(PolyPolygon polyPolygon)
	{
		PointF[][] polygons = polyPolygon.getPolygons();

		if (this.buffering)
		{
			for (PointF[] points : polygons)
			{
				this.ensureFigure();
				this.currentFigure.addPolyLine(GeometryConverter.toFloatPoints(points));
				// Each polygon becomes a separate closed, filled sub-path.
				this.closeFilledFigure(true);
			}
		}
		else
		{
			GraphicsPath path = new GraphicsPath();
			for (PointF[] points : polygons)
			{
				// All polygons share one path, so the fill mode decides how they overlap.
				path.addFigure(PathFigure.createFromPoints(GeometryConverter.toFloatPoints(points), true));
			}

			this.addFilledStrokedGroupWithFillMode(path);
		}
	}

	/**
	 * Adds the Bezier curves.
	 *
	 * @param points The points.
	 */
	public final void addBeziers(PointF[] points)
	{
		PathFigure figure = new PathFigure();

		if (this.buffering)
		{
			this.ensureFigure();
			this.currentFigure.addBeziers(GeometryConverter.toFloatPoints(points));
		}
		else
		{
			figure.addBeziers(GeometryConverter.toFloatPoints(points));
			this.addStrokedFigure(figure);
		}
	}

	/**
	 * Adds the text.
	 *
	 * @param text       The text.
	 * @param font       The font.
	 * @param pen        The pen.
	 * @param brush      The brush.
	 * @param background The background color.
	 * @param rect       The text rectangle.
	 * @param transform  The text transform.
	 */
	public final void addText(
		String text,
		Font font,
		Pen pen,
		Brush brush,
		Color background,
		RectangleF rect,
		Matrix transform)
	{
		TextShape shape = new TextShape(
			font,
			brush,
			pen,
			GeometryConverter.toFloatPoint(rect.getLocation()),
			text,
			GeometryConverter.toFloatSize(rect.getSize()),
			0.0F);
		// The transform belongs to the text shape itself, not to the context.
		shape.setTransform(transform);

		// The background rectangle is added before the text so it lies underneath. A null or Empty
		// color skips it.
		if (background != null && Color.op_Inequality(background, Color.Empty))
		{
			GraphicsPath backgroundPath = createPaintedItem(shape, background);
			this.mainContainer.add((DrawingElement) backgroundPath);
		}

		this.mainContainer.add(shape);
	}

	/**
	 * Adds the text into the rectangle.
	 *
	 * @param text      The text.
	 * @param rect      The text rectangle.
	 * @param transform The text transform.
	 */
	public final void addText(String text, RectangleF rect, Matrix transform)
	{
		this.addText(text, this.getFont(), new Pen(Color.Transparent),
			new SolidBrush(this.getTextColor()), Color.Transparent, rect, transform);
	}

	/**
	 * Adds the text at the location, sized by the measured text.
	 *
	 * @param text      The text.
	 * @param location  The text location.
	 * @param transform The text transform.
	 */
	public final void addText(String text, PointF location, Matrix transform)
	{
		Font font = this.getFont();
		// With no rectangle given, the text area is sized by measuring the string with the current
		// font.
		this.addText(text, font, new Pen(Color.Transparent), new SolidBrush(this.getTextColor()),
			Color.Transparent,
			new RectangleF(location, GeometryConverter.toSizeF(font.measureString(text))), transform);
	}

	/**
	 * Fills the buffered path.
	 */
	public final void fillPath()
	{
		Brush brush = this.getFillBrush();
		if (this.currentGroup != null && brush != null)
		{
			// The last figure is closed so that it fills as a closed area.
			this.closeFigure(true);
			this.currentGroup.setBrush(brush);
			this.currentGroup.setFillMode(this.context.getFillMode());
			this.flushGroup();
		}
	}

	/**
	 * Strokes the buffered path.
	 */
	public final void strokePath()
	{
		Pen pen = this.getStrokePen();
		if (this.currentGroup != null && pen != null)
		{
			// The last figure is kept open, so stroking draws no closing edge.
			this.closeFigure(false);
			this.currentGroup.setPen(pen);
			this.flushGroup();
		}
	}

	/**
	 * Fills and strokes the buffered path.
	 */
	public final void fillAndStrokePath()
	{
		Pen pen = this.getStrokePen();
		Brush brush = this.getFillBrush();
		// Unlike fillPath and strokePath, a null pen or brush is still set here. The path is added
		// as long as one is buffered.
		if (this.currentGroup == null)
		{
			return;
		}

		this.closeFigure(true);
		this.currentGroup.setPen(pen);
		this.currentGroup.setBrush(brush);
		this.currentGroup.setFillMode(this.context.getFillMode());
		this.flushGroup();
	}

	/**
	 * Sets the current point.
	 *
	 * @param point The point.
	 */
	public final void setCurrentPoint(PointF point)
	{
		this.context.setCurrentPoint(point);
	}

	/**
	 * Discards the buffered path.
	 */
	public final void discardPath()
	{
		// The buffered group and figure are dropped without being added to the container.
		this.buffering = false;
		this.currentGroup = null;
		this.currentFigure = null;
	}

	/**
	 * Starts buffering a new path.
	 */
	public final void beginPath()
	{
		this.buffering = true;
		// A new empty group starts and any unfinished figure is abandoned. Figures are created
		// lazily by ensureFigure.
		this.currentGroup = new GraphicsPath();
		this.currentFigure = null;
	}

	/**
	 * Ends buffering of the path.
	 */
	public final void endPath()
	{
		// The group stays buffered after this. fillPath, strokePath or fillAndStrokePath can still
		// output it, and the buffering flag is cleared so later shapes are drawn directly.
		this.closeFigure(false);
		this.buffering = false;
	}

	/**
	 * Closes the current subpath.
	 */
	public final void closeSubpath()
	{
		this.closeFigure(true);
	}

	/**
	 * Adds the container.
	 *
	 * @param container The container.
	 */
	public final void addContainer(CanvasElement container)
	{
		this.mainContainer.add(container);
	}

	/**
	 * Gets the root container without empty child containers.
	 *
	 * @return The clean paths.
	 */
	public final CanvasElement getCleanedContainer()
	{
		// The pending clip is added before the scan. A container that only holds a clip is then no
		// longer empty, and the clip is kept.
		this.applyClip();
		int count = this.tempContainer.getCount();
		for (int i = 0; i < count; i++)
		{
			DrawingElement element = this.tempContainer.get(i);
			ContainerElement container = TypeCast.safeCast(element, ContainerElement.class);
			if (container != null && container.getCount() == 0)
			{
				this.tempContainer.remove(element);
				// The loop removes while it iterates, so the bound shrinks and the index steps
				// back. This makes the element that moved into slot i get checked too.
				count--;
				i--;
			}
		}

		return this.tempContainer;
	}

	/**
	 * Adds the path with the context transform.
	 *
	 * @param path The path.
	 */
	protected final void addGroup(GraphicsPath path)
	{
		// Shapes drawn directly keep untransformed points and carry the context transform on the
		// path. Buffered ones get it baked in instead.
		path.setTransform(this.context.getTransform());
		this.mainContainer.add((DrawingElement) path);
	}

	private void addStrokedGroup(GraphicsPath path)
	{
		path.setPen(this.getStrokePen());
		this.addGroup(path);
	}

	private void addFilledStrokedGroup(GraphicsPath path)
	{
		path.setPen(this.getStrokePen());
		path.setBrush(this.getFillBrush());
		this.addGroup(path);
	}

	private void addFilledStrokedGroupWithFillMode(GraphicsPath path)
	{
		path.setPen(this.getStrokePen());
		path.setBrush(this.getFillBrush());
		path.setFillMode(this.context.getFillMode());
		this.addGroup(path);
	}

	/**
	 * Adds the stroked figure.
	 *
	 * @param figure The figure.
	 */
	protected final void addStrokedFigure(PathFigure figure)
	{
		GraphicsPath path = new GraphicsPath();
		path.setPen(this.getStrokePen());
		path.addFigure(figure);
		this.addGroup(path);
	}

	private void addFilledFigure(PathFigure figure)
	{
		GraphicsPath path = new GraphicsPath();
		path.setBrush(this.getFillBrush());
		path.addFigure(figure);
		this.addGroup(path);
	}

	private void addFilledOutlinedFigure(PathFigure figure)
	{
		GraphicsPath path = new GraphicsPath();
		path.setPen(this.getOutlinePen());
		path.setBrush(this.getFillBrush());
		path.addFigure(figure);
		this.addGroup(path);
	}

	private void addFilledStrokedFigureWithFillMode(PathFigure figure)
	{
		GraphicsPath path = new GraphicsPath();
		path.setPen(this.getStrokePen());
		path.setBrush(this.getFillBrush());
		path.setFillMode(this.context.getFillMode());
		path.addFigure(figure);
		this.addGroup(path);
	}

	/**
	 * Adds the image.
	 *
	 * @param rect            The image rectangle.
	 * @param image           The image.
	 * @param rasterOperation The raster operation.
	 */
	public final void addImage(RectangleF rect, Image image, int rasterOperation)
	{
		DataStream stream = ImageStreams.toStream(image);
		try
		{
			// The stream is rewound so the whole image is read from the start. The stream is
			// disposed even if adding fails.
			stream.setPosition(0L);
			this.addImage(rect, stream, rasterOperation);
		}
		finally
		{
			stream.dispose();
		}
	}

	/**
	 * Adds the image.
	 *
	 * @param rect            The image rectangle.
	 * @param stream          The image data stream.
	 * @param rasterOperation The raster operation.
	 */
	public final void addImage(RectangleF rect, DataStream stream, int rasterOperation)
	{
		// The buffer is sized from the full length but filled from the current position, so
		// callers should pass a stream at position 0.
		byte[] data = new byte[(int) stream.getLength()];
		stream.read(data, 0, data.length);
		this.addImage(rect, data, rasterOperation);
	}

	/**
	 * Adds the image.
	 *
	 * @param rect            The image rectangle.
	 * @param data            The image data.
	 * @param rasterOperation The raster operation.
	 */
	public void addImage(RectangleF rect, byte[] data, int rasterOperation)
	{
		RasterImage2 image = new RasterImage2(
			GeometryConverter.toFloatPoint(rect.getLocation()),
			GeometryConverter.toFloatSize(rect.getSize()),
			data);
		image.setRasterOperation(rasterOperation);
		// Each image gets its own container that carries the context transform. RasterImage2 only
		// takes the untransformed location and size.
		CanvasElement container = new CanvasElement();
		container.setTransform(this.context.getTransform());
		container.add(image);
		this.mainContainer.add(container);
	}

	/**
	 * Adds the image with the source copy raster operation.
	 *
	 * @param rect The image rectangle.
	 * @param data The image data.
	 */
	public final void addImage(RectangleF rect, byte[] data)
	{
		// 0x00CC0020, the source copy raster operation
		this.addImage(rect, data, 13369376);
	}

	/**
	 * Ensures the figure.
	 */
	protected final void ensureFigure()
	{
		// An existing figure is reused, so consecutive buffered calls add to the same figure until
		// it is closed.
		if (this.currentFigure == null)
		{
			this.currentFigure = new PathFigure();
		}
	}

	/**
	 * Closes the buffered figure and moves it into the buffered path.
	 *
	 * @param closed Whether the figure is closed.
	 */
	protected final void closeFigure(boolean closed)
	{
		// With no open figure there is nothing to close. The call does nothing, so calling it
		// twice is harmless.
		if (this.currentFigure == null)
		{
			return;
		}

		// The transform is baked into the buffered figure's points here. flushGroup adds the group
		// without setting a path transform, unlike addGroup, so applying it twice must be avoided.
		this.currentFigure.setClosed(closed);
		Matrix transform = this.context.getTransform();
		if (!transform.isIdentity())
		{
			this.currentFigure.transform(transform);
		}

		this.currentGroup.addFigure(this.currentFigure);
		this.currentFigure = null;
	}

	private void closeFilledFigure(boolean closed)
	{
		if (this.currentFigure == null)
		{
			return;
		}

		// Same baking of the transform as in closeFigure.
		this.currentFigure.setClosed(closed);
		if (!this.context.getTransform().isIdentity())
		{
			this.currentFigure.transform(this.context.getTransform());
		}

		// Each filled polygon gets its own path carrying the current fill mode. That mode stays in
		// effect even if the group's mode changes later.
		GraphicsPath path = new GraphicsPath();
		path.setFillMode(this.context.getFillMode());
		path.addFigure(this.currentFigure);
		this.currentGroup.addElement((DrawingElement) path);
		this.currentFigure = null;
	}

	/**
	 * Moves the buffered path into the container.
	 */
	protected void flushGroup()
	{
		// Points were already transformed when each figure was closed. The brush and pen are
		// transformed here so their geometry matches those points.
		if (this.currentGroup.getBrush() != null)
		{
			GeometryConverter.transformBrush(this.currentGroup.getBrush(), this.context.getTransform());
		}

		if (this.currentGroup.getPen() != null)
		{
			GeometryConverter.transformPen(this.currentGroup.getPen(), this.context.getTransform());
		}

		// currentGroup must not be null here. Every caller checks this before flushing.
		this.mainContainer.add((DrawingElement) this.currentGroup);
		this.currentGroup = null;
	}

	/**
	 * Closes the buffered figure as an open one.
	 */
	protected final void finishFigure()
	{
		this.closeFigure(false);
	}

	/**
	 * Applies the clip and continues in a nested container.
	 */
	protected final void pushContainer()
	{
		this.applyClip();
		this.nestContainer();
	}

	/**
	 * Adds the context clip to the container unless a clip is already set.
	 */
	protected final void applyClip()
	{
		// A clip group that is already set and not empty is kept. The context clip is added only
		// once per container.
		if (this.mainContainer.getClipGroup() != null && this.mainContainer.getClipGroup().getCount() != 0)
		{
			return;
		}

		// The clip is skipped only when it is both infinite and the default one. Any other clip
		// limits what follows in this container.
		if (!this.context.isClipInfinite() || !this.context.isClipDefault())
		{
			this.mainContainer.add(this.context.getClip());
		}
	}

	private void nestContainer()
	{
		CanvasElement container = new CanvasElement();
		container.setTransform(this.mainContainer.getTransform());
		// The new container becomes a sibling of the current one, not a child. It takes over the
		// current transform, so later drawing keeps the same coordinate space.
		ContainerElement parent = (ContainerElement) this.mainContainer.getParent();
		Trace.assertCondition(parent != null, "Parent must be not null.");
		parent.add(container);
		this.mainContainer = container;
	}

	/**
	 * Gets the stroke pen.
	 *
	 * @return The stroke pen.
	 */
	public abstract Pen getStrokePen();

	/**
	 * Gets the pen used to outline filled shapes.
	 *
	 * @return The outline pen.
	 */
	public abstract Pen getOutlinePen();

	/**
	 * Gets the fill brush.
	 *
	 * @return The fill brush.
	 */
	public abstract Brush getFillBrush();

	/**
	 * Gets the font.
	 *
	 * @return The font.
	 */
	public abstract Font getFont();

	/**
	 * Gets the text color.
	 *
	 * @return The text color.
	 */
	public abstract Color getTextColor();
}
