/*
 * Provides a byte store with no practical capacity limit, kept in a Java array that is reallocated
 * as writes reach past its end. The base class sees Integer.MAX_VALUE as the limit, so every
 * non-negative write index passes its checks, and storeByte and putBytes enlarge the array first.
 */
package com.aspose.tasks.private_.buffer;

import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.convert.SystemArray;
import com.aspose.tasks.private_.io.BaseStreamWriter;

public class GrowableByteStore extends ByteStore {
    /**
     * Every new store starts with a 256-byte array.
     */
    private static int initialCapacity = 256;
    private byte[] bytes = new byte[GrowableByteStore.initialCapacity];

    public GrowableByteStore()
    {
    	super(0, Integer.MAX_VALUE, true);
    }

    @Override
    protected void storeByte(int index, byte value)
    {
        // The array is enlarged before the byte is stored at index.
        ensureCapacity(index + 1);
        bytes[index] = value;
    }

    @Override
    protected int putBytes(int offset, byte[] buffer, int start, int length)
    {
        // Reserves room for the whole run before copying.
        ensureCapacity(offset + length);
        SystemArray.copy(SystemArray.wrap(buffer), start, SystemArray.wrap(bytes), offset, length);        
        return length;
    }

    @Override
    protected int loadByte(int index)
    {
        return (int) bytes[index] & 0xFF;
    }

    @Override
    protected int loadBytes(int offset, byte[] buffer, int start, int length)
    {
        SystemArray.copy(SystemArray.wrap(bytes), offset, SystemArray.wrap(buffer), start, length);
        return length;
    }

    /**
     * Writes in one call straight from the backing array rather than through the base class's
     * chunked loop.
     */
    @Override
    public int writeTo(BaseStreamWriter stream, int offset, int length)
    {
        stream.base().write(bytes, offset, length);
        return length;
    }

    /**
     * Grows to the larger of the request and double the current length: from 256, a need of 300
     * gives 512, and a need of 1200 from 512 gives 1200. Old contents are copied across.
     */
    private void ensureCapacity(int size)
    {        
        if (size <= SystemArray.wrap(bytes).getLength())
        {
            return;
        }

        byte[] newBytes = new byte[MathUtil.max(size, SystemArray.wrap(bytes).getLength() * 2)];
        SystemArray.copy(SystemArray.wrap(bytes), 0, SystemArray.wrap(newBytes), 0, SystemArray.wrap(bytes).getLength());

        bytes = newBytes;
    }
    
}
