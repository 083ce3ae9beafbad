/*
 * Describes a byte collection whose elements live in a DataStream: single bytes are read and
 * written by int or long index, and ranges can be copied out to another stream or filled from one.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5.ArrayAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public interface ByteStreamCollection extends ArrayAccessor<Byte> {
    byte readByte(int index);

    void writeByte(int index, byte value);

    byte readByteAt(long index);

    void writeByteAt(long index, byte value);

    void copyTo(DataStream stream);

    void copyRangeTo(DataStream dstStream, long offset, long numItems);

    int readRangeFrom(DataStream srcStream, long offset, long numItems);
}
