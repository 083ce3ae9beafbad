/*
 * Defines a cursor over paged storage: every handle has a position, and handles copied from one
 * another share a single lock object. Callers hold that lock, call seek to move the underlying
 * stream to the position, then read or write typed values. setLength and close act on the shared
 * storage.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.paging;

import com.belvovio.metadata.internal.imaging.raster2.core.system.io.Stream2;

public abstract class PageHandle {
    public final Object lock;
    /**
     * Public and mutable; seek uses whatever value it holds when called.
     */
    public long position;

    PageHandle() {
        this.lock = new Object();
    }

    /**
     * Sharing the source's lock lets every view of the same storage synchronize on one object.
     */
    PageHandle(PageHandle source, long position) {
        this.lock = source.lock;
        this.position = position;
    }

    public abstract Stream2 getStream();

    public abstract void seek();

    public abstract boolean readBoolean();

    public abstract byte readByte();

    public abstract void readBytes(byte[] o, int offset, int length);

    public abstract char readChar();

    public abstract short readShort();

    public abstract int readInt();

    public abstract long readLong();

    public abstract float readFloat();

    public abstract double readDouble();

    public abstract void writeBoolean(boolean value);

    public abstract void writeByte(byte value);

    public abstract void writeBytes(byte[] o, int offset, int length);

    public abstract void writeChar(char value);

    public abstract void writeShort(short value);

    public abstract void writeInt(int value);

    public abstract void writeLong(long value);

    public abstract void writeFloat(float value);

    public abstract void writeDouble(double value);

    public abstract void setLength(long length);

    public abstract void close();
}
