package com.belvovio.metadata.internal.buffer.proxy;

import com.belvovio.metadata.internal.shared.imaging.engine.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.shared.imaging.engine.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.shared.imaging.engine.internal.delegates.actions.StreamAction;
import com.belvovio.metadata.internal.shared.imaging.engine.internal.streams.OwnedStream;
import com.belvovio.metadata.internal.shared.imaging.engine.internal.threading.SynchronizedStream;
import com.belvovio.metadata.internal.shared.imaging.engine.internal.typed.AngleRange;
import com.belvovio.metadata.internal.shared.imaging.engine.system.Disposable;
import com.belvovio.metadata.internal.shared.imaging.engine.system.io.Stream2;

import java.util.Arrays;

/**
 * Represents a wrapper over a byte stream.
 */
public class ByteStreamArray implements ByteSource, Disposable {

    // underlying stream
    private final Stream2 stream;

    // codec for simple byte stream rw
    private final ByteStreamCodec codec;

    // offset in stream
    private final long offset;

    // number of elements allocated
    private long length;

    /**
     * Initializes a new instance of the ByteStreamArray class
     *
     * @param countOnStream Number of elements to accept on stream.
     * @param stream        Stream to use.
     * @param offset        Stream offset.
     * @param fillWith      Value to fill elements with.
     */
    public ByteStreamArray(long countOnStream, Stream2 stream, long offset, byte fillWith) {
        // The codec is built from fillWith before length is set, so reads past the stream's end
        // can return the fill value.
        this(stream, offset, fillWith);

        if (countOnStream < 0) {
            throw new ArgumentException2("count", "count value must be positive");
        }

        length = countOnStream;

        // Leaves the stream at the array's first byte; nothing is written or extended by this
        // constructor.
        stream.setPosition(offset);
    }

    /**
     * Initializes a new instance of the ByteStreamArray class
     *
     * @param values        Values to put into array
     * @param offsetInArray Offset in values array
     * @param countOnStream Number of elements to accept on stream
     * @param stream        Stream to use.
     * @param offset        Stream offset
     */
    public ByteStreamArray(ByteSource values, long offsetInArray, long countOnStream, Stream2 stream, long offset) {
        // This form uses a zero fill value, so reads past the end of written data come back as 0.
        this(stream, offset, (byte) 0);

        // initialize everything
        if (values == null) {
            throw new ArgumentNullException("collection", "source collection is null.");
        }

        if (offsetInArray < 0) {
            throw new ArgumentException2("offset", "offset is less than the lower bound of specified collection.");
        }

        if (countOnStream < 0) {
            throw new ArgumentException2("count", "count is less than zero.");
        }

        length = countOnStream;

        // Copies countOnStream bytes from values, starting at offsetInArray, into the stream at
        // offset; the source decides whether that range is in bounds.
        codec.copyFromSource(values, offsetInArray, countOnStream, stream, offset);
    }

    // all initialization goes here
    @SuppressWarnings("all")
    private ByteStreamArray(Stream2 stream, long offset, byte fillWith) {
        this.stream = stream;

        // get accessor
        codec = new ByteStreamCodec(fillWith);

        this.offset = offset;
    }

    /**
     * Returns number of elements in array
     *
     * @return The count.
     */
    @Override
    public final int getCount() {
        // Lengths above Integer.MAX_VALUE wrap when narrowed; use getLongCount for the full value.
        return (int) length;
    }

    /**
     * Gets the count.
     *
     * @return The count.
     */
    @Override
    public final long getLongCount() {
        return length;
    }

    /**
     * Gets the underlying stream instance
     *
     * @return The stream.
     */
    public final Stream2 getStream() {
        return stream;
    }

    /**
     * Reads element from array
     *
     * @param index Index of element to read
     * @return Element at a specified index
     * @throws ArgumentException2 index is less than zero or index is greater than the total number of elements in the array
     */
    @Override
    public final byte getByte(int index) {
        checkIndex(index);
        // Each element is one byte, so the position is simply offset + index.
        return codec.readByte(stream, offset + index);
    }

    /**
     * Reads element from array
     *
     * @param index Index of element to read
     * @return Element at a specified index
     * @throws ArgumentException2 index is less than zero or index is greater than the total number of elements in the array
     */
    @Override
    public final byte getByteLong(long index) {
        checkIndex(index);
        return codec.readByte(stream, offset + index);
    }

