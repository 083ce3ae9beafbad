/*
 * Turns drawing calls from the PCL composer into PathNode trees and glyph runs on a Canvas2 held
 * by the painter base class. setOrientation builds that canvas lazily: it sets the
 * origin-and-scale transform and copies in any paths already on the page content. Most drawing
 * methods call it first while the initialized flag is clear, and getObjects clears the flag. Arcs
 * and appended points collect as loose segments; endPath groups them into figures, and closePath
 * wraps the figures into one PathNode kept on the page state. renderPaths then styles each kept
 * node with emitState and places it on the canvas or in the composer output. Shapes either join
 * that queued path when their HPGL/2 flag is set or are styled and emitted at once.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.hpgl;

import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.PathFigure;
import com.belvovio.metadata.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.foundation.rendering.BezierSegment2;
import com.belvovio.metadata.internal.foundation.rendering.BezierCurve2;
import com.belvovio.metadata.internal.foundation.rendering.ArcSegments;
import com.belvovio.metadata.internal.foundation.rendering.Canvas2;
import com.belvovio.metadata.internal.foundation.rendering.GlyphRun;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.drawing.Pen;
import com.belvovio.metadata.internal.pcl.document.PclTextRun;
import com.belvovio.metadata.internal.pcl.document.PclFont;
import com.belvovio.metadata.internal.pcl.document.PclPaintMode;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;
import com.belvovio.metadata.internal.pcl.composer.PclComposer;
import com.belvovio.metadata.internal.c.a.pd.internal.page.PclPageState;
import com.belvovio.metadata.internal.c.a.pd.internal.page.Pcl6PageState;
import com.belvovio.metadata.internal.c.a.pd.internal.page.PageContent;
import com.belvovio.metadata.internal.c.a.pd.internal.page.Orientation;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.FontHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.PCLCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.SoftFontHelper;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 PclPathRenderer is formally adapter between pcl composer and path builder.
 */
public class PclPathRenderer extends PclPathPainter implements PathRendering {

    /**
     * Page state cached from the composer. Most methods fetch it again before using it, so they
     * see whatever page state the composer holds at call time rather than the one present at
     * construction.
     */
    private PclPageState state;
    /**
     * True once setOrientation has built the canvas. Drawing methods call setOrientation(0) while
     * it is false, and getObjects clears it so the next drawing call starts a fresh canvas.
     */
    private boolean initialized;
    /**
     * Soft font helper passed to the constructor. showText sets its font size, and both
     * getSoftFontHelper and getFontHelper return it.
     */
    SoftFontHelper fontHelper2;

    /**
     * The composer must be a PclComposer, because its page state is read through that cast; any
     * other type throws ClassCastException. The current point starts at the origin, and the
     * character renderer is bound to this renderer.
     */
    public PclPathRenderer(ComposerContext composer, SoftFontHelper fontHelper) {
        super(composer);
        this.state = (PclPageState) (((PclComposer) composer).getPageState());

        labelHandler = new CharacterRenderer(this);
        currentPoint = new Point2D.Float(0, 0);
        this.fontHelper2 =  fontHelper;
    }

    /**
     * Clears path segments in order to start to create new path.
     */
    @Override
    public void beginPath() {
        // Builds the canvas on first use, so a path begun before any other drawing call still has
        // a transform and a target.
        if (!initialized) {
            setOrientation(0);
        }
        state = (PclPageState) (((PclComposer) getComposer()).getPageState());
        // Starting a path drops pending segments, queued figures and the page state's stored path
        // list, so anything not yet placed by renderPaths is lost.
        pathSegments.clear();
        pathOpen = true;
        pathCommitted = false;

        subpaths.clear();
        state.setPaths((List<PathNode>) null);
    }

