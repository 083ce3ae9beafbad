/*
 * Turns drawing and text calls into vector paths and glyph runs based on the Pcl6Renderer's
 * current graphics state, and collects them into a CanvasShape layer. Most shapes take one of two
 * routes: they are queued (arc Beziers in pendingSegments, closed polypaths in pathList), or
 * emitSegment formats them and sends them out at once. stroke groups queued segments into
 * polypaths, clip merges those into one VectorPath stored on the render state, and render formats
 * each stored path and finishes queued glyph runs. Scales, the transform and the layer are built
 * lazily by setLayoutMode(0) whenever initialized is false, and getPrimitives clears that flag
 * again.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.hatch;

import com.belvovio.metadata.internal.shared.graphics.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.font.FontMetrics2;
import com.belvovio.metadata.internal.c.a.cd.internal.font.TextShape;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.BitmapFrame;
import com.belvovio.metadata.internal.shared.graphics.rendering.internal.codec.PathLists;
import com.belvovio.metadata.internal.shared.graphics.rendering.internal.codec.RenderState;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ArgumentValidator;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.FontCache2;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.TransformMatrix;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.ColorWrapper;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.Pcl6Renderer;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.shared.graphics.rendering.internal.geometry.ArcPoints;
import com.belvovio.metadata.internal.drawing.path.BezierPoints;
import com.belvovio.metadata.internal.drawing.path.BezierSegment;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.drawing.path.GlyphRun;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.drawing.path.PolyLineSegment;
import com.belvovio.metadata.internal.drawing.path.PolyPath;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.shared.graphics.rendering.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.shared.graphics.rendering.system.collections.Generic.List;

import java.util.Iterator;

public class PathRenderer extends ShapeDrawer implements CategoryFunction {

    /**
     * Cached current graphics state of the renderer; fill, clip, render, renderGlyphs,
     * setLayoutMode, applyFormat and setState each re-read it before use, so a reference from an
     * earlier call is replaced.
     */
    private RenderState renderState;
    /**
     * Set at the end of setLayoutMode and cleared by getPrimitives; the drawing entry points call
     * setLayoutMode(0) while it is false, so the layer and scales are rebuilt on first use after
     * primitives are taken.
     */
    private boolean initialized;
    /**
     * Returned by getTransform; renderGlyphs sets its size to the effective font size before
     * laying out glyphs.
     */
    FontCache2 matrix2;

    /**
     * The renderer is cast to Pcl6Renderer here and in most methods, so any other RenderContext2
     * fails with ClassCastException; the current point starts at the origin.
     */
    public PathRenderer(RenderContext2 renderer, FontCache2 matrix2) {
        super(renderer);
	this.renderState = (RenderState) ((Pcl6Renderer) renderer).getCurrentGState();
	this.glyphBuilder = new GlyphPathBuilder(this);
	this.currentPoint = new FloatPoint(0.0F, 0.0F);
	this.matrix2 = matrix2;
    }

    /**
     * Starts a new path: queued segments and collected polypaths are dropped and the render
     * state's path list is nulled. hasPending makes the next render run clip first.
     */
    @Override
    public void fill() {
	if (!this.initialized) {
	    this.setLayoutMode(0);
	}
	this.renderState = (RenderState) ((Pcl6Renderer) this.getRenderer()).getCurrentGState();
	this.pendingSegments.clear();
	this.hasPending = true;
	this.dirty = false;
	this.pathList.clear();
	// Null is allowed here because clip creates a fresh List before it adds the first merged path.
	this.renderState.setPaths((IGenericList<VectorPath>) null);
    }

    /**
     * Groups queued geometry into polypaths. Runs of non-PolyPath segments go into one PolyPath,
     * and a PolyPath in the queue is moved over as is after the run before it is closed and
     * flushed. Example: [A, B, P, C] gives pathList += closed {A,B}, P, {C}. dirty is set even
     * when the queue is empty.
     */
    @Override
    public void stroke() {
	this.dirty = true;
	if (this.pendingSegments.size() < 1) {
	    return;
	}
	PolyPath polyPath = new PolyPath();
	Iterator iterator = this.pendingSegments.iterator();
	try {
	    while (iterator.hasNext()) {
		Geometry2 g = (Geometry2) iterator.next();
		if (TypeConverter.isInstanceOf(g, PolyPath.class)) {
		    if (polyPath.getSegmentCount() > 0) {
			polyPath.setClosed(true);
			this.pathList.addItem(polyPath);
			polyPath = new PolyPath();
		    }
		    this.pathList.addItem((PolyPath) g);
		    continue;
		}
		polyPath.addGeometry(g);
	    }
	} finally {
	    // Iterators of this collection library may hold resources, so each loop in this class
	    // disposes its iterator in finally when it is Disposable.
	    if (TypeConverter.isOfType(iterator, Disposable.class)) {
		((Disposable) iterator).dispose();
	    }
	}
	// The trailing run is added without setClosed, unlike a run that ends at an embedded PolyPath.
	if (polyPath.getSegmentCount() > 0) {
	    this.pathList.addItem(polyPath);
	}
	this.pendingSegments.clear();
    }

    /**
     * Flushes queued work into the render state: stroke first empties pendingSegments, then every
     * polypath in pathList is merged into one VectorPath. hasPending is cleared first so render
     * does not repeat this. Nothing is appended when no polypath was collected.
     */
    @Override
    public void clip() {
	this.renderState = (RenderState) ((Pcl6Renderer) this.getRenderer()).getCurrentGState();
	this.hasPending = false;
	this.stroke();
	VectorPath currentPath = new VectorPath();
	Iterator iterator = this.pathList.iterator();
	try {
	    while (iterator.hasNext()) {
		currentPath.addPolyPath((PolyPath) iterator.next());
	    }
	} finally {
	    if (TypeConverter.isOfType(iterator, Disposable.class)) {
		((Disposable) iterator).dispose();
	    }
	}
	this.pathList.clear();
	if (currentPath.getPathCount() > 0) {
	    // fill leaves the path list null, so the first merged path after a fill creates it here.
	    if (this.renderState.getPaths() == null) {
		this.renderState.setPaths(new List());
	    }

	    ((IGenericList) this.renderState.getPaths()).addItem(currentPath);
	}

    }

    /**
     * Emits the render state's stored paths. Pending work is flushed through clip first, and
     * nothing happens when the state reports empty. Each path is formatted by applyFormat, then
     * either added to the current shape when it has an active path, or moved by the shape's
     * resolved clip transform and handed to the renderer's pendingFlag, the same choice
     * emitSegment makes.
     */
    @Override
    public void render() {
	this.renderState = (RenderState) ((Pcl6Renderer) this.getRenderer()).getCurrentGState();
	if (this.hasPending) {
	    this.clip();
	}
	if (this.renderState.isEmpty()) {
	    return;
	}
	Iterator iterator = ((IGenericList) this.renderState.getPaths()).iterator();
	try {
	    while (iterator.hasNext()) {
		VectorPath vectorPath = (VectorPath) iterator.next();
		this.applyFormat(vectorPath);
		if (this.currentShape.getActivePath() != null) {
		    this.currentShape.addPath(vectorPath);
		    continue;
		}

		vectorPath.concatTransform(this.currentShape.getClip().resolve());
		((Pcl6Renderer) this.getRenderer()).pendingFlag.addPath(vectorPath);
	    }
	} finally {
	    if (TypeConverter.isOfType(iterator, Disposable.class)) {
		((Disposable) iterator).dispose();
	    }
	}
	// Glyph runs queued by renderGlyphs in raw mode get their brush and soft font only here, from
	// the brushes current at render time.
	if (this.renderState.getGlyphRuns().size() > 0) {
	    Iterator runIterator = this.renderState.getGlyphRuns().iterator();
	    try {
		while (runIterator.hasNext()) {
		    GlyphRun glyphRun = (GlyphRun) runIterator.next();
		    glyphRun.setBrush(ShapeConverter.createFillScaled(this.renderState.getFillBrush(),
			    this.renderState.getOutlineBrush(), this.getWidthScale() * this.getFitScaleX(),
			    this.getOriginY() * this.getHeightScale()));

		    glyphRun.setFont(this.buildSoftFont(this.renderState.getOutlineBrush()));
		}
	    } finally {
		if (TypeConverter.isOfType(runIterator, Disposable.class)) {
		    ((Disposable) runIterator).dispose();
		}
	    }
	}
    }

    /**
     * Lays out glyphs at the current point. Where they go depends on raw: raw runs are queued on
     * the render state for render to finish, and other runs take their font state from setState
     * and go straight to the current shape. Per-glyph offsets are used only when the array for the
     * active layout mode is present.
     */
    @Override
    public void renderGlyphs(char[] glyphCodes, int[] offsetX, int[] offsetY, boolean raw) {
	if (!this.initialized) {
	    this.setLayoutMode(0);
	}
	this.setRenderState(this.getRenderer().getGraphicsState(true));
	this.renderState = (RenderState) ((Pcl6Renderer) this.getRenderer()).getCurrentGState();
	// A negative translation factor flips the sign of the angle; for example delta 10, scaleX 1
	// and factor -1 give an angle of -10.
	if (this.renderState.getTranslation().getFactor() < 0.0F) {
	    this.glyphBuilder.setAngle(-this.renderState.getTranslation().getDelta()
		    * this.renderState.getScaleInfo().getScaleX());
	} else {
	    this.glyphBuilder.setAngle(this.renderState.getTranslation().getDelta()
		    * this.renderState.getScaleInfo().getScaleX());
	}
	// Effective size is font size × translation factor × scaleY; for example 12 × 2 × 0.5 = 12.
	float fontSize = this.getCurrentFont().getSize() * this.renderState.getTranslation().getFactor()
		* this.renderState.getScaleInfo().getScaleY();

	this.matrix2.setSize(fontSize, true);

	// Layout mode 1 selects builder mode 3 and any other value selects mode 0; the same value
	// later decides which offset array and axis order are used.
	if (this.renderState.getLayoutMode() == 1) {
	    this.glyphBuilder.setMode(3);
	} else {
	    this.glyphBuilder.setMode(0);
	}

	FontMetrics2 currentFont = this.getCurrentFont().getFont();
	float x = this.currentPoint.getX();
	float y = this.currentPoint.getY();
	// Mode 0 needs offsetX and mode 1 needs offsetY; if that array is null, or the mode is neither
	// value, the whole string is laid out by layoutText instead.
	if ((this.renderState.getLayoutMode() == 0 && offsetX != null)
		|| (this.renderState.getLayoutMode() == 1 && offsetY != null)) {
	    // A glyph for which layoutChar returns null is skipped and does not move the position.
	    for (int i = 0; i < glyphCodes.length; i++) {
		TextShape textShape = ((GlyphPathBuilder) this.glyphBuilder).layoutChar(glyphCodes[i], x, y,
			currentFont);
		if (textShape != null) {
		    textShape.setSpacing(-(this.baseOffset + this.renderState.getOffsetDelta()));
		    GlyphRun glyphRun;
		    if (raw) {
			glyphRun = textShape.toGlyphRun(this, true);
			this.renderState.getGlyphRuns().addItem(glyphRun);
		    } else {
			this.setState(textShape.getFont());
			glyphRun = textShape.toGlyphRun(this, true);
			this.currentShape.addGlyphRun(glyphRun);
		    }
		    // The builder cursor is set to -baseOffset only while the advance is computed, then
		    // restored, so later layout keeps its own cursor.
		    float cursorX = this.glyphBuilder.getCursorX();
		    this.glyphBuilder.setCursorX(-this.baseOffset);
		    FloatPoint point = FloatPoint.Empty.copy();

		    // In mode 1 x and y are passed swapped and the advance uses scaleY; for example
		    // offsetX[i] 100 with scaleX 0.5 advances by 50 in mode 0.
		    if (this.renderState.getLayoutMode() == 1) {
			this.glyphBuilder.computeOffset(y, x, offsetY[i] * this.scaleY, 0.0F).copyTo(point);
		    } else {
			this.glyphBuilder.computeOffset(x, y, offsetX[i] * this.scaleX, 0.0F).copyTo(point);
		    }
		    x = point.getX();
		    y = point.getY();
		    this.glyphBuilder.setCursorX(cursorX);
		}
	    }
	    // The current point is stored only after the loop, so every glyph is placed relative to
	    // the running x and y kept in locals.
	    this.currentPoint.setX(x);
	    this.currentPoint.setY(y);
	} else {
	    IGenericList<TextShape> shapes = ((GlyphPathBuilder) this.glyphBuilder).layoutText(glyphCodes, x, y,
		    currentFont);
	    float cursorX = this.glyphBuilder.getCursorX();
	    // Here the cursor is set to +baseOffset, the opposite sign to the per-glyph branch, and
	    // restored after layout.
	    this.glyphBuilder.setCursorX(this.baseOffset);
	    if (shapes.size() > 0) {
		if (raw) {
		    Iterator iterator = shapes.iterator();
		    try {
			while (iterator.hasNext()) {
			    TextShape shape = (TextShape) iterator.next();
			    shape.setSpacing(this.renderState.getScaleInfo().getBaseOffset());
			    GlyphRun glyphRun2 = shape.toGlyphRun(this, true);
			    this.renderState.getGlyphRuns().addItem(glyphRun2);
			}
		    } finally {
			if (TypeConverter.isOfType(iterator, Disposable.class)) {
			    ((Disposable) iterator).dispose();
			}
		    }
		} else {
		    Iterator iterator = shapes.iterator();
		    try {
			while (iterator.hasNext()) {
			    TextShape shape2 = (TextShape) iterator.next();
			    shape2.setSpacing(this.renderState.getScaleInfo().getBaseOffset());
			    this.setState(shape2.getFont());
			    GlyphRun glyphRun3 = shape2.toGlyphRun(this, true);
			    this.currentShape.addGlyphRun(glyphRun3);
			}
		    } finally {
			if (TypeConverter.isOfType(iterator, Disposable.class)) {
			    ((Disposable) iterator).dispose();
			}
		    }
		}
	    }
	    this.glyphBuilder.setCursorX(cursorX);
	    this.syncPosition();
	}
    }

    /**
     * Queues an open elliptical arc as Bezier segments in pendingSegments, where stroke groups
     * them. Equal endpoints give a full ellipse and mark the path dirty. Otherwise the centre,
     * e.g. (50,25) for oval (0,0,100,50), must differ from both endpoints or ArgumentException is
     * thrown. The current point ends at endArc.
     */
    @Override
    public void addArc(RectangleF2 oval, FloatPoint startArc, FloatPoint endArc, boolean b) {
	if (!this.initialized) {
	    this.setLayoutMode(0);
	}
	if (!this.hasPending) {
	    this.hasPending = true;
	}
	RectangleF2 rectangle = new RectangleF2(oval.getX(), oval.getY(), oval.getWidth(),
		oval.getHeight());
	ArcPoints arcPoints;

	if (startArc.equals(endArc.copy())) {
	    arcPoints = new ArcPoints(rectangle.copy());
	    this.dirty = true;
	} else {
	    FloatPoint point = new FloatPoint(oval.getX() + oval.getWidth() / 2.0f,
		    oval.getY() + oval.getHeight() / 2.0f);
	    if (point.equals(startArc.copy()) || point.equals(endArc.copy())) {
		throw new ArgumentException(
			"Neither start point of arc nor end point of arc must not be equal to center of the arc.");
	    }
	    float angleBetween = ArgumentValidator.angleBetween(point.getX(), point.getY(), startArc.getX(),
		    startArc.getY());
	    float angleBetween2 = ArgumentValidator.angleBetween(point.getX(), point.getY(), endArc.getX(),
		    endArc.getY());

	    // With b false both angles are turned by 180 degrees before the start angle is moved into
	    // the non-negative range.
	    if (!b) {
		angleBetween += 180.0f;
		angleBetween2 += 180.0f;
	    }

	    if (angleBetween < 0.0f) {
		angleBetween += 360.0f;
	    }
	    // The sweep passed to ArcPoints is the normalized end-minus-start difference, so only the
	    // start angle needs the +360 adjustment above.
	    float normalize = MathUtils.normalize(angleBetween2 - angleBetween);
	    arcPoints = new ArcPoints(rectangle.copy(), angleBetween, normalize);
	}

	for (BezierPoints x : arcPoints.getCurves()) {
	    BezierSegment bezierSegment = new BezierSegment(x.getControlPoints());
	    this.pendingSegments.addItem(bezierSegment);
	}
	this.currentPoint.setX(endArc.getX());
	this.currentPoint.setY(endArc.getY());
    }

    /**
     * The superclass works in unscaled units: the current point is divided by scaleX/scaleY for
     * the call and multiplied back after. For example, with scaleX 2 an x of 10 is 5 during the
     * call.
     */
    @Override
    public void drawPolygon(float[] points, boolean b) {
	if (!this.initialized) {
	    this.setLayoutMode(0);
	}
	if (!this.hasPending) {
	    this.hasPending = true;
	}
	this.currentPoint = new FloatPoint(this.currentPoint.getX() / this.scaleX,
		this.currentPoint.getY() / this.scaleY);
	super.drawPolygon(points, b);
	this.currentPoint = new FloatPoint(this.currentPoint.getX() * this.scaleX,
		this.currentPoint.getY() * this.scaleY);
    }

    /**
     * Passes the points to setDashArray with the same unscaling of the current point as
     * drawPolygon. The reversed flag is set to b only for this call and then restored, and
     * needsRefresh is raised.
     */
    @Override
    public void setPoints(float[] points, boolean b) {
	if (!this.initialized) {
	    this.setLayoutMode(0);
	}
	if (!this.hasPending) {
	    this.hasPending = true;
	}
	boolean reversed = this.reversed;
	this.reversed = b;
	this.needsRefresh = true;
	this.currentPoint = new FloatPoint(this.currentPoint.getX() / this.scaleX,
		this.currentPoint.getY() / this.scaleY);
	super.setDashArray(points);
	this.currentPoint = new FloatPoint(this.currentPoint.getX() * this.scaleX,
		this.currentPoint.getY() * this.scaleY);
	this.reversed = reversed;
    }

    /**
     * Builds a closed arc outline: a full ellipse when the endpoints match, otherwise the arc
     * Beziers followed by a chord line from startArc to endArc. With addSegment it is queued in
     * pathList and the current point moves to the oval's top-left corner; otherwise it is emitted
     * at once.
     */
    @Override
    public void addArcOutline(RectangleF2 oval, FloatPoint startArc, FloatPoint endArc,
	    boolean addSegment) {
	if (!this.initialized) {
	    this.setLayoutMode(0);
	}
	PolyPath polyPath = new PolyPath();
	polyPath.setClosed(true);
	BezierPoints[] curves = null;
	RectangleF2 rectangle = new RectangleF2(oval.getX(), oval.getY(), oval.getWidth(),
		oval.getHeight());
	Geometry2 geometry = null;

	if (startArc.equals(endArc.copy())) {
	    curves = new ArcPoints(rectangle.copy()).getCurves();
	    for (BezierPoints x : curves) {
		geometry = new BezierSegment(x.getControlPoints());
		polyPath.addBezier((BezierSegment) geometry);
	    }
	} else {
	    FloatPoint point = new FloatPoint(oval.getX() + oval.getWidth() / 2.0f,
		    oval.getY() + oval.getHeight() / 2.0f);

	    if (point.equals(startArc.copy()) || point.equals(endArc.copy())) {
		throw new ArgumentException(
			"Neither start point of arc nor end point of arc must not be equal to center of the arc.");
	    }
	    float angleBetween = ArgumentValidator.angleBetween(point.getX(), point.getY(), startArc.getX(),
		    startArc.getY());
	    float angleBetween2 = ArgumentValidator.angleBetween(point.getX(), point.getY(), endArc.getX(),
		    endArc.getY());

	    // Both angles are moved to 0..360 first. When start is below end they are swapped and the
	    // former end drops by 360; for example start 30 and end 90 pass (30, -270) to ArcPoints,
	    // while start 200 and end 90 pass (90, 200).
	    if (angleBetween2 < 0.0f) {
		angleBetween2 += 360.0f;
	    }
	    if (angleBetween < 0.0f) {
		angleBetween += 360.0f;
	    }

	    if (angleBetween < angleBetween2) {
		float n = angleBetween2;
		angleBetween2 = angleBetween;
		angleBetween = n - 360.0f;
	    }
	    curves = new ArcPoints(rectangle.copy(), angleBetween2, angleBetween).getCurves();
	    for (BezierPoints bezierPoints : curves) {
		geometry = new BezierSegment(bezierPoints.getControlPoints());
		polyPath.addBezier((BezierSegment) geometry);
	    }
	    PolyLineSegment tempSegment = new PolyLineSegment(
		    new float[] { startArc.getX(), startArc.getY(), endArc.getX(), endArc.getY() });
	    polyPath.addPolyLine(tempSegment);
	}
	if (addSegment) {
	    if (!this.hasPending) {
		this.hasPending = true;
	    }
	    this.addSegment(polyPath);
	    this.currentPoint.setX(oval.getX());
	    this.currentPoint.setY(oval.getY());
	} else {
	    this.emitSegment(polyPath);
	}
    }

    /**
     * Approximates the whole ellipse in the bounding box with Bezier segments in one closed
     * polypath, then queues or emits it as addRectangle does.
     */
    @Override
    public void addEllipse(RectangleF2 oval, boolean addSegment) {
	if (!this.initialized) {
	    this.setLayoutMode(0);
	}
	ArcPoints arcPoints = new ArcPoints(
		new RectangleF2(oval.getX(), oval.getY(), oval.getWidth(), oval.getHeight()).copy());
	PolyPath polyPath = new PolyPath();
	polyPath.setClosed(true);
	BezierPoints[] curves = arcPoints.getCurves();
	Geometry2 segment = null;
	for (BezierPoints x : curves) {
	    segment = new BezierSegment(x.getControlPoints());
	    polyPath.addBezier((BezierSegment) segment);
	}
	if (addSegment) {
	    this.addSegment(polyPath);
	    this.currentPoint.setX(oval.getX());
	    this.currentPoint.setY(oval.getY());
	} else {
	    this.emitSegment(polyPath);
	}
    }

    /**
     * With addSegment the closed rectangle waits in pathList for clip and the current point moves
     * to its top-left corner; otherwise emitSegment formats and sends it at once.
     */
    @Override
    public void addRectangle(RectangleF2 rect, boolean addSegment) {
	if (!this.initialized) {
	    this.setLayoutMode(0);
	}
	PolyPath fromRect = PolyPath
		.fromRect(new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()).copy());
	fromRect.setClosed(true);
	if (addSegment) {
	    this.addSegment(fromRect);
	    this.currentPoint.setX(rect.getX());
	    this.currentPoint.setY(rect.getY());
	} else {
	    this.emitSegment(fromRect);
	}
    }

    /**
     * clipRgn is the horizontal corner radius and hints the vertical one. The path runs clockwise
     * from the top edge, so each straight edge is followed by the Bezier corner that ends where
     * the next edge starts. Example: rect (0,0,100,50), clipRgn 10, hints 6 gives the top edge
     * (10,0)→(90,0) and the first corner (90,0), (95.523,0), (100,2.6862), (100,6).
     */
    @Override
    public void addRoundedRect(RectangleF2 rect, float clipRgn, float hints, boolean addSegment) {
	if (!this.initialized) {
	    this.setLayoutMode(0);
	}
	PolyPath polyPath = new PolyPath();
	polyPath.setClosed(true);
	// Bezier control-point ratio used for the rounded corners
	float n = 0.4477f;
	PolyLineSegment polyLineSegment2 = new PolyLineSegment(
		new float[] { rect.getX() + clipRgn, rect.getY(), rect.getX() + rect.getWidth() - clipRgn,
			rect.getY() });
	polyPath.addPolyLine(polyLineSegment2);
	BezierSegment bezierSegment = new BezierSegment(new Vector3D[] {
		new Vector3D(rect.getX() + rect.getWidth() - clipRgn, rect.getY()),
		new Vector3D(rect.getX() + rect.getWidth() - clipRgn * n, rect.getY()),
		new Vector3D(rect.getX() + rect.getWidth(), rect.getY() + hints * n),
		new Vector3D(rect.getX() + rect.getWidth(), rect.getY() + hints) });
	polyPath.addBezier(bezierSegment);
	PolyLineSegment polyLineSegment3 = new PolyLineSegment(
		new float[] { rect.getX() + rect.getWidth(), rect.getY() + hints,
			rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight() - hints });
	polyPath.addPolyLine(polyLineSegment3);
	BezierSegment bezierSegment2 = new BezierSegment(
		new Vector3D[] { new Vector3D(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight() - hints),
			new Vector3D(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight() - hints * n),
			new Vector3D(rect.getX() + rect.getWidth() - clipRgn * n, rect.getY() + rect.getHeight()),
			new Vector3D(rect.getX() + rect.getWidth() - clipRgn, rect.getY() + rect.getHeight()) });
	polyPath.addBezier(bezierSegment2);
	PolyLineSegment polyLineSegment4 = new PolyLineSegment(
		new float[] { rect.getX() + rect.getWidth() - clipRgn, rect.getY() + rect.getHeight(),
			rect.getX() + clipRgn, rect.getY() + rect.getHeight() });
	polyPath.addPolyLine(polyLineSegment4);
	BezierSegment bezierSegment3 = new BezierSegment(
		new Vector3D[] { new Vector3D(rect.getX() + clipRgn, rect.getY() + rect.getHeight()),
			new Vector3D(rect.getX() + clipRgn * n, rect.getY() + rect.getHeight()),
			new Vector3D(rect.getX(), rect.getY() + rect.getHeight() - hints * n),
			new Vector3D(rect.getX(), rect.getY() + rect.getHeight() - hints) });
	polyPath.addBezier(bezierSegment3);
	PolyLineSegment polyLineSegment5 = new PolyLineSegment(
		new float[] { rect.getX(), rect.getY() + rect.getHeight() - hints, rect.getX(),
			rect.getY() + hints });
	polyPath.addPolyLine(polyLineSegment5);
	BezierSegment bezierSegment4 = new BezierSegment(
		new Vector3D[] { new Vector3D(rect.getX(), rect.getY() + hints),
			new Vector3D(rect.getX(), rect.getY() + hints * n),
			new Vector3D(rect.getX() + clipRgn * n, rect.getY()),
			new Vector3D(rect.getX() + clipRgn, rect.getY()) });
	polyPath.addBezier(bezierSegment4);
	// Queued or emitted like the other closed shapes; with addSegment the current point becomes
	// the rectangle's top-left corner.
	if (addSegment) {
	    this.addSegment(polyPath);
	    this.currentPoint.setX(rect.getX());
	    this.currentPoint.setY(rect.getY());
	} else {
	    this.emitSegment(polyPath);
	}
    }

    /**
     * Builds a pie slice as the line startArc→centre, the arc Beziers, then the line
     * centre→endArc, using the same angle swap as addArcOutline. Unlike that method, the polypath
     * is not marked closed. If either endpoint equals the centre, ArgumentException is thrown
     * after no path has been built.
     */
    @Override
    public void addPie(RectangleF2 rect, FloatPoint startArc, FloatPoint endArc, boolean addSegment) {
	if (!this.initialized) {
	    this.setLayoutMode(0);
	}
	PolyPath polyPath = new PolyPath();
	RectangleF2 rectangle = new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(),
		rect.getHeight());
	FloatPoint point = new FloatPoint(rect.getX() + rect.getWidth() / 2.0f, rect.getY() + rect.getHeight() / 2.0f);

	if (!point.equals(startArc.copy()) && !point.equals(endArc.copy())) {
	    float angleBetween = ArgumentValidator.angleBetween(point.getX(), point.getY(), startArc.getX(),
		    startArc.getY());
	    float angleBetween2 = ArgumentValidator.angleBetween(point.getX(), point.getY(), endArc.getX(),
		    endArc.getY());
	    PolyLineSegment tempSegment = new PolyLineSegment(new float[] { point.getX(), point.getY(),
		    endArc.getX(), endArc.getY() });
	    PolyLineSegment tempSegment2 = new PolyLineSegment(new float[] { startArc.getX(), startArc.getY(),
		    point.getX(), point.getY() });
	    BezierPoints[] curves = null;

	    if (angleBetween2 < 0.0f) {
		angleBetween2 += 360.0f;
	    }
	    if (angleBetween < 0.0f) {
		angleBetween += 360.0f;
	    }
	    if (angleBetween < angleBetween2) {
		float n = angleBetween2;
		angleBetween2 = angleBetween;
		angleBetween = n - 360.0f;
	    }
	    curves = new ArcPoints(rectangle.copy(), angleBetween2, angleBetween).getCurves();
	    polyPath.addPolyLine(tempSegment2);
	    for (BezierPoints bezierPoints : curves) {
		BezierSegment bezierSegment = new BezierSegment(bezierPoints.getControlPoints());
		polyPath.addBezier(bezierSegment);
	    }
	    polyPath.addPolyLine(tempSegment);
	    if (addSegment) {
		this.addSegment(polyPath);
		this.currentPoint.setX(rect.getX());
		this.currentPoint.setY(rect.getY());
	    } else {
		this.emitSegment(polyPath);
	    }
	    return;
	}
	throw new ArgumentException(
		"Neither start point of arc nor end point of arc must not be equal to center of the arc.");
    }

    /**
     * Rebuilds the drawing layer from the current state. The scales are page resolution times the
     * state's scale factors, e.g. 300 × 0.5 = 150. layers ends up holding only the new current
     * shape, whose transform is the scale matrix with a scale(scaleX, scaleY) appended. Existing
     * clip paths are carried over: one path is added as is, and several have their polypaths
     * gathered into a single VectorPath. With regions but no paths, none are added.
     */
    @Override
    public void setLayoutMode(int layoutMode) {
	this.renderState = (RenderState) ((Pcl6Renderer) this.getRenderer()).getCurrentGState();
	this.scaleX = ((BitmapFrame) this.getRenderer().getLogicalPage()).getResolution()
		* this.renderState.getScaleInfo().getScaleX();
	this.scaleY = ((BitmapFrame) this.getRenderer().getLogicalPage()).getResolution()
		* this.renderState.getScaleInfo().getScaleY();
	this.setLabelStyle(this.getRenderer().getLogicalPage().getDimensions().getSizeX());
	this.setPageHeight(this.getRenderer().getLogicalPage().getDimensions().getSizeY());
	// baseOffset is refreshed here and again in applyFormat, since glyph layout and path rotation
	// both read it.
	this.baseOffset = this.renderState.getScaleInfo().getBaseOffset();
	this.layers.clear();
	this.currentShape = new CanvasShape();
	Matrix2 transform = new Matrix2();
	transform.setScale(this.renderState.getScaleInfo().getMatrix().getWidth() * this.scaleX,
		this.renderState.getScaleInfo().getMatrix().getHeight() * this.scaleY);

	Matrix2 rotationMatrix = new Matrix2();
	rotationMatrix.rotateAround(-this.baseOffset, new Vector3D(this.currentPoint.getX(), this.currentPoint.getY()));
	Matrix2 m = new Matrix2();
	m.scaleBy(this.scaleX, this.scaleY);
	transform.append(m);

	this.currentShape.setTransform(transform);
	this.transform = transform;
	if (this.renderState.getPathLists() != null
		&& (((PathLists) this.renderState.getPathLists()).getPaths().size() > 0
		|| ((PathLists) this.renderState.getPathLists()).getRegions().size() > 0)) {
	    IGenericList<VectorPath> paths = ((PathLists) this.renderState.getPathLists()).getPaths();
	    if (paths.size() == 1) {
		this.currentShape.addVectorPath((VectorPath) paths.get_Item(0));
	    } else {
		VectorPath geometry = new VectorPath();
		Iterator iterator = paths.iterator();
		try {
		    while (iterator.hasNext()) {
			VectorPath path = (VectorPath) iterator.next();
			for (int j = 0; j < path.getPathCount(); ++j) {
			    geometry.addPolyPath((PolyPath) path.getPolyPath(j));
			}
			this.currentShape.addVectorPath(geometry);
		    }
		} finally {
		    if (TypeConverter.isOfType(iterator, Disposable.class)) {
			((Disposable) iterator).dispose();
		    }
		}
	    }
	}
	this.layers.addItem(this.currentShape);
	this.initialized = true;
    }

    /**
     * Taking the primitives clears initialized, so the next drawing call starts a fresh layer
     * through setLayoutMode.
     */
    @Override
    public IGenericList<CanvasShape> getPrimitives() {
	this.initialized = false;
	return super.getPrimitives();
    }

    /**
     * Drops the current shape and rebuilds the layer at once, whatever initialized says.
     */
    @Override
    public void setOffsets(float[] offsets) {
	this.removeShape();
	this.setLayoutMode(0);
    }

    @Override
    public void setPathData(FontMetrics2 fontMetrics) {
	this.setState(fontMetrics);
    }

    @Override
    public boolean isInitialized() {
	return initialized;
    }

    /**
     * Returns the same object that renderGlyphs resizes, so callers see the latest font size.
     */
    @Override
    public TransformMatrix getTransform() {
	return matrix2;
    }

    /**
     * Prepares a path for output from the current state. A nonzero baseOffset rotates the path by
     * its negative first. A fill brush sets the scaled brush, then the text transform is appended
     * after that rotation. An outline brush adds a stroke wrapper whose width factor is baseSize /
     * normalize(pixelSize) and which takes cap style, opacity and texture from the state.
     */
    protected final void applyFormat(VectorPath vectorPath) {
	this.renderState = (RenderState) ((Pcl6Renderer) this.getRenderer()).getCurrentGState();
	this.baseOffset = this.renderState.getScaleInfo().getBaseOffset();
	if (this.baseOffset != 0) {
	    Matrix2 matrix = new Matrix2();
	    matrix.rotate(-this.baseOffset);
	    vectorPath.concatTransform(matrix);
	}
	if (this.renderState.getFillBrush() != null) {
	    // The outline brush is also passed to fontRef, but only when both brushes and fontRef are
	    // present.
	    if (this.renderState.getOutlineBrush() != null && this.fontRef != null) {
		this.fontRef.setFont(this.renderState.getOutlineBrush());
	    }
	    vectorPath.setBrush(
		    ShapeConverter.createFillScaled(this.renderState.getFillBrush(), this.renderState.getOutlineBrush(),
			    this.getWidthScale() * this.getFitScaleX(), this.getOriginY() * this.getHeightScale()));

	    vectorPath.concatTransform(this.renderState.getTextTransform());
	}
	if (this.renderState.getOutlineBrush() != null) {
	    float relSize = this.renderState.getBaseSize() / MathUtils.normalize(this.pixelSize);
	    ColorWrapper colorHandle = new ColorWrapper(ShapeConverter.createFillScaled(
		    this.renderState.getOutlineBrush(), null, this.pixelSize, this.pixelScale), relSize);
	    colorHandle.setStrokeStyle(StrokeStyles.resolve(this.renderState.getCapStyle()));
	    colorHandle.setWidth(colorHandle.getWidth());
	    colorHandle.setCapStyle(CapStyles.previousAt(this.renderState.getCapIndex()));
	    colorHandle.setOpacity(this.renderState.getOpacity());
	    if (this.renderState.getTexture() != null) {
		colorHandle.setTexture(this.renderState.getTexture().scaled(1.0f, 1.0f));
	    }
	    vectorPath.setColorWrapper(colorHandle);
	}
    }

    /**
     * Copies both brushes into the font and encodes which exist: fill only 0, outline only 1, both
     * 2, neither 3. The slant base is font size × sizeFactor when that factor is nonzero, e.g. 10
     * × 1.5 = 15, and otherwise the state's baseSize; it is then divided by the normalized pixel
     * size.
     */
    @Override
    protected void setState(FontMetrics2 font) {
	this.renderState = (RenderState) ((Pcl6Renderer) this.getRenderer()).getCurrentGState();
	font.setSoftFont(this.renderState.getFillBrush());
	font.setBoundsMax(this.renderState.getOutlineBrush());
	if (this.renderState.getFillBrush() != null && this.renderState.getOutlineBrush() == null) {
	    font.setFlags(0);
	} else if (this.renderState.getFillBrush() == null && this.renderState.getOutlineBrush() != null) {
	    font.setFlags(1);
	} else if (this.renderState.getFillBrush() != null && this.renderState.getOutlineBrush() != null) {
	    font.setFlags(2);
	} else {
	    font.setFlags(3);
	}
	float baseSize = this.renderState.getBaseSize();
	if (this.renderState.getSizeFactor() != 0.0f) {
	    baseSize = font.getSize() * this.renderState.getSizeFactor();
	}
	font.setSlant(baseSize / MathUtils.normalize(this.pixelSize));
    }

    /**
     * Queues a finished polypath for the next clip and marks the path dirty; the queued geometry
     * is not formatted until render.
     */
    private void addSegment(PolyPath segment) {
	this.pathList.addItem(segment);
	this.dirty = true;
    }

    /**
     * Sends one polypath out at once, after the same formatting and routing that render uses for
     * stored paths. Queued arc segments in pendingSegments are discarded first, so they do not
     * join a later stroke.
     */
    private void emitSegment(PolyPath segment) {
	this.pendingSegments.clear();
	VectorPath vectorPath = new VectorPath();
	vectorPath.addPolyPath(segment);
	this.applyFormat(vectorPath);
	if (this.currentShape.getActivePath() != null) {
	    this.currentShape.addPath(vectorPath);
	} else {
	    vectorPath.concatTransform(this.currentShape.getClip().resolve());
	    ((Pcl6Renderer) this.getRenderer()).pendingFlag.addPath(vectorPath);
	}
    }
}
