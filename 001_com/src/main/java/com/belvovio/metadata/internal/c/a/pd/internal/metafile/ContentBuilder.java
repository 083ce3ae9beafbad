/*
 * Builds a tree of Canvas2 nodes from a metafile by acting as the renderer that
 * DrawingContext.read calls back record by record. Shape, text and image callbacks add PathNode,
 * GlyphRun and ImageNode children to currentNode, using the pen, brush, fill mode and transform
 * held in the context's GraphicsState at the time of each call. Between endPath and a fill, stroke
 * or flush call the builder is in text mode: line, curve and polygon points go into pendingText
 * figures, which setAntiAlias moves into currentPath before the path is appended. restore,
 * beginFrame, endFrame and the clip calls move currentNode around a stack of saved canvases.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.clipping.TextPathBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.foundation.drawing.Brush;
import com.belvovio.metadata.internal.foundation.drawing.Brush2;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.drawing.Pen;
import com.belvovio.metadata.internal.foundation.rendering.Canvas2;
import com.belvovio.metadata.internal.foundation.rendering.ContainerNode;
import com.belvovio.metadata.internal.foundation.rendering.GlyphRun;
import com.belvovio.metadata.internal.foundation.rendering.ImageNode;
import com.belvovio.metadata.internal.foundation.rendering.PathFigure;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArrayUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList2;

public class ContentBuilder extends MetafileRenderer
{
	/**
	 * Last location emitText drew at, after any swap for the context position; starts as a clone
	 * of PointF2.EMPTY.
	 */
	private PointF2 origin = PointF2.EMPTY.Clone();

	/**
	 * Wraps the raw bytes in a Metafile and delegates to create with a copy of the size.
	 */
	public static Canvas2 createFromBytes(byte[] bytes, SizeF2 size, LoadOptions loadOptions)
	{
		return create(new Metafile(bytes), size.Clone(), loadOptions);
	}

	public static Canvas2 create(Metafile metafile, SizeF2 size, LoadOptions loadOptions)
	{
		// The context reads the same metafile bytes that the builder's header bounds come from.
		DrawingContext context = DrawingContext.open(metafile.getBytes());
		ContentBuilder builder = new ContentBuilder(metafile, context, size.Clone());

		// The builder must exist before read, because read drives its overridden callbacks; the
		// tree is complete only after read returns.
		context.read(metafile, builder, loadOptions);

		return builder.getRoot();
	}

	private DrawingContext context;
	/**
	 * Path being assembled in text mode; endPath creates it, and appendPath or setPolyFillMode
	 * sets it back to null.
	 */
	private PathNode currentPath;
	/**
	 * True from endPath until closePath or appendPath; while set, moveTo and the polyline and
	 * polygon calls collect geometry instead of adding nodes.
	 */
	private boolean inText;
	/**
	 * Figure that collects points in text mode; ensureTextGroup creates it on demand and
	 * setAntiAlias hands it to currentPath.
	 */
	private PathFigure pendingText;
	private Canvas2 rootNode;
	private Canvas2 currentNode;
	/**
	 * Stack of enclosing canvases: restore pushes, beginFrame pops.
	 */
	private GenericList2<Canvas2> savedNodes = new GenericList2<Canvas2>();

	/**
	 * The root holds one child canvas, and all drawing starts there with a transform that maps
	 * metafile bounds onto the requested size. Example: bounds 200x100 at (50,20) and size 100x100
	 * give widthScale 100/200 = 0.5 and heightScale 100/100 = 1, then a translation by (-50,-20).
	 * Zero-width or zero-height bounds give float division results of infinity or NaN.
	 */
	private ContentBuilder(Metafile metafile, DrawingContext context, SizeF2 size)
	{
		this.context = context;
		rootNode = new Canvas2();

		Canvas2 imageNode = new Canvas2();
		rootNode.addChild(imageNode);
		currentNode = imageNode;

		// scale the metafile bounds to the requested size and move its top-left corner to the origin
		RectangleF2 bounds = metafile.getHeader().getBounds();
		float widthScale = size.getWidth() / bounds.getWidth();
		float heightScale = size.getHeight() / bounds.getHeight();

		currentNode.setTransform(new Matrix2(widthScale, 0f, 0f, heightScale, 0f, 0f));
		currentNode.getTransform().translate(-bounds.getLeft(), -bounds.getTop(), 0);
	}

	@Override
	void save()
	{
		// Page size and state size both take the header bounds size, each as its own clone.
		SizeF2 pageSize = context.getHeader().getBounds().getSize();

		context.setPageSize(pageSize.Clone());
		context.getState().setSize(pageSize.Clone());
	}

	@Override
	void drawTextAt(PointF2 point, String text)
	{
		emitText(point.Clone(), text);
	}

	@Override
	void drawText(PointF2 point, String text)
	{
		emitText(point.Clone(), text);
	}

	/**
	 * Emits a filled backing rectangle and a GlyphRun at location, and can advance the context
	 * position. Example: with text-align 1, a call at the same point as the previous one draws at
	 * the context position instead, and after text 30 units wide at (10,5) the position becomes
	 * (40,5).
	 */
	private void emitText(PointF2 location, String text)
	{
		// the lowest bit of the text alignment makes the text use and advance the current position
		boolean updateLocation = (context.getState().getTextAlign() & 1) != 0;

		if (updateLocation && PointF2.areEqual(location, origin))
		{
			context.getPosition().CloneTo(location);
		}

		// origin records the location actually used, so the next call is compared against it.
		location.CloneTo(origin);

		GraphicsState state = context.getState();
		SizeF2 textSize = state.measureText(text).getSize();
		GlyphRun glyphRun = new GlyphRun(state.getFont(), state.getFontSize(), DrColor.EMPTY, location.Clone(), text, textSize.Clone(), state.getCharSpacing());

		// A single position, the text origin, is passed to positionGlyphs, and the run's location
		// is then read back from positions[0].
		PointF2[] positions = ArrayUtils.newArray(PointF2.class, 1);

		location.CloneTo(positions[0]);
		glyphRun.setPositions(state.positionGlyphs(positions, textSize.Clone(), glyphRun.getFont()));
		glyphRun.setLocation(positions[0].Clone());

		// The backing rectangle is added to currentNode as a sibling just before the glyph run.
		addGlyphRun(glyphRun);
		currentNode.addChild(glyphRun);

		if (updateLocation)
		{
			context.setPosition(new PointF2(location.getX() + textSize.getWidth(), location.getY()));
		}
	}

	@Override
	void setTextColor(PointF2 location, DrColor color)
	{
		PathNode path = PathNode.createLine(location.Clone(), location.Clone());
		path.setPen(new Pen(color));
		addPathPaint(path, false, false);
	}

	/**
	 * In text mode this appends a two-point segment, from the context position to point2, to the
	 * pending figure; otherwise it adds a stroked line node. The context position is not changed
	 * here.
	 */
	@Override
	void moveTo(PointF2 point2)
	{
		if (inText)
		{
			ensureTextGroup();

			PointF2[] points = ArrayUtils.newArray(PointF2.class, 2);

			context.getPosition().CloneTo(points[0]);
			point2.CloneTo(points[1]);

			pendingText.appendPoints(points);
		}
		else
		{
			addPathPaint(PathNode.createLine(context.getPosition().Clone(), point2.Clone()), true, false);
		}
	}

	@Override
	void fillRectangle(RectangleF2 rect)
	{
		addPathPaint(PathNode.createRectangle(rect.Clone()), true, true);
	}

	public void strokeBox(RectangleF2 rect)
	{
		addPathPaint(PathNode.createRectangle(rect.Clone()), true, false);
	}

	@Override
	void fillEllipse(RectangleF2 rect)
	{
		addPathPaint(PathNode.createRectangle(rect.Clone()), false, true);
	}

	@Override
	void drawRoundRect(RectangleF2 rect)
	{
		addPathPaint(PathNode.createRectangle(rect.Clone()), false, true, true);
	}

	/**
	 * Each region rectangle becomes its own figure inside one PathNode; an empty region still
	 * yields a node if a pen or brush is given.
	 */
	@Override
	void fillRegion(RegionObject region, Pen pen, Brush2 brush)
	{
		PathNode path = new PathNode();
		int i = 0;

		while (i < region.getRegions().size())
		{
			path.addChild(PathFigure.createRectangle(region.getRegions().get_Item(i).Clone()));
			i++;
		}

		addPath(path, pen, brush);
	}

	/**
	 * Empty arrays add nothing; in text mode the points join the pending figure, otherwise they
	 * become a stroked open polyline.
	 */
	@Override
	void drawBezier(PointF2[] points)
	{
		if (points.length > 0)
		{
			if (inText)
			{
				ensureTextGroup();
				pendingText.appendPoints(points);
			}
			else
			{
				addPathPaint(PathBuilder.polyline(points, false), true, false);
			}
		}
	}

	@Override
	void drawPolyline(PointF2[] points)
	{
		if (points.length > 0)
		{
			if (inText)
			{
				ensureTextGroup();
				pendingText.appendBeziers(points);
			}
			else
			{
				addPathPaint(PathBuilder.openPolyline(points), true, false);
			}
		}
	}

	/**
	 * In text mode each point set becomes its own open figure, because setAntiAlias(false) moves
	 * it into currentPath before the next set starts.
	 */
	@Override
	void fillPolyPolygons(PointF2[][] pointSets)
	{
		if (pointSets.length >= 0)
		{
			if (inText)
			{
				for (PointF2[] points : pointSets)
				{
					ensureTextGroup();
					pendingText.appendPoints(points);
					setAntiAlias(false);
				}
			}
			else
			{
				addPathPaint(PathBuilder.polylines(pointSets, false), true, false);
			}
		}
	}

	/**
	 * In text mode the points are flushed at once as a closed figure; otherwise the polygon is
	 * both stroked and filled.
	 */
	@Override
	void drawPolygon(PointF2[] points)
	{
		if (points.length > 0)
		{
			if (inText)
			{
				ensureTextGroup();
				pendingText.appendPoints(points);
				setAntiAlias(true);
			}
			else
			{
				addPathPaint(PathBuilder.polyline(points, true), true, true);
			}
		}
	}

	public void strokePolyline(PointF2[] points)
	{
		if (points.length > 0)
		{
			addPathPaint(PathBuilder.polyline(points, true), false, true);
		}
	}

	public void fillPolyline(PointF2[] points)
	{
		if (points.length > 0)
		{
			addPathPaint(PathBuilder.polyline(points, true), true, false);
		}
	}

	/**
	 * Like fillPolyPolygons in text mode, but each figure is closed; outside text mode the sets
	 * are stroked and filled.
	 */
	@Override
	void drawPolyPolygons(PointF2[][] pointSets)
	{
		if (pointSets.length > 0)
		{
			if (inText)
			{
				for (PointF2[] points : pointSets)
				{
					ensureTextGroup();
					pendingText.appendPoints(points);
					setAntiAlias(true);
				}
			}
			else
			{
				addPathPaint(PathBuilder.polylines(pointSets, true), true, true);
			}
		}
	}

	@Override
	void drawArc(RectangleF2 rect, PointF2 start, PointF2 end)
	{
		addPathPaint(PathBuilder.triangle(rect.Clone(), start.Clone(), end.Clone()), true, false);
	}

	public void strokeOffsetBox(RectangleF2 rect, float slope1, float slope2)
	{
		addPathPaint(PathBuilder.roundedRect(rect.Clone(), slope1, slope2), true, false);
	}

	@Override
	void drawEllipse(RectangleF2 rect)
	{
		addPathPaint(PathBuilder.rect(rect.Clone()), true, true);
	}

	public void strokeRectangle(RectangleF2 rect)
	{
		addPathPaint(PathBuilder.rect(rect.Clone()), true, false);
	}

	public void fillRectangleOutline(RectangleF2 rect)
	{
		addPathPaint(PathBuilder.rect(rect.Clone()), false, true);
	}

	@Override
	void drawPie(RectangleF2 rect, PointF2 start, PointF2 end)
	{
		addPathPaint(PathBuilder.triangleWithTangents(rect.Clone(), start.Clone(), end.Clone()), true, true);
	}

	public void strokeOffsetBoxWithTangents(RectangleF2 rect, float slope1, float slope2)
	{
		addPathPaint(PathBuilder.roundedRectWithTangents(rect.Clone(), slope1, slope2), true, false);
	}

	public void fillOffsetBox(RectangleF2 rect, float slope1, float slope2)
	{
		addPathPaint(PathBuilder.roundedRectWithTangents(rect.Clone(), slope1, slope2), false, true);
	}

	public void strokeOpenCurves(PointF2[] points, float slope1)
	{
		strokePoints(PathBuilder.bezierCurves(points, false, slope1));
	}

	public void strokeClosedCurves(PointF2[] points, float slope1)
	{
		strokePoints(PathBuilder.bezierCurves(points, true, slope1));
	}

	public void strokePoints(PointF2[] points)
	{
		addPathPaint(PathBuilder.openPolyline(points), true, false);
	}

	public void fillClosedCurves(PointF2[] points, float slope1)
	{
		fillPoints(PathBuilder.bezierCurves(points, true, slope1));
	}

	public void fillPoints(PointF2[] points)
	{
		addPathPaint(PathBuilder.openPolyline(points), false, true);
	}

	public void strokeSegments(PointF2[] points, int[] segments, boolean multiPolygon)
	{
		addPathPaint(PathBuilder.segmentedPath(points, segments, multiPolygon), true, false);
	}

	public void fillSegments(PointF2[] points, int[] segments, boolean multiPolygon)
	{
		addPathPaint(PathBuilder.segmentedPath(points, segments, multiPolygon), false, true);
	}

	@Override
	void drawChord(RectangleF2 rect, PointF2 start, PointF2 end)
	{
		addPathPaint(PathBuilder.triangleWithTangent(rect.Clone(), start.Clone(), end.Clone()), true, true);
	}

	@Override
	void drawImageSize(RectangleF2 rect1, SizeF2 rect2)
	{
		// Draws a corner-rounded rectangle from rect1 and the corner size rect2, stroked and
		// filled.
		addPathPaint(PathBuilder.cornerRoundedRect(rect1.Clone(), rect2.Clone()), true, true);
	}

	/**
	 * The image is placed at rect2's corner and size inside its own canvas, which takes the
	 * current state transform.
	 */
	@Override
	void drawBitmap(RectangleF2 rect1, RectangleF2 rect2, byte[] data)
	{
		Canvas2 imageNode = new Canvas2();
		PointF2 point = new PointF2(rect2.getX(), rect2.getY());
		SizeF2 size = new SizeF2(rect2.getWidth(), rect2.getHeight());

		imageNode.addChild(new ImageNode(point.Clone(), size.Clone(), data));
		imageNode.setTransform(context.getState().getTransformState().getMatrix());
		currentNode.addChild(imageNode);
	}

	/**
	 * The extra matrix is appended to the canvas after the current state transform is set on it.
	 */
	@Override
	void drawImageEx(RectangleF2 rect1, RectangleF2 rect2, Matrix2 matrix, DrColor backgroundColor, int size, byte[] data)
	{
		Canvas2 imageNode = new Canvas2();
		PointF2 point = new PointF2(rect2.getX(), rect2.getY());
		SizeF2 size2 = new SizeF2(rect2.getWidth(), rect2.getHeight());

		imageNode.addChild(new ImageNode(point.Clone(), size2.Clone(), data));
		imageNode.setTransform(context.getState().getTransformState().getMatrix());
		imageNode.getTransform().append(matrix, 0);
		currentNode.addChild(imageNode);
	}

	private void addPathPaint(PathNode path, boolean setPen, boolean setBrush)
    {
        addPathPaint(path, setPen, setBrush, false);
    }

	/**
	 * setPen and setBrush choose whether the state pen and brush are used. forceFillPen swaps the
	 * brush for a solid fill-color brush, but only when a brush was selected; drawRoundRect's
	 * (false,true,true) thus yields no pen and Brush(fillColor).
	 */
	private void addPathPaint(PathNode path, boolean setPen, boolean setBrush, boolean forceFillPen)
	{
		GraphicsState state = context.getState();
		Pen pen = setPen ? state.getPen() : null;
		Brush2 brush = setBrush ? state.getBrush() : null;

		if (forceFillPen && brush != null)
		{
			brush = new Brush(state.getFillColor());
		}

		addPath(path, pen, brush);
	}

	/**
	 * A path with neither pen nor brush is dropped. Fill rule and transform are taken from the
	 * state at the moment of the call, not when the path was built.
	 */
	private void addPath(PathNode path, Pen pen, Brush2 brush)
	{
		if (pen != null || brush != null)
		{
			path.setPen(pen);
			path.setBrush(brush);

			GraphicsState state = context.getState();

			path.setFillRule(DrawingContext.toFillRule(state.getFillMode()));
			path.setTransform(state.getTransformState().getMatrix());
			currentNode.addChild(path);
		}
	}

	/**
	 * In text mode the fill rule of the pending path is refreshed from the current fill mode.
	 */
	@Override
	void setMapMode(int mode)
	{
		if (inText)
		{
			currentPath.setFillRule(DrawingContext.toFillRule(context.getState().getFillMode()));
		}
	}

	/**
	 * Rectangle covering the run's location and measured size, filled with the state fill color
	 * and shifted along y by the negated font descent.
	 */
	private void addGlyphRun(GlyphRun glyphRun)
	{
		PathNode path = PathNode.createRectangle(
				new RectangleF2(glyphRun.getLocation().Clone(), glyphRun.getSize().Clone()).Clone());

		path.setBrush(new Brush(context.getState().getFillColor()));
		path.setTransform(glyphRun.getTransformState().getMatrix());
		path.getTransform().translate(0f, -glyphRun.getFont().getDescent(), 0);
		currentNode.addChild(path);
	}

	Canvas2 getRoot()
	{
		return rootNode;
	}

	private void ensureTextGroup()
	{
		if (pendingText == null)
		{
			pendingText = new PathFigure();
		}
	}

	@Override
	void strokePath()
	{
		setAntiAlias(true);
	}

	/**
	 * Enters text mode with a new empty path; a previous currentPath that was never appended is
	 * replaced.
	 */
	@Override
	void endPath()
	{
		inText = true;
		currentPath = new PathNode();
	}

	/**
	 * Flushes any pending figure as open and captures the transform, then leaves text mode;
	 * currentPath stays set for a later fill, stroke or flush.
	 */
	@Override
	void closePath()
	{
		setAntiAlias(false);
		ensureTextState();
		inText = false;
	}

	@Override
	void beginPath()
	{
		ensureTextState();
	}

	/**
	 * Only the first call in a path sets its transform, so later state changes do not alter it.
	 */
	private void ensureTextState()
	{
		if (inText && currentPath.getTransform() == null)
		{
			currentPath.setTransform(context.getState().getTransformState().getMatrix());
		}
	}

	/**
	 * The parameter becomes the figure's closed flag. The pending figure moves into currentPath
	 * and is cleared; nothing happens when no figure is pending.
	 */
	@Override
	public void setAntiAlias(boolean closedPath)
	{
		if (pendingText == null)
		{
			return;
		}

		pendingText.setClosed(closedPath);
		currentPath.addChild(pendingText);
		pendingText = null;
	}

	/**
	 * Needs both a current path and a state brush; the pending figure is closed before the path is
	 * filled and appended.
	 */
	@Override
	void fillPath()
	{
		Brush2 brush = context.getState().getBrush();
		if (currentPath == null || brush == null)
		{
			return;
		}

		setAntiAlias(true);
		currentPath.setBrush(brush);
		appendPath();
	}

	/**
	 * Needs a current path and a pen; the pending figure is left open and the path is appended
	 * with that pen.
	 */
	@Override
	void selectClipPath()
	{
		Pen pen = context.getState().getPen();
		if (currentPath == null || pen == null)
		{
			return;
		}

		setAntiAlias(false);
		currentPath.setPen(pen);
		appendPath();
	}

	/**
	 * Appends when either a brush or a pen exists, setting both, so one of them may be null on the
	 * node.
	 */
	@Override
	void flushPath()
	{
		Brush2 brush = context.getState().getBrush();
		Pen pen = context.getState().getPen();
		if (currentPath == null || brush == null && pen == null)
		{
			return;
		}

		setAntiAlias(false);
		currentPath.setBrush(brush);
		currentPath.setPen(pen);
		appendPath();
	}

	/**
	 * The path keeps its transform as a node transform; contrast appendNode, which bakes it into
	 * the geometry.
	 */
	private void appendPath()
	{
		currentNode.addChild(currentPath);
		currentPath = null;
		inText = false;
	}

	/**
	 * Closes any pending figure and appends the path with its transform baked in; inText is left
	 * as it was.
	 */
	@Override
	void setPolyFillMode(int mode)
	{
		if (currentPath == null)
		{
			return;
		}

		setAntiAlias(true);
		appendNode(currentPath);
		currentPath = null;
	}

	/**
	 * Pushes the current canvas and continues drawing in a new child canvas until beginFrame pops
	 * back.
	 */
	@Override
	void restore()
	{
		savedNodes.push(currentNode);

		Canvas2 childNode = new Canvas2();

		currentNode.addChild(childNode);
		currentNode = childNode;
	}

	@Override
	void clipRect(RectangleF2 rect)
	{
		// endFrame runs before the clip changes, so ensureGroup still sees the old clip state.
		endFrame();
		context.getState().getClipState().setClip(rect.Clone());
	}

	@Override
	void intersectClip(RectangleF2 rect)
	{
		endFrame();
		context.getState().getClipState().intersectClip(rect.Clone());
	}

	@Override
	void endFrame()
	{
		// The text clip path, if any, goes into the finished canvas before a sibling replaces it.
		ensureGroup();
		replaceCurrentNode();
	}

	@Override
	void beginFrame()
	{
		ensureGroup();
		// Drawing returns to the canvas pushed by the matching restore.
		currentNode = savedNodes.pop();
	}

	private void appendNode(PathNode path)
	{
		// bake the path's own transform into its geometry
		if (path.getTransform() != null)
		{
			path.transform(path.getTransform());
			path.setTransform((Matrix2) null);
		}

		currentNode.addChild(path);
	}

	/**
	 * Adds the text clip path only when the state is a text clip and the current canvas has no
	 * content or no children yet.
	 */
	private void ensureGroup()
	{
		GraphicsState state = context.getState();

		if (state.isTextClip() && (currentNode.getContent() == null || currentNode.getContent().getChildCount() == 0))
		{
			appendNode(TextPathBuilder.create(state.getClipState()));
		}
	}

	/**
	 * Starts a sibling canvas under the same parent, with the same transform as the current one.
	 * When the current canvas has no parent, the new one is not attached to any container.
	 */
	private void replaceCurrentNode()
	{
		Canvas2 newNode = new Canvas2();
		ContainerNode parent = (ContainerNode) currentNode.getParent();

		newNode.setTransform(currentNode.getTransform());

		if (parent != null)
		{
		    parent.addChild(newNode);
		}

		currentNode = newNode;
	}
}
