/*
 * Shared base for class section readers and writers. It holds the section bytes and the class list
 * that records go into, and supplies the primitive reads. Each read wraps a fresh decoder at the
 * current bit position and copies the decoder's end position back, so consecutive reads move
 * forward through the buffer. The write helpers emit the sentinels, size and CRC through the
 * inherited writer.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dwg.classes;

import com.belvovio.metadata.internal.cd.internal.xdata.IntAccessor;
import com.belvovio.metadata.internal.cd.internal.xdata.IntCodec;
import com.belvovio.metadata.internal.cd.internal.xdata.ShortStream;
import com.belvovio.metadata.internal.cd.internal.xdata.StringPairWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.ReaderConstants;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.OutputBuffer;
import com.belvovio.metadata.internal.c.a.cd.internal.checksum.CrcCalculator;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.DwgReaderBase;
import com.belvovio.metadata.internal.c.a.cd.internal.streams.DwgStream;

/// Base class section object
public abstract class ClassSectionBase extends DwgReaderBase {

    /**
     * Receives each decoded class entry when reading and is the source of the entries when
     * writing.
     */
    private DwgClassList classList;

    protected final DwgClassList getClassList() {
        return classList;
    }

    protected final void setClassList(DwgClassList value) {
        classList = value;
    }

    /**
     * Holds the raw section bytes until a subclass replaces them with the bit-expanded form in
     * readSection.
     */
    private byte[] data;

    protected final byte[] getData() {
        return data;
    }

    protected final void setData(byte[] value) {
        data = value;
    }

    protected ClassSectionBase(byte[] data, DwgClassList classes, DwgStream stream) {
        super(stream);

        setData(data);
        setClassList(classes);
        setStream(stream);
    }

    /**
     * This constructor leaves the stream unset, unlike the protected one.
     */
    public ClassSectionBase(byte[] data, DwgClassList classes) {
        setData(data);
        setClassList(classes);
    }

    /// Gets custom Object Class References.
    public final DwgClassList getClasses() {
        return getClassList();
    }

    @Override
    public int readBitInt() {
        IntCodec codec = new IntCodec(getBuffer(), getPosition());
        int value = codec.readInt();
        setPosition(codec.getPosition());
        return value;
    }

    @Override
    public int readRawInt() {
        IntAccessor accessor = new IntAccessor(getBuffer(), getPosition());
        int value = accessor.readInt();
        setPosition(accessor.getPosition());
        return value;
    }

    @Override
    public short readShort() {
        ShortStream stream = new ShortStream(getBuffer(), getPosition());
        short value = stream.readShort();
        setPosition(stream.getPosition());
        return value;
    }

    @Override
    public String readString() {
        StringPairWriter reader = new StringPairWriter(getBuffer(), getPosition(), getHeader());
        String value = reader.readString();
        setPosition(reader.getPosition());
        return value;
    }

    @Override
    public boolean readBool() {
        // A bool takes one bit, so the position moves forward by exactly one.
        long position = getPosition();
        setPosition(position + 1);
        return getBuffer().getBit(position);
    }

    /**
     * Must run before the data is expanded to bits, because it compares the leading bytes with the
     * start sentinel; a mismatch throws.
     */
    protected final void validateHeader() {
        byte[] sentinel = ReaderConstants.bytesA;

        if (!ByteConverter.bytesEqualAt(sentinel, 0, getData(), 0, sentinel.length)) {
            throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("AcDB:Classes section's header is invalid.");
        }
    }


    /**
     * The bytes go through the inherited writer field, so they follow whatever that writer has
     * already written.
     */
    public void writeStartSentinel(OutputBuffer writer) {
        for (byte b : ReaderConstants.bytesA) {
            this.writer.writeByte(b);
        }
    }

    public abstract void writeClassRecords(OutputBuffer writer);

    /**
     * Takes the buffer's bit position as the content length and writes it rounded up to bytes; for
     * example, 81 bits gives 11. It returns the value so that the CRC step can use it.
     */
    public long writeSizeInBytes(OutputBuffer classWriter) {
        // write the size of the section
        long bitLength = classWriter.getStream().getPosition();

        // round the bit length up to whole bytes
        long sizeInBytes = 0;

        if (bitLength % 8 != 0) {
            sizeInBytes = (bitLength / 8) + 1;
        } else {
            sizeInBytes = bitLength / 8;
        }

        this.writer.writeInt(sizeInBytes);

        return sizeInBytes;
    }

    public int writeCrc(OutputBuffer writer, long sizeInBytes) {
        // The CRC input is sizeInBytes + 4 bytes from byte 16 of the decoded output, which is the
        // 32-bit size field plus the data after the sentinel.
        int crc = new CrcCalculator().compute(ByteConverter.decodeWithDefaultPages(writer.getStream(), 0), 16, sizeInBytes + 4);

        // This moves back to just after the data, at bit 128 + size*8 + 32, before writing the
        // 16-bit CRC.
        this.writer.getOutput().setPosition(128 + sizeInBytes * 8 + 32);
        this.writer.writeRawShort((short) crc);

        return crc;
    }

    public void writeEndSentinel(OutputBuffer writer) {
        for (byte b : ReaderConstants.bytesB) {
            this.writer.writeByte(b);
        }
    }
}
