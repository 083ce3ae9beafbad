/*
 * Defines the abstract stream contract that FileStream and NullStream implement. It adds shared
 * behavior built on the abstract read and write: single-byte calls, begin/end asynchronous calls,
 * and conversion to and from java.io streams. Asynchronous calls share one pendingOperations
 * counter and one lazily created WaitHandle. Begin calls increment the counter and wait on the
 * handle; end calls set it, decrement the counter and close the handle once the counter reaches
 * zero. Each endRead or endWrite must follow its begin call, because the matching operation is
 * kept in a single field until then.
 */
package com.belvovio.metadata.internal.streams2.system.io;

import com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.streams2.internal.lang.ImageData;
import com.belvovio.metadata.internal.streams2.internal.streams.DelegatingInputStream;
import com.belvovio.metadata.internal.streams2.internal.streams.DelegatingStream;
import com.belvovio.metadata.internal.streams2.internal.streams.StreamAdapter;
import com.belvovio.metadata.internal.streams2.internal.async.AsyncResults;
import com.belvovio.metadata.internal.streams2.internal.async.AsyncTask;
import com.belvovio.metadata.internal.streams2.internal.io.ExportRunner;
import com.belvovio.metadata.internal.streams2.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.streams2.system.ApiMarker;
import com.belvovio.metadata.internal.streams2.system.AsyncCallback;
import com.belvovio.metadata.internal.streams2.system.AsyncOperation;
import com.belvovio.metadata.internal.streams2.system.AsyncResult;
import com.belvovio.metadata.internal.streams2.system.Disposable;
import com.belvovio.metadata.internal.streams2.system.Threading.WaitHandle;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

@ApiMarker()
public abstract class Stream2 implements Disposable {
    /**
     * Counts begin calls whose end call has not yet run; the wait handle is closed only when this
     * drops to zero.
     */
    private final AtomicInteger pendingOperations = new AtomicInteger(0);
    private WaitHandle waitHandle;
    private ReadOperation readOperation;
    private WriteOperation writeOperation;
    /**
     * One-byte scratch array used by the default readByte and writeByte.
     */
    private final byte[] singleByteBuffer = new byte[1];
    public static Stream2 nullStream = new NullStream();

    protected Stream2() {}

    public abstract boolean canRead();

    public abstract boolean canSeek();

    public abstract boolean canWrite();

    public abstract long getLength();

    public abstract long getPosition();

    public abstract void setPosition(long position);

    @Override
    public void dispose() {
        close();
    }

    /**
     * With disposing false nothing happens here. With true, the handle is closed if no begin call
     * is pending.
     */
    protected void dispose(boolean disposing) {
        if (disposing && this.waitHandle != null) {
            releaseWaitHandle(this.pendingOperations.get());
        }
    }

    public void close() {
        // dispose(true) runs before ImageData.suppressFinalize, so subclass cleanup such as
        // FileStream's happens first.
        dispose(true);
        ImageData.suppressFinalize(this);
    }

    public int getReadTimeout() {
        // Both timeout getters throw for every stream unless a subclass overrides them.
        throw new ArgumentException3("Timeouts are not supported on this stream.");
    }

    public int getWriteTimeout() {
        throw new ArgumentException3("Timeouts are not supported on this stream.");
    }

    public abstract void flush();

    public abstract int read(byte[] buffer, int offset, int count);

    public AsyncResult beginRead(byte[] buffer, int offset, int count, AsyncCallback userCallback, Object stateObject) {
        if (!canRead()) {
            throw new NotSupportedException2("Stream does not support reading.");
        }
        // The counter rises before the handle is fetched, so a concurrent releaseWaitHandle sees a
        // nonzero count and keeps the handle.
        this.pendingOperations.incrementAndGet();
        ReadOperation operation = new ReadOperation() {
            @Override
            public int invokeRead(byte[] buffer, int offset, int count) {
                return Stream2.this.read(buffer, offset, count);
            }
        };
        // The handle is created lazily and taken under the lock, so a concurrent release cannot
        // close or drop it in between.
        WaitHandle handle;
        synchronized(this) {
            if (this.waitHandle == null) {
                this.waitHandle = new WaitHandle(true);
            }
            handle = this.waitHandle;
        }
        // Waits on the shared handle, which end calls set in their finally blocks. The operation
        // is stored only after the wait, and endRead uses whatever this field then holds.
        handle.waitOne();
        this.readOperation = operation;
        return operation.startRead(buffer, offset, count, userCallback, stateObject);
    }

    public int endRead(AsyncResult asyncResult) {
        if (asyncResult == null) {
            throw new ArgumentNullException("asyncResult");
        }
        // A null field means no begin call is outstanding or its end call has already run, since
        // the finally below clears it.
        if (this.readOperation == null) {
            throw new ArgumentException(
                    "Either the IAsyncResult object did not come from the corresponding async method on this type, or EndRead was called multiple times with the same IAsyncResult.");
        }
        int bytesRead;
        try {
            bytesRead = this.readOperation.finishRead(asyncResult);
        } finally {
            this.readOperation = null;
            this.waitHandle.set();
            this.releaseWaitHandle(this.pendingOperations.decrementAndGet());
        }
        return bytesRead;
    }

