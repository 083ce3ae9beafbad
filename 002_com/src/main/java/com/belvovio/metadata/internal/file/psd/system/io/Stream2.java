/*
 * Abstract base for the byte streams in this package. Subclasses supply capability flags,
 * position, length, flush, seek and bulk read and write. On top of these, this class builds
 * single-byte access, asynchronous begin/end pairs and conversions to and from java.io streams.
 * Asynchronous calls run the subclass's read or write through AsyncHelper and share one lazily
 * created AutoResetEvent for reads and writes: each begin call waits on it, and the matching end
 * call sets it again. An AtomicInteger counts begin calls not yet ended, and the event is closed
 * only when that count is zero. Closing runs dispose(true) and then releases the stream from
 * StreamRegistrar.
 */
package com.belvovio.metadata.internal.file.psd.system.io;

import com.belvovio.metadata.internal.core.shared.psd.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.core.shared.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.shared.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.core.shared.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.shared.psd.internal.common.Disposable;
import com.belvovio.metadata.internal.core.shared.psd.internal.common.StreamRegistrar;
import com.belvovio.metadata.internal.core.shared.psd.internal.async.AsyncHelper;
import com.belvovio.metadata.internal.core.shared.psd.internal.async.AsyncTask;
import com.belvovio.metadata.internal.core.shared.psd.internal.streams.InputStreamAdapter;
import com.belvovio.metadata.internal.core.shared.psd.internal.streams.OutputStreamAdapter;
import com.belvovio.metadata.internal.core.shared.psd.internal.streams.StreamWrapper;
import com.belvovio.metadata.internal.core.shared.psd.internal.wrappers.StreamFactory;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.core.shared.psd.system.ApiMirror;
import com.belvovio.metadata.internal.core.shared.psd.system.AngleRange;
import com.belvovio.metadata.internal.core.shared.psd.system.AsyncResultBase;
import com.belvovio.metadata.internal.core.shared.psd.system.ClutBase;
import com.belvovio.metadata.internal.core.shared.psd.system.Threading.AutoResetEvent;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

@ApiMirror
public abstract class Stream2 implements Disposable {

    /**
     * One instance created when the class loads; every caller gets the same object.
     */
    public static Stream2 NullStream = new MathUtil2();

    /**
     * Counted up at the start of each begin call, before it waits, and down in the matching end
     * call; disposeWaitHandle closes the event only when this is 0.
     */
    private final AtomicInteger asyncCount = new AtomicInteger(0);

    /**
     * Shared by reads and writes, so a read whose endRead has not run also holds back a beginWrite
     * until endRead sets it.
     */
    private AutoResetEvent waitHandle;

    /**
     * One slot each for a pending read and write; the end methods finish through these and treat
     * null as a missing or repeated end call.
     */
    private AsyncReader pendingReader;
    private AsyncWriter pendingWriter;
    /**
     * Reused by the default readByte and writeByte, so each call overwrites the byte left by the
     * previous one.
     */
    private final byte[] singleByteBuffer = new byte[1];

    protected Stream2() {
    }

    public abstract boolean canRead();

    public abstract boolean canSeek();

    public abstract boolean canWrite();

    public abstract long getLength();

    public abstract long getPosition();

    public abstract void setPosition(long value);

    @Override
    public void dispose() {
        close();
    }

    /**
     * Closes the wait handle only when no asynchronous call is outstanding; with the count above 0
     * the handle stays open for the end call that will set it.
     */
    protected void dispose(boolean disposing) {
        if (disposing) {
            if (waitHandle != null) {
                disposeWaitHandle(asyncCount.get());
            }
        }
    }

    /**
     * Subclass cleanup runs through the overridden dispose(boolean) before the stream is released
     * from StreamRegistrar.
     */
    public void close() {
        this.dispose(true);
        StreamRegistrar.release(this);
    }

    /**
     * Both timeout getters always throw in this class.
     */
    public int getReadTimeout() {
        throw new ArgumentException3("Timeouts are not supported on this stream.");
    }

    public int getWriteTimeout() {
        throw new ArgumentException3(
                "Timeouts are not supported on this stream.");
    }

    public abstract void flush();

    public abstract int read(byte[] buffer, int offset, int count);

    public ClutBase beginRead(byte[] buffer, int offset, int count, AngleRange callback, Object state) {
        if (!canRead()) {
            throw new NotSupportedException("Stream does not support reading.");
        }

        // Counted before waiting, so an end call finishing meanwhile leaves the count above 0 and
        // cannot close the handle this call is about to take.
        this.asyncCount.incrementAndGet();
        // The anonymous reader calls this stream's own read, so the subclass's validation and the
        // actual read both happen inside the asynchronous task.
        AsyncReader reader = new AsyncReader() {
            @Override
            public int read3(byte[] buffer, int offset, int count) {
                return Stream2.this.read(buffer, offset, count);
            }
        };
        // Created lazily and taken under the stream's own lock, so a concurrent release cannot
        // close or drop it in between. The event starts signaled, so the first begin call passes
        // straight through.
        AutoResetEvent handle;
        synchronized (this) {
            if (waitHandle == null) {
                waitHandle = new AutoResetEvent(true);
            }
            handle = waitHandle;
        }
        // Blocks while a read or write started earlier through this handle has not yet been ended.
        handle.waitOne();
        // Assigned only after the wait, so it replaces the previous reader only once that reader's
        // endRead has run.
        this.pendingReader = reader;
        return reader.beginRead(buffer, offset, count, callback, state);
    }

