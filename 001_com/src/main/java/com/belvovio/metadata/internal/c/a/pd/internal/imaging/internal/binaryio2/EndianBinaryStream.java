package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binaryio2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.byteorder.ByteOrderSupport;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.byteorder.ByteOrderSupport.Converter;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

import java.util.Arrays;

/**
 * A wrapper class for streams.
 * Reads/writes data according to an endianness (little-endian/big-endian) given by its converter.
 */
public class EndianBinaryStream {
    private DataStream stream;
    private Converter converter;
    /**
     * One eight-byte scratch buffer serves every scalar read and write, so one instance cannot be
     * used by several threads at once.
     */
    private byte[] buffer = new byte[8];

    /**
     * Creates EndianBinaryStream for stream and uses the default byte order to read/write. 
     * 
     * @param stream The stream to wrap.
     */
    public EndianBinaryStream(DataStream stream) {
        this.stream = stream;
        this.converter = ByteOrderSupport.getConverter();
    }

    /**
     * Creates EndianBinaryStream for stream and uses passed byte order to read/write. 
     * 
     * @param stream The stream to wrap.
     * @param converter The byte order converter.
     */
    public EndianBinaryStream(DataStream stream, Converter converter) {
        this.stream = stream;
        this.converter = converter;
    }

    /**
     * Reads byte from associated stream.
     */
    public byte readByte()  {
        // The stream result is cast to byte, so an end-of-stream result is not distinguished from
        // a data byte.
        return (byte)stream.readByte();
    }

    /**
     * Reads int16 from associated stream according to byte order.
     */
    public short readInt16()  {
        fillBuffer(2);
        return converter.readShort(buffer, 0);
    }

    /**
     * Reads uint16 from associated stream according to byte order.
     */
    public int readUInt16()  {
        fillBuffer(2);
        return converter.readUShort(buffer, 0);
    }

    /**
     * Reads char from associated stream according to byte order.
     */
    public char readChar()  {
        fillBuffer(2);
        return converter.readChar(buffer, 0);
    }

    /**
     * Reads int from associated stream according to byte order.
     */
    public int readInt32()  {
        fillBuffer(4);
        return converter.readInt(buffer, 0);
    }

    /**
     * Reads uint from associated stream according to byte order.
     */
    public long readUInt32()  {
        fillBuffer(4);
        return converter.readUInt(buffer, 0);
    }

    /**
     * Reads long from associated stream according to byte order.
     */
    public long readInt64()  {
        fillBuffer(8);
        return converter.readLong(buffer, 0);
    }

    /**
     * Reads ulong from associated stream according to byte order.
     */
    public long readUInt64()  {
        fillBuffer(8);
        return converter.readULong(buffer, 0);
    }

    /**
     * Reads float from associated stream according to byte order.
     */
    public float readSingle() {
        fillBuffer(4);
        return converter.readFloat(buffer, 0);
    }

    /**
     * Reads double from associated stream according to byte order.
     */
    public double readDouble() {
        fillBuffer(8);
        return converter.readDouble(buffer, 0);
    }

    /**
     * Reads byte array from associated stream.
     */
    public void readBytes(byte[] array, int offset, int count)  {
        readFully(array, offset, count);
    }

    /**
     * Reads short array from associated stream according to byte order.
     */
    public void readInt16s(short[] array, int offset, int count)   {
        // Array reads stop early once the stream is exhausted, leaving the rest of the array
        // untouched, with no count of elements read.
        for(int i = 0; i < count && hasMoreData(); i++, offset++) {
            fillBuffer(2);
            array[offset] = converter.readShort(buffer, 0);
        }
    }

    /**
     * Reads ushort array from associated stream according to byte order.
     */
    public void readUInt16s(int[] array, int offset, int count)  {
        for(int i = 0; i < count && hasMoreData(); i++, offset++) {
            fillBuffer(2);
            array[offset] = converter.readUShort(buffer, 0);   
        }
    }

    /**
     * Reads int array from associated stream according to byte order.
     */
    public void readInt32s(int[] array, int offset, int count)  {
        for(int i = 0; i < count && hasMoreData(); i++, offset++) {
            fillBuffer(4);
            array[offset] = converter.readInt(buffer, 0);
        }
    }

