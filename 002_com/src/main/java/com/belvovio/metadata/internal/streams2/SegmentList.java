/*
 * Keeps an ordered list of Segment objects plus a closed flag and flattens them into an array of
 * SegmentRange values. computeShapeSegments copies each segment's ranges. For open ClosableSegment
 * items it also inserts ShapeSegment connectors toward the next segment with content, which
 * findNextSegment finds with wrap-around. transform applies one matrix to each segment in order,
 * and equals and hashCode depend on both the segment order and the flag.
 */
package com.belvovio.metadata.internal.streams2;

import com.belvovio.metadata.internal.core.graphics.imaging.internal.lang.BoolParser;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.lang.SystemArray;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.shapesegments.ShapeSegment;
import com.belvovio.metadata.internal.core.graphics.imaging.system.ApiMarker;
import com.belvovio.metadata.internal.core.graphics.imaging.system.Disposable;
import com.belvovio.metadata.internal.core.graphics.imaging.system.collections.Generic.ObjectList;

import java.util.Iterator;

@ApiMarker
public class SegmentList extends SegmentContainer {
    private final ObjectList<Segment> segments;
    private boolean closed;

    public SegmentList() {
        this.segments = new ObjectList<>();
    }

    public Segment[] getSegments() {
        return this.segments.toArray(new Segment[0]);
    }

    public boolean isClosed() {
        return this.closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    // Collects the ranges of all segments and adds connecting segments between open parts
    public SegmentRange[] computeShapeSegments() {
        ObjectList result = new ObjectList<>();
        // startIndex and endIndex hold the first and latest open closable segments of the current
        // run; -1 means no run.
        int startIndex = -1;
        int endIndex = -1;
        int count = this.segments.size();
        for (int i = 0; i < count; ++i) {
            Segment segment = this.segments.get_Item(i);
            // Segments without content or without ranges are skipped entirely and never start or
            // extend a run.
            if (segment.hasSegments() && segment.getSegmentRanges() != null) {
                SegmentRange[] segRanges = segment.getSegmentRanges();
                result.addRange(segRanges);
                ClosableSegment closableSegment = ObjectConverter.castTo(segment, ClosableSegment.class);
                if (closableSegment != null && !closableSegment.isClosed()) {
                    if (startIndex >= 0) {
                        endIndex = i;
                    } else {
                        startIndex = i;
                    }

                    boolean addedLast = false;
                    boolean breakLoop = false;
                    // Looks for the next segment with content after i, wrapping to the start. When
                    // there is none it returns a null segment and the loop stops.
                    SegmentCursor nextSegment = this.findNextSegment(i);
                    if (nextSegment.getSegment() != null) {
                        ClosableSegment nextClosableSegment = ObjectConverter.castTo(nextSegment.getSegment(), ClosableSegment.class);
                        // Connects to the next open segment when it lies ahead, or when it wraps
                        // back to the run's first segment in a closed list. For example, with open
                        // segments at 0 and 2 in a closed list, processing 2 finds index 0 ==
                        // startIndex, so a connector is added.
                        if (nextClosableSegment != null && !nextClosableSegment.isClosed() && (nextSegment.getIndex() > i || nextSegment.getIndex() < i && nextSegment.getIndex() == startIndex && this.closed)) {
                            result.addItem(new ShapeSegment(closableSegment.getStart(), nextClosableSegment.getEnd()));
                            addedLast = true;
                        } else {
                            // Otherwise the run ends. In a closed list with a recorded start and
                            // endIndex > 0, the run's last segment is joined to its first; then
                            // both indices reset.
                            if (this.closed && startIndex >= 0 && endIndex > 0) {
                                result.addItem(new ShapeSegment(((ClosableSegment) this.segments.get_Item(endIndex)).getStart(), ((ClosableSegment) this.segments.get_Item(startIndex)).getEnd()));
                                addedLast = true;
                            }

                            endIndex = -1;
                            startIndex = -1;
                        }

                        // Jumps to one before the next index so the loop's ++ lands on it,
                        // skipping only segments without content. A wrap-around means no later
                        // segment has content, so the loop ends.
                        if (nextSegment.getIndex() > i) {
                            i = nextSegment.getIndex() - 1;
                        } else {
                            breakLoop = true;
                        }
                    } else {
                        breakLoop = true;
                    }

                    // If the list is closed and nothing was connected here, the current segment is
                    // closed on itself when its first range's end and last range's start differ.
                    if (this.closed && !addedLast && segRanges.length > 1) {
                        if (PointF.areNotEqual(segRanges[0].getEnd(), segRanges[segRanges.length - 1].getStart())) {
                            result.addItem(new ShapeSegment(segRanges[segRanges.length - 1].getStart(), segRanges[0].getEnd()));
                        }
                    }

                    if (breakLoop) {
                        break;
                    }
                }
            }
        }

        return (SegmentRange[]) result.toArray(new SegmentRange[0]);
    }

    public void add(Segment segment) {
        this.segments.addItem(segment);
    }

    public void addAll(Segment[] segments) {
        // Appends the array's items in order after the existing ones.
        this.segments.addCollection(SystemArray.asList(segments));
    }

    @Override
    public void transform(Matrix2 matrix) {
        Iterator iterator = this.segments.getEnumerator();
        try {
            while (iterator.hasNext()) {
                ((Segment) iterator.next()).transform(matrix);
            }
        } finally {
            // The iterator is disposed only if it implements Disposable.
            if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SegmentList)) {
            return false;
        }
        SegmentList segmentList = (SegmentList) o;

        // A size mismatch already makes the result false. The loop stops at the shorter list or at
        // the first unequal pair.
        boolean equal = this.segments.size() == segmentList.segments.size();
        for (int index = 0; index < this.segments.size() && index < segmentList.segments.size(); index++) {
            if (!this.segments.get_Item(index).equals(segmentList.segments.get_Item(index))) {
                equal = false;
                break;
            }
        }

        return this.closed == segmentList.closed && equal;
    }

