/*
 * Reads and writes 32-bit integers at byte offsets of a DataStream, one at a time or as runs. All
 * of them pass through a single 4-byte scratch array converted by
 * ByteOrderSupport.DEFAULT_CONVERTER. Each public transfer method is synchronized on the accessor,
 * which guards that array. It also locks whatever syncRootOf returns for the stream while it seeks
 * and transfers. readValue and writeValue forward untyped values to the boxed methods.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.byteorder.ByteOrderSupport;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class Int32Accessor extends ValueAccessor {
    
    /**
     * One per instance, so the instance lock of each method guards it.
     */
    private final byte[] buffer = new byte[4];

    public synchronized Integer readBoxed(DataStream stream, long offset) {
        // The stream lock spans seek and read, so another thread cannot move the position between
        // them.
        synchronized (syncRootOf(stream)) {
            stream.setPosition(offset);
            stream.read(buffer, 0, 4);

            return ByteOrderSupport.DEFAULT_CONVERTER.readInt32(buffer, 0);
        }
    }

    public synchronized int readInt(DataStream stream, long offset) {
        synchronized (syncRootOf(stream)) {
            stream.setPosition(offset);
            stream.read(buffer, 0, 4);

            return ByteOrderSupport.DEFAULT_CONVERTER.readInt32(buffer, 0);
        }
    }

    @Override
    public synchronized void readArray(DataStream stream, long offset, Object array, int index, int length) {
        int[] values = (int[])array;
        synchronized (syncRootOf(stream)) {
            stream.setPosition(offset);
            for (int i = 0; i < length; i++) {
                stream.read(buffer, 0, 4);
                values[index] = ByteOrderSupport.DEFAULT_CONVERTER.readInt32(buffer, 0);
                index++;
            }
        }
    }

    public synchronized void writeBoxed(Integer value, DataStream stream, long offset) {
        // Encoding happens before the stream lock is taken, so that lock covers only the seek and
        // the write.
        ByteOrderSupport.DEFAULT_CONVERTER.writeInt32(value, buffer, 0);
        synchronized (syncRootOf(stream)) {
            stream.setPosition(offset);
            stream.write(buffer, 0, 4);
        }
    }

    public synchronized void writeInt(int value, DataStream stream, long offset) {
        ByteOrderSupport.DEFAULT_CONVERTER.writeInt32(value, buffer, 0);
        synchronized (syncRootOf(stream)) {
            stream.setPosition(offset);
            stream.write(buffer, 0, 4);
        }
    }

    @Override
    public synchronized void writeArray(Object array, long index, long length, DataStream stream, long offset) {
        int[] values = (int[])array;
        if (values == null) {
            // Cleared once up front, because the loop never re-encodes when there is no array.
            buffer[0] = 0;
            buffer[1] = 0;
            buffer[2] = 0;
            buffer[3] = 0;
        }
        synchronized (syncRootOf(stream)) {
            stream.setPosition(offset);
            for (long i = 0; i < length; i++) {
                if (values != null) {
                    // The long index is narrowed to int for the Java array access.
                    ByteOrderSupport.DEFAULT_CONVERTER.writeInt32(values[(int)index], buffer, 0);
                }
                stream.write(buffer, 0, 4);
                index++;
            }
        }
    }

    @Override
    public int elementSize() {
        return 4;
    }

    @Override
    public void writeValue(Object value, DataStream stream, long offset) {
        // A value that is not an Integer throws ClassCastException at this cast.
        writeBoxed((Integer)value, stream, offset);
    }

    @Override
    public Object readValue(DataStream stream, long offset) {
        return readBoxed(stream, offset);
    }
}