    @Override
    public void endPath() {
        // The path is marked committed even when there are no segments and the method returns
        // early.
        pathCommitted = true;
        if (pathSegments.size() < 1) {
            return;
        }
        PathFigure currentFigure;

        currentFigure = new PathFigure();

        // Loose segments are gathered into one figure until a ready-made PathFigure appears in the
        // list. The gathered ones are then closed into their own figure and added ahead of it,
        // which keeps the drawing order. For example, segments A, B, figure F, C give the figures
        // [A B] (closed), F and [C].
        for (ApsNode s : pathSegments) {
            if (s instanceof PathFigure) {
                if (currentFigure.getChildCount() > 0) {
                    currentFigure.setClosed(true);
                    subpaths.add(currentFigure);
                    currentFigure = new PathFigure();
                }
                subpaths.add((PathFigure) s);
            } else {
                currentFigure.addChild(s);
            }
        }

        // The trailing group is added without being marked closed, unlike a group cut off by a
        // ready-made figure.
        if (currentFigure.getChildCount() > 0) {
            subpaths.add(currentFigure);
        }

        pathSegments.clear();
    }

    @Override
    public void closePath() {
        state = (PclPageState) (((PclComposer) getComposer()).getPageState());
        pathOpen = false;
        // Figures from endPath and figures queued by addPath all become children of one PathNode,
        // so each call stores at most one node.
        endPath();
        PathNode pathNode = new PathNode();

        for (PathFigure pathFigure : subpaths) {
            pathNode.addChild(pathFigure);
        }
        subpaths.clear();

        // An empty path stores nothing. The list on the page state is created only when the first
        // node arrives, because beginPath sets it to null.
        if (pathNode.getChildCount() > 0) {
            if (state.getPaths() == null) {
                state.setPaths(new ArrayList<PathNode>());
            }

            state.getPaths().add(pathNode);
        }
    }

    /**
     * Renders current state
     */
    public void renderPaths() {
        state = (PclPageState) (((PclComposer) getComposer()).getPageState());

        // An open path is closed first so its figures reach the stored list before that list is
        // read.
        if (pathOpen) {
            closePath();
        }

        if (state.isEmpty()) {
            return;
        }

        // both fill and stroke are processed by this renderer
        for (PathNode vectorPath : state.getPaths()) {
            // emitState appends the rotation matrix, paint and pen to each node as children before
            // the node is placed.
            emitState(vectorPath);

            // A canvas that has a parent node takes the path as a child. A canvas without a parent
            // is not in a tree, so the path carries the canvas style node itself and goes straight
            // to the composer output; emitPath follows the same rule.
            if (currentObject.getParentNode() != null) {
                currentObject.addChild(vectorPath);
            } else {
                vectorPath.addChild(currentObject.getStyle().getNode());
                ((PclComposer) getComposer()).getOutput().add(vectorPath);
            }
        }

        // Glyph runs that showText held back in rendering mode are painted here. They take the
        // fill and stroke in force when rendering happens, scaled like path paint, not the ones in
        // force at layout.
        if (state.getGlyphRuns().size() > 0) {
            for (GlyphRun glyphRun : state.getGlyphRuns()) {
                glyphRun.setPaint(PaintFactory.create(state.getFill(), state.getStroke(), getScaleX() * getAnisoScaleX(),
                        getScaleY() * getAnisoScaleY()));
                glyphRun.setStyle(createTextStyle(state.getStroke()));
            }
        }
    }

