/*
 * Splits a shape's record sequence into subpaths. Each start record opens a group that collects
 * the point records after it, and a group is flushed as a Subpath when the next start arrives or
 * the records end. The closed flag comes from the last state record seen. Mode and the fill,
 * stroke and clip flags are copied from the shape. All state is set once, in the constructor.
 */
package com.belvovio.metadata.internal.streams2.internal.pathrendering;

import com.belvovio.metadata.internal.streams2.Size;
import com.belvovio.metadata.internal.streams2.Color2;
import com.belvovio.metadata.internal.streams2.fileformats.core.vectorpaths.PathPointRecord;
import com.belvovio.metadata.internal.streams2.fileformats.core.vectorpaths.PathStateRecord;
import com.belvovio.metadata.internal.streams2.fileformats.core.vectorpaths.SubpathStartRecord;
import com.belvovio.metadata.internal.streams2.fileformats.core.vectorpaths.VectorPathRecord;
import com.belvovio.metadata.internal.streams2.internal.animation.PathShape;
import com.belvovio.metadata.internal.streams2.internal.lookup.ObjectExtensions;
import com.belvovio.metadata.internal.streams2.system.collections.Generic.ObjectList;

import java.util.Iterator;

public class SubpathCollector {
    private boolean closed;
    private ObjectList<Subpath> segments;
    private Color2 matrix = new Color2();
    private int mode;
    private boolean stroked;
    private boolean filled;
    private boolean clipped;

    public SubpathCollector(PathShape shape, Size size) {
        initialize(shape, size);
    }

    public final boolean isClosed() {
        return this.closed;
    }

    /**
     * The stored list itself is returned, so changes by the caller are seen by every later reader.
     */
    public final ObjectList<Subpath> getSegments() {
        return this.segments;
    }

    public final Color2 getMatrix() {
        return this.matrix.copy();
    }

    public final void setMatrix(Color2 value) {
        this.matrix = value.copy();
    }

    public final int getMode() {
        return this.mode;
    }

    public final boolean isStroked() {
        return this.stroked;
    }

    public final boolean isFilled() {
        return this.filled;
    }

    public final boolean isClipped() {
        return this.clipped;
    }

    private void initialize(PathShape shape, Size size) {
        SubpathStartRecord currentStart;
        ObjectList subpaths = new ObjectList();
        PathStateRecord stateRecord = null;
        SubpathStartRecord nextStart = null;
        ObjectList points = new ObjectList();
        Iterator<VectorPathRecord> it = shape.getRecords().iterator();
        // Each start record opens a new subpath; the points gathered since the previous start are flushed into it.
        while (true) {
            // currentStart takes the value of nextStart at the top of each pass, so when a new
            // start record arrives it still names the previous start for flushing. Points that
            // come before any start record get a null start.
            currentStart = nextStart;
            if (!it.hasNext()) {
                break;
            }
            VectorPathRecord next = it.next();
            if (ObjectExtensions.isInstanceOf(next, SubpathStartRecord.class)) {
                // Two start records with no points between them leave no subpath for the first
                // one.
                if (points.size() > 0) {
                    subpaths.addItem(new Subpath(currentStart, points, size));
                    // One points list is reused for every subpath and emptied right after each
                    // Subpath is built.
                    points.clear();
                }
                nextStart = (SubpathStartRecord) next;
            } else if (ObjectExtensions.isInstanceOf(next, PathPointRecord.class)) {
                points.addItem(next);
            } else if (ObjectExtensions.isInstanceOf(next, PathStateRecord.class)) {
                // A later state record replaces an earlier one, so only the last one decides
                // closed.
                stateRecord = (PathStateRecord) next;
                // Keeps the current start so that the next pass does not lose it. Only a start
                // record changes it.
                nextStart = currentStart;
            } else {
                nextStart = currentStart;
            }
        }
        // This flushes the trailing group. currentStart was assigned just before the loop's break,
        // so it holds the last start read.
        if (points.size() > 0) {
            subpaths.addItem(new Subpath(currentStart, points, size));
            points.clear();
        }
        // Without any state record the path counts as open.
        this.closed = stateRecord != null ? stateRecord.isClosed() : false;
        this.segments = subpaths;
        this.mode = shape.getMode();
        this.filled = shape.isFilled();
        this.stroked = shape.isStroked();
        this.clipped = shape.isClipped();
    }
}
