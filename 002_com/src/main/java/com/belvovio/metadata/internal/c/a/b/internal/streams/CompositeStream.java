package com.belvovio.metadata.internal.c.a.b.internal.streams;

import com.belvovio.metadata.internal.collections.dictionaries.PointList;
import com.belvovio.metadata.internal.imaging.core.shared.internal.io.ByteArrayStream;
import com.belvovio.metadata.internal.imaging.core.shared.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.shared.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.imaging.core.shared.internal.errors.DecoderException;
import com.belvovio.metadata.internal.imaging.core.shared.internal.runtime.ObjectConverter;
import com.belvovio.metadata.internal.imaging.core.shared.internal.system.CloseableIterator;
import com.belvovio.metadata.internal.imaging.core.shared.internal.system.MathUtil;
import com.belvovio.metadata.internal.imaging.core.shared.internal.system.StringUtils;
import java.util.Iterator;

/**
 Represents a stream composed of a number of underlying streams.
 You should use the insert method in order to compose a stream.
 */
public class CompositeStream extends ByteStreamWriter {
    /**
     * Segments are kept in logical order, and each one maps its [start, end] span of the composite
     * onto a slice of one source stream. getLength reads the last segment's end, so the list must
     * stay contiguous and sorted.
     */
    private PointList<StreamSegment> ranges = new PointList<StreamSegment>();
    /**
     * Only streams listed here are closed on dispose. Streams inserted without ownership stay open
     * for the caller.
     */
    private PointList<ByteStreamWriter> ownedStreams = new PointList<ByteStreamWriter>();
    /**
     * The logical position is used only once there is more than one segment. With a single segment
     * the base stream's position applies, and this field is not seeded from it.
     */
    private int position = 0;

    /**
     * A window [start, end] into one source stream that backs a segment.
     */
    static class StreamSlice {
        private final ByteStreamWriter source;
        private int start;
        private int end;

        public StreamSlice(ByteStreamWriter source, int start, int end) {
            this.source = source;
            this.start = start;
            this.end = end;
        }

        public final ByteStreamWriter getSource(){
            return source;
        }

        public final int getStart() {
            return start;
        }

        public final void setStart(int value) {
            // Throws DecoderException for a value outside 0..source length.
            if (value < 0 || value > source.getLength()) {
                throw new DecoderException(StringUtils.format("Can\'t set left position with {0} because of this value exceeds stream range", new Object[]{value}));
            }

            if (value < start) {
                start = value;
            }

            end = value;
        }
    }

    /**
     * A logical span [start, end] of the composite stream, backed by a slice of a source stream.
     */
    static class StreamSegment {
        private final StreamSlice stream;
        private int start;
        private int end;

        public StreamSegment(int start, int end, StreamSlice stream) {
            this.stream = stream;
            this.start = start;
            this.end = end;
        }

        public final StreamSlice getPiece() {
            return stream;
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
            if (value < start) {
                start = value;
            }

            end = value;
        }
    }

    /**
     Initialize composite stream using specified stream.
     @param stream Initial stream.
     @param ownStream Specifies whether stream will be disposed
     along with current initialized composite stream.
     */
    public CompositeStream(ByteStreamWriter stream, boolean ownStream) {
        super(stream.getParent());
        
        if (ownStream)
        {
            ownedStreams.addItem(stream);
        }

        // Starts as one segment covering the whole stream, so every call delegates to the base
        // until the first insert.
        StreamSegment range = new StreamSegment(0, (int) stream.getLength(), new StreamSlice(stream, 0, (int) stream.getLength()));
        ranges.addItem(range);
    }

    /**
     Returns the next item of the underlying stream found at the current position.
     An exception is thrown when no range contains the current position.
     @return Next item.
     */
    @Override
    public final Object nextItem() {
        ensureNotDisposed();
        StreamSegment[] streamSegmentRef = { null };
        // Resolves the current logical position to its segment, then reads from that segment's
        // source at the source's own position.
        int pieceIndex = findRange((int) getPosition(), streamSegmentRef);
        StreamSegment piece = streamSegmentRef[0];
        if (pieceIndex != -1 && piece != null) {
            return piece.getPiece().getSource().nextItem();
        }

        throw new DecoderException(StringUtils.format("Failed to get range for specified position={0}", new Object[]{getPosition()}));

    }

    private int rangeCount() {
        return ranges.size();
    }

    @Override
    public long getPosition() {
        // One segment means nothing has been inserted, so position state stays with the base
        // stream.
        if (rangeCount() == 1) {
            return super.getPosition();
        }

        return position;
    }