    /**
     * Reads boxed element from array
     *
     * @param index Index of element to read
     * @return Boxed element at a specified index
     * @throws ArgumentException2 index is less than zero or index is greater than the total number of elements in the array
     */
    public Byte getByteBoxed(int index) {
        return getByte(index);
    }

    /**
     * Writes boxed element into array
     *
     * @param index     Index of element to write
     * @param fillValue Value to write
     * @throws ArgumentException2 index is less than zero or index is greater than the total number of elements in the array
     */
    @Override
    public void setItem(int index, Byte fillValue) {
        // A null value throws NullPointerException during unboxing, before any bounds check.
        setByte(index, fillValue.byteValue());
    }

    /**
     * Reads boxed element from array
     *
     * @param index Index of element to read
     * @return Boxed element at a specified index
     * @throws ArgumentException2 index is less than zero or index is greater than the total number of elements in the array
     */
    public Byte getByteBoxedLong(long index) {
        return getByteLong(index);
    }

    /**
     * Writes boxed element into array
     *
     * @param index     Index of element to write
     * @param fillValue Value to write
     * @throws ArgumentException2 index is less than zero or index is greater than the total number of elements in the array
     */
    @Override
    public void setItemLong(long index, Byte fillValue) {
        setByteLong(index, fillValue.byteValue());
    }

    /**
     * Returns a value indicating whether this array is read only or not. Always false
     *
     * @return <c>true</c> if this instance is read only; and if not, <c>false</c>.
     */
    @Override
    public boolean isReadOnly() {
        return false;
    }

    /**
     * Not implemented
     *
     * @return Always null.
     */
    @Override
    public <ArrayType> ArrayType asArray() {
        // Always returns null; no array instance backs this wrapper.
        return null;
    }

    /**
     * Not implemented
     */
    @Override
    public AngleRange getSyncRoot() {
        return null;
    }

    /**
     * Writes element to array
     *
     * @param index    Index of element to write
     * @param writeVal Value to write
     * @throws ArgumentException2 index is less than zero or index is greater than the total number of elements in the array
     */
    @Override
    public final void setByte(int index, byte writeVal) {
        checkIndex(index);
        codec.writeByte(writeVal, stream, offset + index);
    }

    /**
     * Writes element to array
     *
     * @param index      Index of element to write
     * @param writeValue Value to write
     * @throws ArgumentException2 index is less than zero or index is greater than the total number of elements in the array
     */
    @Override
    public final void setByteLong(long index, byte writeValue) {
        checkIndex(index);
        codec.writeByte(writeValue, stream, offset + index);
    }

    /**
     * Reads elements from array to a stream
     *
     * @param destinationStream  Destination stream to write into
     * @param byteArrayOffset Offset in array
     * @param countToCopy        Count of elements to read
     * @throws ArgumentException2    byteArrayOffset is negative
     * @throws ArgumentException2    countToCopy is negative
     * @throws ArgumentException2    byteArrayOffset + count is greater than this instance of buffer length
     * @throws ArgumentNullException stream is null
     */
    @Override
    public final void copyTo(Stream2 destinationStream, long byteArrayOffset, long countToCopy) {
        if (destinationStream == null) {
            throw new ArgumentNullException("dstStream");
        }

        if (byteArrayOffset < 0) {
            throw new ArgumentException2("offset", "offset is negative.");
        }

        if (countToCopy < 0) {
            throw new ArgumentException2("numItems", "count is negative.");
        }

        // The range must fit inside length; for example offset 10 and count 5 need length at least
        // 15.
        if ((byteArrayOffset + countToCopy) > length) {
            throw new ArgumentException2("numItems", "The sum of offset and numItems is greater than the buffer length.");
        }

        // An empty copy returns before the codec runs, so the source stream is neither locked nor
        // extended.
        if (countToCopy == 0) {
            return;
        }

        codec.copyToStream(stream, offset + byteArrayOffset, destinationStream, countToCopy);
    }

