/*
 * Turns the path events it receives into cap and join outlines. The constructor works out the
 * start and end margins from the pen and path, and a fallback alignment that also drives the dash
 * pattern. The moveTo, lineTo, quadTo and curveTo calls track the current point, the margin at a
 * subpath's first point and the margin at its latest end point. endSegment and finish then use the
 * cap flags, join flags and those margins to decide whether to draw caps through startPen and
 * endPen and joins through pen. endSegment has to follow each segment's drawing calls and finish
 * has to come last, because the joins read the state that endSegment records.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.StrokePen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.alignment.PathAlignment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.alignment.SegmentFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Geometry2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.LineSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dash.DashPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p771.CapStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p772.LineCapFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p772.ShapeRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.margins.BackwardMarginBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.margins.DirectionCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.margins.ForwardMarginBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.margins.MarginData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths3.PathBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths3.PathItemList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths3.ShapeResult;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.stroker.PathListener;

public class PathStroker implements PathListener {
    
    private final StrokeContext context;
    /**
     * Cap flags for the start and end. Any bit in the high nibble (0xF0) forces a cap, and a value
     * of exactly 16 also lets a join be drawn and forces one on open paths.
     */
    private final int startFlags;
    private final int endFlags;
    /**
     * Read from the pen alignment's dash style. Any nonzero value lets joins be drawn, and on
     * closed paths it alone decides whether a join is needed.
     */
    private final int joinFlags;
    private final boolean closed;
    private final PathSink startPen;
    private final PathSink endPen;
    private final PathSink pen;
    /**
     * Counts endSegment calls, so zero marks the first segment, which gets the start cap instead
     * of a pair of joins.
     */
    private int segmentCount = 0;
    /**
     * Set by the first drawing call after construction and never cleared by moveTo, so every cap
     * and join is drawn against the path's very first segment.
     */
    public LineSegment.SegmentPosition firstSegment = null;
    private MarginData startCurve;
    private MarginData endCurve;
    private PathAlignment pathContext;
    private final CapStyle lineDrawer;
    private DirectionCalculator flattener = new DirectionCalculator();
    /**
     * Margin at the first point of the current subpath, built from the starting direction of its
     * first drawing call. moveTo clears it.
     */
    private MarginData leadCurve;
    /**
     * Margin at the end point of the latest drawing call; endSegment copies it into previousCurve.
     */
    private MarginData currentCurve;
    private MarginData previousCurve;
    private float startX;
    private float startY;
    private float currentX;
    private float currentY;
    /**
     * End point of the segment last completed by endSegment. Both coordinates stay 0 until the
     * first endSegment call.
     */
    private float lastX;
    private float lastY;
    
    public PathStroker(StrokeContext context, GraphicsPath path, boolean closed, ShapeResult result, PathSink startPen, PathSink endPen, PathSink pen) {
        this.context = context;
        StrokePen strokePen = context.getPen().getAlignment();
        this.startFlags = strokePen.getStartCap();
        this.endFlags = strokePen.getEndCap();
        this.joinFlags = context.getPen().getAlignment().getDashStyle();
        this.closed = closed;
        this.startPen = startPen;
        this.endPen = endPen;
        this.pen = pen;
        PathItemList items = result.getPath();
        // With at most one item in the result, rebuild the item list from the path itself.
        if (items.size() <= 1) {
            items = PathBuilder.build(path);
        }
        PathAlignment startAlignment = SegmentFactory.createClosed(context.getPen(), path);
        // When the result has an end point, the start margin is built directly from its start and
        // end points; otherwise ForwardMarginBuilder derives it from the item list.
        if (result.getEndPoint() != null) {
            this.startCurve = MarginData.create(startAlignment, result.getStartPoint(), result.getEndPoint());
        } else {
            this.startCurve = createLineSegment(startAlignment, items);
        }
        PathAlignment endAlignment = SegmentFactory.createOpen(context.getPen(), path);
        // The end margin works the same way, built from the two control points when the second
        // exists and by BackwardMarginBuilder otherwise.
        if (result.getControlPoint2() != null) {
            this.endCurve = MarginData.create(endAlignment, result.getControlPoint1(), result.getControlPoint2());
        } else {
            this.endCurve = createCurveSegment(endAlignment, items);
        }
        // This fallback alignment serves both the margins built while tracing and the dash pattern
        // that draws the joins.
        this.pathContext = SegmentFactory.createFallback(context.getPen(), path);
        this.lineDrawer = DashPattern.create(strokePen, this.pathContext);
    }
    
    @Override
    public void moveTo(float x, float y) {
        this.currentX = x;
        this.startX = x;
        this.currentY = y;
        this.startY = y;
        this.leadCurve = null;
        this.currentCurve = null;
    }
    
    @Override
    public void lineTo(float x, float y) {
        // A move shorter than 1e-7 adds no segment and leaves the current point and margins
        // untouched, so repeated points are ignored.
        if (Geometry2.isClose(this.currentX, this.currentY, x, y, 1.0E-07f)) {
            return;
        }
        // fs holds two direction pairs: fs[0], fs[1] at the segment's start and fs[2], fs[3] at
        // its end.
        float[] fs = this.flattener.computeDirection(this.currentX, this.currentY, x, y);
        if (this.firstSegment == null) {
            this.firstSegment = this.pathContext.pointAt(fs[0], fs[1]).segmentFrom(this.currentX, this.currentY, fs[0], fs[1]);
        }
        // Only the first drawing call of a subpath fills leadCurve, anchored at the subpath start
        // with that call's leading direction.
        if (this.leadCurve == null) {
            this.leadCurve = MarginData.createFromCoordinates(this.pathContext, this.startX, this.startY, fs[0], fs[1]);
        }
        // Each call replaces currentCurve, so after the last call it describes the subpath's final
        // point and direction.
        this.currentCurve = MarginData.createFromCoordinates(this.pathContext, x, y, fs[2], fs[3]);
        this.currentX = x;
        this.currentY = y;
    }
    
    @Override
    public void quadTo(float cx, float cy, float x, float y) {
        // Same bookkeeping as lineTo, with both directions taken through the control point.
        float[] fs = this.flattener.computeDirectionThroughThree(this.currentX, this.currentY, cx, cy, x, y);
        if (this.firstSegment == null) {
            this.firstSegment = this.pathContext.pointAt(fs[0], fs[1]).segmentFrom(this.currentX, this.currentY, fs[0], fs[1]);
        }
        if (this.leadCurve == null) {
            this.leadCurve = MarginData.createFromCoordinates(this.pathContext, this.startX, this.startY, fs[0], fs[1]);
        }
        this.currentCurve = MarginData.createFromCoordinates(this.pathContext, x, y, fs[2], fs[3]);
        this.currentX = x;
        this.currentY = y;
    }
    
    @Override
    public void curveTo(float c1x, float c1y, float c2x, float c2y, float x, float y) {
        // Same bookkeeping as lineTo, with both directions taken through the two control points.
        float[] fs = this.flattener.computeDirectionThroughFour(this.currentX, this.currentY, c1x, c1y, c2x, c2y, x, y);
        if (this.firstSegment == null) {
            this.firstSegment = this.pathContext.pointAt(fs[0], fs[1]).segmentFrom(this.currentX, this.currentY, fs[0], fs[1]);
        }
        if (this.leadCurve == null) {
            this.leadCurve = MarginData.createFromCoordinates(this.pathContext, this.startX, this.startY, fs[0], fs[1]);
        }
        this.currentCurve = MarginData.createFromCoordinates(this.pathContext, x, y, fs[2], fs[3]);
        this.currentX = x;
        this.currentY = y;
    }
    
    @Override
    public void closePath() {
    }
    
    @Override
    public void finish() {
        // A start cap is drawn here only when no segment was ended, because otherwise endSegment
        // has already drawn it.
        if (this.segmentCount == 0 && this.hasStartCap()) {
            this.drawStartCap();
        }
        if (this.hasEndCap()) {
            this.drawEndCap();
        }
        if (this.needsEndJoin()) {
            this.drawEndJoin();
        }
    }
    
    @Override
    public void endSegment() {
        // The first segment gets the start cap and, if needed, a start join. Later segments get
        // both joins, and drawEndJoin still sees the previous segment's margin because
        // previousCurve is only updated below.
        if (this.segmentCount == 0) {
            if (this.hasStartCap()) {
                this.drawStartCap();
            }
            if (this.needsStartJoin()) {
                this.drawStartJoin();
            }
        } else {
            this.drawStartJoin();
            this.drawEndJoin();
        }
        // Recording this after the joins makes the next endSegment or finish join against this
        // segment's end.
        this.previousCurve = this.currentCurve;
        this.lastX = this.currentX;
        this.lastY = this.currentY;
        ++this.segmentCount;
    }
    
    private boolean hasStartCap() {
        // Any flag in the high nibble forces a cap.
        if ((this.startFlags & 0xF0) != 0x0) {
            return true;
        }
        // Otherwise a cap is drawn only if the start margin begins exactly at the subpath start,
        // compared with float equality.
        if (this.startCurve != null && this.startCurve.startPoint.getX() == this.startX && this.startCurve.startPoint.getY() == this.startY) {
            return true;
        }
        return false;
    }
    
    private boolean hasEndCap() {
        if ((this.endFlags & 0xF0) != 0x0) {
            return true;
        }
        // The end margin is compared with the last completed end point, so before any endSegment
        // call it is checked against (0, 0).
        if (this.endCurve != null && this.endCurve.startPoint.getX() == this.lastX && this.endCurve.startPoint.getY() == this.lastY) {
            return true;
        }
        return false;
    }
    
    private boolean needsStartJoin() {
        return this.needsJoin(this.startFlags, this.startCurve, this.startX, this.startY);
    }
    
    private boolean needsEndJoin() {
        return this.needsJoin(this.endFlags, this.endCurve, this.lastX, this.lastY);
    }
    
    private boolean needsJoin(int flags, MarginData margin, float x, float y) {
        // For closed paths only the join flags decide.
        if (this.closed) {
            return this.joinFlags != 0;
        }
        // On open paths, a flag of exactly 16 forces a join, and so does a margin that starts away
        // from (x, y). For example, flags 16 give a join even when the margin starts exactly at
        // the point, while flags 0x20 need the margin to start elsewhere.
        return flags == 16 || (margin != null && (margin.startPoint.getX() != x || margin.startPoint.getY() != y));
    }
    
    private void drawStartCap() {
        // LineCapFactory may return null; the cap is skipped in that case and also when there is
        // no start margin.
        ShapeRenderer renderer = LineCapFactory.createCap(this.context, this.closed, true);
        if (renderer != null) {
            if (this.startCurve != null) {
                renderer.drawStartCap(this.startPen, this.startCurve, this.firstSegment);
            }
        }
    }
    
    private void drawEndCap() {
        ShapeRenderer renderer = LineCapFactory.createCap(this.context, this.closed, false);
        if (renderer != null) {
            if (this.endCurve != null) {
                renderer.drawEndCap(this.endPen, this.endCurve, this.firstSegment);
            }
        }
    }
    
    private void drawStartJoin() {
        // A start join needs the dash pattern, a lead margin from some drawing call, and either
        // nonzero join flags or a start flag of exactly 16.
        if (this.lineDrawer != null && this.leadCurve != null && (this.joinFlags != 0 || this.startFlags == 16)) {
            this.lineDrawer.drawStartJoin(this.pen, this.leadCurve, this.firstSegment);
        }
    }
    
    private void drawEndJoin() {
        // This reads previousCurve, which is set only by endSegment, so no end join can be drawn
        // before the first segment ends.
        if (this.lineDrawer != null && this.previousCurve != null && (this.joinFlags != 0 || this.endFlags == 16)) {
            this.lineDrawer.drawEndJoin(this.pen, this.previousCurve, this.firstSegment);
        }
    }
    
    private MarginData createLineSegment(PathAlignment alignment, PathItemList items) {
        // Start margin used when the result gives no end point, built from the item list.
        return new ForwardMarginBuilder(alignment).buildMargin(items);
    }
    
    private MarginData createCurveSegment(PathAlignment alignment, PathItemList items) {
        // End margin used when the result gives no second control point, built from the item list.
        return new BackwardMarginBuilder(alignment).buildMargin(items);
    }
}
