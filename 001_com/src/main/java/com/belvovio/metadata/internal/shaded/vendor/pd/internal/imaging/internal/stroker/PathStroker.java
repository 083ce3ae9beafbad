/*
 * Collects a stroke outline as left and right PathItem lists per entry, then writes them to a
 * target sink. Each incoming path command goes first to the current state object, which calls back
 * into the per-side append and move helpers. The stroker then switches state and echoes the
 * command to the PathListener. Each StrokeEntry pairs an alignment with a join, and all entries
 * share one StrokeVertexData record. finishAll comes last: it writes every entry's lists to the
 * target and clears them.
 */
package com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.stroker;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.alignment.PathAlignment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.alignment.SegmentFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.bitmap2.StrokePen;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.join.LineJoin;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths3.PathItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths3.PathItemList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroke.BaseStroker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroke.IdleState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroke.ResetStroker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroke.SubpathStroker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.PathFiller;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.PathSink;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.stroking.StrokeParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PathStroker implements PathSink {
    private final StrokePen drawState;
    private final float lineWidth;
    private final boolean closed;
    private final PathSink target;
    private final PathListener sink;
    private final StrokeVertexData segments;
    /**
     * One entry per alignment, in alignment order. The list is created once, and getEntries
     * returns this same list.
     */
    private final List<StrokeEntry> entries;
    /**
     * True when exactly one alignment was given. StrokeGeometryRenderer then builds only one side
     * per join.
     */
    private final boolean single;
    /**
     * The state that receives the next command: idle before any moveTo and after close or endPath,
     * reset after moveTo, and subpath after any drawing command.
     */
    private BaseStroker current;
    private final IdleState idleState;
    private final ResetStroker moveState;
    private final SubpathStroker curveState;

    public PathStroker(StrokeParams pen, boolean closed, PathSink target, PathListener sink, List<PathAlignment> alignments, List<LineJoin> joins) {
        this.drawState = pen.getPen();
        this.lineWidth = pen.getPen().getWidth();
        this.closed = closed;
        this.target = target;
        this.sink = sink;
        this.segments = new StrokeVertexData();
        int size = alignments.size();
        this.entries = new ArrayList<>(size);
        // The two lists are parallel. The assert runs only when assertions are enabled; otherwise
        // a shorter joins list fails in joins.get, and extra joins are ignored.
        assert size == joins.size();
        for (int i = 0; i < size; i++) {
            PathAlignment alignment = alignments.get(i);
            LineJoin join = joins.get(i);
            this.entries.add(new StrokeEntry(alignment, join));
        }
        this.single = this.entries.size() == 1;
        // A single entry reuses its own alignment for the shared segment data. With none or
        // several entries, a default built from the pen is used instead.
        if (this.single) {
            this.segments.segment = alignments.get(0);
        } else {
            this.segments.segment = SegmentFactory.createDefault(pen);
        }
        // The states are created last and each holds this stroker. The first command always
        // reaches the idle state.
        this.idleState = new IdleState(this);
        this.moveState = new ResetStroker(this);
        this.curveState = new SubpathStroker(this);
        this.current = this.idleState;
    }

    @Override
    public void moveTo(float x, float y) {
        // The outgoing state handles the command before the switch, so which state a command
        // reaches depends on the command before it.
        this.current.moveTo(x, y);
        this.current = this.moveState;
        // The listener sees each command only after the state has processed it.
        this.sink.moveTo(x, y);
    }

    @Override
    public void lineTo(float x, float y) {
        this.current.lineTo(x, y);
        this.current = this.curveState;
        this.sink.lineTo(x, y);
    }

    @Override
    public void quadTo(float x0, float y0, float x1, float y1) {
        this.current.quadTo(x0, y0, x1, y1);
        this.current = this.curveState;
        this.sink.quadTo(x0, y0, x1, y1);
    }

    @Override
    public void cubicTo(float x0, float y0, float x1, float y1, float x2, float y2) {
        this.current.cubicTo(x0, y0, x1, y1, x2, y2);
        this.current = this.curveState;
        this.sink.cubicTo(x0, y0, x1, y1, x2, y2);
    }

    @Override
    public void close() {
        // close and endPath both return to idle, so a drawing command that follows without a
        // moveTo goes to the idle state.
        this.current.closeSubpath();
        this.current = this.idleState;
        this.sink.close();
    }

    @Override
    public void endPath() {
        this.current.finish();
        this.current = this.idleState;
        this.sink.endPath();
    }

    public StrokePen getDrawState() {
        return this.drawState;
    }

    public float getLineWidth() {
        return this.lineWidth;
    }

    public boolean isSingle() {
        return this.single;
    }

    public boolean isClosed() {
        return this.closed;
    }

    public PathSink getTarget() {
        return this.target;
    }

    public StrokeVertexData getSegments() {
        return this.segments;
    }

    public List<StrokeEntry> getEntries() {
        return this.entries;
    }

    public void moveLeftPoints(StrokeEntry entry, FloatPoint point) {
        movePoints(entry.left, point);
    }

    public void moveRightPoints(StrokeEntry entry, FloatPoint point) {
        movePoints(entry.right, point);
    }

    public void moveLeftEnd(StrokeEntry entry, FloatPoint point) {
        moveEndPoints(entry.left, point);
    }

    public void moveRightEnd(StrokeEntry entry, FloatPoint point) {
        moveEndPoints(entry.right, point);
    }

    // Moves the first item; an item of type 2 also moves the item after it.
    private void movePoints(PathItemList items, FloatPoint point) {
        Iterator<PathItem> it = items.iterator();
        // An empty list is left unchanged. When the first item is of type 2 but is the only item,
        // only that item is moved.
        if (it.hasNext()) {
            PathItem item = it.next();
            item.setPoint(point);
            if (item.getType() == 2 && it.hasNext()) {
                it.next().setPoint(point);
            }
        }
    }

    private void moveEndPoints(PathItemList items, FloatPoint point) {
        // Walks backwards to reach the last item and replaces only that item's end point. An empty
        // list is left unchanged.
        Iterator<PathItem> it = items.reverseIterator();
        if (it.hasNext()) {
            PathItem item = it.next();
            item.setEndPoint(point);
        }
    }

    /**
     * Only the left side has a moveTo helper; right-side items are appended as lines, quads and
     * cubics.
     */
    public void moveLeftTo(StrokeEntry entry, float x, float y) {
        PathItemList itemList = entry.left;
        itemList.addLast(PathItem.moveTo(x, y));
    }

    public void lineLeftTo(StrokeEntry entry, float x, float y) {
        PathItemList itemList = entry.left;
        itemList.addLast(PathItem.lineTo(x, y));
    }

    public void lineRightTo(StrokeEntry entry, float x, float y) {
        PathItemList itemList = entry.right;
        itemList.addLast(PathItem.lineTo(x, y));
    }

    /**
     * right=true appends to entry.right and false appends to entry.left. quadTo and cubicTo below
     * follow the same rule.
     */
    public void lineTo(StrokeEntry entry, float x, float y, boolean right) {
        if (right) {
            lineRightTo(entry, x, y);
        } else {
            lineLeftTo(entry, x, y);
        }
    }

    public void quadLeftTo(StrokeEntry entry, float x0, float y0, float x1, float y1) {
        PathItemList itemList = entry.left;
        itemList.addLast(PathItem.quadTo(x0, y0, x1, y1));
    }

    public void quadRightTo(StrokeEntry entry, float x0, float y0, float x1, float y1) {
        PathItemList itemList = entry.right;
        itemList.addLast(PathItem.quadTo(x0, y0, x1, y1));
    }

    public void quadTo(StrokeEntry entry, float x0, float y0, float x1, float y1, boolean right) {
        if (right) {
            quadRightTo(entry, x0, y0, x1, y1);
        } else {
            quadLeftTo(entry, x0, y0, x1, y1);
        }
    }

    public void cubicLeftTo(StrokeEntry entry, float x0, float y0, float x1, float y1, float x2, float y2) {
        PathItemList itemList = entry.left;
        itemList.addLast(PathItem.cubicTo(x0, y0, x1, y1, x2, y2));
    }

    public void cubicRightTo(StrokeEntry entry, float x0, float y0, float x1, float y1, float x2, float y2) {
        PathItemList itemList = entry.right;
        itemList.addLast(PathItem.cubicTo(x0, y0, x1, y1, x2, y2));
    }

    public void cubicTo(StrokeEntry entry, float x0, float y0, float x1, float y1, float x2, float y2, boolean right) {
        if (right) {
            cubicRightTo(entry, x0, y0, x1, y1, x2, y2);
        } else {
            cubicLeftTo(entry, x0, y0, x1, y1, x2, y2);
        }
    }

    // The right side takes the first three points, the left side the last three.
    public void offsetCubicTo(StrokeEntry entry, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, boolean right) {
        // (x4,y4) is unused on the right and (x1,y1) is unused on the left. The right cubic ends
        // at (x3,y3) and the left cubic ends at (x4,y4).
        if (right) {
            cubicRightTo(entry, x1, y1, x2, y2, x3, y3);
        } else {
            cubicLeftTo(entry, x2, y2, x3, y3, x4, y4);
        }
    }

    public void closeLeft(StrokeEntry entry) {
        PathItemList itemList = entry.left;
        itemList.addLast(PathItem.close());
    }

    public void closeRight(StrokeEntry entry) {
        PathItemList itemList = entry.right;
        itemList.addLast(PathItem.close());
    }

    /**
     * Ends the target path and leaves the side lists of every entry untouched.
     */
    public void flushLeft() {
        this.target.endPath();
    }

    public void finishAll() {
        // Example for an open stroke whose entry holds left items A,B and right items C,D: the
        // target receives A and B, then the right items through fillReversed, then close.
        for (StrokeEntry entry : this.entries) {
            drawLeft(entry);
            drawRight(entry);
            flushTarget();
        }
        // The listener is told to finish only after every entry has been written.
        this.sink.finish();
    }

    private void drawLeft(StrokeEntry entry) {
        PathFiller.fill(entry.left, this.target);
        // The list is cleared after writing, so a repeated finishAll writes nothing more from it.
        entry.left.clear();
    }

    private void drawRight(StrokeEntry entry) {
        // For a closed stroke the right items are discarded without being written, and flushTarget
        // sends no close.
        if (!this.closed) {
            PathFiller.fillReversed(entry.right, this.target);
        }
        entry.right.clear();
    }

    private void flushTarget() {
        if (!this.closed) {
            this.target.close();
        }
    }
}
