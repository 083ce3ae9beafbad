/*
 * Takes path commands as a PathConsumer and decides, for each figure, whether to send start caps,
 * end caps and joins to three separate sinks. The constructor fixes the pen's cap and dash values
 * and prepares the start and end cap placements and a joiner. moveTo, lineTo, quadTo and curveTo
 * track the subpath start, the current point, and tangent-oriented placements for the first and
 * the latest segment. Output happens only in closeFigure and end. closeFigure saves the current
 * segment and point as the "previous" ones, and the end-side checks read those saved values, so
 * end is meant to follow the figure's closeFigure calls.
 */
package com.belvovio.metadata.internal.shaded.graphics.rendering.internal.stroking;

import com.belvovio.metadata.internal.shaded.graphics.rendering.internal.capdrawing.CapDrawer;
import com.belvovio.metadata.internal.shaded.graphics.rendering.internal.capdrawing.CapDrawers;
import com.belvovio.metadata.internal.shaded.graphics.rendering.internal.capinfo.CapInfo;
import com.belvovio.metadata.internal.shaded.graphics.rendering.internal.capinfo.CapInfos;
import com.belvovio.metadata.internal.shaded.graphics.rendering.internal.capinfo.StrokeOptions;
import com.belvovio.metadata.internal.shaded.graphics.rendering.internal.caps.CapPlacement;
import com.belvovio.metadata.internal.shaded.graphics.rendering.internal.caps.EndCapBuilder;
import com.belvovio.metadata.internal.shaded.graphics.rendering.internal.caps.StartCapBuilder;
import com.belvovio.metadata.internal.shaded.graphics.rendering.internal.caps.TangentCalculator;
import com.belvovio.metadata.internal.shaded.graphics.rendering.internal.curves.CurveMath;
import com.belvovio.metadata.internal.shaded.graphics.rendering.internal.curves.transform.LineTransform;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Pen;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.FillStyle;
import com.belvovio.metadata.internal.shaded.graphics.rendering.internal.joinfactory.JoinerFactory;
import com.belvovio.metadata.internal.shaded.graphics.rendering.internal.joins.LineJoiner;
import com.belvovio.metadata.internal.shaded.graphics.rendering.internal.lineends.LineEnd;
import com.belvovio.metadata.internal.c.a.i.internal.lineends.LineEndFactory;
import com.belvovio.metadata.internal.shaded.graphics.rendering.internal.paths.PathConsumer;

public class PathStroker implements PathConsumer {
    private final StrokeSource pathSource;
    private final int startCap;
    private final int endCap;
    /**
     * Holds the pen's dash style value. A nonzero value turns on the joins in emitStartJoin and
     * emitEndJoin, and alone decides needsCap for closed strokes.
     */
    private final int closeFlag;
    private final boolean closed;
    private final StrokeSink startSink;
    private final StrokeSink endSink;
    private final StrokeSink joinSink;
    /**
     * Counts closeFigure calls. Zero means no figure has been closed yet, and that is the only
     * time end or closeFigure draws a start cap.
     */
    private int segmentIndex;
    /**
     * Built once by the first segment ever drawn and never reset by moveTo, so every later cap and
     * join uses the orientation of that first segment.
     */
    public LineTransform pen;
    private CapPlacement startStyle;
    private CapPlacement endStyle;
    /**
     * Default line end that orients every segment placement and is also handed to the joiner.
     */
    private LineEnd curve;
    private final LineJoiner joiner;
    private TangentCalculator flattener;
    /**
     * firstSegment sits at the subpath start with the start tangent, currentSegment at the latest
     * end point with its end tangent, and previousSegment is the currentSegment copied by
     * closeFigure.
     */
    private CapPlacement firstSegment;
    private CapPlacement currentSegment;
    private CapPlacement previousSegment;
    private float startX;
    private float startY;
    private float currentX;
    private float currentY;
    /**
     * Only closeFigure writes previousX and previousY, so before the first close they keep Java's
     * default of zero.
     */
    private float previousX;
    private float previousY;