    /**
     * Reads char array from associated stream according to byte order.
     */
    public void readChars(char[] array, int offset, int count)  {
        for(int i = 0; i < count && hasMoreData(); i++, offset++) {
            fillBuffer(2);
            array[offset] = converter.readChar(buffer, 0);
        }
    }

    /**
     * Reads uint array from associated stream according to byte order.
     */
    public void readUInt32s(long[] array, int offset, int count)  {
        for(int i = 0; i < count && hasMoreData(); i++, offset++) {
            fillBuffer(4);
            array[offset] = converter.readUInt(buffer, 0);
        }
    }

    /**
     * Reads long array from associated stream according to byte order.
     */
    public void readInt64s(long[] array, int offset, int count)  {
        for(int i = 0; i < count && hasMoreData(); i++, offset++) {
            fillBuffer(8);
            array[offset] = converter.readLong(buffer, 0);
        }
    }

    /**
     * Reads ulong array from associated stream according to byte order.
     */
    public void readUInt64s(long[] array, int offset, int count)  {
        for(int i = 0; i < count && hasMoreData(); i++, offset++) {
            fillBuffer(8);
            array[offset] = converter.readULong(buffer, 0);
        }
    }

    /**
     * Reads float array from associated stream according to byte order.
     */
    public void readSingles(float[] array, int offset, int count)  {
        for(int i = 0; i < count && hasMoreData(); i++, offset++) {
            fillBuffer(4);
            array[offset] = converter.readFloat(buffer, 0);
        }
    }

    /**
     * Reads double array from associated stream according to byte order.
     */
    public void readDoubles(double[] array, int offset, int count)  {
        for(int i = 0; i < count && hasMoreData(); i++, offset++) {
            fillBuffer(8);
            array[offset] = converter.readDouble(buffer, 0);
        }
    }

    /**
     * Returns true if associated stream current position less than stream length.
     */
    public boolean hasMoreData() {
        // Relies on the stream reporting its length, so it fits only streams whose length is
        // known.
        return stream.getPosition() < stream.getLength();
    }

    /**
     * Writes byte to associated stream.
     */
    public void writeByte(byte value) {
        buffer[0] = value;
        stream.write(buffer, 0, 1);
    }

    /**
     * Writes short to associated stream according to byte order.
     */
    public void writeInt16(short value) {
        converter.writeShort(value, buffer, 0);
        stream.write(buffer, 0, 2);
    }

    /**
     * Writes ushort to associated stream according to byte order.
     */
    public void writeUInt16(int value) {
        converter.writeUShort(value, buffer, 0);
        stream.write(buffer, 0, 2);
    }

    /**
     * Writes int to associated stream according to byte order.
     */
    public void writeInt32(int value) {
        converter.writeInt(value, buffer, 0);
        stream.write(buffer, 0, 4);
    }

    /**
     * Writes char to associated stream according to byte order.
     */
    public void writeChar(char value) {
        converter.writeChar(value, buffer, 0);
        stream.write(buffer, 0, 2);
    }

    /**
     * Writes uint to associated stream according to byte order.
     */
    public void writeUInt32(long value) {
        converter.writeUInt(value, buffer, 0);
        stream.write(buffer, 0, 4);
    }

    /**
     * Writes long to associated stream according to byte order.
     */
    public void writeInt64(long value)  {
        converter.writeLong(value, buffer, 0);
        stream.write(buffer, 0, 8);
    }

    /**
     * Writes ulong to associated stream according to byte order.
     */
    public void writeUInt64(long value) {
        converter.writeULong(value, buffer, 0);
        stream.write(buffer, 0, 8);
    }

    /**
     * Writes float to associated stream according to byte order.
     */
    public void writeSingle(float value) {
        converter.writeFloat(value, buffer, 0);
        stream.write(buffer, 0, 4);
    }

    /**
     * Writes double to associated stream according to byte order.
     */
    public void writeDouble(double value) {
        converter.writeDouble(value, buffer, 0);
        stream.write(buffer, 0, 8);
    }

    /**
     * Writes byte array to associated stream.
     */
    public void writeBytes(byte[] array, int offset, int count) {
        stream.write(array, offset, count);
    }

