/*
 * Presents a connected, blocking RowGrid whose getSocketType() is 1 as a non-seekable Stream2, and
 * passes reads and writes straight to it. The access code picks the direction: 3 allows both, 1
 * allows reading and 2 allows writing, and the two-argument constructor asks for 3. The begin, end
 * and blocking read and write calls each check disposal, copy the socket field into a local, and
 * wrap any RuntimeException from the socket in the package's IOException, keeping the original as
 * cause. dispose clears the socket and the access code, and closes the socket only when ownsSocket
 * was set.
 */
package com.belvovio.metadata.internal.core.imaging.psd.internal.sockets;

import com.belvovio.metadata.internal.file.psd.system.io.Stream2;
import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.IO.IOException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.util.ObjectUtils;
import com.belvovio.metadata.internal.core.imaging.psd.internal.util.StreamRegistrar;
import com.belvovio.metadata.internal.core.imaging.psd.system.AngleRange;
import com.belvovio.metadata.internal.core.imaging.psd.system.AsyncResult;
import com.belvovio.metadata.internal.core.imaging.psd.system.Threading.Timeout;

public class SocketStream extends Stream2 {
    /**
     * dispose sets this to null, which is why every I/O call checks it again after
     * ensureNotDisposed.
     */
    private RowGrid socket;
    private final boolean ownsSocket;
    /**
     * Only 1, 2 and 3 give any access through canRead and canWrite; dispose sets this to 0, after
     * which both report false.
     */
    private int access;
    private boolean readable;
    private boolean writable;
    private boolean disposed;

    public SocketStream(RowGrid socket, boolean ownsSocket) {
        this(socket, 3, ownsSocket);
    }

    /**
     * The checks run in this order, so a null socket fails with ArgumentNullException before any
     * method is called on it, and a disconnected socket is reported before the blocking test.
     */
    public SocketStream(RowGrid socket, int access, boolean ownsSocket) {
        this.disposed = false;
        if (socket == null) {
            throw new ArgumentNullException("socket is null");
        } else if (socket.getSocketType() != 1) {
            throw new InvalidValueException("Socket is not of type Stream", "socket");
        } else if (!socket.isConnected()) {
            throw new IOException("Not connected");
        } else if (!socket.isBlocking()) {
            throw new IOException("Operation not allowed on a non-blocking socket.");
        } else {
            this.socket = socket;
            this.ownsSocket = ownsSocket;
            this.access = access;
            this.readable = this.canRead();
            this.writable = this.canWrite();
        }
    }

    @Override
    public boolean canRead() {
        return this.access == 3 || this.access == 1;
    }

    @Override
    public boolean canSeek() {
        return false;
    }

    @Override
    public boolean canWrite() {
        return this.access == 3 || this.access == 2;
    }

    @Override
    public long getLength() {
        throw new NotSupportedException();
    }

    @Override
    public long getPosition() {
        throw new NotSupportedException();
    }

    @Override
    public void setPosition(long value) {
        throw new NotSupportedException();
    }

    @Override
    public int getReadTimeout() {
        int timeout = this.socket.getReceiveTimeout();
        // A non-positive socket timeout is reported as Timeout.Infinite, so callers see one value
        // for no limit.
        return timeout <= 0 ? Timeout.Infinite : timeout;
    }

    @Override
    public int getWriteTimeout() {
        int timeout = this.socket.getSendTimeout();
        return timeout <= 0 ? Timeout.Infinite : timeout;
    }

    @Override
    public AsyncResult beginRead(byte[] buffer, int offset, int size, AngleRange callback, Object state) {
        this.ensureNotDisposed();
        // offset may equal buffer.length, which with size 0 is accepted as an empty range. With a
        // 10-byte buffer, offset 4 and size 7 fail because 11 exceeds 10.
        if (buffer == null) {
            throw new ArgumentNullException("buffer is null");
        } else if (offset >= 0 && offset <= buffer.length) {
            if (size >= 0 && offset + size <= buffer.length) {
                // The field is read once, so the null check and the call use the same reference
                // even if dispose clears the field in the meantime.
                RowGrid socket = this.socket;
                if (socket == null) {
                    throw new IOException("Connection closed");
                } else {
                    try {
                        return socket.beginReceive(buffer, offset, size, 0, callback, state);
                    } catch (RuntimeException ex) {
                        throw new IOException("BeginReceive failure", ex);
                    }
                }
            } else {
                throw new ArgumentException("offset+size exceeds the size of buffer");
            }
        } else {
            throw new ArgumentException("offset exceeds the size of buffer");
        }
    }