    /**
     * Writes elements from a stream into array
     *
     * @param sourceStream Source stream to copy from
     * @param byteArrayOffset Offset in array
     * @param countToCopy    Count of elements to write
     * @return Number of bytes copied
     * @throws ArgumentException2    byteArrayOffset is negative
     * @throws ArgumentException2    countToCopy is negative
     * @throws ArgumentException2    byteArrayOffset + count is greater than this instance of buffer length
     * @throws ArgumentNullException stream is null
     */
    @Override
    @SuppressWarnings("all")
    public final int copyFrom(Stream2 sourceStream, long byteArrayOffset, long countToCopy) {
        if (sourceStream == null) {
            throw new ArgumentNullException("srcStream");
        }

        if (byteArrayOffset < 0) {
            throw new ArgumentException2("offset", "offset is negative.");
        }

        if (countToCopy < 0) {
            throw new ArgumentException2("numItems", "count is negative.");
        }

        if ((byteArrayOffset + countToCopy) > length) {
            throw new ArgumentException2("numItems", "The sum of offset and numItems is greater than the buffer length.");
        }

        if (countToCopy == 0) {
            return 0;
        }

        // lock on the sync root if the stream supports it
        Object lock = this.stream instanceof SynchronizedStream ? ((SynchronizedStream) this.stream).getSyncRoot() : new Object();
        synchronized (lock) {
            // When the write starts beyond the stream's end, the gap is first grown and positioned at
            // the start; otherwise only a seek is done.
            if (this.stream.getLength() < offset + byteArrayOffset) {
                // prepare to be overwritten
                codec.ensureLength(this.stream, offset + byteArrayOffset, true, false);
            } else if (this.stream.getPosition() != offset + byteArrayOffset) {
                this.stream.setPosition(offset + byteArrayOffset);
            }

            // The return value is the number of bytes actually copied, which is less than countToCopy
            // if sourceStream ends early; length is not changed.
            return ByteStreamCodec.copyBetween(sourceStream, stream, countToCopy);
        }
    }

    /**
     * Disposes the underlying stream if it is an owned stream
     */
    @Override
    public void dispose() {
        if (stream instanceof OwnedStream) {
            stream.dispose();
        }
    }

    // check the bounds of array
    private void checkIndex(long index) {
        if (index < 0) {
            throw new ArgumentException2("index", "specified index is less than the lower bound of this collection." );
        }

        if (index >= length) {
            throw new ArgumentException2("index", "specified index is greater than the higher bound of this collection." );
        }
    }

    @Override
    public Object getItemLong(long index) {
        return getByteBoxedLong(index);
    }

    @Override
    public Object getItem(int index) {
        return getByteBoxed(index);
    }

    // simple byte stream codec
    private static class ByteStreamCodec {
        /**
         * Upper bound on the size of each temporary buffer used for copying and filling.
         */
        private static final int copyChunkSize = 8192;
        private final byte fillValue;

        public ByteStreamCodec(byte fillValue) {
            this.fillValue = fillValue;
        }

        // copies data from source into stream
        public final void copyFromSource(final ByteSource source, final long sourceOffset, final long count, final Stream2 stream, final long offset) {
            // Passing true lets the target stream be extended to offset before copying begins.
            executeLocked(stream, offset, new StreamAction() {
                @Override
                public void execute() {
                    source.copyTo(stream, sourceOffset, count);
                }
            }, true);
        }

        // writes byte into stream
        public final void writeByte(final byte value, final Stream2 stream, final long offset) {
            executeLocked(stream, offset, new StreamAction() {
                @Override
                public void execute() {
                    stream.writeByte(value);
                }
            }, true);
        }

        // reads byte from stream
        public final byte readByte(final Stream2 stream, final long pos) {
            // A one-element array lets the anonymous action hand its result back, since captured
            // locals must be effectively final.
            final int[] result = new int[]{0};

            executeLocked(stream, pos, new StreamAction() {
                @Override
                public void execute() {
                    // A position past the stream's end yields the fill value without reading.
                    if (stream.getLength() < pos) {
                        result[0] = fillValue;
                    } else {
                        result[0] = stream.readByte();
                    }

                }
            }, false);

            // readByte returns a negative value at end of stream; that also maps to the fill
            // value, otherwise the low 8 bits are kept.
            return result[0] < 0 ? fillValue : (byte) result[0];
        }

