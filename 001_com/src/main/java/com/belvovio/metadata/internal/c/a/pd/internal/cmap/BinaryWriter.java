/*
 * Writes integers, byte runs and padding into a byte store at positions the caller gives, and each
 * write returns how many bytes it laid down so the caller can advance its own cursor. A writer can
 * sit over a fixed store of a given size, a growable store when the size is zero or less, a
 * caller's array, or a copy of another ByteData's store and ranges. The slice methods build child
 * writers through ByteData's parent constructors. Integer writes go one byte at a time through
 * writeByte, and the unsuffixed writeUInt16, writeUInt32 and writeUInt64 are big-endian.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.StreamReader2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IndexOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

class BinaryWriter extends ByteData {
    public static BinaryWriter create(int size) {

        inEnvironment storage = null;
        // A positive size gets a fixed store whose length is set to that size at once; zero or a
        // negative size falls through to a growable store.
        if (size > 0) {
            FixedByteArray gds = new FixedByteArray(size);
            gds.setLength(size);
            storage = gds;
        }
        else
        {
            storage = new GrowableByteArray();
        }

        return new BinaryWriter(storage);
    }

    public static BinaryWriter wrap(byte[] data) {
        FixedByteArray fds = new FixedByteArray(data);
        return new BinaryWriter(fds);
    }

    public static BinaryWriter copyOf(ByteData source) {

        inEnvironment storage = null;
        // The copy keeps the source's kind of store: growable stays growable, and fixed gets a
        // fixed store of the source's length. The bytes and ranges are then carried over.
        if (source.data.isGrowable()) {
            storage = new GrowableByteArray();
        }
        else {
            storage = new FixedByteArray(source.data.length());
        }

        source.data.copyTo(storage);
        BinaryWriter result = new BinaryWriter(storage);
        result.setRanges(source.getRanges());

        return result;
    }

    private BinaryWriter(inEnvironment dataSource) {
        super(dataSource);
    }

    private BinaryWriter(BinaryWriter parent, int position) {
        super(parent, position);
    }

    private BinaryWriter(BinaryWriter parent, int position, int length) {
        super(parent, position, length);
    }

    @Override
    public DataSlice slice(int start, int size) {
        // The window from start to start+size must lie inside length(); with length 10, slice(8,
        // 2) passes and slice(8, 3) throws.
        if (!(start >= 0 && start + size <= length()))
            throw new IndexOutOfRangeException("Attempt to bind data outside of its limits.");
        return new BinaryWriter(this, start, size);
    }

    @Override
    public DataSlice slice(int start) {
        // start may equal length(), which leaves nothing after it.
        if (!(start >= 0 && start <= length()))
            throw new IndexOutOfRangeException("Attempt to bind data outside of its limits.");
        return new BinaryWriter(this, start);
    }

    public int writeByte(int pos, byte value)
    {
        // The store is given boundOffset(pos), not pos itself, and the result is always 1.
        data.setByte(boundOffset(pos), value);

        return 1;
    }

    public int writeBytes(int pos, byte[] buffer, int start, int size) {

        int writed = data.putBytes(boundOffset(pos), buffer, start, boundLength(pos, size));
        return writed;
    }

    public int writePadded(int pos, byte[] buffer, int start, int size, byte paddedByte) {
        int ptr = pos;

        // Copies at most what the buffer holds past start, then pads the rest. With size 8, buffer
        // length 5 and start 2, it copies min(8, 3) = 3 bytes, fills 5 more with paddedByte and
        // returns 8.
        int writed = data.putBytes(boundOffset(pos), buffer, start, boundLength(pos, MathHelper.min(size, buffer.length - start)));

        ptr += writed;

        writed += fill(ptr, size - writed, paddedByte);

        return writed;
    }

    public int fill(int pos, int size)
    {
        return fill(pos, size, (byte)0);
    }

    public int fill(int pos, int size, byte paddedByte) {

        // A size of zero or less writes nothing, yet size is still returned as given.
        for (int i = 0; i < size; i++)
            writeByte(pos + i, paddedByte);

        return size;
    }

    public int writeBytes(int pos, byte[] buffer) {
        int writed = writeBytes(pos, buffer, 0, buffer.length);

        return writed;
    }

    public int writeByteAt(int pos, byte value) {
        return writeByte(pos, value);
    }

    public int writeUInt16BE(int pos, int value) {
        int ptr = pos;
        // High byte first: 0x1234 gives 0x12 then 0x34, and bits above 16 are dropped.
        writeByte(ptr, (byte)((value >> 8) & 0xFF)); ptr++;
        writeByte(ptr, (byte)(value & 0xFF)); ptr++;

        return ptr - pos;
    }

    public int writeUInt16LE(int pos, int value) {
        int ptr = pos;
        // Low byte first: 0x1234 gives 0x34 then 0x12.
        writeByte(ptr, (byte)(value & 0xFF)); ptr+=1;
        writeByte(ptr, (byte)((value >> 8) & 0xFF)); ptr+=1;

        return ptr - pos;
    }

    public int writeUInt16(int pos, int value) {
        int ptr = pos;
        ptr += writeUInt16BE(ptr, value);

        return ptr - pos;
    }

    public int writeUInt24(int pos, int value) {
        int ptr = pos;
        // Three bytes, high first: 0x0A0B0C gives 0A 0B 0C, and bits above 23 are dropped.
        writeByte(ptr, (byte)((value >> 16) & 0xFF)); ptr++;
        writeByte(ptr, (byte)((value >> 8) & 0xFF)); ptr++;
        writeByte(ptr, (byte)(value & 0xFF)); ptr++;

        return ptr - pos;
    }

    public int writeUInt32BE(int pos, long value) {
        int ptr = pos;

        writeByte(ptr, (byte)((value >> 24) & 0xFF)); ptr++;
        writeByte(ptr, (byte)((value >> 16) & 0xFF)); ptr++;
        writeByte(ptr, (byte)((value >> 8) & 0xFF)); ptr++;
        writeByte(ptr, (byte)(value & 0xFF)); ptr++;

        return ptr - pos;
    }

    public int writeUInt32LE(int pos, long value) {
        int ptr = pos;

        // Low byte first, the reverse of writeUInt32BE; only the low 32 bits of value are used.
        writeByte(ptr, (byte)(value & 0xFF)); ptr+=1;
        writeByte(ptr, (byte)((value >> 8) & 0xFF)); ptr+=1;
        writeByte(ptr, (byte)((value >> 16) & 0xFF)); ptr+=1;
        writeByte(ptr, (byte)((value >> 24) & 0xFF)); ptr+=1;


        return ptr - pos;
    }

    public int writeUInt32(int pos, long value) {
        int ptr = pos;
        ptr += writeUInt32BE(ptr, value);

        return ptr - pos;
    }

    public int writeUInt32(int pos, int value) {
        // The int is sign-extended to long, but only its low 32 bits reach the bytes, so -1 writes
        // FF FF FF FF.
        return writeUInt32(pos, (long)value);
    }

    public int writeUInt64(int pos, long value) {
        int ptr = pos;

        // High 32 bits first, then low, giving 8 big-endian bytes and a return of 8.
        ptr += writeUInt32BE(ptr, (value >> 32) & 0xFFFFFFFFL);
        ptr += writeUInt32BE(ptr, value & 0xFFFFFFFFL);

        return ptr - pos;
    }

    public void writeTo(StreamReader2 stream, int count) {
        data.writeTo(stream, count);
    }

    public void writeTo(StreamReader2 stream) {
        data.writeTo(stream);
    }
}
