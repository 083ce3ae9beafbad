/*
 * Presents one or more StreamContainer instances as a single logical stream whose bytes can be
 * spliced: insertStream cuts an existing range at a logical offset and places another container's
 * bytes there. The ranges list maps contiguous logical offsets to Segment slices of containers,
 * and read, write, setLength and the capability checks walk that list through findRange. While
 * only one range exists, most overrides forward to the base StreamContainer built over the first
 * stream; once a split happens, the logical position lives in the position field instead.
 * Containers passed with ownContained set are recorded and disposed together with this stream.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.codec2;

import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

import java.io.InputStream;
import java.util.Iterator;

public class ConcatenatedStream extends StreamContainer
{
    /**
     * Ordered logical ranges, each starting where the previous one ends, so the last range's end
     * is the logical length; findRange and every range walk rely on this order.
     */
    private List<Range> ranges = new List<>();
    /**
     * Holds only containers accepted with ownContained true; disposeStream disposes these and then
     * sets the field to null.
     */
    private List<StreamContainer> containers = new List<>();
    /**
     * Reused by readByte for each single-byte read.
     */
    private byte[] oneByteBuffer = new byte[1];
    /**
     * Logical position, used only while more than one range exists; in single-range mode the base
     * position is used, and insertStream copies it here before the first split.
     */
    private int position = 0;

    public ConcatenatedStream(InputStream inJStream)
    {
        this(Stream.fromJava(inJStream));
    }

    ConcatenatedStream(Stream StreamToConcat)
    {
        this(StreamToConcat, false);
    }

    public ConcatenatedStream(InputStream inJStream, boolean ownContained)
    {
        this(Stream.fromJava(inJStream), ownContained);
    }

    /**
     * The stream is wrapped twice: the base class gets it for single-range mode, and a separate
     * StreamContainer over it becomes the segment of the initial range covering its whole length.
     * Lengths are narrowed to int here and throughout the range bookkeeping.
     */
    ConcatenatedStream(Stream streamToConcat, boolean ownContained)
    {
        super(streamToConcat, ownContained);

        StreamContainer newContainedStream = new StreamContainer(streamToConcat, ownContained);

        // Only an owned container is recorded, so disposeStream leaves a non-owned one alone.
        if (ownContained)
            containers.addItem(newContainedStream);

        Range initialRange = new Range(0, (int)streamToConcat.getLength(), new Segment(newContainedStream, 0, (int)newContainedStream.getLength()));
        ranges.addItem(initialRange);
    }

    /**
     * Uses the given container itself as the initial segment, while the base class is built from
     * the input stream obtained through streamToConcat.a().
     */
    public ConcatenatedStream(StreamContainer streamToConcat, boolean ownContained)
    {
        super(streamToConcat.a().toInputStream());

        if (ownContained)
            containers.addItem(streamToConcat);

        Range initialRange = new Range(0, (int)streamToConcat.getLength(), new Segment(streamToConcat, 0, (int)streamToConcat.getLength()));
        ranges.addItem(initialRange);
    }

    /**
     * Returns the sync root of the container behind the range at the current logical position; a
     * position on a boundary resolves to the earlier range, and a position outside every range
     * throws.
     */
    @Override
    public Object getSyncRoot()
    {
        verifyNotDisposed();

        final Range[] rangeInfo = new Range[] { null };
        int rangeIdx = findRange((int)this.getPosition(), rangeInfo);

        Range range = rangeInfo[0];
        if (rangeIdx == -1 || range == null)
            throw new com.belvovio.metadata.internal.c.a.cd.cadexceptions.FrameworkException(StringHelper.format("Failed to get range for specified position={0}", new Object[] { this.getPosition() }));
        return range.getSegment().getContainer().getSyncRoot();
    }

    private int getRangeCount()
    {
        return ranges.size();
    }

    @Override
    public long getPosition()
    {
        // The position source switches with the range count, so values set before the first
        // insertStream are carried over only through the copy insertStream makes.
        if (getRangeCount() == 1)
            return super.getPosition();

        return position;
    }

    @Override
    public void setPosition(long value)
    {
        if (getRangeCount() == 1)
            super.setPosition(value);
        else
        {
            position = (int)value;
        }
    }

    @Override
    public long getLength()
    {
        // With several ranges the length is the end of the last range, because ranges are
        // contiguous from 0.
        if (getRangeCount() == 1)
            return super.getLength();
        return ranges.get_Item(getRangeCount() - 1).getEnd();
    }

    @Override
    public void setLength(long value)
    {
        if (getRangeCount() == 1)
            super.setLength(value);
        else
        {
            Range lastRange = ranges.get_Item(ranges.size() - 1);
            int lastRangeEnd = lastRange.getEnd();
            // Growing, or equal: only the last range is extended, and its container length is
            // raised before the segment end because Segment.setEnd rejects values beyond the
            // container length. Example: last range [60,120) over container bytes 40..100 with
            // container length 100; setLength(130) gives extra 10, range [60,130), container
            // length 110 and segment end 110.
            if (lastRangeEnd <= value)
            {
                int extraBytesToLastRange = (int)value - lastRangeEnd;
                lastRange.setEnd((int)value);

                lastRange.getSegment().getContainer().setLength(lastRange.getSegment().getContainer().getLength() + extraBytesToLastRange);

                lastRange.getSegment().setEnd(lastRange.getSegment().getEnd() + extraBytesToLastRange);
            }
            else
            {
                // Shrinking: the range holding the new length is found, every range after it is
                // dropped, and that range, its container and its segment are cut back by the same
                // amount. Example: ranges [0,40), [40,60), [60,120); setLength(50) finds index 1,
                // drops index 2, and cuts range 1 to [40,50) and its 20-byte container to 10. A
                // value on a boundary such as 40 picks index 0 and cuts nothing from it.
                final Range[] rangeInfo = new Range[] { null };
                int rangeIdx = findRange((int)value, rangeInfo);

                Range rangeForLength = rangeInfo[0];
                if (rangeIdx == -1 || rangeForLength == null)
                    throw new com.belvovio.metadata.internal.c.a.cd.cadexceptions.FrameworkException(StringHelper.format("Failed to get range for specified position={0}", new Object[] { (int)value }));

                // Nothing is removed when the found range is already the last one.
                if (rangeIdx < getRangeCount() - 1)
                    ranges.removeRange(rangeIdx + 1, ranges.size() - rangeIdx - 1);

                int extraBytesToRange = rangeForLength.getEnd() - (int)value;
                rangeForLength.setEnd((int)value);

                rangeForLength.getSegment().getContainer().setLength(rangeForLength.getSegment().getContainer().getLength() - extraBytesToRange);

                // This adjusts the segment of rangeForLength by the same amount.
                rangeForLength.getSegment().setEnd(rangeForLength.getSegment().getEnd() - extraBytesToRange);
            }
        }
    }

    /**
     * Gets a value indicating whether the current stream supports reading
     *
     * @return true if stream support reading, otherwise false
     */
    @Override
    public boolean canRead()
    {
        if (getRangeCount() == 1)
            return super.canRead();

        // True only when every range's container can read; a container that backs several ranges
        // is checked once per range.
        Iterator iterator = ranges.iterator();
        try
        {
            while (iterator.hasNext())
            {
                if (!((Range)iterator.next()).getSegment().getContainer().canRead())
                    return false;
            }
        }
        finally
        {
            // The iterator is disposed only when it implements Disposable; the same cleanup
            // pattern follows every range walk below.
            if (TypeConverter.isInstanceOf(iterator, Disposable.class))
                ((Disposable)iterator).dispose();
        }
        return true;
    }

    /**
     * Gets a value indicating whether the current stream supports seeking
     *
     * @return true if stream support seeking, otherwise false
     */
    @Override
    public boolean canSeek()
    {
        if (getRangeCount() == 1)
            return super.canSeek();

        // True only when every range's container can seek.
        Iterator iterator = ranges.iterator();
        try
        {
            while (iterator.hasNext())
            {
                if (!((Range)iterator.next()).getSegment().getContainer().canSeek())
                    return false;
            }
        }
        finally
        {
            if (TypeConverter.isInstanceOf(iterator, Disposable.class))
                ((Disposable)iterator).dispose();
        }
        return true;
    }

    /**
     * Gets a value indicating whether the current stream supports writing
     *
     * @return true if stream support writing, otherwise false
     */
    @Override
    public boolean canWrite()
    {
        if (getRangeCount() == 1)
            return super.canWrite();

        // True only when every range's container can write.
        Iterator iterator = ranges.iterator();
        try
        {
            while (iterator.hasNext())
            {
                if (!((Range)iterator.next()).getSegment().getContainer().canWrite())
                    return false;
            }
        }
        finally
        {
            if (TypeConverter.isInstanceOf(iterator, Disposable.class))
                ((Disposable)iterator).dispose();
        }
        return true;
    }

    /**
     * Example: a single range [0,100) over container C; inserting a 20-byte stream S at 40 leaves
     * [0,40) over C 0..40, adds [40,60) over S 0..20 and [60,120) over C 40..100, and moves any
     * later ranges up by 20. At an existing boundary the earlier range is split at its end, so the
     * right part added is empty.
     */
    public void insertStream(int insertPos, StreamContainer streamToInsert, boolean ownContained)
    {
        if (getRangeCount() == 1)
            position = (int)super.getPosition();

        final Range[] rangeInfo = new Range[] { null };
        // insertPos must lie within [0, length]; otherwise no range matches and a
        // FrameworkException is thrown.
        int rangeIdx = findRange(insertPos, rangeInfo);

        Range range = rangeInfo[0];
        if (rangeIdx == -1 || range == null)
            throw new com.belvovio.metadata.internal.c.a.cd.cadexceptions.FrameworkException(StringHelper.format("Can't insert stream into specified position {0} because of  it's out of range", new Object[] { insertPos }));

        if (ownContained)
            containers.addItem(streamToInsert);

        int newRangeLeftOffset = insertPos - range.getStart();
        int newRangeRightOffset = range.getEnd() - insertPos;
        // Holds the inserted stream's length, by which every range after the split is shifted.
        int initialRangeRightEnd = (int)streamToInsert.getLength();

        // The found range becomes the left part, ending at the insert position.
        int leftRangeEnd = range.getStart();
        leftRangeEnd = leftRangeEnd + newRangeLeftOffset;
        range.setEnd(leftRangeEnd);

        // The segment is cut by the same offset so it still maps to the bytes of the shortened
        // range.
        leftRangeEnd = range.getSegment().getStart();
        leftRangeEnd = leftRangeEnd + newRangeLeftOffset;
        range.getSegment().setEnd(leftRangeEnd);

        Range middleRange = new Range(insertPos, insertPos + (int)streamToInsert.getLength(), new Segment(streamToInsert, 0, (int)streamToInsert.getLength()));

        // The right part reads the original container from where the left segment now ends.
        // range.getSegment().getEnd() is already the trimmed value here, so the order of these
        // steps matters.
        Range rightRange = new Range(middleRange.getEnd(), middleRange.getEnd() + newRangeRightOffset, new Segment(range.getSegment().getContainer(), range.getSegment().getEnd(), range.getSegment().getEnd() + newRangeRightOffset));

        List<Range> newSegmentRanges = new List<Range>();
        newSegmentRanges.addItem(middleRange);
        newSegmentRanges.addItem(rightRange);

        int rangesSize = ranges.size();
        // Shifting happens before insertRange so only the ranges that followed the split one move,
        // not the two new ones.
        for (int i = rangeIdx + 1; i < rangesSize; i++)
        {
            Range existingRange = ranges.get_Item(i);
            existingRange.setStart(existingRange.getStart() + initialRangeRightEnd);
            existingRange.setEnd(existingRange.getEnd() + initialRangeRightEnd);
        }

        ranges.insertRange(rangeIdx + 1, newSegmentRanges);
    }

    /**
     * Both ends are inclusive and the first match wins, so a position equal to one range's end and
     * the next range's start resolves to the earlier range. Returns -1, with range[0] null, for
     * negative positions or positions past the last end.
     */
    private int findRange(int position, final Range[] range)
    {
        range[0] = null;
        int existingRangeIdx = -1;
        int rangesSize = ranges.size();
        for (int i = 0; i < rangesSize; i++)
        {
            Range r = ranges.get_Item(i);
            if (position >= r.getStart() && position <= r.getEnd())
            {
                existingRangeIdx = i;
                range[0] = r;
                break;
            }
        }
        return existingRangeIdx;
    }

    @Override
    public void flush()
    {
        if (getRangeCount() == 1)
            super.flush();
        else
        {
            // A container that backs several ranges is flushed once per range.
            Iterator iterator = ranges.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    ((Range)iterator.next()).getSegment().getContainer().flush();
                }
            }
            finally
            {
                if (TypeConverter.isInstanceOf(iterator, Disposable.class))
                    ((Disposable)iterator).dispose();
            }
        }
    }

    @Override
    public void write(byte[] buffer)
    {
        if (getRangeCount() == 1)
            super.write(buffer);
        else
        {
            // Routes through the offset form, which walks the ranges.
            write(buffer, 0, buffer.length);
        }
    }

    @Override
    public void writeByte(byte byteToWrite)
    {
        if (getRangeCount() == 1)
            super.writeByte(byteToWrite);
        else
        {
            verifyNotDisposed();

            // A one-element array is built so the byte goes through the same range walk as a
            // buffer write.
            byte[] singleByteBuff = new byte[1];
            singleByteBuff[0] = byteToWrite;
            write(singleByteBuff);
        }
    }

    @Override
    public int read(byte[] buffer)
    {
        if (getRangeCount() == 1)
            return super.read(buffer);

        return read(buffer, 0, buffer.length);
    }

    /**
     * Gets the entire contents of the stream as byte array.
     *
     * @return The contents of the stream.
     */
    @Override
    public byte[] toBytes()
    {
        if (getRangeCount() == 1)
            return super.toBytes();

        verifyNotDisposed();
        // With a zero length, the position check in toBytes(long,long) rejects position 0 and
        // throws.
        return toBytes(0, getLength());
    }

    /**
     * Gets a part of the stream contents as byte array.
     *
     * @param position   The starting position.
     * @param bytesCount The number of bytes to get.
     * @return The requested contents of the stream.
     */
    @Override
    public byte[] toBytes(long position, long bytesCount)
    {
        if (getRangeCount() == 1)
            return super.toBytes(position, bytesCount);

        verifyNotDisposed();

        if (position >= this.getLength() || position < 0)
            throw new ArgumentOutOfRangeException("position", "The starting position is out of stream bounds.");

        if (bytesCount > this.getLength())
            throw new ArgumentOutOfRangeException("bytesCount", "The stream does not contain so many bytes.");

        // A zero bytesCount passes at any valid position. Example: length 120, position 100,
        // bytesCount 30 gives 130 and throws.
        if (bytesCount + position > this.getLength() && bytesCount > 0)
            throw new ArgumentException("Reading so many bytes will cause passing the stream end.");

        // Seeks when the containers allow it; otherwise the stream must already stand at the
        // requested position.
        if (this.canSeek())
        {
            this.setPosition(position);
        }
        else
        {
            if (this.getPosition() != position)
                throw new com.belvovio.metadata.internal.c.a.cd.cadexceptions.FrameworkException("Cannot seek to the desired position. The stream does not support seeking.");
        }

        // A single read call fills the array; any bytes it does not deliver stay zero.
        byte[] result = new byte[(int)bytesCount];
        this.read(result);
        return result;
    }

    /**
     * Example with ranges [0,40) over C 0..40, [40,60) over S 0..20 and [60,120) over C 40..100:
     * at position 30 reading 20 bytes, the start range is 0 at container offset 30 and the end
     * offset 50 falls in range 1; range 0 gives min(40-30, 20) = 10 bytes, range 1 gives the
     * remaining 10 from S offset 0, and the position becomes 50.
     */
    @Override
    public int read(byte[] buffer, int offset, int count)
    {
        if (getRangeCount() == 1)
            return super.read(buffer, offset, count);

        final Range[] intermediate = new Range[] { null };
        // The current position must lie within [0, length] so that the start range is found.
        int startReadOffset = (int)this.getPosition();
        int endReadOffset = startReadOffset + count;
        int startRangeIdx = findRange(startReadOffset, intermediate);
        Range currentRange = intermediate[0];

        int streamStartOnRangeStart = startReadOffset - ranges.get_Item(startRangeIdx).getStart();
        int containerStart = ranges.get_Item(startRangeIdx).getSegment().getStart() + streamStartOnRangeStart;

        // The end lookup uses the exclusive end. When that lands on a boundary, the earlier range
        // is chosen, so no empty read follows. findRange returns -1 past the end, and then the
        // read runs to the last range.
        int endRangeIdx = findRange(endReadOffset, intermediate);
        currentRange = intermediate[0];
        if (endRangeIdx == -1)
            endRangeIdx = getRangeCount() - 1;

        int remainingReadOffset = endReadOffset - startReadOffset;
        int bytesRead = 0;


        for (int currentRangeIdx = startRangeIdx; currentRangeIdx <= endRangeIdx; currentRangeIdx++)
        {
            currentRange = ranges.get_Item(currentRangeIdx);

            StreamContainer currentSegmentContainer = currentRange.getSegment().getContainer();
            // Only the first range starts inside its segment; later ranges are read from their
            // segment start.
            containerStart = currentRangeIdx == startRangeIdx ? containerStart : currentRange.getSegment().getStart();

            startReadOffset = currentRangeIdx == startRangeIdx ? startReadOffset : currentRange.getStart();

            // The container position is set for every range because one container can back several
            // ranges and a previous step may have moved it.
            currentSegmentContainer.setPosition(containerStart);

            // Capped by both the range end and what is still wanted, so a short container read
            // carries over into the next range's request.
            int rangeBytesToRead = MathUtils.min(currentRange.getEnd() - startReadOffset, remainingReadOffset);
            int resultBytesReadCount = currentSegmentContainer.read(buffer, offset + bytesRead, rangeBytesToRead);
            bytesRead += resultBytesReadCount;
            remainingReadOffset -= resultBytesReadCount;
        }
        // Advances by the bytes actually read, not by count.
        this.setPosition(this.getPosition() + bytesRead);
        return bytesRead;
    }

    @Override
    public int readByte()
    {
        if (getRangeCount() == 1)
            return super.readByte();

        verifyNotDisposed();

        // Returns -1 when nothing could be read, otherwise the byte masked below.
        if (read(oneByteBuffer) <= 0)
            return -1;
        // Masked to the 0..255 range, like a stream's byte read.
        return (oneByteBuffer[0] & 0xFF);
    }

    @Override
    public long seek(long offset, int loc)
    {
        if (getRangeCount() == 1)
            return super.seek(offset, loc);

        verifyNotDisposed();

        // Origins follow the common seek convention: 0 from the start, 1 from the current position
        // and 2 from the end; any other value leaves the position unchanged. No range check
        // happens here, so read and write see any out-of-range result.
        switch (loc)
        {
            case 0:
                setPosition(offset);
                break;
            case 1:
                setPosition(this.getPosition() + offset);
                break;
            case 2:
                setPosition(this.getLength() + offset);
                break;
            default:
                break;
        }
        return this.getPosition();
    }

    @Override
    public void seekBegin()
    {
        if (getRangeCount() == 1)
            super.seekBegin();
        else
        {
            // Same as seeking to offset 0 from the start.
            seek(0, 0);
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count)
    {
        if (getRangeCount() == 1)
            super.write(buffer, offset, count);
        else
        {
            final Range[] intermediate = new Range[] { null };
            int startWriteOffset = (int)this.getPosition();
            // Writes follow the same range walk as read. Writing past the current length grows the
            // last range.
            int endWriteOffset = startWriteOffset + count;
            int startRangeIdx = findRange(startWriteOffset, intermediate);
            Range currentRange = intermediate[0];

            // The start offset is mapped into the start range's segment exactly as in read.
            int streamStartOnRangeStart = startWriteOffset - ranges.get_Item(startRangeIdx).getStart();
            int containerStart = ranges.get_Item(startRangeIdx).getSegment().getStart() + streamStartOnRangeStart;

            // The end lookup works as in read: a boundary picks the earlier range and -1 means the
            // last range.
            int endRangeIdx = findRange(endWriteOffset, intermediate);
            currentRange = intermediate[0];
            if (endRangeIdx == -1)
                endRangeIdx = getRangeCount() - 1;

            int remainingWriteOffset = endWriteOffset - startWriteOffset;
            int bytesWritten = 0;


            for (int currentRangeIdx = startRangeIdx; currentRangeIdx <= endRangeIdx; currentRangeIdx++)
            {
                currentRange = ranges.get_Item(currentRangeIdx);

                StreamContainer currentSegmentContainer = currentRange.getSegment().getContainer();
                containerStart = currentRangeIdx == startRangeIdx ? containerStart : currentRange.getSegment().getStart();

                startWriteOffset = currentRangeIdx == startRangeIdx ? startWriteOffset : currentRange.getStart();

                currentSegmentContainer.setPosition(containerStart);

                // The last range takes everything left, so bytes beyond the logical end go to its
                // container past the segment end; earlier ranges are capped at their own end.
                int rangeBytesToWrite = currentRangeIdx == getRangeCount() - 1 ? remainingWriteOffset : MathUtils.min(currentRange.getEnd() - startWriteOffset, remainingWriteOffset);
                currentSegmentContainer.write(buffer, offset + bytesWritten, rangeBytesToWrite);
                // Extends the range end when the last range was written past it, which grows
                // getLength. Example: last range [60,120), position 110, writing 20 bytes puts all
                // 20 into that range and moves its end to 130.
                if (startWriteOffset + rangeBytesToWrite > currentRange.getEnd())
                    currentRange.setEnd(startWriteOffset + rangeBytesToWrite);

                bytesWritten += rangeBytesToWrite;
                remainingWriteOffset -= rangeBytesToWrite;
            }
            // Advances the position by the full count written, since every range write is taken as
            // complete.
            this.setPosition(this.getPosition() + bytesWritten);
        }
    }

    /**
     * Saves the stream data into another stream.
     *
     * @param destinationStream Stream to save to.
     * @param bufferSize        Size of the buffer.
     * @param count             Number of bytes to save.
     */
    @Override
    protected void a(final Stream destinationStream, final int bufferSize, long count)
    {
        if (getRangeCount() == 1)
            super.a(destinationStream, bufferSize, count);
        else
        {
            verifyNotDisposed();
            if (destinationStream == null)
                throw new ArgumentNullException("destinationStream");

            Iterator iterator = ranges.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    // Rejects a destination that is identical to the a() result of any segment's
                    // container.
                    if (destinationStream == ((Range)iterator.next()).getSegment().getContainer().a())
                        throw new com.belvovio.metadata.internal.c.a.cd.cadexceptions.FrameworkException("Saving to the same stream is not allowed.");
                }
            }
            finally
            {
                if (TypeConverter.isInstanceOf(iterator, Disposable.class))
                    ((Disposable)iterator).dispose();
            }
            if (bufferSize <= 0)
                throw new ArgumentOutOfRangeException("bufferSize", "The buffer must be positive.");

            beforeSave(destinationStream.toOutputStream());

            // The buffer never exceeds count. Example: bufferSize 4096 and count 1000 give a
            // 1000-byte buffer and one pass.
            byte[] buffer = new byte[(int)MathUtils.min(bufferSize, count)];

            int bytesRead;
            // Copies from the current logical position, not from 0, and stops once count reaches 0
            // or a read returns nothing.
            while (count > 0 && (bytesRead = read(buffer, 0, (int)MathUtils.min(buffer.length, count))) > 0)
            {
                destinationStream.write(buffer, 0, bytesRead);
                count -= bytesRead;
            }
        }
    }

    /**
     * Releases managed resources.
     * <p/>
     * The base implementation first calls the <see cref="DisposeStream"/> before actually releasing the managed
     * resources. Derived classes should always invoke the base implementation first.
     */
    @Override
    protected void releaseManagedResources()
    {
        try
        {
            // The finally block makes the base release run even if disposing the contained streams
            // throws.
            disposeStream();
        }
        finally
        {
            super.releaseManagedResources();
        }
    }

    /**
     * Releases the managed resources of the stream container.
     * <p/>
     * The base implementation invokes the {@see BeforeStreamDisposed()} method before disposing the underlying stream,
     * and invokes the {@see AfterStreamDisposed()} method after the stream has been disposed. This gives a chance to
     * derived classes to either dispose the stream themselves (in which case they should not invoke the base
     * implementation), or to invoke other actions between the validation steps and the disposal of the base stream.<para/>
     */
    @Override
    protected void disposeStream()
    {
        beforeStreamDisposed();

        try
        {
            // The null check makes a second call skip the loop, because the field is cleared
            // below.
            if (containers != null)
            {
                Iterator iterator = containers.iterator();
                try
                {
                    while (iterator.hasNext())
                    {
                        StreamContainer container = (StreamContainer)iterator.next();
                        // Containers already disposed elsewhere are skipped instead of being
                        // disposed again.
                        if (!container.getDisposed()) {
                            container.dispose();
                        }
                    }
                }
                finally
                {
                    if (TypeConverter.isInstanceOf(iterator, Disposable.class))
                        ((Disposable)iterator).dispose();
                }
			}
            containers = null;
        }
        finally
        {
            // Runs even when disposing a container throws.
            afterStreamDisposed();
        }
    }

    /**
     * An inclusive slice [start, end] of one container; setters check each value against the
     * container's current length, so the container must be long enough before an end is moved.
     */
    static class Segment
    {
        private final StreamContainer container;
        private int start;
        private int end;

        public Segment(StreamContainer container, int start, int end)
        {
            this.container = container;
            this.start = start;
            this.end = end;
        }

        public StreamContainer getContainer()
        {
            return this.container;
        }

        public int getStart()
        {
            return start;
        }

        public void setStart(int value)
        {
            if (value < 0 || value > this.container.getLength())
            {
                throw new com.belvovio.metadata.internal.c.a.cd.cadexceptions.FrameworkException(StringHelper.format("Can't set left position with {0} because of this value exceeds stream range", new Object[] { value }));
            }

            this.start = value;
        }

        public int getEnd()
        {
            return end;
        }

        public void setEnd(int value)
        {
            if (value < 0 || value > this.container.getLength())
                throw new com.belvovio.metadata.internal.c.a.cd.cadexceptions.FrameworkException(StringHelper.format("Can't set left position with {0} because of this value exceeds stream range", new Object[] { value }));

            // Pulling start down keeps start no greater than end.
            if (value < start)
                start = value;

            this.end = value;
        }

    }

    /**
     * A logical interval of the concatenated stream mapped onto one Segment; setStart is
     * unchecked, and insertStream uses it to shift later ranges.
     */
    static class Range
    {
        private final Segment segment;
        private int start;
        private int end;

        public Range(int start, int end, Segment segment)
        {
            this.segment = segment;
            this.start = start;
            this.end = end;
        }

        public Segment getSegment()
        {
            return this.segment;
        }

        public int getStart()
        {

            return this.start;
        }

        public void setStart(int value)
        {
            this.start = value;
        }

        public int getEnd()
        {
            return end;
        }

        public void setEnd(int value)
        {
            // Pulling start down keeps start no greater than end.
            if (value < start)
                start = value;

            this.end = value;
        }
    }
}
