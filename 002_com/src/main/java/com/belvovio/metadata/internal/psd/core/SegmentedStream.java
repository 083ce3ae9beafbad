/*
 * Presents one or more streams as a single logical stream by keeping an ordered list of ranges,
 * each mapping a span of logical positions onto a segment of a source stream. It starts with one
 * range covering the whole base stream, and while only one range exists every operation is handed
 * to the base class unchanged. insertStream splits the range holding the insertion point into a
 * left part, the inserted stream and a right remainder, shifting later ranges by the inserted
 * length. Multi-range reads and writes walk consecutive ranges from the one holding the current
 * position, seeking each source stream before copying. Streams in the owned list are disposed with
 * this stream unless they report being shared.
 */
package com.belvovio.metadata.internal.psd.core;

import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.AllocationException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.lang.Disposable;
import com.belvovio.metadata.internal.imaging.core.psd.internal.lang.MathUtil;
import com.belvovio.metadata.internal.imaging.core.psd.internal.lang.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.file.psd.system.io.Stream2;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.GenericList;
import java.io.InputStream;
import java.util.Iterator;

public class SegmentedStream extends RandomAccessStream {
    /**
     * Logical spans in position order, each starting where the previous one ends; insertStream and
     * setLength keep that contiguity, which getLength and findRange rely on.
     */
    private GenericList<Range> ranges = new GenericList();

    /**
     * Streams disposed together with this one in disposeStream; insertStream adds to it only when
     * asked to auto-dispose.
     */
    private GenericList<RandomAccessStream> ownedStreams = new GenericList();

    /**
     * Only read and written while more than one range exists. With one range the base stream's own
     * position is used, and the first insertion takes this value from it.
     */
    private int virtualPosition;

    /**
     * The base class wraps the same underlying stream, so with a single range all calls reach it
     * directly; passing true makes this object own and later dispose the base stream.
     */
    public SegmentedStream(RandomAccessStream baseStream, boolean isOrinalStream) {
        super(baseStream.getStream());

        this.virtualPosition = 0;

        if (isOrinalStream) {
            this.ownedStreams.addItem(baseStream);
        }

        // The first range maps logical positions 0..length onto the same offsets of the base
        // stream; positions and lengths are held as int from here on.
        Range range = new Range(0, (int) baseStream.getLength(), new Segment(baseStream, 0, (int) baseStream.getLength()));
        ranges.addItem(range);
    }

    @Override
    public final Object getSyncRoot() {
        verifyNotDisposed();
        Range[] result = new Range[]{null};
        int index = findRange((int) getPosition(), result);

        if (index != -1 && result[0] != null) {
            return result[0].getSource().getStream2().getSyncRoot();
        } else {
            throw new AllocationException(StringFormatter.format("Failed to get range for specified position={0}", getPosition()));
        }
    }

    // With a single range the stream delegates to the underlying stream directly.
    private int getRangeCount() {
        return ranges.size();
    }

    @Override
    public long getPosition() {
        if (getRangeCount() == 1) {
            return super.getPosition();
        } else {
            return (long) virtualPosition;
        }
    }

    @Override
    public void setPosition(long position) {
        if (getRangeCount() == 1) {
            super.setPosition(position);
        } else {
            virtualPosition = (int) position;
        }
    }

    @Override
    public InputStream getStream() {
        return Stream2.asInputStream(getBaseStream());
    }

    @Override
    public Stream2 getBaseStream() {
        return super.getBaseStream();
    }

    @Override
    public long getLength() {
        if (getRangeCount() == 1) {
            return super.getLength();
        } else {
            return (long) ranges.get_Item(getRangeCount() - 1).getEnd();
        }
    }

    @Override
    public void setLength(long value) {
        if (getRangeCount() == 1) {
            super.setLength(value);
        } else {
            Range lastRange = ranges.get_Item(ranges.size() - 1);
            int currentLength = lastRange.getEnd();

            if (currentLength <= value) {
                int diff = (int) value - currentLength;
                lastRange.setEnd((int) value);

                // The source stream's length and the segment end both grow by the same amount, so
                // the segment still ends exactly where the stream's data ends.
                lastRange.getSource().getStream2().setLength(lastRange.getSource().getStream2().getLength() + diff);
                lastRange.getSource().setEnd(lastRange.getSource().getEnd() + diff);
            } else {
                int index = -1;
                Range[] result = new Range[]{null};

                index = findRange((int) value, result);
                Range range = result[0];

                if (index != -1 && result[0] != null) {
                    if (index < getRangeCount() - 1) {
                        // Removes all ranges after the found one; a length equal to a boundary
                        // matches the earlier range, so the later one is dropped whole.
                        ranges.removeRange(index + 1, ranges.size() - index - 1);
                    }

                    int diff = range.getEnd() - (int) value;
                    range.setEnd((int) value);

                    // Shortening the source stream comes before the segment end update, so
                    // Segment.setEnd checks the new end against the reduced stream length.
                    range.getSource().getStream2().setLength(range.getSource().getStream2().getLength() - diff);
                    range.getSource().setEnd(range.getSource().getEnd() - diff);

                } else {
                    throw new AllocationException(StringFormatter.format("Failed to get range for specified position={0}", (int) value));
                }
            }
        }
    }

