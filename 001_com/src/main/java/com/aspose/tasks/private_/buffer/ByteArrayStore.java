/*
 * Backs a byte store with one fixed Java array whose length is the store's capacity. The accessors
 * copy directly into or out of that array at indexes the base class has already checked or
 * clamped.
 */
package com.aspose.tasks.private_.buffer;

import com.aspose.tasks.private_.convert.SystemArray;
import com.aspose.tasks.private_.io.BaseStreamWriter;

public class ByteArrayStore extends ByteStore {
    private byte[] bytes;
    /**
     * Starts with a logical size of zero even though the array holds size bytes.
     */
    public ByteArrayStore(int size) {
        this(new byte[size], 0);
    }
    /**
     * Treats every byte of the given array as existing data.
     */
    public ByteArrayStore(byte[] bytes)
    {
    	this(bytes, bytes.length);
    }
    /**
     * The array length is the capacity, and count is cut to it by the base class.
     */
    public ByteArrayStore(byte[] bytes, int count)
    {
    	super(count, bytes.length);
        this.bytes = bytes;
    }

    @Override
    protected void storeByte(int index, byte value)
    {
        bytes[index] = value;
    }

    @Override
    protected int putBytes(int offset, byte[] buffer, int start, int length)
    {
    	SystemArray.copy(SystemArray.wrap(buffer), start, SystemArray.wrap(bytes), offset, length);        
        return length;
    }

    @Override
    protected int loadByte(int index)
    {
        // Masks so bytes come back as 0..255 rather than negative.
        return (int) bytes[index] & 0xff;
    }

    @Override
    protected int loadBytes(int offset, byte[] buffer, int start, int length)
    {
        SystemArray.copy(SystemArray.wrap(bytes), offset, SystemArray.wrap(buffer), start, length);
        return length;
    }

    /**
     * Sends the range in a single write from the backing array instead of the base class's chunked
     * loop.
     */
    @Override
    public int writeTo(BaseStreamWriter stream, int offset, int length)
    {
        stream.base().write(bytes, offset, length);
        return length;
    }
}