    @Override
    public int hashCode() {
        int num = 13;
        // Starts at 13 and multiplies by 7 before adding each part, so reordering segments changes
        // the hash, matching the order-sensitive equals.
        num = num * 7 + BoolParser.hashOf(this.closed);
        Iterator iterator = this.segments.getEnumerator();
        while (iterator.hasNext()) {
            num = num * 7 + ((Segment) iterator.next()).hashCode();
        }

        return num;
    }

    // Finds the next segment (wrapping around) that has segments, starting after startIndex
    private SegmentCursor findNextSegment(int startIndex) {
        // The cursor starts at startIndex with no segment. Each step moves forward, wraps from
        // size to 0, and stops on returning to startIndex. With size 4 and start 2 it checks 3, 0,
        // 1; with size 1 it checks nothing and returns index 0 with a null segment.
        SegmentCursor segmentCursor = new SegmentCursor();
        segmentCursor.setIndex(startIndex);
        while (segmentCursor.getSegment() == null) {
            segmentCursor.setIndex(segmentCursor.getIndex() + 1);
            if (segmentCursor.getIndex() == this.segments.size()) {
                segmentCursor.setIndex(0);
            }

            if (segmentCursor.getIndex() == startIndex) {
                break;
            }

            Segment segment = this.segments.get_Item(segmentCursor.getIndex());
            if (segment.hasSegments()) {
                segmentCursor.setSegment(segment);
            }
        }

        return segmentCursor;
    }

    /**
     * Pairs a found segment with its index; a null segment means no segment with content was
     * found.
     */
    private static class SegmentCursor {
        private Segment segment;
        private int index;

        public Segment getSegment() {
            return this.segment;
        }

        public void setSegment(Segment segment) {
            this.segment = segment;
        }

        public int getIndex() {
            return this.index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }
}