    public void showText(char[] text, int[] horizontalAdjustments, int[] verticalAdjustments,
                         boolean renderingMode) {
        if (!initialized) {
            setOrientation(0);
        }

        PclFont buffer = getComposer().getFont(true);
        this.textFont = buffer;
        state = (PclPageState) (((PclComposer) getComposer()).getPageState());

        // Character spacing is the text vector's x scaled to the page, with x negated when y is
        // negative. For example, x 2, y -1 and page scaleX 0.5 give a spacing of -1.
        if (state.getTextVector().y < 0) {
            ((CharacterRenderer) this.labelHandler).setCharSpacing(-state.getTextVector().x * state.getPageSettings().getScaleX());
        }
        else {
            ((CharacterRenderer) this.labelHandler)
                    .setCharSpacing(state.getTextVector().x * state.getPageSettings().getScaleX());
        }

        // For example, font size 10, vector y 1.5 and page scaleY 2 give 30. The product keeps the
        // sign of the vector's y.
        float fontSize = this.textFont.getSize() * state.getTextVector().y
                * state.getPageSettings().getScaleY();
        fontHelper2.setFontSize(fontSize, true);

        if (state.getOrientation() == Orientation.Vertical) {
            ((CharacterRenderer) this.labelHandler).setDirection(Direction.UP);
        }
        else {
            ((CharacterRenderer) this.labelHandler).setDirection(Direction.RIGHT);
        }

        PclFont param = this.textFont.copy();
        float x = currentPoint.x;
        float y = currentPoint.y;

        // Explicit per-character advances are used only when the array for the current orientation
        // is present. That array must hold at least text.length entries, or indexing throws.
        if ((state.getOrientation() == Orientation.Horizontal && horizontalAdjustments != null) ||
                (state.getOrientation() == Orientation.Vertical && verticalAdjustments != null)) {

            for (int i = 0; i < text.length; i++) {
                PclTextRun textRun = ((CharacterRenderer) this.labelHandler).layoutChar(text[i], x, y, param);

                // A character that yields no run does not move the running position, so the next
                // character is laid out at the same point.
                if (textRun != null) {
                    // Per-character runs are angled by the negated sum of the page rotation and
                    // the line offset, unlike whole-text runs, which take the page rotation alone.
                    textRun.setAngle(-(rotation + state.getLineOffset()));
                    GlyphRun glyphRun;

                    // In rendering mode the run is kept on the page state for renderPaths to
                    // paint. Otherwise paint from the current fill and stroke is set on its font
                    // and the run is added to the canvas at once.
                    if (renderingMode) {
                        glyphRun = textRun.renderScaled(this, true);
                        state.getGlyphRuns().add(glyphRun);
                    }
                    else {
                        applyPaint(textRun.getFont());

                        glyphRun = textRun.renderScaled(this, true);
                        currentObject.addChild(glyphRun);
                    }

                    // The renderer offset is set to the negated rotation only while the advance is
                    // computed, then restored, so later layout sees the previous offset.
                    float oldrotation = ((CharacterRenderer) this.labelHandler).getOffset();
                    ((CharacterRenderer) this.labelHandler).setOffset(-rotation);

                    Point2D.Float point = null;
                    // Vertical text passes y and x swapped, with the vertical advance scaled by
                    // scaleY; horizontal text passes x and y, with the horizontal advance scaled
                    // by scaleX. The returned point is where the next character goes.
                    if (state.getOrientation() == Orientation.Vertical) {
                        point = ((CharacterRenderer) this.labelHandler).computeShift(y, x,
                                verticalAdjustments[i] * this.scaleY, 0);
                    }
                    else {
                        point = ((CharacterRenderer) this.labelHandler).computeShift(x, y,
                                horizontalAdjustments[i] * this.scaleX, 0);
                    }

                    x = point.x;
                    y = point.y;

                    ((CharacterRenderer) this.labelHandler).setOffset(oldrotation);
                }
            }

            // The current point is left after the last character that produced a run.
            currentPoint.x = x;
            currentPoint.y = y;
        } else {
            // Without explicit advances the whole text is laid out as runs, with the offset
            // temporarily set to the positive rotation.
            List<PclTextRun> textRuns = ((CharacterRenderer) this.labelHandler).layoutText(text, x, y, param);
            float oldrotation = this.labelHandler.getOffset();
            this.labelHandler.setOffset(rotation);

            if (textRuns.size() > 0) {
                if (renderingMode) {
                    for (PclTextRun textRun : textRuns) {
                        textRun.setAngle(state.getPageSettings().getRotation());

                        GlyphRun glyphRun = textRun.renderScaled(this, true);
                        state.getGlyphRuns().add(glyphRun);
                    }
                }
                else {
                    for (PclTextRun textRun : textRuns) {
                        textRun.setAngle(state.getPageSettings().getRotation());
                        applyPaint(textRun.getFont());

                        GlyphRun glyphRun = textRun.renderScaled(this, true);
                        currentObject.addChild(glyphRun);
                    }
                }
            }

            this.labelHandler.setOffset(oldrotation);
            // The current point is updated by syncCurrentPoint rather than from a computed
            // advance.
            syncCurrentPoint();
        }
    }