    public PathStroker(StrokeSource source, FillStyle brush, boolean closed, StrokeOptions strokerInfo, StrokeSink startSink, StrokeSink endSink, StrokeSink joinSink) {
        this.segmentIndex = 0;
        this.pen = null;
        this.startStyle = null;
        this.endStyle = null;

        this.flattener = new TangentCalculator();

        this.pathSource = source;
        Pen pen = source.getContext().getPen();
        this.startCap = pen.getStartCap();
        this.endCap = pen.getEndCap();
        this.closeFlag = source.getContext().getPen().getDashStyle();
        this.closed = closed;
        this.startSink = startSink;
        this.endSink = endSink;
        this.joinSink = joinSink;

        // Custom caps from the options take priority. Otherwise the builders build placements from
        // this info, which is replaced by the brush's own when it holds at most one entry.
        CapInfo info = strokerInfo.getCapInfo();
        if (info.getCount() <= 1) {
            info = CapInfos.fromBrush(brush);
        }
        LineEnd styleB = LineEndFactory.createBeginEnd(source.getContext(), brush);
        if (strokerInfo.getCustomStartCap() != null) {
            this.startStyle = CapPlacement.createCustom(styleB, strokerInfo.getStartCapScale(), strokerInfo.getCustomStartCap());
        } else {
            this.startStyle = createStartStyle(styleB, info);
        }

        LineEnd styleF = LineEndFactory.createFinishEnd(source.getContext(), brush);
        if (strokerInfo.getCustomEndCap() != null) {
            this.endStyle = CapPlacement.createCustom(styleF, strokerInfo.getEndCapScale(), strokerInfo.getCustomEndCap());
        } else {
            this.endStyle = createEndStyle(styleF, info);
        }
        this.curve = LineEndFactory.createEndDefault(source.getContext(), brush);
        this.joiner = JoinerFactory.create(pen, this.curve);
    }

    @Override
    public void moveTo(float x, float y) {
        this.currentX = x;
        this.startX = x;
        this.currentY = y;
        this.startY = y;
        this.firstSegment = null;
        this.currentSegment = null;
    }

    @Override
    public void lineTo(float x, float y) {
        float[] points;

        // Points closer than 1e-7 count as a zero-length line. Returning early leaves pen and both
        // placements untouched, so no tangent is taken from a degenerate direction. quadTo and
        // curveTo have no such check.
        if (CurveMath.pointsEqual(this.currentX, this.currentY, x, y, 1.e-7f)) {
            return;
        }

        // points[0..1] is used as the start tangent and points[2..3] as the end tangent.
        points = flattener.lineTangents(this.currentX, this.currentY, x, y);
        if (this.pen == null) {
            this.pen = this.curve.forDirection(points[0], points[1]).createTransform(this.currentX, this.currentY, points[0], points[1]);
        }
        if (this.firstSegment == null) {
            this.firstSegment = CapPlacement.create(this.curve, this.startX, this.startY, points[0], points[1]);
        }
        // Each segment overwrites currentSegment, so after the last one it holds the figure's end
        // point and exit tangent.
        currentSegment = CapPlacement.create(curve, x, y, points[2], points[3]);
        this.currentX = x;
        this.currentY = y;
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        // Same bookkeeping as lineTo, with tangents taken at the ends of the quadratic. The
        // control point only shapes the tangents and never becomes the current point.
        float[] points = flattener.quadTangents(this.currentX, this.currentY, x1, y1, x2, y2);
        if (this.pen == null) {
            this.pen = this.curve.forDirection(points[0], points[1]).createTransform(this.currentX, this.currentY, points[0], points[1]);
        }
        if (this.firstSegment == null) {
            this.firstSegment = CapPlacement.create(this.curve, this.startX, this.startY, points[0], points[1]);
        }
        this.currentSegment = CapPlacement.create(curve, x2, y2, points[2], points[3]);
        this.currentX = x2;
        this.currentY = y2;
    }