    @Override
    public boolean canRead() {
        if (getRangeCount() == 1) {
            return super.canRead();
        } else {
            Iterator<Range> iterator = ranges.getEnumerator();
            try {
                do {
                    if (!iterator.hasNext()) {
                        return true;
                    }
                } while (iterator.next().getSource().getStream2().canRead());
            } finally {
                // The iterator is disposed in finally so it is released on every return path,
                // including the early true.
                if (TypeUtils.isIteratorOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            return false;
        }
    }

    @Override
    public boolean canSeek() {
        if (getRangeCount() == 1) {
            return super.canSeek();
        } else {
            Iterator<Range> iterator = ranges.getEnumerator();
            try {
                do {
                    if (!iterator.hasNext()) {
                        return true;
                    }
                } while (iterator.next().getSource().getStream2().canSeek());
            } finally {
                if (TypeUtils.isIteratorOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            return false;
        }
    }

    @Override
    public boolean canWrite() {
        if (getRangeCount() == 1) {
            return super.canWrite();
        } else {
            Iterator<Range> iterator = ranges.getEnumerator();
            try {
                do {
                    if (!iterator.hasNext()) {
                        return true;
                    }
                } while (iterator.next().getSource().getStream2().canWrite());
            } finally {
                if (TypeUtils.isIteratorOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            return false;
        }
    }

    /**
     * Splits the range holding the position. Example: one range [0,100] over a base stream and a
     * 20-byte stream inserted at 30 give [0,30] over base 0..30, [30,50] over the new stream
     * 0..20, and [50,120] over base 30..100. Ranges after the split one shift by 20. A position
     * past the current length throws.
     */
    public final void insertStream(int position, RandomAccessStream stream, boolean autoDispose) {
        if (getRangeCount() == 1) {
            // Moving from one range to several switches position tracking to the virtual field, so
            // the current base position is captured before the range list changes.
            virtualPosition = (int) super.getPosition();
        }

        Range[] result = new Range[]{null};
        int index = findRange(position, result);
        Range range = result[0];
        if (index != -1 && result[0] != null) {
            if (autoDispose) {
                ownedStreams.addItem(stream);
            }

            int left = position - range.getStart();
            int right = range.getEnd() - position;
            int newStreamLength = (int) stream.getLength();

            // The split range and its segment are shortened to the left part before the right
            // segment is built from that segment's end.
            range.setEnd(range.getStart() + left);
            range.getSource().setEnd(range.getSource().getStart() + left);

            Range newRange = new Range(position, position + (int) stream.getLength(), new Segment(stream, 0, (int) stream.getLength()));
            // Built after the left segment is shortened, so its end here is the source position
            // of the insertion point.
            Range freeRightRange = new Range(newRange.getEnd(), newRange.getEnd() + right, new Segment(range.getSource().getStream2(), range.getSource().getEnd(), range.getSource().getEnd() + right));

            GenericList<Range> newRanges = new GenericList<>();
            newRanges.addItem(newRange);
            newRanges.addItem(freeRightRange);

            // Shifting runs before the new ranges are inserted, so only ranges that were already
            // after the split one move.
            for (int i = index + 1; i < ranges.size(); i++) {
                ranges.get_Item(i).setStart(ranges.get_Item(i).getStart() + newStreamLength);
                ranges.get_Item(i).setEnd(ranges.get_Item(i).getEnd() + newStreamLength);
            }

            ranges.insertRange(index + 1, newRanges);
        } else {
            throw new AllocationException(StringFormatter.format("Can't insert stream into specified position {0} because of  it's out of range", position));
        }
    }

    /**
     * Linear scan with both ends inclusive, so a position that is both one range's end and the
     * next range's start matches the earlier range. Returns -1 and leaves the holder null when no
     * range contains the position.
     */
    private int findRange(int position, Range[] range) {
        range[0] = null;
        int index = -1;
        for (int i = 0; i < ranges.size(); i++) {
            Range currentRange = ranges.get_Item(i);
            if (position >= currentRange.getStart() && position <= currentRange.getEnd()) {
                range[0] = currentRange;
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public void flush() {
        if (getRangeCount() == 1) {
            super.flush();
        } else {
            Iterator<Range> iterator = ranges.getEnumerator();
            try {
                while (iterator.hasNext()) {
                    iterator.next().getSource().getStream2().flush();
                }
            } finally {
                if (TypeUtils.isIteratorOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    @Override
    public void write(byte[] buffer) {
        if (getRangeCount() == 1) {
            super.write(buffer);
        } else {
            write(buffer, 0, buffer.length);
        }
    }

    @Override
    public void writeByte(byte value) {
        if (getRangeCount() == 1) {
            super.writeByte(value);
        } else {
            // Single bytes go through the array write so the multi-range mapping applies to them
            // as well.
            verifyNotDisposed();
            byte[] buffer = new byte[1];
            buffer[0] = value;
            write(buffer);
        }
    }

    @Override
    public int read(byte[] buffer) {
        if (getRangeCount() == 1) {
            return super.read(buffer);
        } else {
            return read(buffer, 0, buffer.length);
        }
    }

    @Override
    public byte[] toBytes() {
        if (getRangeCount() == 1) {
            return super.toBytes();
        } else {
            verifyNotDisposed();
            return toBytes(0, getLength());
        }
    }

    @Override
    public byte[] toBytes(long start, long length) {
        if (getRangeCount() == 1) {
            return super.toBytes(start, length);
        } else {
            verifyNotDisposed();
            byte[] buffer;
            // A start equal to the length is rejected, so even a zero-length request must begin
            // inside the stream.
            if (start >= getLength() || start < 0L) {
                throw new ArgumentException("position", "The starting position is out of stream bounds.");
            } else if (length > getLength()) {
                throw new ArgumentException("bytesCount", "The stream does not contain so many bytes.");
            } else if (length + start > getLength() && length > 0L) {
                throw new InvalidValueException("Reading so many bytes will cause passing the stream end.");
            } else {
                if (canSeek()) {
                    setPosition(start);
                } else if (getPosition() != start) {
                    throw new AllocationException("Cannot seek to the desired position. The stream does not support seeking.");
                }

                buffer = new byte[(int) length];
                read(buffer);
            }

            return buffer;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        if (getRangeCount() == 1) {
            return super.read(buffer, offset, count);
        } else {
            Range[] result = new Range[]{null};
            int position = (int) getPosition();
            int section2 = position + count;

            int leftRangeIndex = findRange((int) position, result);
            Range leftRange = result[0];

            // When position + count lies past the last range, the read runs to the last range.
            int rightRangeIndex = findRange(section2, result);
            Range rightRange = result[0];
            if (rightRangeIndex == -1) {
                rightRangeIndex = getRangeCount() - 1;
            }

            // Converts the logical position into an offset within the first range's source stream
            // by adding the segment start to the distance from the range start.
            int streamPosition = (position - ranges.get_Item(leftRangeIndex).getStart()) + ranges.get_Item(leftRangeIndex).getSource().getStart();
            int countLeft = section2 - (int) position;
            int realCount = 0;

            for (int i = leftRangeIndex; i <= rightRangeIndex; i++) {
                Range range = ranges.get_Item(i);
                RandomAccessStream stream = range.getSource().getStream2();

                // Only the first range starts mid-segment; every later range is read from its
                // segment start and its logical start.
                streamPosition = i == leftRangeIndex ? streamPosition : range.getSource().getStart();
                position = i == leftRangeIndex ? position : range.getStart();

                // Source streams may be shared between ranges, as the two halves of a split are,
                // so each one is repositioned before every transfer.
                stream.setPosition(streamPosition);

                // A position sitting exactly on a range end asks the first range for zero bytes,
                // and the read continues in the next range.
                int read = stream.read(buffer, offset + realCount, MathUtil.min(range.getEnd() - position, countLeft));
                realCount += read;
                countLeft -= read;
            }

            // The logical position advances by the bytes actually returned, which may be fewer
            // than requested near the end.
            setPosition(getPosition() + realCount);
            return realCount;
        }
    }

    @Override
    public int readByte() {
        if (getRangeCount() == 1) {
            return super.readByte();
        } else {
            verifyNotDisposed();
            byte[] buffer = new byte[1];
            if (read(buffer) <= 0) {
                // A short read at the logical end gives -1 rather than a stale buffer value.
                return -1;
            }
            // Masking gives 0..255.
            return buffer[0] & 0xFF;
        }
    }

    @Override
    public long seek(long offset, int origin) {
        if (getRangeCount() == 1) {
            return super.seek(offset, origin);
        } else {
            verifyNotDisposed();
            switch (origin) {
                case 0:
                    setPosition(offset);
                    break;
                case 1:
                    setPosition(getPosition() + offset);
                    break;
                case 2:
                    setPosition(getLength() + offset);
                    break;
                default:
                    break;
            }
            return getPosition();
        }
    }

    @Override
    public void seekBegin() {
        if (getRangeCount() == 1) {
            super.seekBegin();
        } else {
            seek(0, 0);
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        if (getRangeCount() == 1) {
            super.write(buffer, offset, count);
        } else {
            Range[] result = new Range[]{null};

            int position = (int) getPosition();
            int section2 = position + count;

            int leftRangeIndex = findRange(position, result);
            Range leftRange = result[0];

            int rightRangeIndex = findRange(section2, result);
            Range rightRange = result[0];
            if (rightRangeIndex == -1) {
                rightRangeIndex = getRangeCount() - 1;
            }

            // Offset inside the first range's source stream, derived the same way as in read.
            int streamPosition = (position - ranges.get_Item(leftRangeIndex).getStart()) + ranges.get_Item(leftRangeIndex).getSource().getStart();
            int countLeft = section2 - position;
            int realCount = 0;

            for (int i = leftRangeIndex; i <= rightRangeIndex; i++) {
                Range range = ranges.get_Item(i);
                RandomAccessStream stream = range.getSource().getStream2();

                streamPosition = i == leftRangeIndex ? streamPosition : range.getSource().getStart();
                position = i == leftRangeIndex ? position : range.getStart();

                stream.setPosition(streamPosition);

                // Each range takes at most what fits before its end, the last one takes the rest and
                // grows, and the amount is counted as written in full, since write returns no count.
                int readCount = i == getRangeCount() - 1 ? countLeft : MathUtil.min(range.getEnd() - position, countLeft);
                stream.write(buffer, offset + realCount, readCount);
                // Only the logical range end is raised here; the range start and later ranges are
                // left as they are.
                if (position + readCount > range.getEnd()) {
                    range.setEnd(position + readCount);
                }
                realCount += readCount;
                countLeft -= readCount;
            }

            // The position moves by the full requested count.
            setPosition(getPosition() + realCount);
        }
    }

    @Override
    protected void releaseManagedResources() {
        try {
            disposeStream();
        } finally {
            super.releaseManagedResources();
        }
    }

    @Override
    protected void disposeStream() {
        // The before and after hooks bracket disposal, and the after hook runs even if disposing a
        // stream fails.
        beforeStreamDisposed();
        try {
            if (ownedStreams != null) {
                Iterator<RandomAccessStream> iterator = ownedStreams.getEnumerator();
                try {
                    RandomAccessStream stream;
                    while (iterator.hasNext()) {
                        stream = iterator.next();
                        // Shared streams are left open; only unshared owned streams are disposed
                        // here.
                        if (!stream.isShared()) {
                            stream.dispose();
                        }
                    }
                } finally {
                    if (TypeUtils.isIteratorOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
            // Clearing the list makes a second call skip the disposal loop.
            ownedStreams = null;
        } finally {
            afterStreamDisposed();
        }
    }

    /**
     * A window [start, end] of offsets within one source stream; splitting and trimming a range
     * change its end, while the start is fixed unless the end drops below it.
     */
    static class Segment {
        private final RandomAccessStream stream;

        private int start;

        private int end;

        public Segment(RandomAccessStream stream, int start, int end) {
            this.stream = stream;
            this.start = start;
            this.end = end;
        }

        public final RandomAccessStream getStream2() {
            return stream;
        }

        public final int getStart() {
            return start;
        }

        public final int getEnd() {
            return end;
        }

        public final void setEnd(int value) {
            // The new end must lie within 0..stream length; a smaller end also pulls start down so
            // start never exceeds end.
            if (value >= 0 && value <= stream.getLength()) {
                if (value < start) {
                    start = value;
                }
                end = value;
            } else {
                throw new AllocationException(StringFormatter.format("Can't set left position with {0} because of this value exceeds stream range", value));
            }
        }
    }

    /**
     * A window of logical positions in the combined stream, tied to the segment of a source stream
     * that supplies its bytes; insertStream and setLength keep both windows the same length.
     */
    static class Range {
        private final Segment source;

        private int start;

        private int end;

        public Range(int start, int end, Segment source) {
            this.source = source;
            this.start = start;
            this.end = end;
        }

        public final Segment getSource() {
            return source;
        }

        public final int getStart() {
            return start;
        }

        public final void setStart(int value) {
            start = value;
        }

        public final int getEnd() {
            return end;
        }

        public final void setEnd(int value) {
            // An end below start pulls start down with it, leaving an empty range rather than a
            // negative span.
            if (value < start) {
                start = value;
            }
            end = value;
        }
    }
}