    public void addArc(Rectangle2D.Float r, Point2D.Float start, Point2D.Float end, boolean clockwise) {
        if (!initialized) {
            setOrientation(0);
        }
        if (!pathOpen) {
            pathOpen = true;
        }

        RectangleF2 rect = new RectangleF2(r.x, r.y, r.width, r.height);

        ArcSegments arcSegments;

        // Equal start and end points give the whole curve traced inside r, and the path is marked
        // committed.
        if (start.equals(end)) {
            arcSegments = new ArcSegments(rect);
            pathCommitted = true;
        }
        else {
            Point2D.Float center = new Point2D.Float(r.x + r.width / 2, r.y + r.height / 2);

            // A start or end point at the center has no direction from the center, so the call
            // fails with IllegalArgumentException.
            if (center.equals(start) || center.equals(end)) {
                throw new IllegalArgumentException(
                        "Neither start point of arc nor end point of arc must not be equal to center of the arc.");
            }

            float startAngle = PCLCalculator.computeAngle(center.x, center.y, start.x, start.y);
            float endAngle = PCLCalculator.computeAngle(center.x, center.y, end.x, end.y);

            // Both angles are wrapped into range here.
            if (startAngle < 0) {
                startAngle = startAngle + 360;
            }
            if (endAngle < 0) {
                endAngle = endAngle + 360;
            }

            // The difference is wrapped so that the sweep is never negative for a clockwise arc
            // and never positive for a counter-clockwise one, so the arc runs from the start point
            // to the end point. For example, a start of 350 and an end of 10 give a sweep of 20
            // clockwise and -340 counter-clockwise.
            float sweepAngle = endAngle - startAngle;
            if (clockwise && sweepAngle < 0) {
                sweepAngle = sweepAngle + 360;
            }
            if (!clockwise && sweepAngle > 0) {
                sweepAngle = sweepAngle - 360;
            }
            arcSegments = new ArcSegments(rect, startAngle, sweepAngle);
        }

        // Each Bézier curve of the arc is appended as its own loose segment. endPath later groups
        // these with neighbouring loose segments into one figure.
        BezierCurve2[] curves = arcSegments.toBezierCurves();

        for (BezierCurve2 bezierCurve2 : curves) {
            BezierSegment2 segmentP = new BezierSegment2(bezierCurve2);
            pathSegments.add(segmentP);
        }

        // The current point moves to the end point, which in the full-curve case is also the start
        // point.
        this.currentPoint.x = end.x;
        this.currentPoint.y = end.y;
    }

    @Override
    public void appendPath(float[] points, boolean renderingMode) {
        if (!initialized) {
            setOrientation(0);
        }
        if (!pathOpen) {
            pathOpen = true;
        }

        // This class keeps the current point in scaled units, but the base class works unscaled.
        // The point is divided by the scale before the call and multiplied back after; for
        // example, scaleX 2 turns 40 into 20 for the base call, and a result of 30 becomes 60.
        this.currentPoint = new Point2D.Float(this.currentPoint.x / this.scaleX, this.currentPoint.y / this.scaleY);
        super.appendPath(points, renderingMode);
        this.currentPoint = new Point2D.Float(this.currentPoint.x * this.scaleX, this.currentPoint.y * this.scaleY);
    }

    /**
     * Appends a path with shading enabled, using the given flag as clipping state for this call only.
     */
    public void appendScaledPath(float[] points, boolean renderingMode) {
        if (!initialized) {
            setOrientation(0);
        }
        if (!pathOpen) {
            pathOpen = true;
        }

        // The rendering flag acts as the clip setting for this call only and clipEnabled is
        // restored afterwards. shadingEnabled, in contrast, stays true after the call returns.
        boolean oldclipEnabled = clipEnabled;
        clipEnabled = renderingMode;

        shadingEnabled = true;

        this.currentPoint = new Point2D.Float(this.currentPoint.x / this.scaleX, this.currentPoint.y / this.scaleY);
        super.appendPathOnly(points);
        this.currentPoint = new Point2D.Float(this.currentPoint.x * this.scaleX, this.currentPoint.y * this.scaleY);

        clipEnabled = oldclipEnabled;
    }

