/*
 * Wraps another Disposable so that each overridden query, position or length change, read, write
 * and flush runs while holding a lock owned by this wrapper. Calls made through different
 * wrappers, or directly on the wrapped stream, are not serialized against these. Each call holds
 * the lock only for its own duration. A seek followed by a read is therefore two separate locked
 * steps, and another thread may move the position between them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.l58f;

class SynchronizedStream extends Disposable {
    private final Disposable base;
    /**
     * The lock is a private object, so outside code cannot take the same monitor by locking on the
     * wrapper.
     */
    private final Object lock;

    SynchronizedStream(Disposable base) {
        this.base = base;
        this.lock = new Object();
    }

    @Override
    public boolean canRead() {
        synchronized (this.lock) {
            return this.base.canRead();
        }
    }

    @Override
    public boolean canSeek() {
        synchronized (this.lock) {
            return this.base.canSeek();
        }
    }

    @Override
    public boolean canWrite() {
        synchronized (this.lock) {
            return this.base.canWrite();
        }
    }

    @Override
    public long getLength() {
        synchronized (this.lock) {
            return this.base.getLength();
        }
    }

    @Override
    public long getPosition() {
        synchronized (this.lock) {
            return this.base.getPosition();
        }
    }

    @Override
    public void setPosition(long value) {
        synchronized (this.lock) {
            this.base.setPosition(value);
        }
    }

    @Override
    public void flush() {
        synchronized (this.lock) {
            this.base.flush();
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        synchronized (this.lock) {
            return this.base.read(buffer, offset, count);
        }
    }

    @Override
    public int readByte() {
        synchronized (this.lock) {
            return this.base.readByte();
        }
    }

    /**
     * The new position is returned while the lock is still held, so it matches the seek this call
     * made.
     */
    @Override
    public long seek(long offset, int origin) {
        synchronized (this.lock) {
            return this.base.seek(offset, origin);
        }
    }

    @Override
    public void setLength(long value) {
        synchronized (this.lock) {
            this.base.setLength(value);
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        synchronized (this.lock) {
            this.base.write(buffer, offset, count);
        }
    }

    @Override
    public void writeByte(byte value) {
        synchronized (this.lock) {
            this.base.writeByte(value);
        }
    }
}