    /**
     * Writes short array to associated stream according to byte order.
     */
    public void writeInt16s(short[] array, int offset, int count) {
        for(int i = 0; i < count; i++, offset++) {
            converter.writeShort(array[offset], buffer, 0);
            stream.write(buffer, 0, 2);
        }
    }

    /**
     * Writes ushort array to associated stream according to byte order.
     */
    public void writeUInt16s(int[] array, int offset, int count) {
        for(int i = 0; i < count; i++, offset++) {
            converter.writeUShort(array[offset], buffer, 0);
            stream.write(buffer, 0, 2);
        }
    }

    /**
     * Writes int array to associated stream according to byte order.
     */
    public void writeInt32s(int[] array, int offset, int count) {
        for(int i = 0; i < count; i++, offset++) {
            converter.writeInt(array[offset], buffer, 0);
            stream.write(buffer, 0, 4);
        }
    }

    /**
     * Writes char array to associated stream according to byte order.
     */
    public void writeChars(char[] array, int offset, int count) {
        for(int i = 0; i < count; i++, offset++) {
            converter.writeChar(array[offset], buffer, 0);
            stream.write(buffer, 0, 2);
        }
    }

    /**
     * Writes uint array to associated stream according to byte order.
     */
    public void writeUInt32s(long[] array, int offset, int count) {
        for(int i = 0; i < count; i++, offset++) {
            converter.writeUInt(array[offset], buffer, 0);
            stream.write(buffer, 0, 4);
        }
    }

    /**
     * Writes long array to associated stream according to byte order.
     */
    public void writeInt64s(long[] array, int offset, int count) {
        for(int i = 0; i < count; i++, offset++) {
            converter.writeLong(array[offset], buffer, 0);
            stream.write(buffer, 0, 8);
        }
    }

    /**
     * Writes ulong array to associated stream according to byte order.
     */
    public void writeUInt64s(long[] array, int offset, int count) {
        for(int i = 0; i < count; i++, offset++) {
            converter.writeULong(array[offset], buffer, 0);
            stream.write(buffer, 0, 8);
        }
    }

    /**
     * Writes float array to associated stream according to byte order.
     */
    public void writeSingles(float[] array, int offset, int count) {
        for(int i = 0; i < count; i++, offset++) {
            converter.writeFloat(array[offset], buffer, 0);
            stream.write(buffer, 0, 4);
        }
    }

    /**
     * Writes double array to associated stream according to byte order.
     */
    public void writeDoubles(double[] array, int offset, int count) {
        for(int i = 0; i < count; i++, offset++) {
            converter.writeDouble(array[offset], buffer, 0);
            stream.write(buffer, 0, 8);
        }
    }

    /**
     * Loops because one read may return fewer bytes than asked; each call requests only the bytes
     * still missing.
     */
    private void fillBuffer(int count) {      
        int readed,offset = 0;
        do {
            // The read length shrinks as data arrives, so later reads fill the remaining part of
            // the buffer at the current offset.
            readed = this.stream.read(buffer, offset, count);    
            // End of stream before any byte returns a zeroed buffer, so the value read is zero;
            // ending mid-value zeroes the rest and throws.
            if(readed == -1) {
                if(offset != 0) {
                    Arrays.fill(buffer, offset, buffer.length, (byte)0);
                    throw new IOException("Unexpected end of stream!");
                } else {
                    Arrays.fill(buffer, (byte)0);
                    return;
                }
            }

            count -= readed;
            offset += readed;        
        } while(count > 0);         
    }

    /**
     * Same loop as fillBuffer but over the caller's array; offset plus readedTotal tracks where
     * the next chunk goes.
     */
    private void readFully(byte[] array, int offset, int count) {
        int readed,readedTotal = 0;
        do {
            readed = this.stream.read(array, offset + readedTotal, count);    
            if(readed == -1) {
                if(readedTotal != 0) {
                    // The partial-read zeroing covers only the unread rest of the requested range.
                    Arrays.fill(array, offset + readedTotal, offset + readedTotal + count, (byte)0);
                    throw new IOException("Unexpected end of stream!");
                } else {
                    // When nothing could be read, only the requested range is zeroed.
                    Arrays.fill(array, offset, offset + count, (byte)0);
                    return;
                }
            }

            count -= readed;
            readedTotal += readed;        
        } while(count > 0);         
    }    
}