    public void addPie(Rectangle2D.Float r, Point2D.Float start, Point2D.Float end, boolean isHpgl2) {
        if (!initialized) {
            setOrientation(0);
        }

        PathFigure path = new PathFigure();
        path.setClosed(true);

        RectangleF2 _rect = new RectangleF2(r.x, r.y, r.width, r.height);

        // Equal points give the full curve with no lines to the center, so no sector edges are
        // drawn.
        if (start.equals(end)) {
            ArcSegments arcSegments = new ArcSegments(_rect);
            BezierCurve2[] curves = arcSegments.toBezierCurves();

            for (BezierCurve2 bezierCurve2 : curves) {
                path.addChild(new BezierSegment2(bezierCurve2));
            }
        }
        else {
            Point2D.Float center = new Point2D.Float(r.x + r.width / 2, r.y + r.height / 2);

            if (center.equals(start) || center.equals(end)) {
                throw new IllegalArgumentException(
                        "Neither start point of arc nor end point of arc must not be equal to center of the arc.");
            }

            float startAngle = PCLCalculator.computeAngle(center.x, center.y, start.x, start.y);
            float endAngle = PCLCalculator.computeAngle(center.x, center.y, end.x, end.y);

            if (endAngle < 0) {
                endAngle = endAngle + 360;
            }

            if (startAngle < 0) {
                startAngle = startAngle + 360;
            }

            // For example, a start of 30 and an end of 120 become a start angle of 390. ArcSegments
            // then gets 120 as the start and the difference, 390 - 120 = 270, as the sweep, so the
            // arc runs from the end point to the start point.
            if (startAngle < endAngle) {
                startAngle = startAngle + 360;
            }

            // The sweep is always positive and at most 360. A start and end at the same angle but
            // different distances from the center give a sweep of zero.
            ArcSegments arcSegments = new ArcSegments(_rect, endAngle, startAngle - endAngle);
            BezierCurve2[] curves = arcSegments.toBezierCurves();

            for (BezierCurve2 bezierCurve2 : curves) {
                path.addChild(new BezierSegment2(bezierCurve2));
            }

            // Straight segments from the start point through the center to the end point close the sector.
            path.addChild(new PolyLineSegment(new float[] { start.x, start.y, center.x, center.y, end.x, end.y }));
        }

        // With the HPGL/2 flag the figure joins the open path, and the current point moves to the
        // top-left corner of r. Otherwise the figure is styled and emitted at once, and any
        // pending loose segments are discarded.
        if (isHpgl2) {
            if (!pathOpen) {
                pathOpen = true;
            }

            addPath(path);
            this.currentPoint.x = r.x;
            this.currentPoint.y = r.y;
        }
        else {
            emitPath(path);
        }
    }

    public void addRectangle(Rectangle2D.Float r, boolean isHpgl2) {
        if (!initialized) {
            setOrientation(0);
        }

        RectangleF2 _rect = new RectangleF2(r.x, r.y, r.width, r.height);
        // The figure is made of the curves from the rect-only ArcSegments, the same form addArc
        // uses when start equals end. It is therefore the curve traced inside r, not four straight
        // edges; addRectanglePath gives straight edges.
        ArcSegments arcSegments = new ArcSegments(_rect);

        PathFigure path = new PathFigure();
        path.setClosed(true);

        for (BezierCurve2 bezierCurve2 : arcSegments.toBezierCurves()) {
            path.addChild(new BezierSegment2(bezierCurve2));
        }

        // Same flag rule as addPie: queue the figure and move the current point to the corner, or
        // emit it at once.
        if (isHpgl2) {
            addPath(path);
            this.currentPoint.x = r.x;
            this.currentPoint.y = r.y;
        }
        else {
            this.emitPath(path);
        }
    }

    public void addRectanglePath(Rectangle2D.Float r, boolean ishpgl2) {
        if (!initialized) {
            setOrientation(0);
        }

        RectangleF2 _rect = new RectangleF2(r.x, r.y, r.width, r.height);

        // Straight-edged figure from createRectangle, queued or emitted by the same flag rule as
        // the other shapes.
        PathFigure path = PathFigure.createRectangle(_rect);
        path.setClosed(true);

        if (ishpgl2) {
            addPath(path);
            this.currentPoint.x = r.x;
            this.currentPoint.y = r.y;
        }
        else {
            this.emitPath(path);
        }
    }

