/*
 * Implements page handles over one random-access file. The root handle wraps the file in a stream
 * and a binary accessor, and copies made with the position constructor share that stream,
 * accessor, file and lock while each keeps its own position. A caller holds the shared lock, calls
 * seek to move the shared stream to the copy's position, then reads or writes. Byte-level calls
 * mostly go straight to the stream and multi-byte values go through the binary accessor over the
 * same stream, so every call advances one shared file position.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.paging;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.Exceptions.IO.IOException2;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.binary.BinaryStreamAccessor;
import com.belvovio.metadata.internal.imaging.internal.file.RandomAccessFileStream;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.io.FileStreamAdapter;
import com.belvovio.metadata.internal.imaging.raster2.core.system.io.Stream2;

import java.io.IOException;
import java.io.RandomAccessFile;

class FilePageHandle extends PageHandle {

    private final BinaryStreamAccessor binaryWriter;
    private final Stream2 stream;
    /**
     * Typed as Object so close can handle either a RandomAccessFile or a Stream2, although both
     * constructors here end up storing a RandomAccessFile.
     */
    private final Object file;

    public FilePageHandle(RandomAccessFile file) {
        this.file = file;
        this.stream = new FileStreamAdapter(RandomAccessFileStream.wrap(file));
        this.binaryWriter = new BinaryStreamAccessor(this.stream);
    }

    /**
     * Makes a view at another file position without opening anything, so closing any view closes
     * the file for all of them.
     */
    public FilePageHandle(FilePageHandle source, long position) {
        super(source, position);

        this.stream = source.stream;
        this.binaryWriter = source.binaryWriter;
        this.file = source.file;
    }

    @Override
    public void setLength(long length) {
        this.stream.setLength(length);
    }

    @Override
    public void close() {
        try {
            if (this.file instanceof RandomAccessFile) {
                ((RandomAccessFile) this.file).close();
            } else if (this.file instanceof Stream2) {
                ((Stream2)this.file).close();
            }
        } catch (IOException ex) {
            // Checked close failures are rethrown unchecked as IOException2 with the same message.
            throw new IOException2(ex.getMessage(), ex);
        }
    }

    @Override
    public Stream2 getStream() {
        return this.stream;
    }

    @Override
    public void seek() {
        // Skips setPosition when the shared stream already sits at this view's position.
        if (this.stream.getPosition() != this.position) {
            this.stream.setPosition(this.position);
        }
    }

    @Override
    public boolean readBoolean() {
        // Any non-zero byte reads as true, while writeBoolean stores 1 or 0.
        return this.stream.readByte() != 0;
    }

    @Override
    public byte readByte() {
        return (byte) this.stream.readByte();
    }

    @Override
    public void readBytes(byte[] o, int offset, int length) {
        this.stream.read(o, offset, length);
    }

    @Override
    public char readChar() {
        return this.binaryWriter.readChar();
    }

    @Override
    public short readShort() {
        return this.binaryWriter.readShort();
    }

    @Override
    public int readInt() {
        return this.binaryWriter.readInt();
    }

    @Override
    public long readLong() {
        return this.binaryWriter.readLong();
    }

    @Override
    public float readFloat() {
        return this.binaryWriter.readFloat();
    }

    @Override
    public double readDouble() {
        return this.binaryWriter.readDouble();
    }

    @Override
    public void writeBoolean(boolean value) {
        // The boolean goes through the binary accessor as one byte, unlike readBoolean, which
        // reads the stream directly.
        this.binaryWriter.writeByte((byte) (value ? 1 : 0));
    }

    @Override
    public void writeByte(byte value) {
        this.stream.writeByte(value);
    }

    @Override
    public void writeBytes(byte[] o, int offset, int length) {
        this.stream.write(o, offset, length);
    }

    @Override
    public void writeChar(char value) {
        this.binaryWriter.writeChar(value);
    }

    @Override
    public void writeShort(short value) {
        this.binaryWriter.writeShort(value);
    }

    @Override
    public void writeInt(int value) {
        this.binaryWriter.writeInt(value);
    }

    @Override
    public void writeLong(long value) {
        this.binaryWriter.writeLong(value);
    }

    @Override
    public void writeFloat(float value) {
        this.binaryWriter.writeFloat(value);
    }

    @Override
    public void writeDouble(double value) {
        this.binaryWriter.writeDouble(value);
    }

}
