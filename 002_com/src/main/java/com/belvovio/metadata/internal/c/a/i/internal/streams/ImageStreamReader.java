/*
 * Provides a view of another stream, shifted by a fixed offset and with its own read/write
 * position, so several readers can share one base stream. Each read or write takes the shared sync
 * root, moves the base stream to this view's position plus offset, does the transfer, and puts the
 * base position back. The constructor chooses the base and the sync root. A wrapped
 * ImageStreamReader is replaced by its base, and a WrappingStream supplies its own sync root. Any
 * other stream is acquired from StreamRegistry and released again in dispose.
 */
package com.belvovio.metadata.internal.c.a.i.internal.streams;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.i.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.imaging.pixels.RefCountedStream;
import com.belvovio.metadata.internal.imaging.pixels.StreamRegistry;
import com.belvovio.metadata.internal.c.a.i.internal.sync.WrappingStream;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

// Keeps its own position over a shared base stream; every access restores the base stream's position.
public class ImageStreamReader extends Stream2 implements WrappingStream {
    private final Stream2 baseStream;
    /**
     * Added to this view's position to get the base position; getLength subtracts it.
     */
    private final long offset;
    private final Object syncRoot;
    /**
     * True only when the constructor acquired the base from StreamRegistry; dispose then releases
     * it.
     */
    private boolean ownsBase;
    /**
     * Local cursor, read and written without the lock; other views do not share it.
     */
    private long position;

    public ImageStreamReader(Stream2 baseStream) {
        this(baseStream, 0L);
    }

    public ImageStreamReader(Stream2 baseStream, long streamOffset) {
        boolean ownsBase = false;
        Stream2 ists = baseStream;
        Object syncRoot1 = baseStream;
        // Nesting collapses: wrapping a reader uses that reader's base stream directly, and only
        // streamOffset applies, not the inner reader's offset.
        ImageStreamReader isr = ObjectConverter.castTo(ists, ImageStreamReader.class);
        if (isr != null) {
            ists = isr.baseStream;
            syncRoot1 = ists;
        }
        WrappingStream ww = ObjectConverter.castTo(ists, WrappingStream.class);
        if (ww != null) {
            syncRoot1 = ww.getSyncRoot();
        } else {
            // Plain streams are acquired from the registry, and the result is cast to
            // WrappingStream so its sync root can be reused.
            ists = StreamRegistry.getInstance().acquireStream(ists);
            WrappingStream acquired = (WrappingStream) ists;
            if (acquired != null) {
                syncRoot1 = acquired.getSyncRoot();
            }
            ownsBase = true;
        }
        this.syncRoot = syncRoot1;
        this.baseStream = ists;
        this.ownsBase = ownsBase;
        this.offset = streamOffset;
    }

    @Override
    public boolean canRead() {
        boolean local;
        synchronized (syncRoot) {
            local = baseStream.canRead();
        }
        return local;
    }

    @Override
    public boolean canSeek() {
        boolean local;
        synchronized (syncRoot) {
            local = baseStream.canSeek();
        }
        return local;
    }

    @Override
    public boolean canWrite() {
        boolean local;
        synchronized (syncRoot) {
            local = baseStream.canWrite();
        }
        return local;
    }

    @Override
    public long getLength() {
        long local;
        synchronized (syncRoot) {
            // Example: a base length of 1000 and an offset of 100 give 900.
            local = baseStream.getLength() - offset;
        }
        return local;
    }

    @Override
    public long getPosition() {
        return position;
    }

    @Override
    public void setPosition(long value) {
        position = value;
    }

    public Stream2 getBaseStream() {
        return baseStream;
    }

    @Override
    public Object getSyncRoot() {
        return syncRoot;
    }

    @Override
    public void flush() {
        synchronized (syncRoot) {
            baseStream.flush();
        }
    }

    @Override
    public long seek(long offset, int origin) {
        // Origins 0, 1 and 2 mean begin, current and end; seek moves only the local position,
        // never the base stream.
        switch (origin) {
            case 0:
                position = offset;
                break;
            case 1:
                position += offset;
                break;
            case 2:
                // Counts from the end of this view: with offset 100 and base length 1000,
                // seek(-10, 2) sets position to 890, which reads from base position 990.
                position = getLength() + offset;
                break;
            default:
                throw new ArgumentException2("origin");
        }

        return position;
    }

    @Override
    public void setLength(long value) {
        synchronized (syncRoot) {
            // The value goes to the base unchanged, so it is a base length, not reduced by offset
            // as getLength is.
            baseStream.setLength(value);
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        int local;
        synchronized (syncRoot) {
            long baseStreamPosition = baseStream.getPosition();
            if (baseStreamPosition != position + this.offset) {
                baseStream.setPosition(position + this.offset);
            }
            local = baseStream.read(buffer, offset, count);
            // Restoring the base position hides this access from other users of the base stream
            // that share the same sync root.
            baseStream.setPosition(baseStreamPosition);
        }
        // Advances by the bytes actually read, which may be fewer than count.
        position += local;
        return local;
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        synchronized (syncRoot) {
            long baseStreamPosition = baseStream.getPosition();
            if (baseStreamPosition != position + this.offset) {
                baseStream.setPosition(position + this.offset);
            }
            baseStream.write(buffer, offset, count);
            baseStream.setPosition(baseStreamPosition);
        }
        // Advances by the full count, since the base write returns no byte count.
        position += count;
    }

    @Override
    public void dispose(boolean disposing) {
        // Releases the base only if the constructor acquired it, and only if it is a
        // RefCountedStream.
        if (disposing && ownsBase) {
            RefCountedStream rcs = ObjectConverter.castTo(baseStream, RefCountedStream.class);
            if (rcs != null) {
                StreamRegistry.getInstance().releaseStream(rcs);
            }
        }
        super.dispose(disposing);
    }
}