    public void addRoundedRectangle(Rectangle2D.Float r, float corner_x, float corner_y,
                                    boolean ishpgl2) {
        if (!initialized) {
            setOrientation(0);
        }

        // The outline runs top edge, top-right corner, right edge and on round to the top-left
        // corner. Each corner is a cubic whose two control points sit c times the corner size from
        // that corner. For r at (0,0), 100 by 50, with corners 10 by 10, the top edge runs (10,0)
        // to (90,0), and the top-right curve goes to (100,10) with controls (95.523,0) and
        // (100,4.477).
        PathFigure path = new PathFigure();
        path.setClosed(true);

        float c =
                0.4477f; // magic number, sets an ellipsis (approximated by bezier curves) to wrap a corner of radius 1

        // top edge
        path.addChild(new PolyLineSegment(new float[] { r.x + corner_x, r.y, r.x + r.width - corner_x, r.y }));

        // top-right quarter
        path.addChild(
                new BezierSegment2(new PointF2[] { new PointF2(r.x + r.width - corner_x, r.y),
                        new PointF2(r.x + r.width - corner_x * c, r.y),
                        new PointF2(r.x + r.width, r.y + corner_y * c), new PointF2(r.x + r.width, r.y + corner_y) }));
        // right-edge
        path.addChild(
                new PolyLineSegment(new float[] { r.x + r.width, r.y + corner_y, r.x + r.width, r.y + r.height - corner_y }));
        // bottom-right quarter
        path.addChild(
                new BezierSegment2(new PointF2[] { new PointF2(r.x + r.width, r.y + r.height - corner_y),
                        new PointF2(r.x + r.width, r.y + r.height - corner_y * c),
                        new PointF2(r.x + r.width - corner_x * c, r.y + r.height),
                        new PointF2(r.x + r.width - corner_x, r.y + r.height) }));
        // bottom-edge
        path.addChild(new PolyLineSegment(
                new float[] { r.x + r.width - corner_x, r.y + r.height, r.x + corner_x, r.y + r.height }));
        // bottom-left quarter
        path.addChild(
                new BezierSegment2(new PointF2[] { new PointF2(r.x + corner_x, r.y + r.height),
                        new PointF2(r.x + corner_x * c, r.y + r.height),
                        new PointF2(r.x, r.y + r.height - corner_y * c),
                        new PointF2(r.x, r.y + r.height - corner_y) }));
        // left-edge
        path.addChild(new PolyLineSegment(new float[] { r.x, r.y + r.height - corner_y, r.x, r.y + corner_y }));
        // top-left quarter
        path.addChild(
                new BezierSegment2(
                        new PointF2[] { new PointF2(r.x, r.y + corner_y), new PointF2(r.x, r.y + corner_y * c),
                                new PointF2(r.x + corner_x * c, r.y), new PointF2(r.x + corner_x, r.y) }));

        // The figure is queued or emitted here, so pending loose segments are dropped in the emit
        // case.
        if (ishpgl2) {
            addPath(path);
            this.currentPoint.x = r.x;
            this.currentPoint.y = r.y;
        }
        else {
            this.emitPath(path);
        }
    }

    public void addChord(Rectangle2D.Float r, Point2D.Float start, Point2D.Float end, boolean isHpgl2) {
        if (!initialized) {
            setOrientation(0);
        }

        PathFigure path = new PathFigure();

        RectangleF2 _rect = new RectangleF2(r.x, r.y, r.width, r.height);

        // Unlike addPie there is no full-curve branch. Equal start and end points give equal
        // angles, so the arc has a zero sweep and the opening line has zero length.
        Point2D.Float center = new Point2D.Float(r.x + r.width / 2, r.y + r.height / 2);
        if (center.equals(start) || center.equals(end)) {
            throw new IllegalArgumentException(
                    "Neither start point of arc nor end point of arc must not be equal to center of the arc.");
        }

        float startAngle = PCLCalculator.computeAngle(center.x, center.y, start.x, start.y);
        float endAngle = PCLCalculator.computeAngle(center.x, center.y, end.x, end.y);

        // The chord is drawn as the straight line from start to end, then the arc back to start, so
        // the figure does not pass through the center. Unlike the pie, this figure is not marked closed.
        PolyLineSegment openingLine = new PolyLineSegment(new float[] { start.x, start.y, end.x, end.y });

        if (endAngle < 0) {
            endAngle = endAngle + 360;
        }

        if (startAngle < 0) {
            startAngle = startAngle + 360;
        }

        // The start angle is shifted here just as in addPie.
        if (startAngle < endAngle) {
            startAngle = startAngle + 360;
        }

        // The arc runs from the end angle round to the start angle, so it ends where the opening
        // line began.
        ArcSegments arcSegments = new ArcSegments(_rect, endAngle, startAngle - endAngle);
        BezierCurve2[] curves = arcSegments.toBezierCurves();

        path.addChild(openingLine);

        for (BezierCurve2 bezierCurve2 : curves) {
            path.addChild(new BezierSegment2(bezierCurve2));
        }

        // Same flag rule: queue the figure and move the current point to the top-left corner, or
        // style and emit it now.
        if (isHpgl2) {
            addPath(path);
            this.currentPoint.x = r.x;
            this.currentPoint.y = r.y;
        }
        else {
            this.emitPath(path);
        }
    }