    @Override
    public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        // Same as quadTo for a cubic. Both control points feed only the tangents.
        float[] points = flattener.cubicTangents(this.currentX, this.currentY, x1, y1, x2, y2, x3, y3);
        if (this.pen == null) {
            this.pen = this.curve.forDirection(points[0], points[1]).createTransform(this.currentX, this.currentY, points[0], points[1]);
        }
        if (this.firstSegment == null) {
            this.firstSegment = CapPlacement.create(this.curve, this.startX, this.startY, points[0], points[1]);
        }
        this.currentSegment = CapPlacement.create(this.curve, x3, y3, points[2], points[3]);
        this.currentX = x3;
        this.currentY = y3;
    }

    @Override
    public void end() {
        // Start cap only when no figure was closed before, then the end cap and the end join.
        if (this.segmentIndex == 0 && this.hasStartCap()) {
            this.emitStartCap();
        }

        // hasEndCap and shouldJoinEnd compare against the point saved by the last closeFigure, not
        // against currentX and currentY.
        if (this.hasEndCap()) {
            this.emitEndCap();
        }

        if (this.shouldJoinEnd()) {
            this.emitEndJoin();
        }
    }

    @Override
    public void closeFigure() {
        // If it's first segment
        if (this.segmentIndex == 0) {
            if (this.hasStartCap()) {
                this.emitStartCap();
            }
            if (this.shouldJoinStart()) {
                this.emitStartJoin();
            }
        }
        // If it's after-first segment
        else {
            // Later figures skip caps and try both joins without the shouldJoin checks.
            // emitEndJoin here still sees the previous figure's segment, because previousSegment
            // is updated only below.
            this.emitStartJoin();
            this.emitEndJoin();
        }
        // Saving after the emits means the next figure's end join, and end(), use this figure's
        // last segment and point.
        this.previousSegment = this.currentSegment;
        this.previousX = this.currentX;
        this.previousY = this.currentY;
        this.segmentIndex++;
    }

    private boolean hasStartCap() {
        // Any bit in the upper nibble of the cap value forces a cap, for example 16 (0x10) or 32.
        // Otherwise a cap is drawn only when the start placement lies exactly on the subpath
        // start.
        if ((this.startCap & 0xf0) != 0) {
            return true;
        }
        if ((this.startStyle != null) && (this.startStyle.position.getX() == this.startX) && (this.startStyle.position.getY() == this.startY)) {
            return true;
        }
        return false;
    }

    private boolean hasEndCap() {
        if ((this.endCap & 0xf0) != 0) {
            return true;
        }
        // Same test for the end, made against the point saved by closeFigure.
        if ((this.endStyle != null) && (this.endStyle.position.getX() == this.previousX) && (this.endStyle.position.getY() == this.previousY)) {
            return true;
        }
        return false;
    }

    private boolean shouldJoinStart() {
        return this.needsCap(this.startCap, this.startStyle, this.startX, this.startY);
    }

    private boolean shouldJoinEnd() {
        return this.needsCap(this.endCap, this.endStyle, this.previousX, this.previousY);
    }

    /**
     * For closed strokes only the dash value decides. For open strokes it is cap value 16 or a
     * placement away from the given point. This position test is the opposite of the one in
     * hasStartCap and hasEndCap: with cap 0 and a placement exactly at (startX, startY),
     * closeFigure draws a start cap but no start join.
     */
    private boolean needsCap(int cap, CapPlacement style, float x, float y) {
        if (this.closed) {
            return this.closeFlag != 0;
        }
        return (cap == 16) || (style != null && (style.position.getX() != x || style.position.getY() != y));
    }

    private void emitStartCap() {
        // The drawer depends on the source and on whether the stroke is closed. A null drawer or a
        // null placement skips the cap without output.
        CapDrawer cap = CapDrawers.get(this.pathSource, this.closed, true);
        if (cap != null && this.startStyle != null) {
            cap.drawStartCap(this.startSink, this.startStyle, this.pen);
        }
    }

    private void emitEndCap() {
        CapDrawer cap = CapDrawers.get(this.pathSource, this.closed, false);
        if (cap != null && this.endStyle != null) {
            cap.drawEndCap(this.endSink, this.endStyle, this.pen);
        }
    }

    private void emitStartJoin() {
        if (this.joiner != null && this.firstSegment != null) {
            // Even after shouldJoinStart passes, the join is drawn only for a nonzero dash value
            // or cap value 16. On later figures, closeFigure relies on this gate alone.
            if (this.closeFlag != 0 || this.startCap == 16) {
                this.joiner.joinStart(this.joinSink, this.firstSegment, this.pen);
            }
        }
    }

    private void emitEndJoin() {
        // Joins the end using previousSegment, the currentSegment saved by the last closeFigure.
        if (this.joiner != null && this.previousSegment != null) {
            if (this.closeFlag != 0 || this.endCap == 16) {
                this.joiner.joinEnd(this.joinSink, this.previousSegment, this.pen);
            }
        }
    }

    private CapPlacement createStartStyle(LineEnd style, CapInfo info) {
        return new StartCapBuilder(style).buildStartCap(info);
    }

    private CapPlacement createEndStyle(LineEnd style, CapInfo info) {
        return new EndCapBuilder(style).buildEndCap(info);
    }

    @Override
    public void begin() {
    }
}