    public int endRead(ClutBase asyncResult) {
        if (asyncResult == null) {
            throw new ArgumentNullException("asyncResult");
        }
        if (pendingReader == null) {
            throw new InvalidValueException(
                    "Either the IAsyncResult object did not come from the corresponding async method on this type, or EndRead was called multiple times with the same IAsyncResult.");
        }
        try {
            return this.pendingReader.endRead(asyncResult);
        } finally {
            // Runs even when the read failed: it clears the slot, signals the next waiting begin
            // call, and closes the handle if this was the last outstanding call.
            pendingReader = null;
            waitHandle.set();
            disposeWaitHandle(asyncCount.decrementAndGet());
        }
    }

    public int readByte() {
        byte[] buffer = this.singleByteBuffer;
        if (read(buffer, 0, 1) == 1) {
            // Masks to 0..255, so a stored byte of -1 is returned as 255; -1 itself means read
            // returned anything other than one byte.
            return buffer[0] & 0xFF;
        }
        return -1;
    }

    public abstract long seek(long offset, int origin);

    public abstract void setLength(long value);

    public abstract void write(byte[] buffer, int offset, int count);

    public void writeByte(byte value) {
        byte[] buffer = this.singleByteBuffer;
        buffer[0] = value;
        write(buffer, 0, 1);
    }

    /**
     * Uses the same handle, counter and order of steps as beginRead.
     */
    public ClutBase beginWrite(byte[] buffer, int offset, int count, AngleRange callback, Object state) {
        if (!canWrite()) {
            throw new NotSupportedException("Stream does not support writing.");
        }
        asyncCount.incrementAndGet();
        AsyncWriter writer9 = new AsyncWriter() {
            @Override
            public void write2(byte[] buffer, int offset, int count) {
                Stream2.this.write(buffer, offset, count);
            }

        };
        AutoResetEvent handle;
        synchronized (this) {
            if (waitHandle == null) {
                waitHandle = new AutoResetEvent(true);
            }
            handle = waitHandle;
        }
        handle.waitOne();
        pendingWriter = writer9;
        return writer9.beginWrite(buffer, offset, count, callback, state);
    }

    public void endWrite(ClutBase asyncResult) {
        if (asyncResult == null) {
            throw new ArgumentNullException("asyncResult");
        }
        if (pendingWriter == null) {
            throw new InvalidValueException(
                    "Either the IAsyncResult object did not come from the corresponding async method on this type, or EndWrite was called multiple times with the same IAsyncResult.");
        }
        try {
            pendingWriter.endWrite(asyncResult);

        } finally {
            // Same cleanup as endRead: the slot is cleared and the handle signaled even if the
            // write threw.
            pendingWriter = null;
            waitHandle.set();
            disposeWaitHandle(asyncCount.decrementAndGet());
        }
    }

    /**
     * Closes only when both the count passed by the caller and the current count are 0, so a begin
     * call that counted up in between keeps the handle alive. Synchronized on the stream, like the
     * lazy creation in the begin methods.
     */
    private synchronized void disposeWaitHandle(int i) {
        if ((waitHandle != null) && (i == 0) && (asyncCount.get() == 0)) {
            waitHandle.close();
            waitHandle = null;
        }
    }

    /**
     * Result object for one asynchronous write: beginWrite starts an AsyncTask that calls write2,
     * and endWrite passes the result to AsyncHelper.end.
     */
    private static abstract class AsyncWriter extends AsyncResultBase {

        public final ClutBase beginWrite(final byte[] buffer, final int offset, final int count, AngleRange callback,
                Object state) {
            return AsyncHelper.start(new AsyncTask(this, callback, state) {
                @Override
                public void invoke() {
                    AsyncWriter.this.write2(buffer, offset, count);
                }
            });
        }

        public final void endWrite(ClutBase asyncResult) {
            AsyncHelper.end(this, asyncResult);
        }

        public abstract void write2(byte[] buffer, int offset, int count);
    }

    private static abstract class AsyncReader extends AsyncResultBase {

        public final ClutBase beginRead(final byte[] buffer, final int offset, final int count, AngleRange callback,
                Object state) {
            return AsyncHelper.start(new AsyncTask(this, callback, state) {
                @Override
                public void invoke() {
                    // Stores the byte count on this result object so endRead can return it.
                    AsyncReader.this.pushResult(AsyncReader.this.read3(buffer, offset, count));
                }
            });
        }

        public final int endRead(ClutBase asyncResult) {
            AsyncHelper.end(this, asyncResult);
            // After AsyncHelper.end, reads back the count the task stored with pushResult and
            // unboxes it.
            return TypeUtils.requireNotNull(peekResult(), int.class).intValue();
        }

        public abstract int read3(byte[] buffer, int offset, int count);
    }

    public OutputStream toOutputStream() {
        return new OutputStreamAdapter(this);
    }

    public InputStream toInputStream() {
        return new InputStreamAdapter(this);
    }

    public static Stream2 fromInputStream(InputStream stream) {
        // A null stream gives null rather than an exception.
        if (stream == null) {
            return null;
        }
        // unwrap InputStreamAdapters
        if (stream instanceof InputStreamAdapter) {
            return ((InputStreamAdapter) stream).unwrap();
        }
        // Any stream other than this package's adapter is wrapped by StreamFactory.
        return StreamFactory.wrap(stream);
    }

    public static Stream2 fromOutputStream(OutputStream stream) {
        if (stream == null) {
            return null;
        }
        // unwrap OutputStreamAdapters
        if (stream instanceof OutputStreamAdapter) {
            return ((OutputStreamAdapter) stream).unwrap();
        }
        // Unlike the input side, any other OutputStream is wrapped in a StreamWrapper directly
        // rather than through StreamFactory.
        return new StreamWrapper(stream);

    }

    public static InputStream asInputStream(Stream2 stream) {
        // Null-tolerant form of toInputStream.
        if (stream == null) {
            return null;
        }
        return stream.toInputStream();
    }

}