    /**
     * Rebuilds the drawing target from the current page states. Each axis scale is the PCL6 page
     * scale times the page settings scale; for example, 0.5 and 4 give 2. Width and height come
     * from the page model, and rotation comes from the page settings.
     */
    @Override
    public void setOrientation(int orientation) {
        state = (PclPageState) (((PclComposer) getComposer()).getPageState());

        this.scaleX = ((Pcl6PageState) getComposer().getPcl6PageState()).getScale()
                * state.getPageSettings().getScaleX();
        this.scaleY = ((Pcl6PageState) getComposer().getPcl6PageState()).getScale()
                * state.getPageSettings().getScaleY();
        setWidth(getComposer().getPcl6PageState().getPageModel().getWidth());
        setHeight(getComposer().getPcl6PageState().getPageModel().getHeight());
        this.rotation = state.getPageSettings().getRotation();

        // Earlier canvases are removed from the objects list and a new canvas is started, so
        // calling this mid-page leaves only the new canvas in the list.
        objects.clear();
        currentObject = new Canvas2();

        // The page origin is translated in scaled units, then the matrix is multiplied by the
        // scale. For example, origin (100, 50) at scale 2 gives a translation of (200, 100). The
        // same matrix is set on the canvas and kept as the renderer transform.
        Matrix2 modelTransform = new Matrix2();
        modelTransform.translate(state.getPageSettings().getOrigin().x * this.scaleX,
                state.getPageSettings().getOrigin().y * this.scaleY);

        Matrix2 userRotation = new Matrix2();
        userRotation.rotate(-this.rotation, new PointF2(currentPoint.x, currentPoint.y));

        Matrix2 userScale = new Matrix2();
        userScale.setScale(this.scaleX, this.scaleY);

        modelTransform.multiply(userScale);

        this.currentObject.setTransform(modelTransform);
        this.transform = modelTransform;

        // Paths already on the page content are carried onto the new canvas. A single node is
        // added as it is, and several nodes are merged into one node holding all their figures.
        // When only regions are present the path list is empty, and an empty node is added.
        if (state.getPageContent() != null) {
            if (((PageContent) state.getPageContent()).getPaths().size() > 0 ||
                    ((PageContent) state.getPageContent()).getRegions().size() > 0) {
                List<PathNode> paths = ((PageContent) state.getPageContent()).getPaths();

                if (paths.size() == 1) {
                    currentObject.addChild(paths.get(0));
                }
                else {
                    PathNode path = new PathNode();
                    for (PathNode path1 : paths) {
                        for (int k = 0; k < path1.getChildCount(); k++) {
                            path.addChild((PathFigure) path1.getChild(k));
                        }
                    }
                    currentObject.addChild(path);
                }
            }
        }

        // The canvas is registered and the flag set only after the canvas has been fully built.
        objects.add(currentObject);
        this.initialized = true;
    }

    /**
     * Handing out the canvases clears the flag, so the next drawing call builds a fresh canvas
     * through setOrientation.
     */
    @Override
    public List<Canvas2> getObjects() {
        initialized = false;
        return super.getObjects();
    }

    /**
     * A clip change resets the renderer state and starts a fresh canvas, removing earlier canvases
     * from the objects list.
     */
    @Override
    public void setClipRectFromArray(float[] values) {
        resetState();
        setOrientation(0);
    }

