package com.belvovio.metadata.internal.imaging.pixels;

import com.belvovio.metadata.internal.core.api.imaging.OffsetStream;

import java.util.concurrent.atomic.AtomicInteger;

public final class RefCountedStream extends com.belvovio.metadata.internal.streams2.system.io.Stream2 implements com.belvovio.metadata.internal.core.api.imaging.internal.contracts.StreamContainer, com.belvovio.metadata.internal.core.api.imaging.internal.contracts.WrappingStream {
    private boolean disposed;
    private final Object syncRoot;
    private com.belvovio.metadata.internal.streams2.system.io.Stream2 baseStream;
    /**
     * Starts at 1, so the creator already holds one reference. addRef and release change it, and
     * dispose only takes effect once it reaches 0 or below.
     */
    private final AtomicInteger refCount = new AtomicInteger((int) 1);

    /**
     * Identity key for the registry. A FileStream is matched by its file name, so two streams on
     * the same file share one entry. Any other stream is matched by its own equals and hashCode.
     */
    public static class StreamKey {
        final int hash;

        public final com.belvovio.metadata.internal.streams2.system.io.Stream2 stream;
        String name;

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof StreamKey)) {
                return false;
            }
            StreamKey key = (StreamKey) obj;
            // A match on name counts first. If this key has no name, it falls back to stream
            // equality.
            return (name != null && name.equals(key.name)) || stream.equals(key.stream);
        }

        @Override
        public int hashCode() {
            return hash;
        }

        StreamKey(com.belvovio.metadata.internal.streams2.system.io.Stream2 stream) {
            if (stream == null) {
                throw new com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentNullException("stream");
            }
            this.stream = stream;
            if (stream instanceof com.belvovio.metadata.internal.streams2.system.io.FileStream) {
                name = ((com.belvovio.metadata.internal.streams2.system.io.FileStream) stream).getName();
                hash = name.hashCode();
            } else {
                hash = stream.hashCode();
            }
        }
    }
    private final boolean ownsStream;

    public int getRefCount() {
        return refCount.get();
    }

    @Override
    public Object getSyncRoot() {
        return syncRoot;
    }

    @Override
    public long getPosition() {
        throwIfDisposed();
        try {
            return baseStream.getPosition();
        } catch (com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ObjectDisposedException ex) {
            if (reopenIfPossible()) {
                throw ex;
            }
            return getPosition();
        }
    }

    @Override
    public void setPosition(long value) {
        throwIfDisposed();
        try {
            // Only seeks when the base stream is not already at the target position.
            if (baseStream.getPosition() != value) {
                baseStream.setPosition(value);
            }
        } catch (com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ObjectDisposedException ex) {
            if (reopenIfPossible()) {
                throw ex;
            }
            setPosition(value);
        }
    }

    @Override
    public long getLength() {
        throwIfDisposed();
        try {
            return baseStream.getLength();
        } catch (com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ObjectDisposedException ex) {
            if (reopenIfPossible()) {
                throw ex;
            }
            return getLength();
        }
    }

    @Override
    public void setLength(long value) {
        throwIfDisposed();
        try {
            baseStream.setLength(value);
        } catch (com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ObjectDisposedException ex) {
            if (reopenIfPossible()) {
                throw ex;
            }
            setLength(value);
        }
    }

    @Override
    public boolean canRead() {
        throwIfDisposed();
        try {
            return baseStream.canRead();
        } catch (com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ObjectDisposedException ex) {
            if (reopenIfPossible()) {
                throw ex;
            }
            return canRead();
        }
    }

    @Override
    public boolean canSeek() {
        throwIfDisposed();
        try {
            return baseStream.canSeek();
        } catch (com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ObjectDisposedException ex) {
            if (reopenIfPossible()) {
                throw ex;
            }
            return canSeek();
        }
    }

    @Override
    public boolean canWrite() {
        throwIfDisposed();
        try {
            return baseStream.canWrite();
        } catch (com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ObjectDisposedException ex) {
            if (reopenIfPossible()) {
                throw ex;
            }
            return canWrite();
        }
    }

    @Override
    public com.belvovio.metadata.internal.streams2.system.io.Stream2 getBaseStream() {
        return baseStream;
    }

    public boolean isDisposed() {
        return disposed;
    }

    public RefCountedStream(com.belvovio.metadata.internal.streams2.system.io.Stream2 stream, boolean ownsStream) {
        if (stream == null) {
            throw new com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentNullException("stream");
        }
        baseStream = stream;
        // If the base stream is itself a WrappingStream, its sync root is reused so that nested
        // wrappers lock the same object.
        syncRoot = syncRootOf(stream);
        this.ownsStream = ownsStream;
    }

    public static Object syncRootOf(com.belvovio.metadata.internal.streams2.system.io.Stream2 stream) {
        return resolveSyncRoot(stream, new Object());
    }

    /**
     * Returns the wrapped stream's sync root, or objectSyncRoot when the stream is not a
     * WrappingStream.
     */
    public static Object resolveSyncRoot(com.belvovio.metadata.internal.streams2.system.io.Stream2 stream, Object objectSyncRoot) {
        com.belvovio.metadata.internal.core.api.imaging.internal.contracts.WrappingStream wrappedStream = com.belvovio.metadata.internal.core.api.imaging.internal.conversion.ObjectConverter.castTo(stream, com.belvovio.metadata.internal.core.api.imaging.internal.contracts.WrappingStream.class);
        return wrappedStream != null ? wrappedStream.getSyncRoot() : objectSyncRoot;
    }

    public int addRef() {
        return refCount.incrementAndGet();
    }

    public int release() {
        return refCount.decrementAndGet();
    }

    @Override
    public void dispose() {
        dispose(true);
    }

    @Override
    public void flush() {
        throwIfDisposed();
        try {
            baseStream.flush();
        } catch (com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ObjectDisposedException ex) {
            if (reopenIfPossible()) {
                throw ex;
            }
            flush();
        }
    }

    @Override
    public void writeByte(byte value) {
        throwIfDisposed();
        try {
            baseStream.writeByte(value);
        } catch (com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ObjectDisposedException ex) {
            if (reopenIfPossible()) {
                throw ex;
            }
            writeByte(value);
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        throwIfDisposed();
        try {
            return baseStream.read(buffer, offset, count);
        } catch (com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ObjectDisposedException ex) {
            if (reopenIfPossible()) {
                throw ex;
            }
            return read(buffer, offset, count);
        }
    }

    @Override
    public int readByte() {
        throwIfDisposed();
        try {
            return baseStream.readByte();
        } catch (com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ObjectDisposedException ex) {
            if (reopenIfPossible()) {
                throw ex;
            }
            return readByte();
        }
    }

    @Override
    public long seek(long offset, int origin) {
        throwIfDisposed();
        try {
            return baseStream.seek(offset, origin);
        } catch (com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ObjectDisposedException ex) {
            if (reopenIfPossible()) {
                throw ex;
            }
            return seek(offset, origin);
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        throwIfDisposed();
        try {
            baseStream.write(buffer, offset, count);
        } catch (com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ObjectDisposedException ex) {
            if (reopenIfPossible()) {
                throw ex;
            }
            write(buffer, offset, count);
        }
    }

    @Override
    public com.belvovio.metadata.internal.core.api.imaging.system.AsyncResult beginRead(byte[] buffer, int offset, int count, com.belvovio.metadata.internal.core.api.imaging.system.AsyncCallback callback, Object state) {
        throwIfDisposed();
        return baseStream.beginRead(buffer, offset, count, callback, state);
    }

    @Override
    public com.belvovio.metadata.internal.core.api.imaging.system.AsyncResult beginWrite(byte[] buffer, int offset, int count, com.belvovio.metadata.internal.core.api.imaging.system.AsyncCallback callback, Object state) {
        throwIfDisposed();
        return baseStream.beginWrite(buffer, offset, count, callback, state);
    }

    @Override
    public int endRead(com.belvovio.metadata.internal.core.api.imaging.system.AsyncResult asyncResult) {
        throwIfDisposed();
        return baseStream.endRead(asyncResult);
    }

    @Override
    public void endWrite(com.belvovio.metadata.internal.core.api.imaging.system.AsyncResult asyncResult) {
        throwIfDisposed();
        baseStream.endWrite(asyncResult);
    }

    @Override
    public void close() {
        dispose();
    }

    /**
     * Follows OffsetStream.getBaseStream links down to the first RefCountedStream. It stops at any
     * other stream type. On failure it returns false and sets wrapper[0] to null.
     */
    public static boolean findWrapper(Object restrictedStream, RefCountedStream[] wrapper) {
        Object obj = restrictedStream;
        while (obj != null) {
            if (com.belvovio.metadata.internal.core.api.imaging.internal.conversion.ObjectConverter.isInstanceOf(obj, OffsetStream.class)) {
                obj = com.belvovio.metadata.internal.core.api.imaging.internal.conversion.ObjectConverter.castTo(obj, OffsetStream.class).getBaseStream();
                continue;
            }
            if (com.belvovio.metadata.internal.core.api.imaging.internal.conversion.ObjectConverter.isInstanceOf(obj, RefCountedStream.class)) {
                wrapper[0] = (RefCountedStream) obj;
                return true;
            }
            obj = null;
        }
        wrapper[0] = null;
        return false;
    }

    /**
     * An existing wrapper found in the OffsetStream chain is returned without addRef. Otherwise
     * the registry is asked, which creates a wrapper or adds a reference to a registered one. The
     * registry gets the original stream, not the unwrapped one.
     */
    public static RefCountedStream wrapStream(com.belvovio.metadata.internal.streams2.system.io.Stream2 stream) {
        RefCountedStream rcs = null;
        com.belvovio.metadata.internal.streams2.system.io.Stream2 strm = stream;
        while (strm != null) {
            if (com.belvovio.metadata.internal.core.api.imaging.internal.conversion.ObjectConverter.isInstanceOf(strm, OffsetStream.class)) {
                strm = com.belvovio.metadata.internal.core.api.imaging.internal.conversion.ObjectConverter.castTo(strm, OffsetStream.class).getBaseStream();
                continue;
            }
            if (com.belvovio.metadata.internal.core.api.imaging.internal.conversion.ObjectConverter.isInstanceOf(strm, RefCountedStream.class)) {
                rcs = (RefCountedStream) strm;
                break;
            }
            strm = null;
        }
        if (rcs == null) {
            rcs = StreamRegistry.getInstance().acquire(stream);
        }
        return rcs;
    }

    // Returns true when the base stream could not be reopened from its file.
    private boolean reopenIfPossible() {
        boolean isNull = false;
        synchronized (syncRoot) {
            RefCountedStream[] streamArr = new RefCountedStream[1];
            if (findWrapper(this, streamArr)) {
                RefCountedStream wrapper = streamArr[0];
                com.belvovio.metadata.internal.streams2.system.io.FileStream fs = com.belvovio.metadata.internal.core.api.imaging.internal.conversion.ObjectConverter.castTo(wrapper.baseStream, com.belvovio.metadata.internal.streams2.system.io.FileStream.class);
                if (fs != null) {
                    baseStream = com.belvovio.metadata.internal.core.api.imaging.internal.files.TempFile.open(fs.getName(), 3, 1, 1);
                    isNull = true;
                }
            }
            return !isNull;
        }
    }

    /**
     * The registry decrements the count only when this exact instance is its current entry for the
     * base stream. The base stream is dropped, and disposed if owned, only when the count is 0 or
     * below.
     */
    private void releaseIfUnused() {
        synchronized (syncRoot) {
            StreamRegistry.getInstance().release(this);
            if (baseStream != null && !disposed) {
                if (refCount.get() <= 0) {
                    if (ownsStream) {
                        baseStream.dispose();
                    }
                    baseStream = null;
                }
            }
        }
    }

    private void throwIfDisposed() {
        if (disposed) {
            throw new com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ObjectDisposedException(com.belvovio.metadata.internal.core.api.imaging.internal.runtime.AnnotationTypeMatcher.forObject(this).describe());
        }
    }

    @Override
    protected void dispose(boolean disposing) {
        synchronized (syncRoot) {
            if (!disposed) {
                try {
                    if (disposing) {
                        releaseIfUnused();
                    }
                } finally {
                    // disposed becomes true only when no references remain. A dispose while others
                    // still hold references leaves the wrapper usable.
                    disposed = refCount.get() <= 0;
                }
            }
        }
    }
}
