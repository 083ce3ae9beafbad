/*
 * Hands out non-overlapping byte ranges of an output file and keeps each one as an inclusive
 * start-to-end chunk in a single list. allocate places a new range just past the chunks already
 * held and records it through reserve, which refuses any range that meets a held one. toRange
 * wraps an allocation in a position and length header, and getUsedSize reports how far the held
 * ranges reach. A range stays held once placed, so every later allocation and the used size take
 * it into account.
 */
package com.belvovio.metadata.internal.imagelayout.writer;

import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.c.a.n.internal.common.CloneableObject;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.FileDataStoreHeader;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.LengthFormat;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.PositionFormat;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.InvalidOperationException;

public class ChunkAllocator {
    /**
     * Walks all chunks and raises the candidate to one past each chunk's end, so the result lies
     * after every held chunk; with no chunks it is 0. Example: after reserve(0, 1024) the only
     * chunk ends at 1023, so allocate(100) returns 1024 and holds 1024..1123.
     */
    public long allocate(long length) {
        long position = 0;
        for (Chunk chunk : chunks)
            position = MathUtils.max(position, chunk.getEnd()) + 1;

        reserve(position, length);
        return position;
    }

    /**
     * Throws InvalidOperationException when the new range's start or end falls inside an existing
     * chunk, or an existing chunk starts inside the new range.
     */
    public void reserve(long position, long length) {
        Chunk chunk = new Chunk(position, length);
        for (Chunk other : chunks) {
            long end = chunk.getEnd();
            // The two endpoints are tested, and also the existing chunk's start, so a new range that
            // fully encloses an existing chunk is rejected as well.
            if ((position >= other.getStart() && position <= other.getEnd()) ||
                    (end >= other.getStart() && end <= other.getEnd()) ||
                    (other.getStart() >= position && other.getStart() <= end))
                throw new InvalidOperationException("The chunk is not free.");
        }

        chunks.addItem(chunk.copy());
    }

    /**
     * Allocates length bytes first, so each call holds a new range. The factories then pick the
     * position and length formats from the allocated position and from the length.
     */
    public FileDataStoreHeader toRange(long length) {
        return new FileDataStoreHeader(
                PositionFormat.FACTORY.forPosition(allocate(length)),
                LengthFormat.FACTORY.forLength(length));
    }

    /**
     * Returns one past the furthest end among the held chunks, or 0 when there are none; with
     * chunks 0..1023 and 1024..1123 it is 1124.
     */
    public long getUsedSize() {
        long used = 0;
        for (Chunk chunk : chunks)
            used = MathUtils.max(used, chunk.getStart() + chunk.getLength());

        return used;
    }

    private final List<Chunk> chunks = new List<>();

    private static class Chunk extends CloneableObject {
        public long getLength() {
            return length;
        }

        private void setLength(long value) {
            length = value;
        }

        private long length;

        public long getEnd() {
            return end;
        }

        private void setEnd(long value) {
            end = value;
        }

        private long end;

        public long getStart() {
            return start;
        }

        private void setStart(long value) {
            start = value;
        }

        private long start;

        public Chunk() {
        }

        /**
         * A zero length gives an end one before the start.
         */
        public Chunk(long start, long length) {
            this();
            setStart(start);
            setLength(length);
            // The end position is inclusive.
            setEnd(start + length - 1);
        }

        @Override
        public void CloneTo(Object output) {
            this.copyInto((Chunk) output);
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        public void copyInto(Chunk output) {
            output.setStart(getStart());
            output.setLength(getLength());
            output.setEnd(getEnd());
        }

        /**
         * Goes through the two-argument constructor, so the end is recomputed from start and
         * length rather than copied as copyInto does.
         */
        public Chunk copy() {
            return new Chunk(getStart(), getLength());
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean overlaps(Chunk other) {
            return true;
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof Chunk)) {
                return false;
            }
            return overlaps((Chunk) obj);
        }

        public static boolean areEqual(Chunk left, Chunk right) {
            return left.equals(right);
        }

    }

}