        // copies stream to other stream
        public final void copyToStream(final Stream2 source, final long sourcePos, final Stream2 dest, final long count) {
            executeLocked(source, sourcePos, new StreamAction() {
                @Override
                public void execute() {
                    // Recorded before any bytes are copied so the padding below extends dest to
                    // initialPos + count.
                    long initialPos = dest.getPosition();

                    // source lengthwise
                    long sourceLen = source.getLength() - sourcePos;

                    // if nothing to read - just ensure length
                    if (sourceLen <= 0) {
                        // When the source has nothing at sourcePos, dest is filled with fillValue
                        // across the requested range instead.
                        ensureLength(dest, initialPos + count, true, true);
                        return;
                    }

                    long sourcePosLocal = sourcePos;
                    source.setPosition(sourcePosLocal);

                    // number of bytes to read
                    long readCount = Math.min(sourceLen, count);

                    // read from source
                    int read = copyBetween(source, dest, readCount);

                    // if could not read enough
                    long shortOf = count - read;
                    // If the source ran short, the rest of the requested range in dest is filled
                    // with fillValue.
                    if (shortOf > 0) {
                        ensureLength(dest, initialPos + count, true, true);
                    }
                }
            }, false);
        }

        // copies count elements between streams
        public static int copyBetween(final Stream2 source, final Stream2 destination, long count) {
            // chunk byte buffer
            byte[] chunk = new byte[(int) MathHelper.min(count, copyChunkSize)];
            // The total is an int, so a single call reports at most Integer.MAX_VALUE bytes.
            int totalRead = 0;
            int read;

            // read chunks
            while (count > 0) {
                // read
                read = source.read(chunk, 0, (int) MathHelper.min(count, copyChunkSize));

                // end of source
                if (read <= 0) {
                    // A read of zero or less means the source is exhausted; the loop stops and
                    // reports what was copied so far.
                    break;
                }

                // write
                destination.write(chunk, 0, read);

                // prepare for next iteration
                totalRead += read;
                count -= read;
            }

            return totalRead;
        }

        // executes action for stream
        private void executeLocked(final Stream2 stream, final long pos, final StreamAction action, final boolean createIfUnexistent) {
            // lock on the sync root if the stream supports it
            if (stream instanceof SynchronizedStream) {
                // Seeking and the action run under one lock so another thread cannot move the
                // shared position between them.
                synchronized ((((SynchronizedStream) stream).getSyncRoot())) {
                    ensureLength(stream, pos, createIfUnexistent, false);
                    action.execute();
                }
            } else {
                ensureLength(stream, pos, createIfUnexistent, false);
                action.execute();
            }
        }

        // ensures the length of stream to contain the element
        private void ensureLength(final Stream2 stream, final long pos, final boolean extend, boolean forceFill) {
            long streamLen = stream.getLength();

            // if the pos is already in underlying stream
            if (streamLen < pos) {
                // if we were not allowed to expand
                // leave it as is
                if (!extend) {
                    // In read mode the stream is not grown; the final seek below still moves to
                    // pos.
                    return;
                }

                // if the fill value is zero
                // it's ok to just set the Length
                if ((fillValue == 0) && (!forceFill)) {
                    // Setting the length alone is enough when the fill is zero and no explicit
                    // fill is demanded.
                    stream.setLength(pos);

                    if (stream.getPosition() != pos) {
                        stream.setPosition(pos);
                    }
                    return;
                }

                stream.setLength(pos);
                stream.setPosition(streamLen);
                // The span written is exactly the gap; for example length 10 and pos 14 gives
                // remLen 4, covering positions 10 to 13.
                long remLen = pos - streamLen;

                // need to fill with fillValue
                byte[] fillChunk = new byte[(int) Math.min(copyChunkSize, remLen)];

                Arrays.fill(fillChunk, fillValue);

                while (remLen > 0) {
                    stream.write(fillChunk, 0, (int) Math.min(fillChunk.length, remLen));
                    // Subtracting the full chunk length can drive remLen negative on the last
                    // pass, which still ends the loop.
                    remLen -= fillChunk.length;
                }
            } else if (forceFill) {
                // With forceFill and a stream already at least pos long, the bytes from the current
                // position up to pos are overwritten with fillValue.
                long remLen = pos - stream.getPosition();

                // need to fill with fillValue
                byte[] fillChunk = new byte[(int) Math.min(copyChunkSize, remLen)];

                Arrays.fill(fillChunk, fillValue);

                while (remLen > 0) {
                    stream.write(fillChunk, 0, (int) Math.min(fillChunk.length, remLen));
                    remLen -= fillChunk.length;
                }
            }

            // Every path leaves the stream positioned at pos for the caller's read or write.
            if (stream.getPosition() != pos) {
                stream.setPosition(pos);
            }
        }
    }
}
