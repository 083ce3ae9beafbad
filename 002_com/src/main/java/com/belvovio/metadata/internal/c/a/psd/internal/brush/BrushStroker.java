/*
 * Turns the path events of one brush stroke into tip and cap painting calls on three sinks. The
 * constructor resolves the cap codes, the start and end tip shapes and the body geometry once.
 * moveTo, lineTo, quadTo and curveTo then only track positions and build direction-aware tips at
 * segment ends. subpathDone and pathDone decide from those tips and endpoints what to paint. The
 * dash cursor is created by the first segment and then shared by every later subpath and paint
 * call, and subpathDone records the finished subpath's end that pathDone's end checks read.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.brush;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.caps.CapPainter;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.math.FloatCompare;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.math.dashing.DashCursor;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.options.StrokeOptions;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.options.TipPattern;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.options.TipPatterns;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.painters.CapPainterFactory;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.pathing.PathConsumer;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.paths.PsdPath;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.ShapeStroke;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.segments.EndTipBuilder;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.segments.StartTipBuilder;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.segments.StrokeTip;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.segments.TangentCalculator;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.pens.ShapeFactory;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.shapes.StrokeShape;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.tips.TipPainter;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.tips.TipPainterFactory;

public class BrushStroker implements PathConsumer {
	private final BrushStroke stroke;
	private final int startCap;
	private final int endCap;
	/**
	 * Read from the shape stroke's dash style; a nonzero value makes closed paths get caps and
	 * lets segment caps paint whatever the cap code.
	 */
	private final int joinFlag;
	private final boolean closed;
	private final TableReader startSink;
	private final TableReader endSink;
	private final TableReader joinSink;
	/**
	 * Count of subpaths finished by subpathDone; zero means the current subpath is the first, and
	 * only that one gets the conditional start join and cap.
	 */
	private int segmentIndex = 0;
	/**
	 * Created by the first segment of the whole path and never cleared by moveTo, so dashing
	 * continues across subpaths; it is still null, and passed as null, if no segment was drawn.
	 */
	public DashCursor dash = null;
	/**
	 * Tip shapes for the two ends, from the explicit tip options or built from the tip pattern;
	 * their anchors are compared exactly with the path endpoints to choose what gets painted.
	 */
	private StrokeTip startFill;
	private StrokeTip endFill;
	private StrokeShape geometry;
	private final CapPainter joinPainter;

	private TangentCalculator curveFlattener = new TangentCalculator();
	/**
	 * Tips at the current subpath's start, at the end of its latest segment, and at the end of the
	 * previously finished subpath.
	 */
	private StrokeTip startSegment;
	private StrokeTip currentSegment;
	private StrokeTip lastSegment;

	/**
	 * start is the moveTo point, current the pen position, last the end of the most recently
	 * finished subpath, which stays 0,0 until subpathDone first runs.
	 */
	private float startX;
	private float startY;
	private float currentX;
	private float currentY;
	private float lastX;
	private float lastY;

	public BrushStroker(BrushStroke stroke, PsdPath shape, boolean closed, StrokeOptions options, TableReader startSink, TableReader endSink, TableReader joinSink) {
		this.stroke = stroke;
        ShapeStroke shapeStroke = stroke.getPen().getShapeStroke();
        this.startCap = shapeStroke.getStartCap();
		endCap = shapeStroke.getEndCap();
		joinFlag = stroke.getPen().getShapeStroke().getDashStyle();
		this.closed = closed;
		this.startSink = startSink;
		this.endSink = endSink;
		this.joinSink = joinSink;

		TipPattern srcPath = options.getPattern();
		// A pattern with one entry or none is replaced by one derived from the shape itself before
		// the tip builders use it.
		if (srcPath.getCount() <= 1) {
			srcPath = TipPatterns.fromPath(shape);
		}

		// start cap
		StrokeShape outlineShape = ShapeFactory.createStartShape(stroke.getPen(), shape);
		// An explicit tip shape in the options takes precedence over building the tip from the
		// pattern; the end tip below follows the same rule.
		if (options.getStartTipShape() != null) {
			startFill = StrokeTip.create(outlineShape, options.getStartTipSize(), options.getStartTipShape());
		}
		else {
			startFill = createStartFill(outlineShape, srcPath);
		}

		// end cap
		outlineShape = ShapeFactory.createEndShape(stroke.getPen(), shape);
		if (options.getEndTipShape() != null) {
			endFill = StrokeTip.create(outlineShape, options.getEndTipSize(), options.getEndTipShape());
		}
		else {
			endFill = createEndFill(outlineShape, srcPath);
		}

		geometry = ShapeFactory.createBodyShape(stroke.getPen(), shape);

		// Shared by the start and end segment caps; the cap drawing methods check it for null and
		// then paint nothing.
		joinPainter = CapPainterFactory.create(shapeStroke, geometry);
	}

	@Override
	public void moveTo(float x, float y) {
		currentX = x;
		startX = x;
		currentY = y;
		startY = y;

		startSegment = null;
		currentSegment = null;
	}

	@Override
	public void lineTo(float x, float y) {
		// Points equal within 1e-7 are dropped before any state changes, so such a line creates no
		// dash cursor, no tip and no pen move.
		if (FloatCompare.pointsEqual(currentX, currentY, x, y, 1e-07F)) {
			return;
		}

		// ap holds the direction at the segment start in [0],[1] and at its end in [2],[3]; the
		// start direction seeds the dash and start tip, the end direction the tip at the new pen
		// position.
		float[] ap = curveFlattener.tangents(currentX, currentY, x, y);

		if (dash == null) {
			dash = geometry.patternAt(ap[0], ap[1]).begin(currentX, currentY, ap[0], ap[1]);
		}

		// Only the first segment after moveTo sets this, placed at the subpath's start point.
		if (startSegment == null) {
			startSegment = StrokeTip.fromDirection(geometry, startX, startY, ap[0], ap[1]);
		}

		// Overwritten by every segment, so after the last one it is the tip at the subpath's end.
		currentSegment = StrokeTip.fromDirection(geometry, x, y, ap[2], ap[3]);

		currentX = x;
		currentY = y;
	}

	/**
	 * Same steps as lineTo for a quadratic curve, but with no zero-length check.
	 */
	@Override
	public void quadTo(float cx, float cy, float x, float y) {
		float[] ap = curveFlattener.tangents(currentX, currentY, cx, cy, x, y);

		if (dash == null) {
			dash = geometry.patternAt(ap[0], ap[1]).begin(currentX, currentY, ap[0], ap[1]);
		}

		if (startSegment == null) {
			startSegment = StrokeTip.fromDirection(geometry, startX, startY, ap[0], ap[1]);
		}

		currentSegment = StrokeTip.fromDirection(geometry, x, y, ap[2], ap[3]);

		currentX = x;
		currentY = y;
	}

	@Override
	public void curveTo(float cx1, float cy1, float cx2, float cy2, float x, float y) {
		float[] ap = curveFlattener.tangents(currentX, currentY, cx1, cy1, cx2, cy2, x, y);

		if (dash == null) {
			dash = geometry.patternAt(ap[0], ap[1]).begin(currentX, currentY, ap[0], ap[1]);
		}

		if (startSegment == null) {
			startSegment = StrokeTip.fromDirection(geometry, startX, startY, ap[0], ap[1]);
		}

		currentSegment = StrokeTip.fromDirection(geometry, x, y, ap[2], ap[3]);

		currentX = x;
		currentY = y;
	}

	/**
	 * Does nothing; closure comes only from the constructor's closed flag, which changes the rules
	 * in needsCap.
	 */
	@Override
	public void closePath() {
	}

	@Override
	public void pathDone() {
		// The start join is checked here only when subpathDone never ran; the end checks use
		// lastX, lastY and lastSegment, which only subpathDone sets.
		if (segmentIndex == 0) {
			if (needsStartJoin()) {
				drawStartJoin();
			}
		}

		if (needsEndJoin()) {
			drawEndJoin();
		}

		if (needsEndCap())
		{
			drawEndCap();
		}
	}

	@Override
	public void subpathDone() {
		// The first subpath gets its start join and cap only when their checks pass; later
		// subpaths call drawStartCap and drawEndCap directly, and drawEndCap still sees the
		// previous subpath's lastSegment.
		if (segmentIndex == 0) {
			if (needsStartJoin()) {
				drawStartJoin();
			}

			if (needsStartCap())
			{
				drawStartCap();
			}
		}
		else {
			drawStartCap();
			drawEndCap();
		}

		// Recorded after the caps above so that pathDone's end join and end cap refer to this
		// subpath.
		lastSegment = currentSegment;

		lastX = currentX;
		lastY = currentY;
		segmentIndex++;
	}

	private boolean needsStartJoin() {
		// Any bit of 0xf0 set, e.g. code 16 or 32 but not 0 to 15, asks for a join; otherwise only
		// a start tip anchored exactly on the start point does.
		if ((startCap & 0xf0) != 0)
		{
			return true;
		}

		if (startFill != null && startFill.anchor.getX() == startX && startFill.anchor.getY() == startY)
		{
			return true;
		}

		return false;
	}

	private boolean needsEndJoin() {
		if ((endCap & 0xf0) != 0)
		{
			return true;
		}

		if (endFill != null && endFill.anchor.getX() == lastX && endFill.anchor.getY() == lastY)
		{
			return true;
		}

		return false;
	}

	private boolean needsStartCap()
	{return needsCap(startCap, startFill, startX, startY);
	}

	private boolean needsEndCap()
	{return needsCap(endCap, endFill, lastX, lastY);
	}

	/**
	 * On a closed path cap codes and tips are ignored and only a nonzero joinFlag asks for a cap.
	 * On an open path code 16 does, as does a tip anchored off the endpoint: anchor (5,0) at
	 * endpoint (5,0) with code 0 gives false.
	 */
	private boolean needsCap(int cap, final StrokeTip fill, float px, float py)
	{
		if (closed)
		{
			return joinFlag != 0;
		}

		return cap == 16 ||
				(fill != null && (fill.anchor.getX() != px || fill.anchor.getY() != py));
	}

	private void drawStartJoin() {
		// A new painter is requested per call, the last argument choosing the start side; a null
		// painter or missing start tip paints nothing.
		TipPainter joiner = TipPainterFactory.create(stroke, closed, true);
		if (joiner != null && startFill != null) {
			joiner.paintStart(startSink, startFill, dash);
		}
	}

	private void drawEndJoin()
	{
        TipPainter joiner = TipPainterFactory.create(stroke, closed, false);
        if (joiner != null && endFill != null)
		{
			joiner.paintEnd(endSink, endFill, dash);
		}
	}

	private void drawStartCap()
	{
		if (joinPainter != null && startSegment != null) {
			// Painted only when joinFlag is nonzero or the start cap code is exactly 16; a subpath
			// with no drawn segment leaves startSegment null and skips it.
			if (joinFlag != 0 || startCap == 16) {
				joinPainter.paintStart(joinSink, startSegment, dash);
			}
		}
	}

	private void drawEndCap()
	{
		if (joinPainter != null && lastSegment != null) {
			if (joinFlag != 0 || endCap == 16) {
				joinPainter.paintEnd(joinSink, lastSegment, dash);
			}
		}
	}

	/**
	 * Builds the start tip from the pattern; createEndFill does the same with EndTipBuilder.
	 */
	private StrokeTip createStartFill(final StrokeShape shape, final TipPattern sourcePattern) {
		StrokeTip pattern = new StartTipBuilder(shape).build(sourcePattern);
		return pattern;
	}

	private StrokeTip createEndFill(final StrokeShape shape, final TipPattern sourcePattern) {
		StrokeTip pattern = new EndTipBuilder(shape).build(sourcePattern);
		return pattern;
	}
}