    @Override
    public void setPosition(long value) {
        if (rangeCount() == 1) {
            super.setPosition(value);
        } else {
            position = (int) value;
        }
    }

    @Override
    public ByteArrayStream getParent() {
        return super.getParent();
    }

    /**
     Gets the length in bytes of the stream.
     @return The length of the stream in bytes.
     */
    @Override
    public long getLength() {
        if (rangeCount() == 1) {
            return super.getLength();
        }

        // The length is the last segment's end. Example: inserting a 4-byte stream at 3 into a
        // 10-byte stream gives [0,3], [3,7] and [7,14], so the length is 14.
        return (long) ranges.itemAt(rangeCount() - 1).getEnd();
    }

    @Override
    public boolean canSeek() {
        if (rangeCount() == 1) {
            return super.canSeek();
        }

        Iterator<StreamSegment> iterator = ranges.getEnumerator();
        try {
            while (iterator.hasNext()) {
                StreamSegment range = iterator.next();
                // The composite can seek only if every underlying source can.
                if (!range.getPiece().getSource().canSeek()) {
                    return false;
                }
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iterator, CloseableIterator.class))
                ((CloseableIterator)iterator).close();
        }
        return true;
    }

    /**
     Inserts a stream into the composite stream on the specified position.
     @param position The position where new stream will be inserted.
     @param piece The new stream to insert.
     @param ownStream Specifies whether stream will be disposed
     along with current initialized composite stream.
     */
    public final void insert(int position, ByteStreamWriter piece, boolean ownStream) {
        StreamSegment[] streamSegmentRef = { null };
        int insertIndex = findRange(position, streamSegmentRef);
        StreamSegment insertPiece = streamSegmentRef[0];
        // The position must fall inside an existing segment, with both ends inclusive. Nothing has
        // been changed yet, so a rejected insert leaves the segments and ownership untouched.
        if (insertIndex == -1 || insertPiece == null) {
            throw new DecoderException(StringUtils.format("Can\'t insert stream into specified position {0} because of  it\'s out of range", new Object[]{position}));
        }

        if (ownStream) {
            ownedStreams.addItem(piece);
        }

        // Splits the hit segment at the position. Example: segment [0,10] with insert at 3 and a
        // 4-byte piece gives leftLength 3 and rightLength 7. The old segment shrinks to [0,3], the
        // piece takes [3,7], and the tail [7,14] reads the original source from 3 to 10.
        int deltaLength = (int) piece.getLength();
        int leftLength = position - insertPiece.getStart();
        int rightLength = insertPiece.getEnd() - position;
        insertPiece.setEnd(insertPiece.getStart() + leftLength);
        insertPiece.getPiece().setStart(insertPiece.getPiece().getStart() + leftLength);

        StreamSegment leftRange = new StreamSegment(position, position + (int) piece.getLength(), new StreamSlice(piece, 0, (int) piece.getLength()));

        StreamSegment rightRange = new StreamSegment(leftRange.getEnd(), leftRange.getEnd() + rightLength, new StreamSlice(insertPiece.getPiece().getSource(), insertPiece.getPiece().getStart() + leftLength, insertPiece.getPiece().getStart() + leftLength + rightLength));

        PointList<StreamSegment> rangesToInsert = new PointList<StreamSegment>();
        rangesToInsert.addItem(leftRange);
        rangesToInsert.addItem(rightRange);
        // Later segments shift by the inserted length before the two new segments go in, so the
        // new ones are not shifted again.
        for (int i = insertIndex + 1; i < ranges.size(); i++) {
            ranges.itemAt(i).setStart(ranges.itemAt(i).getStart() + deltaLength);
            ranges.itemAt(i).setEnd(ranges.itemAt(i).getEnd() + deltaLength);
        }

        ranges.insertRange(insertIndex + 1, rangesToInsert);
    }

    /**
     Find the specified position within ranges and if this position
     is successfully found, returns number of range.
     @param srcPos Source position.
     @param destPos Stores found range coordinates.
     @return Number of range.
     */
    private int findRange(int srcPos, StreamSegment[] destPos) {
        // Ends are inclusive and the first match wins. A position equal to one segment's end and
        // the next segment's start resolves to the earlier segment. Returns -1 with a null segment
        // when no segment contains the position.
        destPos[0] = null;
        int count = -1;
        for (int i = 0; i < ranges.size(); i++) {
            StreamSegment range = ranges.itemAt(i);
            if ((srcPos >= range.getStart()) && (srcPos <= range.getEnd())) {
                destPos[0] = range;
                count = i;
                break;
            }
        }

        return count;
    }

    /**
     Write method implementation for composite stream is part of base
     behaviour. It writes specified buffer into this stream.
     @param values The buffer.
     */
    @Override
    public void write(byte[] values) {
        if (rangeCount() == 1) {
            super.write(values);
        } else {
            // With several segments, writes go through writeRange, which splits them across
            // segments starting at the logical position.
            writeRange(values, 0, values.length);
        }
    }

    /**
     Writes a single byte at atomic position on atomic range On the current position
     into this stream.
     @param value The byte value.
     */
    @Override
    public void writeByte(byte value) {
        if (rangeCount() == 1) {
            super.writeByte(value);
        } else {
            ensureNotDisposed();
            byte[] buffer = new byte[1];
            buffer[0] = value;
            // Routing through write keeps the single-byte case on the same segment-splitting path.
            write(buffer);
        }
    }

    /**
     Reads into the buffer from atomic positon on atomic range of this stream.
     @param values The buffer.
     */
    @Override
    public int read(byte[] values) {
        if (rangeCount() == 1) {
            return super.read(values);
        }

        return readInto(values, 0, values.length);
    }

    /**
     Returns array of all readed bytes from atomic positon on atomic range inside this composite stream.
     @return Returns array of all readed bytes from atomic positon on atomic range inside this composite stream.
     */
    @Override
    public byte[] readAll() {
        if (rangeCount() == 1) {
            return super.readAll();
        } else {
            ensureNotDisposed();
            // Reads the whole logical length starting from offset 0.
            return getLength() == 0 ? new byte[0] : readBytes(0, getLength());
        }
    }

    /**
     Reads the specified number of bytes from the given position on atomic range
     inside this composite stream.
     @param offset The starting position.
     @param bytesCount The number of bytes to read.
     @return Array of bytes.
     */
    @Override
    public byte[] readBytes(long offset, long bytesCount) {
        if (rangeCount() == 1) {
            return super.readBytes(offset, bytesCount);
        } else {
            ensureNotDisposed();

            // The offset must be in [0, length). bytesCount may not exceed the length, and offset
            // plus a positive bytesCount may not pass the end.
            if (offset >= getLength() || offset < 0) {
                throw new ArgumentOutOfRangeException("position", "The starting position is out of stream bounds.");
            }

            if (bytesCount > getLength()) {
                throw new ArgumentOutOfRangeException("bytesCount", "The stream does not contain so many bytes.");
            }

            if ((bytesCount + offset) > getLength()) {
                if (bytesCount > 0) {
                    throw new ArgumentException("Reading so many bytes will cause passing the stream end.");
                }
            }

            // Seeks when every source can. Otherwise the stream must already sit at the offset.
            if (canSeek()) {
                setPosition(offset);
            } else if (getPosition() != offset) {
                throw new DecoderException("Cannot seek to the desired position. The stream does not support seeking.");
            }

            byte[] res = new byte[(int) bytesCount];
            read(res);
            return res;
        }
    }

    /**
     Reads bytes from the current position of the composite stream into the array,
     going through all ranges that the requested part covers.
     @param buffer The array.
     @param offset The offset.
     @param count The length.
     @return The number of bytes read.
     */
    @Override
    public int readInto(byte[] buffer, int offset, int count) {
        if (rangeCount() == 1) {
            return super.readInto(buffer, offset, count);
        }

        StreamSegment startPiece = null;
        StreamSegment endPiece = null;
        int start = (int) getPosition();
        int end = start + count;

        StreamSegment[] startPieceRef = { startPiece };
        int startPieceIndex = findRange(start, startPieceRef);
        startPiece = startPieceRef[0];

        StreamSegment[] endPieceRef = { endPiece };
        int endPieceIndex = findRange(end, endPieceRef);
        endPiece = endPieceRef[0];
        if (endPieceIndex == -1) {
            endPieceIndex = rangeCount() - 1;
        }

        // Translates the logical position into the source position. Example: position 5 in segment
        // [3,7] whose slice starts at 0 gives startPos 2 and trueStart 2.
        int startPos = start - ranges.itemAt(startPieceIndex).getStart();
        int trueStart = ranges.itemAt(startPieceIndex).getPiece().getStart() + startPos;
        int left = end - start;
        int srcPos = 0;
        for (int i = startPieceIndex; i <= endPieceIndex; i++) {
            StreamSegment piece = ranges.itemAt(i);
            ByteStreamWriter stream = piece.getPiece().getSource();
            // Only the first segment is entered mid-slice. Later segments are read from their
            // slice start.
            stream.setPosition((i == startPieceIndex) ? trueStart : piece.getPiece().getStart());
            start = (i == startPieceIndex) ? start : piece.getStart();
            // Each step takes the smaller of what is left in the segment and what is still
            // requested. Example: position 5 with count 6 takes min(7-5, 6) = 2 from [3,7], then
            // min(14-7, 4) = 4 from [7,14].
            int bytesCount = MathUtil.min(piece.getEnd() - start, left);
            // Advances by the bytes actually read, so a short read lowers the returned total.
            int readWritten = stream.readInto(buffer, offset + srcPos, bytesCount);
            srcPos += readWritten;
            left -= readWritten;
        }

        // The logical position moves by the total number of bytes read across segments.
        setPosition(getPosition() + srcPos);
        return srcPos;
    }

    /**
     Reads and returns the current byte from atomic position on atomic range.
     @return Current byte.
     */
    @Override
    public int readByte() {
        if (rangeCount() == 1) {
            return super.readByte();
        }

        ensureNotDisposed();

        byte[] array = new byte[1];
        if (read(array) <= 0) {
            return -1;
        }
        // Masks to 0..255 so bytes above 127 are not returned as negative values.
        return array[0] & 0xff;
    }

    @Override
    public long seek(long offset, int origin) {
        if (rangeCount() == 1) {
            return super.seek(offset, origin);
        }

        ensureNotDisposed();
        // origin: 0 - from the beginning, 1 - from the current position, 2 - from the end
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
            // Any other origin leaves the position unchanged and just returns it.
            default:
                break;
        }

        return getPosition();
    }

    @Override
    public void rewind() {
        if (rangeCount() == 1) {
            super.rewind();
        } else {
            seek(0, 0);
        }
    }

    /**
     Writes source array into atomic range inside this stream on current position.
     It used when source stream represents several smaller streams, and position
     depends on position in atomic range.
     @param values The array source.
     @param offset The offset in given buffer to start writing from.
     @param count The number of bytes to write.
     */
    @Override
    public void writeRange(byte[] values, int offset, int count) {
        if (rangeCount() == 1) {
            super.writeRange(values, offset, count);
        } else {
            StreamSegment startPiece = null;
            StreamSegment endPiece = null;
            int start = (int) getPosition();
            int end = start + count;

            StreamSegment[] startPieceRef = { startPiece };
            int startPieceIndex = findRange(start, startPieceRef);
            startPiece = startPieceRef[0];

            StreamSegment[] endPieceRef = { endPiece };
            int endPieceIndex = findRange(end, endPieceRef);
            endPiece = endPieceRef[0];
            if (endPieceIndex == -1) {
                endPieceIndex = rangeCount() - 1;
            }

            int startPos = start - ranges.itemAt(startPieceIndex).getStart();
            int trueStart = ranges.itemAt(startPieceIndex).getPiece().getStart() + startPos;
            int left = end - start;
            int srcPos = 0;
            for (int i = startPieceIndex; i <= endPieceIndex; i++) {
                StreamSegment piece = ranges.itemAt(i);
                ByteStreamWriter stream = piece.getPiece().getSource();
                stream.setPosition((i == startPieceIndex) ? trueStart : piece.getPiece().getStart());
                start = (i == startPieceIndex) ? start : piece.getStart();
                int bytesCount = (i == rangeCount() - 1) ? left : MathUtil.min(piece.getEnd() - start, left);
                stream.writeRange(values, offset + srcPos, bytesCount);
                if (start + bytesCount > piece.getEnd()) {
                    piece.setEnd(start + bytesCount);
                }
                // Unlike reads, each source is taken to accept the full bytesCount.
                srcPos += bytesCount;
                left -= bytesCount;
            }

            setPosition(getPosition() + srcPos);
        }
    }

    @Override
    protected void dispose() {
        // Owned streams are released first. The base dispose runs even if that throws.
        try {
            disposeResources();
        } finally {
            super.dispose();
        }
    }

    @Override
    protected void disposeResources() {
        // endDispose runs in finally, so it is reached even if closing a stream throws.
        beginDispose();
        try {
            if (ownedStreams != null) {
                Iterator<ByteStreamWriter> iterator = ownedStreams.getEnumerator();
                try {
                    while (iterator.hasNext()) {
                        ByteStreamWriter stream = iterator.next();
                        // Streams already disposed are skipped, so a stream the caller closed, or
                        // one listed twice, is not closed again.
                        if (!stream.isDisposed()) {
                            stream.close();
                        }
                    }
                } finally {
                    if (ObjectConverter.isIteratorOf(iterator, CloseableIterator.class)) {
                        ((CloseableIterator)iterator).close();
                    }
                }
            }

            // Clearing the list makes a repeated dispose skip the closing loop through the null
            // check above.
            ownedStreams = null;
        } finally {
            endDispose();
        }
    }
}