    public int readByte() {
        byte[] buffer = this.singleByteBuffer;
        // Masking with 255 gives 0 to 255, so the byte -1 becomes 255. The result is -1 whenever
        // read delivers anything but one byte, including the 0 that FileStream returns at the end.
        return read(buffer, 0, 1) == 1 ? buffer[0] & 255 : -1;
    }

    public abstract long seek(long offset, int origin);

    public abstract void setLength(long val);

    public abstract void write(byte[] buffer, int offset, int count);

    public void writeByte(byte value) {
        byte[] buffer = this.singleByteBuffer;
        buffer[0] = value;
        // The default version routes through write; FileStream overrides it.
        write(buffer, 0, 1);
    }

    public AsyncResult beginWrite(byte[] buffer, int offset, int count, AsyncCallback userCallback, Object stateObject) {
        if (!canWrite()) {
            throw new NotSupportedException2("Stream does not support writing.");
        }
        this.pendingOperations.incrementAndGet();
        WriteOperation operation = new WriteOperation() {
            @Override
            public void invokeWrite(byte[] buffer, int offset, int count) {
                Stream2.this.write(buffer, offset, count);
            }
        };
        WaitHandle handle;
        synchronized(this) {
            if (this.waitHandle == null) {
                this.waitHandle = new WaitHandle(true);
            }
            handle = this.waitHandle;
        }
        handle.waitOne();
        this.writeOperation = operation;
        return operation.startWrite(buffer, offset, count, userCallback, stateObject);
    }

    public void endWrite(AsyncResult asyncResult) {
        if (asyncResult == null) {
            throw new ArgumentNullException("asyncResult");
        }
        if (this.writeOperation == null) {
            throw new ArgumentException(
                    "Either the IAsyncResult object did not come from the corresponding async method on this type, or EndWrite was called multiple times with the same IAsyncResult.");
        }
            try {
                this.writeOperation.finishWrite(asyncResult);
            } finally {
                this.writeOperation = null;
                this.waitHandle.set();
                this.releaseWaitHandle(this.pendingOperations.decrementAndGet());
            }
    }

    /**
     * Takes the caller's decremented count and re-reads the counter under the lock. Both must be
     * zero, so a begin call that incremented in between keeps the handle alive.
     */
    private synchronized void releaseWaitHandle(int pending) {
        if (this.waitHandle != null && pending == 0 && this.pendingOperations.get() == 0) {
            this.waitHandle.close();
            this.waitHandle = null;
        }
    }

    public OutputStream toOutputStream() {
        return new DelegatingStream(this);
    }

    public InputStream toInputStream() {
        return new DelegatingInputStream(this);
    }

    public static Stream2 fromInputStream(InputStream stream) {
        if (stream == null) {
            return null;
        } else {
            // A null input yields null. A DelegatingInputStream made by toInputStream is unwrapped
            // rather than wrapped again; any other stream goes through ExportRunner.wrap.
            return (Stream2)(stream instanceof DelegatingInputStream ? ((DelegatingInputStream)stream).unwrap() : ExportRunner.wrap(stream));
        }
    }

    public static Stream2 fromOutputStream(OutputStream stream) {
        if (stream == null) {
            return null;
        } else {
            // A DelegatingStream made by toOutputStream is unwrapped; any other OutputStream is
            // wrapped in a StreamAdapter.
            return (Stream2)(stream instanceof DelegatingStream ? ((DelegatingStream)stream).unwrap() : new StreamAdapter(stream));
        }
    }

    private abstract static class WriteOperation extends AsyncOperation {
        public abstract void invokeWrite(byte[] buffer, int offset, int count);

        public final AsyncResult startWrite(final byte[] buffer, final int offset, final int count, AsyncCallback callback, Object state) {
            // AsyncResults.begin receives a task whose execute writes the captured buffer range
            // through invokeWrite.
            return AsyncResults.begin(new AsyncTask(this, callback, state) {
                @Override
                public void execute() {
                    WriteOperation.this.invokeWrite(buffer, offset, count);
                }
            });
        }

        public final void finishWrite(AsyncResult asyncResult) {
            AsyncResults.end(this, asyncResult);
        }
    }

    private abstract static class ReadOperation extends AsyncOperation {
        public abstract int invokeRead(byte[] buffer, int offset, int count);

        public final AsyncResult startRead(final byte[] buffer, final int offset, final int count, AsyncCallback callback, Object state) {
            return AsyncResults.begin(new AsyncTask(this, callback, state) {
                @Override
                public void execute() {
                    // The byte count from invokeRead is stored with pushResult, so finishRead can
                    // read it back.
                    ReadOperation.this.pushResult(ReadOperation.this.invokeRead(buffer, offset, count));
                }
            });
        }

        public final int finishRead(AsyncResult asyncResult) {
            AsyncResults.end(this, asyncResult);
            // After AsyncResults.end, the stored result is fetched with peekResult, required to be
            // non-null and converted to int.
            return ObjectConverter.requireNotNull(this.peekResult(), int.class).intValue();
        }
    }
}
