/*
 * Implements a writable byte view over a shared store that puts single bytes, byte runs and 16-
 * and 32-bit integers at offsets relative to its own start. The create factory chooses the backing
 * store, and slice and sliceFrom hand out further writers over sub-ranges of that same store, so
 * writes through any slice land in one shared buffer. Each write method returns the number of
 * bytes it wrote, so callers can advance their offset by the result.
 */
package com.aspose.tasks.private_.buffer;

import com.aspose.tasks.exceptions.ArgumentOutOfRangeException;
import com.aspose.tasks.private_.io.BaseStreamReader;

public class BinaryWriter extends SegmentView {
    /**
     * A positive size gives a fixed array store whose whole length already counts as data; zero or
     * a negative size gives a growable store that starts empty.
     */
    public static BinaryWriter create(int size)
    {
    	ByteStore store = null;
        if (size > 0)
        {            
            store = new ByteArrayStore(size);
            store.setSize(size);
        }
        else
        {
            store = new GrowableByteStore();
        }
        return new BinaryWriter(store);
    }

    private BinaryWriter(ByteStore store) {    	
    	super(store);
    }

    private BinaryWriter(BinaryWriter parent, int offset) {
    	super(parent, offset);
    }

    private BinaryWriter(BinaryWriter parent, int offset, int length) {
    	super(parent, offset, length);
    }
    
    /**
     * The new writer's range is offset..offset+length inside this one, checked against this
     * segment's capacity; for example, on a 16-byte writer, slice(12, 8) throws because 20 > 16.
     */
    @Override
    public DataSegment slice(int offset, int length)
    {
        if (offset < 0 || offset + length > capacity())
            throw new ArgumentOutOfRangeException("Attempt to bind data outside of its limits.");

        return new BinaryWriter(this, offset, length);
    }

    /**
     * Offset may equal capacity, which yields an empty view at the end; the child keeps an
     * unlimited length if this one has it, otherwise the remaining length.
     */
    @Override
    public DataSegment sliceFrom(int offset)
    {
        if (offset < 0 || offset > capacity())
            throw new ArgumentOutOfRangeException("Attempt to bind data outside of its limits.");
        
        return new BinaryWriter(this, offset);
    }
    
    /**
     * The offset is moved to the store index, and the store's own bounds check applies; it throws
     * outside its capacity.
     */
    public int writeByte(int offset, byte value)
    {
        store.writeByte(absoluteIndex(offset), value);
        return 1;
    }

    /**
     * The count is cut to what fits in this segment's length before the store cuts it again to its
     * capacity, and the store's actual count is returned.
     */
    public int writeBytes(int offset, byte[] buffer, int start, int length)
    {
        return store.writeBytes(absoluteIndex(offset), buffer, start, clampCount(offset, length));
    }

    public int writeBytes(int offset, byte[] buffer)
    {
        return writeBytes(offset, buffer, 0, buffer.length);
    }

    /**
     * Big-endian: 0x1234 puts 0x12 at offset and 0x34 at offset + 1; bits above the low 16 are
     * dropped.
     */
    public int writeShort(int offset, int value)
    {
        writeByte(offset, (byte)((value >> 8) & 0xFF));
        writeByte(offset + 1, (byte)(value & 0xFF));
        return 2;
    }

    public int writeShortLittleEndian(int offset, int value)
    {
        writeByte(offset, (byte)(value & 0xFF));
        writeByte(offset + 1, (byte)((value >> 8) & 0xFF));
        return 2;
    }

    public int writeShort2(int offset, int value) { return writeShort(offset, value); }

    /**
     * Big-endian over the low 32 bits of value, so 0x0A0B0C0D writes 0A 0B 0C 0D; the long
     * parameter lets unsigned 32-bit values be passed.
     */
    public int writeInt(int offset, long value)
    {
        writeByte(offset, (byte)((value >> 24) & 0xFF));
        writeByte(offset + 1, (byte)((value >> 16) & 0xFF));
        writeByte(offset + 2, (byte)((value >> 8) & 0xFF));
        writeByte(offset + 3, (byte)(value & 0xFF));
        return 4;
    }

    /**
     * Least significant byte first: 0x0A0B0C0D writes 0D 0C 0B 0A.
     */
    public int writeIntLittleEndian(int offset, long value)
    {
        writeByte(offset, (byte)(value & 0xFF));
        writeByte(offset + 1, (byte)((value >> 8) & 0xFF));
        writeByte(offset + 2, (byte)((value >> 16) & 0xFF));
        writeByte(offset + 3, (byte)((value >> 24) & 0xFF));
        return 4;
    }

    public int writeInt2(int offset, long value) { return writeInt(offset, value); }

    /**
     * Both readFrom overloads fill the shared store from store index 0, not from this segment's
     * offset.
     */
    public void readFrom(BaseStreamReader stream, int count) {
    	  store.readFrom(stream, count);
    }

    public void readFrom(BaseStreamReader stream) {
    	  store.readFrom(stream);
    }
}