    @Override
    public AsyncResult beginWrite(byte[] buffer, int offset, int size, AngleRange callback, Object state) {
        this.ensureNotDisposed();
        if (buffer == null) {
            throw new ArgumentNullException("buffer is null");
        } else if (offset >= 0 && offset <= buffer.length) {
            if (size >= 0 && offset + size <= buffer.length) {
                RowGrid socket = this.socket;
                if (socket == null) {
                    throw new IOException("Connection closed");
                } else {
                    try {
                        return socket.beginSend(buffer, offset, size, 0, callback, state);
                    } catch (RuntimeException ex) {
                        throw new IOException("BeginWrite failure", ex);
                    }
                }
            } else {
                throw new ArgumentException("offset+size exceeds the size of buffer");
            }
        } else {
            throw new ArgumentException("offset exceeds the size of buffer");
        }
    }

    @Override
    protected void finalize() {
        // Finalization passes false, so suppressFinalize is not called from here.
        this.dispose(false);
    }

    @Override
    protected void dispose(boolean disposing) {
        if (!this.disposed) {
            // The flag is set first, so a repeated call, or a finalizer run after an explicit
            // dispose, does nothing more.
            this.disposed = true;
            // A socket that the stream does not own is only detached and left open.
            if (this.ownsSocket) {
                RowGrid socket = this.socket;
                if (socket != null) {
                    socket.close();
                }
            }

            this.socket = null;
            this.access = 0;
            if (disposing) {
                // Only an explicit dispose suppresses finalization; by then the socket has already
                // been handled.
                StreamRegistrar.suppressFinalize(this);
            }

        }
    }

    @Override
    public int endRead(AsyncResult asyncResult) {
        this.ensureNotDisposed();
        if (asyncResult == null) {
            throw new ArgumentNullException("async result is null");
        }
        RowGrid socket = this.socket;
        if (socket == null) {
            throw new IOException("Connection closed");
        } else {
            try {
                // The byte count returned here is whatever endReceive reports for the given
                // result.
                return socket.endReceive(asyncResult);
            } catch (RuntimeException ex) {
                throw new IOException("EndRead failure", ex);
            }
        }
    }

    @Override
    public void endWrite(AsyncResult asyncResult) {
        this.ensureNotDisposed();
        if (asyncResult == null) {
            throw new ArgumentNullException("async result is null");
        }
        RowGrid socket = this.socket;
        if (socket == null) {
            throw new IOException("Connection closed");
        } else {
            try {
                socket.endSend(asyncResult);
            } catch (RuntimeException ex) {
                throw new IOException("EndWrite failure", ex);
            }
        }
    }

    /**
     * Nothing is buffered in this class, because write passes bytes straight to socket.send, so
     * there is nothing to flush.
     */
    @Override
    public void flush() {
    }

    @Override
    public int read(byte[] buffer, int offset, int size) {
        this.ensureNotDisposed();
        if (buffer == null) {
            throw new ArgumentNullException("buffer is null");
        } else if (offset >= 0 && offset <= buffer.length) {
            if (size >= 0 && offset + size <= buffer.length) {
                RowGrid socket = this.socket;
                if (socket == null) {
                    throw new IOException("Connection closed");
                } else {
                    try {
                        // This is one receive call, and its count is returned as is; unlike write,
                        // there is no loop to fill the range.
                        return socket.receive(buffer, offset, size, 0);
                    } catch (RuntimeException ex) {
                        throw new IOException("Read failure", ex);
                    }
                }
            } else {
                throw new ArgumentException("offset+size exceeds the size of buffer");
            }
        } else {
            throw new ArgumentException("offset exceeds the size of buffer");
        }
    }

    @Override
    public long seek(long offset, int origin) {
        throw new NotSupportedException();
    }

    @Override
    public void setLength(long value) {
        throw new NotSupportedException();
    }

    @Override
    public void write(byte[] buffer, int offset, int size) {
        this.ensureNotDisposed();
        if (buffer == null) {
            throw new ArgumentNullException("buffer");
        } else if (offset >= 0 && offset <= buffer.length) {
            // Written as size <= buffer.length - offset, which cannot overflow because offset is
            // already within the buffer.
            if (size >= 0 && size <= buffer.length - offset) {
                RowGrid socket = this.socket;
                if (socket == null) {
                    throw new IOException("Connection closed");
                } else {
                    try {
                        int num = 0;

                        // keep sending until the whole range has gone out
                        while(size - num > 0) {
                            // Each pass resumes after the bytes counted so far. For size 100, a
                            // first send that reports 60 leaves the next call at offset+60 with 40
                            // left.
                            num += socket.send(buffer, offset + num, size - num, 0);
                        }
                    } catch (RuntimeException ex) {
                        throw new IOException("Write failure", ex);
                    }
                }
            } else {
                throw new ArgumentException("offset+size exceeds the size of buffer");
            }
        } else {
            throw new ArgumentException("offset exceeds the size of buffer");
        }
    }

    private void ensureNotDisposed() {
        if (this.disposed) {
            // The exception message is the full name of this stream's type.
            throw new ObjectDisposedException(ObjectUtils.getTypeOf(this).getFullName());
        }
    }
}
