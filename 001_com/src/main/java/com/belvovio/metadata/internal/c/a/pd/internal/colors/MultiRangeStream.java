/*
 * Presents one logical byte stream assembled from ordered ranges. Each range maps a logical window
 * [start, end] onto a window of some backing DataStream. While there is a single range, every
 * operation is passed to the base DataStream and its position. Once insert has split the ranges,
 * reads, writes, seeking, length and capability checks walk the range list and use a separate
 * logical position field. insert splices another stream in at a logical offset by cutting the
 * containing range into left, middle and right parts and shifting every later range. Streams
 * handed over with ownsStream true are kept in a list and disposed together with this stream.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.operators.Operators;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.InvalidDataException;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.io.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.io.InputStream;
import java.util.Iterator;

public class MultiRangeStream extends DataStream {

    /**
     * Ranges are kept in logical order and contiguous from 0: each range starts where the previous
     * one ends, and the last range's end is the total length. A range may be empty, for example
     * when insert splits exactly at a range boundary.
     */
    private final ObjectList<StreamRange> ranges = new ObjectList<>();

    /**
     * Only streams passed with ownsStream true are listed; disposeStream disposes them and then
     * sets this to null.
     */
    private ObjectList<DataStream> streams = new ObjectList<>();

    /**
     * Logical position, used only while there is more than one range; with one range the base
     * class position is authoritative.
     */
    private int position = 0;

    /**
     * Reused by readByte so a single-byte read does not allocate.
     */
    private final byte[] oneByteBuffer = new byte[1];

    public MultiRangeStream(InputStream stream) {
        this(Stream.fromJava(stream));
    }

    MultiRangeStream(Stream source) {
        this(source, false);
    }

    public MultiRangeStream(InputStream stream, boolean ownsStream) {
        this(Stream.fromJava(stream), ownsStream);
    }

    MultiRangeStream(Stream source, boolean ownsStream) {
        super(source, ownsStream);
        // The source is wrapped in a second DataStream that backs the first range; it is added to
        // the owned list only when ownsStream is true.
        DataStream firstStream = new DataStream(source, ownsStream);
        if (ownsStream) {
            this.streams.addItem(firstStream);
        }

        // The first range maps logical 0..length onto the whole backing stream 0..length.
        // Positions are held as int throughout this class.
        StreamRange firstRange = new StreamRange(0, (int) source.getLength(), new StreamSegment(firstStream, 0, (int) firstStream.getLength()));
        ranges.addItem(firstRange);
    }

    public MultiRangeStream(DataStream stream, boolean ownsStream) {
        // The base class is built on the given stream's underlying stream, so single-range
        // delegation bypasses the DataStream wrapper itself.
        super(stream.getUnderlyingStream());
        if (ownsStream) {
            this.streams.addItem(stream);
        }

        StreamRange firstRange = new StreamRange(0, (int) stream.getLength(), new StreamSegment(stream, 0, (int) stream.getLength()));
        ranges.addItem(firstRange);
    }

    // Returns the stream synchronization object
    @Override
    public Object getSyncRoot() {
        verifyNotDisposed();
        StreamRange[] tmpRange = {null};
        // findRange treats both ends as inclusive, so a position on a boundary between two ranges
        // takes its lock from the earlier range.
        int index = findRange((int) this.getPosition(), tmpRange);
        StreamRange rs = tmpRange[0];
        if (rs == null || index == -1) {
            throw new InvalidDataException(StringHelper.format("Failed to get range for specified position={0}", new Object[]{this.getPosition()}));
        }

        return rs.getSegment().getStream().getSyncRoot();
    }

    private int rangeCount() {
        return ranges.size();
    }

    /**
     * Gets the current stream position
     */
    @Override
    public long getPosition() {
        // With one range the base class position is used; insert copies it into the field before
        // the first split, so the position carries over.
        if (rangeCount() == 1) {
            return super.getPosition();
        }

        return position;
    }

    /**
     * Sets the current stream position
     */
    @Override
    public void setPosition(long value) {
        if (rangeCount() == 1) {
            super.setPosition(value);
        } else {
            this.position = (int) value;
        }
    }

    /**
     * Gets total stream length in bytes
     */
    @Override
    public long getLength() {
        if (rangeCount() == 1) {
            return super.getLength();
        } else {
            // Because ranges are contiguous from 0, the end of the last range is the total length.
            return ranges.get_Item(rangeCount() - 1).getEnd();
        }
    }

    /**
     * Sets total stream length in bytes
     */
    @Override
    public void setLength(long value) {
        if (rangeCount() == 1) {
            super.setLength(value);
        } else {
            StreamRange lastRange = ranges.get_Item(ranges.size() - 1);
            int rangeStart = lastRange.getEnd();
            // Growing extends the last range, its backing stream and its segment by the same
            // delta. Example: last range ends at 100 and value is 120, so delta is 20 and all
            // three grow by 20. The stream must grow before the segment end moves, because
            // StreamSegment.setEnd rejects an end beyond the stream length.
            if (rangeStart <= value) {
                //simply increase length size
                int delta = (int) value - rangeStart;
                lastRange.setEnd((int) value);
                lastRange.getSegment().getStream().setLength(lastRange.getSegment().getStream().getLength() + delta);
                lastRange.getSegment().setEnd(lastRange.getSegment().getEnd() + delta);
            } else {
                //drop the ranges after the one that contains the new length
                int pos = (int) value;
                StreamRange[] tmpRange = {null};
                // Shrinking looks up the range holding the new length. Because ends are inclusive,
                // a value exactly on a boundary keeps the earlier range, and every later range is
                // dropped.
                int rangeIndex = findRange(pos, tmpRange);
                StreamRange rs = tmpRange[0];
                if (rs == null || rangeIndex == -1) {
                    throw new InvalidDataException(StringHelper.format("Failed to get range for specified position={0}", new Object[]{pos}));
                }

                if (rangeIndex < rangeCount() - 1) {
                    // Removes every range after the found one; the count is the number of ranges
                    // that follow it.
                    ranges.removeRange(rangeIndex + 1, ranges.size() - rangeIndex - 1);
                }

                //shrink the range that contains the new length
                int delta2 = rs.getEnd() - (int) value;
                rs.setEnd((int) value);
                rs.getSegment().getStream().setLength(rs.getSegment().getStream().getLength() - delta2);

                //shrink its segment accordingly
                rs.getSegment().setEnd(rs.getSegment().getEnd() - delta2);
            }
        }
    }

    /**
     * Gets a value indicating whether current stream supports reading
     */
    @Override
    public boolean canRead() {
        if (rangeCount() == 1) {
            return super.canRead();
        }

        // With several ranges, the stream can read only if every backing stream can; the first one
        // that cannot stops the scan. canSeek and canWrite below follow the same rule.
        boolean res = true;
        Iterator<StreamRange> iterator = ranges.iterator();
        try {
            while (iterator.hasNext()) {
                if (!iterator.next().getSegment().getStream().canRead()) {
                    res = false;
                    break;
                }
            }
        } finally {
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return res;
    }

    /**
     * Gets a value indicating whether current stream supports seeking
     */
    @Override
    public boolean canSeek() {
        if (rangeCount() == 1) {
            return super.canSeek();
        }

        boolean res = true;
        Iterator<StreamRange> iterator = ranges.iterator();
        try {
            while (iterator.hasNext()) {
                if (!iterator.next().getSegment().getStream().canSeek()) {
                    res = false;
                    break;
                }
            }
        } finally {
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return res;
    }

    /**
     * Gets a value indicating whether current stream supports writing
     */
    @Override
    public boolean canWrite() {
        if (rangeCount() == 1) {
            return super.canWrite();
        }

        boolean res = true;
        Iterator<StreamRange> iterator = ranges.iterator();
        try {
            while (iterator.hasNext()) {
                if (!iterator.next().getSegment().getStream().canWrite()) {
                    res = false;
                    break;
                }
            }
        } finally {
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return res;
    }

    /**
     * Splices stream in at logical offset pos, which must lie within 0..getLength() inclusive; pos
     * equal to the length appends. The stream's bytes are referenced, not copied, and only an
     * owned stream is disposed with this one.
     */
    public void insert(int pos, DataStream stream, boolean ownsStream) {
        if (rangeCount() == 1) {
            // Before the first split, the base position is copied into the field, because
            // getPosition switches to the field once there is more than one range.
            position = (int) super.getPosition();
        }

        StreamRange[] tmpRange = {null};
        int index = findRange(pos, tmpRange);
        StreamRange rs = tmpRange[0];
        if (rs == null || index == -1) {
            throw new InvalidDataException(StringHelper.format("Can't insert stream into specified position {0} because of  it's out of range", new Object[]{pos}));
        }

        if (ownsStream) {
            this.streams.addItem(stream);
        }

        //truncate the found range at the insert position
        int split = pos - rs.getStart();
        int tail = rs.getEnd() - pos;
        int len = (int) stream.getLength();
        // The found range is truncated before right is built, because right's segment start is
        // read from the truncated segment end.
        rs.setEnd(rs.getStart() + split);
        rs.getSegment().setEnd(rs.getSegment().getStart() + split);

        StreamRange middle = new StreamRange(pos, pos + (int) stream.getLength(), new StreamSegment(stream, 0, (int) stream.getLength()));
        //insert right range with previous stream but original stream position
        StreamRange right = new StreamRange(middle.getEnd(), middle.getEnd() + tail, new StreamSegment(rs.getSegment().getStream(), rs.getSegment().getEnd(), rs.getSegment().getEnd() + tail));

        ObjectList<StreamRange> subList = new ObjectList<StreamRange>();
        subList.addItem(middle);
        subList.addItem(right);

        //shift all subsequent items to right
        int rangeCount = ranges.size();
        // Shifts only the ranges that followed the split one, and does so before the new pair is
        // inserted, so middle and right are not shifted again.
        for (int i = index + 1; i < rangeCount; i++) {
            StreamRange range = ranges.get_Item(i);
            range.setStart(range.getStart() + len);
            range.setEnd(range.getEnd() + len);
        }

        // The new middle and right ranges go directly after the truncated range, which keeps the
        // list contiguous and ordered.
        this.ranges.insertRange(index + 1, subList);
    }

    /**
     * Linear scan for the first range with start <= pos <= end. It returns that range's index and
     * puts the range in range[0], or returns -1 with range[0] null. The one-element array serves
     * as an out parameter.
     */
    private int findRange(int pos, StreamRange[] range) {
        range[0] = null;
        int res = -1;
        int rangeCount = ranges.size();
        for (int i = 0; i < rangeCount; i++) {
            StreamRange item = ranges.get_Item(i);
            if (pos >= item.getStart() && pos <= item.getEnd()) {
                range[0] = item;
                res = i;
                break;
            }
        }

        return res;
    }

    /**
     * Clears buffers for this stream and causes any buffered data to be written to the underlying device
     */
    @Override
    public void flush() {
        if (rangeCount() == 1) {
            super.flush();
        } else {
            Iterator<StreamRange> iterator = this.ranges.iterator();
            try {
                while (iterator.hasNext()) {
                    iterator.next().getSegment().getStream().flush();
                }
            } finally {
                if (Operators.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Writes a sequence of bytes to the current stream and advances the current position within this stream by the
     * number of bytes attached.
     */
    @Override
    public void write(byte[] buffer) {
        if (rangeCount() == 1) {
            super.write(buffer);
        } else {
            // With several ranges the whole buffer goes through the range-walking write(buffer,
            // offset, count).
            write(buffer, 0, buffer.length);
        }
    }

    /**
     * Writes a byte to the current position in the stream and advances the position within the stream by one byte.
     */
    @Override
    public void writeByte(byte value) {
        if (rangeCount() == 1) {
            super.writeByte(value);
        } else {
            verifyNotDisposed();
            byte[] buffer = {value};
            write(buffer);
        }
    }

    /**
     * Reads a sequence of bytes from the current stream and advances the position within this stream by the number of
     * bytes read.
     */
    @Override
    public int read(byte[] buffer) {
        if (rangeCount() == 1) {
            return super.read(buffer);
        }

        return read(buffer, 0, buffer.length);
    }

    /**
     * Extracts the contents of a stream as a byte array
     */
    @Override
    public byte[] toBytes() {
        if (rangeCount() == 1) {
            return super.toBytes();
        }

        verifyNotDisposed();
        return toBytes(0, this.getLength());
    }

    /**
     * Extracts the specified number of bytes from the stream beginning at the specified position.
     */
    @Override
    public byte[] toBytes(long position, long bytesCount) {
        if (rangeCount() == 1) {
            return super.toBytes(position, bytesCount);
        }

        verifyNotDisposed();

        // Bounds are checked against the logical length: the start must be in 0..length-1 and the
        // requested span must not pass the end.
        if (position >= this.getLength() || position < 0) {
            throw new ArgumentOutOfRangeException("position", "The starting position is out of stream bounds.");
        }

        if (bytesCount > this.getLength()) {
            throw new ArgumentOutOfRangeException("bytesCount", "The stream does not contain so many bytes.");
        }

        if (bytesCount + position > this.getLength() && bytesCount > 0) {
            throw new ArgumentException("Reading so many bytes will cause passing the stream end.");
        }

        // Set the position in stream
        if (this.canSeek()) {
            this.setPosition(position);
        } else if (this.getPosition() != position) {
            throw new InvalidDataException("Cannot seek to the desired position. The stream does not support seeking.");
        }

        byte[] res = new byte[(int) bytesCount];
        // The result is filled by a single read call, which walks as many ranges as the span
        // covers.
        read(res);
        return res;
    }

    /**
     * Reads a sequence of bytes from the current stream and advances the position within this stream by the number of
     * bytes read.
     */
    @Override
    public int read(byte[] buffer, int offset, int count) {
        if (rangeCount() == 1) {
            return super.read(buffer, offset, count);
        }

        int total = 0;
        // Reads from the range holding the current position through the range holding
        // position+count, or through the last range if that lies past the end. Each range's part
        // is read from its backing stream at the matching segment offset.
        int startPos = (int) this.getPosition();
        int endPos = startPos + count;
        StreamRange[] tmpRange = {null};
        int startIndex = findRange(startPos, tmpRange);
        int endIndex = findRange(endPos, tmpRange);
        if (endIndex == -1) {
            endIndex = rangeCount() - 1;
        }
        // shift is the offset into the first range. Example with the ranges above, position 45 and
        // count 20: startIndex is 1 (40..50 over B), segIndex is 5 and endIndex is 2. Five bytes
        // are read from B at offset 5, then min(60, 15) = 15 bytes from A at 40, and the position
        // ends at 65.
        int shift = startPos - ranges.get_Item(startIndex).getStart();
        int segIndex = ranges.get_Item(startIndex).getSegment().getStart() + shift;
        int totalToRead = endPos - startPos;
        for (int i = startIndex; i <= endIndex; i++) {
            StreamRange seg = ranges.get_Item(i);
            DataStream stream = seg.getSegment().getStream();
            segIndex = i == startIndex ? segIndex : seg.getSegment().getStart();
            startPos = i == startIndex ? startPos : seg.getStart();
            // Each backing stream is repositioned before its read because one stream can back
            // several ranges, for example A on both sides of an insert.
            stream.setPosition(segIndex);
            int rangeWindow = seg.getEnd() - startPos;
            int readWindow = MathUtils.min(rangeWindow, totalToRead);
            // Short reads are not retried; total counts only the bytes actually returned, and the
            // loop still moves on to later ranges.
            int readed = stream.read(buffer, offset + total, readWindow);
            total += readed;
            totalToRead -= readed;
        }

        // Increase current position
        this.setPosition(this.getPosition() + total);

        return total;
    }

    /**
     * Tries to read one byte from this stream and advances the position within this stream by one byte, or returns -1
     * if the end of the stream is reached.
     */
    @Override
    public int readByte() {
        if (rangeCount() == 1) {
            return super.readByte();
        }

        verifyNotDisposed();

        // Returns the byte as an unsigned value 0..255, or -1 when nothing could be read.
        if (read(oneByteBuffer) <= 0) {
            return -1;
        }

        return oneByteBuffer[0] & 0xFF;
    }

    /**
     * Sets the position to the offset bytes relative to an origin.
     */
    @Override
    public long seek(long offset, int origin) {
        if (rangeCount() == 1) {
            return super.seek(offset, origin);
        }

        verifyNotDisposed();

        // Origin 0 is the start, 1 the current position and 2 the end; any other value leaves the
        // position unchanged. setPosition does not validate the result.
        switch (origin) {
            case 0:
                this.setPosition(offset);
                break;
            case 1:
                this.setPosition(this.getPosition() + offset);
                break;
            case 2:
                this.setPosition(this.getLength() + offset);
                break;
        }

        return this.getPosition();
    }

    /**
     * Sets the position to the begin of the stream.
     */
    @Override
    public void seekBegin() {
        if (rangeCount() == 1) {
            super.seekBegin();
            return;
        }

        this.seek(0, 0);
    }

    /**
     * Writes a sequence of bytes to the current stream and advances the current position within this stream by the
     * number of bytes written
     */
    @Override
    public void write(byte[] buffer, int offset, int count) {
        if (rangeCount() == 1) {
            super.write(buffer, offset, count);
        } else {
            int totalWritten = 0;
            // Walks the ranges like read. The difference is that the last range receives all
            // remaining bytes, so writing past the end grows it, and any range whose end is passed
            // has its end raised. Example: last range 50..110, position 105, count 10: the write
            // window is 10 rather than 5, and the range end becomes 115.
            int startPos = (int) this.getPosition();
            int endPos = startPos + count;
            StreamRange[] tmpRange = {null};
            int startIndex = findRange(startPos, tmpRange);
            int endIndex = findRange(endPos, tmpRange);
            if (endIndex == -1) {
                endIndex = rangeCount() - 1;
            }
            int shift = startPos - ranges.get_Item(startIndex).getStart();
            int segIndex = ranges.get_Item(startIndex).getSegment().getStart() + shift;
            int totalToWrite = endPos - startPos;
            for (int i = startIndex; i <= endIndex; i++) {
                StreamRange seg = ranges.get_Item(i);
                DataStream stream = seg.getSegment().getStream();
                segIndex = i == startIndex ? segIndex : seg.getSegment().getStart();
                startPos = i == startIndex ? startPos : seg.getStart();
                stream.setPosition(segIndex);
                int rangeWindow = seg.getEnd() - startPos;
                int writeWindow = i == rangeCount() - 1 ? totalToWrite : MathUtils.min(rangeWindow, totalToWrite);
                stream.write(buffer, offset + totalWritten, writeWindow);
                if (startPos + writeWindow > seg.getEnd()) {
                    seg.setEnd(startPos + writeWindow);
                }
                // Counts requested bytes, since the backing write returns no count.
                totalWritten += writeWindow;
                totalToWrite -= writeWindow;
            }

            // Increase current position
            this.setPosition(this.getPosition() + totalWritten);
        }
    }

    /**
     * Writes the stream contents to a different stream.
     *
     * @param destinationStream The destination stream.
     * @param bufferSize        Size of the buffer.
     * @param count             The number of bytes to copy.
     */
    @Override
    void saveInternal(Stream destinationStream, int bufferSize, long count) {
        if (rangeCount() == 1) {
            super.saveInternal(destinationStream, bufferSize, count);
            return;
        }

        verifyNotDisposed();

        if (destinationStream == null) {
            throw new ArgumentNullException("destinationStream");
        }

        Iterator<StreamRange> iterator = this.ranges.iterator();
        try {
            while (iterator.hasNext()) {
                // Refuses a destination that is the underlying stream of any range, because reads
                // and writes would then interleave on the same stream.
                if (destinationStream == iterator.next().getSegment().getStream().getUnderlyingStream()) {
                    throw new InvalidDataException("Saving to the same stream is not allowed.");
                }
            }
        } finally {
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        if (bufferSize <= 0) {
            throw new ArgumentOutOfRangeException("bufferSize", "The buffer must be positive.");
        }

        // Fire BeforeSave event
        beforeSave(destinationStream.toOutputStream());

        // The buffer is at most count bytes. Copying starts at the current logical position, not
        // at 0.
        byte[] buffer = new byte[(int) MathUtils.min(bufferSize, count)];
        int readBytes = 0; // Read bytes from stream
        long remaining = count; // Remaining bytes to read

        // Stops once count bytes are copied or a read returns 0; each chunk is written before
        // remaining is reduced.
        while (remaining > 0 && (readBytes = read(buffer, 0, (int) MathUtils.min(buffer.length, remaining))) > 0) {
            // Write the bytes to destinationStream
            destinationStream.write(buffer, 0, readBytes);
            // Calculate the remaining bytes
            remaining -= readBytes;
        }
    }

    /**
     * Disposes of the resources (other than memory) used by the stream.
     */
    @Override
    protected void releaseManagedResources() {
        try {
            // Owned streams are disposed first, and the base release runs even if that fails.
            disposeStream();
        } finally {
            super.releaseManagedResources();
        }
    }

    @Override
    protected void disposeStream() {
        // Disposes each owned stream not yet disposed, then nulls the list so a repeated call does
        // nothing. afterStreamDisposed runs even if a dispose throws.
        beforeStreamDisposed();

        try {
            if (streams != null) {
                Iterator<DataStream> iterator = streams.iterator();
                try {
                    while (iterator.hasNext()) {
                        DataStream stream = iterator.next();
                        if (!stream.getDisposed()) {
                            stream.dispose();
                        }
                    }
                } finally {
                    if (Operators.is(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
            streams = null;
        } finally {
            afterStreamDisposed();
        }
    }

    /**
     * Represents a start and end  position in the stream
     */
    static class StreamRange {
        private final StreamSegment segment;
        private int start;
        private int end;

        public StreamRange(int start, int end, StreamSegment segment) {
            this.segment = segment;
            this.start = start;
            this.end = end;
        }

        public StreamSegment getSegment() {
            return segment;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int value) {
            start = value;
        }

        public int getEnd() {
            return end;
        }

        public void setEnd(int value) {
            if (value < start) {
                start = value;
            }

            end = value;
        }
    }

    /**
     * Physical window inside one backing stream. setStart and setEnd reject values outside 0..the
     * stream's current length, and setEnd lowers start when needed, as in StreamRange.
     */
    static class StreamSegment {
        private final DataStream stream;

        private int start;
        private int end;

        public StreamSegment(DataStream stream, int start, int end) {
            this.stream = stream;
            this.start = start;
            this.end = end;
        }

        public DataStream getStream() {
            return stream;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int value) {
            if (value < 0 || value > this.stream.getLength()) {
                throw new InvalidDataException(StringHelper.format("Can't set left position with {0} because of this value exceeds stream range", new Object[]{value}));
            }

            start = value;
        }

        public int getEnd() {
            return end;
        }

        public void setEnd(int value) {
            if (value < 0 || value > this.stream.getLength()) {
                throw new InvalidDataException(StringHelper.format("Can't set left position with {0} because of this value exceeds stream range", new Object[]{value}));
            }

            if (value < start) {
                start = value;
            }

            end = value;
        }
    }
}
