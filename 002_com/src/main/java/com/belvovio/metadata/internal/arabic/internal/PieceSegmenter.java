/*
 * Reads a path record: a point count, that many points packed as longs, and one type flag per
 * point. The tiled flag chooses between packed and plain point reads. getSegments later turns
 * these into LayoutGroup segments of lines and curves. Bit 1 of a flag closes a figure. Bits 2 and
 * 4 together mark a move. Bit 2 alone adds a line, and bit 4 alone adds a curve that uses this
 * point and the next two. The segment list is built on the first call and cached, so later calls
 * ignore their startPoint.
 */
package com.belvovio.metadata.internal.arabic.internal;

import java.util.ArrayList;

final class PieceSegmenter extends RecordBase {
    private int pieceCount;
    private int[] flags;
    private long[] offsets;
    private boolean tiled;
    private ArrayList<LayoutGroup> segments;

    public PieceSegmenter(boolean tiled) {
        this.tiled = tiled;
    }

    @Override
    protected final void readContent() throws Exception {
        // The reads must stay in this order, count then points then types, because each one
        // depends on the position the previous read left.
        this.getReader().beginRead();
        this.pieceCount = this.getReader().readInt32();
        long[] pieceOffsets = this.tiled
                ? this.getReader().readPackedPoints(this.pieceCount)
                : this.getReader().readPoints(this.pieceCount);

        this.offsets = pieceOffsets;
        this.flags = this.getReader().readPointTypes(this.pieceCount);
    }

    public final ArrayList<LayoutGroup> getSegments(long startPoint) {
        if (this.segments == null) {
            this.segments = buildSegments(startPoint);
        }

        return this.segments;
    }

    private ArrayList<LayoutGroup> buildSegments(long startPoint) {
        ArrayList<LayoutGroup> segments = new ArrayList<>();
        LayoutGroup segment = new LayoutGroup();
        long lastPoint = startPoint;
        int pointIndex = 0;

        // flags and offsets share one index; a curve consumes two extra points
        while (pointIndex < this.pieceCount) {
            int flags = this.flags[pointIndex];
            long point = this.offsets[pointIndex++];
            boolean closeFigure = (flags & 1) == 1;
            boolean breakNeeded = closeFigure;

            // A move forces a break only when its point differs from the current one. For example,
            // a move to the same point continues the open segment.
            if ((flags & 6) == 6) {
                breakNeeded = breakNeeded || !FloatUtils.areEqual(lastPoint, point);
                lastPoint = point;
            } else if ((flags & 2) == 2) {
                segment.addLine(lastPoint, point);
                lastPoint = point;
            } else if ((flags & 4) == 4) {
                // A curve consumes two more points. Their flags are skipped because pointIndex
                // moves past them, and the last of the three becomes the current point.
                long c1 = this.offsets[pointIndex++];
                long c2 = this.offsets[pointIndex++];
                CollectionUtil.addAndGetIndex(segment.getCurves(), new CurveCommand(lastPoint, point, c1, c2));
                lastPoint = c2;
            }

            // A break with an empty segment does nothing, so repeated moves never produce empty
            // groups; a segment is marked closed only when bit 1 caused the break.
            if (breakNeeded && segment.getItemCount() > 0) {
                if (closeFigure) {
                    segment.setClosed(true);
                }

                CollectionUtil.addAndGetIndex(segments, segment);
                segment = new LayoutGroup();
            }
        }

        // A trailing segment is kept even if no close flag ended it.
        if (segment.getItemCount() > 0) {
            CollectionUtil.addAndGetIndex(segments, segment);
        }

        return segments;
    }

    public final int getPieceCount() {
        return this.pieceCount;
    }

    /**
     * Returns the internal array, not a copy.
     */
    public final long[] getOffsets() {
        return this.offsets;
    }

    public final boolean isEmpty() {
        return this.pieceCount == 0;
    }
}
