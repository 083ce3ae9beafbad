/*
 * Defines a bounded byte store that tracks a capacity (limit) and a logical size (count), with
 * subclasses supplying the raw storage. Reads are confined to the written data, below count, and
 * writes to the capacity, and a write past count raises count to its end. On top of these
 * primitives it moves data in fixed 8192-byte chunks between stores, to an output stream and from
 * an input stream, and can render a hex dump.
 */
package com.aspose.tasks.private_.buffer;

import com.aspose.tasks.exceptions.ArgumentOutOfRangeException;
import com.aspose.tasks.exceptions.InputOutputException;
import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.io.BaseStreamReader;
import com.aspose.tasks.private_.io.BaseStreamWriter;
import com.aspose.tasks.private_.ms.System.Text.StringBuilder;

public abstract class ByteStore {
    /**
     * Buffer size for every chunked transfer below.
     */
    private static int chunkSize = 8192;

    private int limit;
    private int count; /*< Actual data size. */
    private boolean growable;

    /**
     * The limit is assigned before setSize because setSize clamps the size against it.
     */
    protected ByteStore(int size, int limit, boolean growable)
    {
    	this.limit = limit;
    	setSize(size);    	
    	this.growable = growable;
    }
    
    protected ByteStore(int size, int limit)
    {
    	this(size, limit, false);
    }

    /**
     * Returns -1 for any index outside the written data, else a value in 0..255.
     */
    public int readByte(int index)
    {
        if (index >= 0 && index < count)
        {
            return (int)loadByte(index) & 255;
        }
        else
        {
            return -1;
        }
    }

    /**
     * Returns 0 when offset is outside the written data; otherwise copies at most count - offset
     * bytes, e.g. count 100, offset 90, length 20 copies 10.
     */
    public int readBytes(int offset, byte[] buffer, int start, int length)
    {
        if (offset >= 0 && offset < count)
        {
            return loadBytes(offset, buffer, start, MathUtil.min(length, count - offset));
        }
        else
        {
            return 0;
        }
    }

    public int size() {
    	return count;
    }

    public int capacity()
    {
        return limit;
    }

    /**
     * Size is clamped to the capacity: with limit 64, setSize(100) leaves count at 64 and returns
     * 64.
     */
    public int setSize(int size)
    {
        count = MathUtil.min(size, limit);
        return count;
    }

    /**
     * Writing at index 9 when count is 4 raises count to 10; the bytes in between keep whatever
     * the storage already held.
     */
    public void writeByte(int index, byte value)
    {
        if (index >= 0 && index < capacity())
        {
            storeByte(index, value);
            count = MathUtil.max(count, index + 1);
        }
        else
        {
            throw new ArgumentOutOfRangeException("Attempt to write outside the bounds of the data.");
        }
    }

    /**
     * The start offset must lie inside capacity; the length is cut to fit, so with capacity 10,
     * offset 8 and length 5 only 2 bytes go in and 2 is returned.
     */
    public int writeBytes(int offset, byte[] buffer, int start, int length)
    {
        if (offset >= 0 && offset < capacity())
        {
        	int writeCount = putBytes(offset, buffer, start, MathUtil.min(length, capacity() - offset));
            count = MathUtil.max(count, offset + writeCount);
            return writeCount;
        }
        else
        {
        	throw new ArgumentOutOfRangeException("Attempt to write outside the bounds of the data.");
        }
    }

    /**
     * Copies chunk by chunk until readBytes returns 0, either because the source runs out of data
     * or the remaining length reaches zero; e.g. length 10000 moves 8192 and then 1808 bytes.
     * Returns the number of bytes moved.
     */
    public int copyTo(int targetOffset, ByteStore target, int sourceOffset, int length)
    {
        byte[] chunk = new byte[chunkSize];
        int i = 0;
        int chunkLength = MathUtil.min(chunk.length, length);
        int transferred = 0;
        int readCount;
        while ((readCount = readBytes(transferred + sourceOffset, chunk, 0, chunkLength)) > 0)
        {
        	target.writeBytes(transferred + targetOffset, chunk, 0, readCount);
            transferred += readCount;
            length -= readCount;
            chunkLength = MathUtil.min(chunk.length, length);
        }

        return transferred;
    }

    /**
     * Same chunk loop as copyTo, but it sizes the next chunk from length - transferred and writes
     * to the stream.
     */
    public int writeTo(BaseStreamWriter stream, int offset, int length)
    {
        byte[] chunk = new byte[chunkSize];
        int i = 0;
        int chunkLength = MathUtil.min(chunk.length, length);
        int transferred = 0;
        int readCount;
        while ((readCount = readBytes(transferred + offset, chunk, 0, chunkLength)) > 0)
        {
        	stream.base().write(chunk, 0, readCount);
            transferred += readCount;
            chunkLength = MathUtil.min(chunk.length, length - transferred);
        }

        return transferred;
    }

    /**
     * Fills the store from index 0 until the stream read returns nothing or length bytes have
     * arrived; a short write, as when capacity runs out, raises InputOutputException.
     */
    public void readFrom(BaseStreamReader stream, int length)
    {
        byte[] chunk = new byte[chunkSize];
        int writeOffset = 0;
        int i = 0;
        int chunkLength = MathUtil.min(chunk.length, length);
        int readCount;
        while ((readCount = stream.base().read(chunk, 0, chunkLength)) > 0)
        {
            if (writeBytes(writeOffset, chunk, 0, readCount) != readCount)
                throw new InputOutputException("Error writing bytes.");
            writeOffset += readCount;
            length -= readCount;
            chunkLength = MathUtil.min(chunk.length, length);
        }
    }

    /**
     * Reads until the stream is exhausted, so the store must have room for all of it or the write
     * check fails.
     */
    public void readFrom(BaseStreamReader stream)
    {
        byte[] chunk = new byte[chunkSize];
        int writeOffset = 0;
        int chunkLength = chunk.length;
        int i = 0;
        int readCount;

        while ((readCount = stream.base().read(chunk, 0, chunkLength)) > 0)
        {
            if (writeBytes(writeOffset, chunk, 0, readCount) != readCount)
                throw new InputOutputException("Error writing bytes.");
            writeOffset += readCount;
        }
    }

    protected abstract void storeByte(int index, byte value);
    protected abstract int putBytes(int offset, byte[] buffer, int start, int length);
    protected abstract int loadByte(int index);
    protected abstract int loadBytes(int offset, byte[] buffer, int start, int length);

    /**
     * A length of -1 means the whole logical size; output starts with a header of count and
     * capacity, then two hex digits per byte, with a line break after each 16 bytes.
     */
    public String dump(int offset, int length)
    {
        if (length == -1)
        {
            length = size();
        }

        int c = MathUtil.min(length, size());

        StringBuilder builder = new StringBuilder();
        builder.append(StringFormatter.concatObjects("[l=", this.count, ", s=", capacity(), "]"));
        if (c > 0)
        {
            builder.append("\n");
        }
            
        for (int i = 0; i < c; i++)
        {
            int a = readByte(i + offset);
            // Pads single-digit values so each byte shows as two hex characters, e.g. 0x0a as
            // "0a".
            if (a < 0x10)
            {
                builder.append("0");
            }         
            builder.append(StringFormatter.format("{0:x}", a));
            builder.append(" ");
            if (i > 0 && (i + 1) % 0x10 == 0)
            {
                builder.append("\n");
            }                 
        }

        return builder.toString();
    }

    /**
     * With length 0 only the header prints, e.g. "[l=3, s=10]".
     */
    @Override
    public String toString()
    {
        return dump(0, 0);
    }
}