    /**
     * Lets callers outside this class set fill, stroke, paint mode and scale on a font from the
     * current page state.
     */
    public void applyParams(PclFont font) {
        applyPaint(font);
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Gets Soft Font's helper.
     *
     * @return The soft font helper
     */
    public SoftFontHelper getSoftFontHelper() {
        return fontHelper2;
    }

    /**
     * Appends style children in a fixed order: a rotation matrix when the page rotation is
     * nonzero, paint and line cap when a fill is set, then a pen when a stroke is set. A path with
     * neither fill nor stroke gets at most the matrix.
     */
    protected void emitState(PathNode path) {
        state = (PclPageState) (((PclComposer) getComposer()).getPageState());
        this.rotation = state.getPageSettings().getRotation();

        if (this.rotation != 0) {
            Matrix2 matrix = new Matrix2();
            matrix.setRotation(-this.rotation);
            path.addChild(matrix);
        }

        if (state.getFill() != null) {
            // When a stroke and an existing fillPaint are both present, fillPaint's color is set
            // to the stroke color before the new paint is created.
            if ((state.getStroke() != null) && (fillPaint != null)) {
                fillPaint.setColor(state.getStroke());
            }

            path.addChild(
                    PaintFactory.create(state.getFill(), state.getStroke(), getScaleX() * getAnisoScaleX(),
                            getScaleY() * getAnisoScaleY()));

            if (state.getLineCapStyle() != null) {
                path.addChild(state.getLineCapStyle().ordinal());
            }

        }

        if (state.getStroke() != null) {
            // Pen width is the line width divided by the magnitude of anisoScaleX; for example, 2
            // and -4 give 0.5.
            float scaleX = state.getLineWidth() / Math.abs(anisoScaleX);
            Pen pen = new Pen(PaintFactory.create(state.getStroke(), null, anisoScaleX, anisoScaleY), scaleX);

            pen.setAlignment(state.getPenStyle().getCapIndex());
            pen.setEndCap(pen.getAlignment());
            pen.setLineJoin(state.getJoinSetting().getJoinIndex());
            pen.setEndCap(state.getDashIndex());

            if (state.getDashPattern() != null) {
                // Dashes are taken at a scale of 1 on both axes, so they are not adjusted to the
                // page scale.
                pen.setDashArray(state.getDashPattern().getScaledDashes(1, 1));
            }

            path.addChild(pen);
        }
    }

    /**
     * The paint mode follows which of fill and stroke are set: fill only gives FILL, stroke only
     * STROKE, both FILL_STROKE, and neither INVISIBLE.
     */
    @Override
    protected void applyPaint(PclFont font) {
        state = (PclPageState) (((PclComposer) getComposer()).getPageState());
        font.setFillColor(state.getFill());
        font.setStrokeColor(state.getStroke());

        if (state.getFill() != null && state.getStroke() == null) {
            font.setPaintMode(PclPaintMode.FILL);
        }
        else if (state.getFill() == null && state.getStroke() != null) {
            font.setPaintMode(PclPaintMode.STROKE);
        }
        else if (state.getFill() != null && state.getStroke() != null) {
            font.setPaintMode(PclPaintMode.FILL_STROKE);
        }
        else {
            font.setPaintMode(PclPaintMode.INVISIBLE);
        }

        // The font scale defaults to the line width, or is the font size times the font scale when
        // that is nonzero, and is then divided by the magnitude of anisoScaleX. For example, size
        // 12, font scale 0.5 and anisoScaleX -2 give 3.
        float scaleX = state.getLineWidth();

        if (state.getFontScale() != 0.0f) {
            scaleX = font.getSize() * state.getFontScale();
        }

        font.setScale(scaleX / Math.abs(anisoScaleX));
    }

    /**
     * Queues a figure for closePath to wrap with the others into one node. A later beginPath
     * discards it.
     */
    private void addPath(PathFigure path) {
        subpaths.add(path);
        pathOpen = true;
    }

    /**
     * Draws a figure at once. Pending loose segments are cleared first and are not drawn.
     */
    private void emitPath(PathFigure path) {
        pathSegments.clear();

        PathNode pathNode = new PathNode();
        pathNode.addChild(path);

        emitState(pathNode);

        if (currentObject.getParentNode() != null) {
            currentObject.addChild(pathNode);
        }
        else {
            pathNode.addChild(currentObject.getStyle().getNode());
            ((PclComposer) getComposer()).getOutput().add(pathNode);
        }
    }

    /**
     * Exposes the soft font helper through the general FontHelper type.
     */
    @Override
    public FontHelper getFontHelper() {
        return this.getSoftFontHelper();
    }

}
