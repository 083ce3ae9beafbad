/*
 * Wraps another Stream and forwards every read, write, seek and flag query to it, while keeping
 * its own counters of position and written length. reportMemoryUsage uses those counters to record
 * the unflushed amount through SimpleList and then marks it flushed. An optional CacheEntry, held
 * in slot 5 of a table created by allocateCache, is told about flush and close. dispose releases
 * the base stream, after which any delegating call throws NullPointerException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.streams2;

import com.belvovio.metadata.internal.c.a.pd.SizeUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

public class CachedStream extends Stream implements Disposable {
    private Stream baseStream;

    private long length = 0L;
    private long position = 0L;
    /**
     * Holds the value of length at the last markFlushed; written length minus this is the amount
     * reportMemoryUsage reports.
     */
    private long flushedLength = 0L;

    /**
     * Null until allocateCache runs; getCacheEntry reads only index 5.
     */
    private CacheEntry[] cacheSlots = null;
    private long limitBytes;

    /**
     * Returns a value indicating whether the specified stream is the given stream or its base stream.
     *
     * @param objectA The object to compare
     * @param objectB A stream to compare with the object
     * @return Returns true if the stream is the object or its base stream or false otherwise
     */
    public static boolean refersTo(CachedStream objectA, Stream objectB) {
        return (ObjectUtils.referenceEquals(objectA, objectB) || ObjectUtils.referenceEquals(objectA.baseStream, objectB));
    }

    /**
     * Returns a value indicating whether the specified stream is neither the given stream nor its base stream.
     *
     * @param objectA The object to compare
     * @param objectB A stream to compare with the object
     * @return Returns true if the stream is neither the object nor its base stream or false otherwise
     */
    public static boolean doesNotRefer(CachedStream objectA, Stream objectB) {
        return !refersTo(objectA, objectB);
    }

    @Override
    public boolean equals(Object obj) {
        // Another Stream compares equal only when it is this object or the wrapped base stream,
        // matching refersTo.
        if(ValueConverter.isInstanceOf(obj, Stream.class)){
            return ObjectUtils.referenceEquals(obj, this) || ObjectUtils.referenceEquals(obj, this.baseStream);
        } else if(ValueConverter.isInstanceOf(obj, CacheEntry.class)){
            // A cache entry passed here is stored in a freshly allocated slot table
            allocateCache(this)[0 + 5] = ((CacheEntry) obj);
            return true;
        } else if((ValueConverter.isInstanceOf(obj, com.belvovio.metadata.internal.c.a.pd.internal.requests.ReleaseRequest.class) || ValueConverter.isInstanceOf(obj, com.belvovio.metadata.internal.c.a.pd.internal.notifications.ReleaseNotice.class)) && getCacheEntry() != null) {
            getCacheEntry().onClose();
        }
        return false;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Each call replaces the table with 16 empty slots, dropping any entry stored before.
     */
    public static  CacheEntry[] allocateCache(CachedStream stream) {
        stream.cacheSlots = new CacheEntry[16];
        return stream.cacheSlots;
    }

    public CachedStream(Stream baseStream, long limitBytes) {
        initialize(baseStream, limitBytes);
    }

    private void initialize(Stream stream, long limitBytes) {
        this.baseStream = stream;
        this.limitBytes = limitBytes;
    }

    CacheEntry getCacheEntry() {
        if (cacheSlots == null) {
            return null;
        } else {
            return cacheSlots[0 + 5];
        }
    }

    @Override
    public void flush() {
        baseStream.flush();
        if (getCacheEntry() != null) {
            getCacheEntry().onFlush();
        }
    }

    @Override
    public long seek(long offset, int origin) {
        // Origin 0 sets the position, origin 1 moves it from the current position and origin 2
        // moves it from the tracked length. A move that would go below zero leaves the local
        // position unchanged, yet the call is still forwarded and its result returned. For
        // example, position 10 with offset -20 and origin 1 stays 10 locally.
        switch (origin) {
            case 0:
                if (offset >= 0L) {
                    this.position = offset;
                }
                break;
            case 1:
                if ((this.position + offset) >= 0L) {
                    this.position += offset;
                }
                break;
            case 2:
                if ((this.length + offset) >= 0L) {
                    this.position = this.length + offset;
                }
                break;
        }
        return baseStream.seek(offset, origin);
    }

    @Override
    public void setLength(long value) {
        this.length = value;
        baseStream.setLength(value);
    }

    @Override
    public int read(byte[]buffer, int offset, int size) {
        // Position advances by the count the base stream returns, and the tracked length grows to
        // match once reading passes its end.
        int result = baseStream.read(buffer, offset, size);

        position += result;
        if (position > this.length) {
            length = position;
        }
        return result;
    }

    @Override
    public void write(byte[]buffer, int offset, int size) {
        // The counters advance before the base write, so they already include size if that write
        // throws.
        position += size;
        if (position > this.length) {
            length = position;
        }
        this.baseStream.write(buffer, offset, size);
    }

    @Override
    public boolean canRead() {
        return baseStream.canRead();
    }

    @Override
    public boolean canSeek() {
        return baseStream.canSeek();
    }

    @Override
    public boolean canWrite() {
        return baseStream.canWrite();
    }

    @Override
    public long getLength() {
        // Reports the base stream's length, not the locally tracked length that getWrittenLength
        // returns.
        return baseStream.getLength();
    }

    @Override
    public int readByte() {
        return baseStream.readByte();
    }

    @Override
    public void writeByte(byte value) {
        position += 1L;
        length += 1L;
        baseStream.writeByte(value);
    }

    @Override
    public long getPosition() {
        return baseStream.getPosition();
    }

    @Override
    public void setPosition(long value) {
        this.baseStream.setPosition(value);
    }

    public long getWrittenLength() {
        return length;
    }

    public long getFlushedLength() {
        return flushedLength;
    }

    public void markFlushed() {
        this.flushedLength = length;
    }

    public void reportMemoryUsage() {
        // Converts unflushed bytes to MiB: with 3,145,728 written and 1,048,576 flushed, usedBytes
        // is 2.0.
        double usedBytes = (getWrittenLength() - getFlushedLength()) / (double) (1024 * 1024);
        // The test passes whenever either the unflushed amount or the limit is positive, so a
        // positive limit still triggers a record when nothing new was written.
        if (MathHelper.max(usedBytes, limitBytes / (double) (1024 * 1024)) > 0) {
            SimpleList.getInstance().recordUsage(usedBytes);
            int iNum = SizeUtils.toChunkCount(getWrittenLength());
            if (iNum > 0) {
                SimpleList.getInstance().recordChunks(iNum, true);
            }
            // Moving the flushed mark to the written length makes the next report start from zero.
            markFlushed();
        }
    }

    @Override
    public void close() {
        // The cache entry is notified before the base stream closes.
        if (getCacheEntry() != null) {
            getCacheEntry().onClose();
        }
        baseStream.close();
    }

    @Override
    public void dispose() {
        baseStream.dispose();
        baseStream = null;
    }

    int counter = 0;
}
