/*
 * Reads and writes a class section whose class strings sit in a separate string stream after the
 * fixed-width class records, and checks the section with a 16-bit CRC. readSection validates the
 * start sentinel and expands the data to bits. It then reads the size fields, loads the string
 * stream, and decodes one record for each class number from 500 up to the stored maximum into the
 * shared class list. writeSectionData writes the same layout with zero placeholders, appends the
 * strings, and then seeks back to patch the sizes. The CRC is computed last because it covers
 * those patched bytes.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dwg.classes;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadAcadVersion;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.cd.internal.xdata.IntCodec;
import com.belvovio.metadata.internal.cd.internal.xdata.ShortAccessor;
import com.belvovio.metadata.internal.cd.internal.xdata.ShortStream;
import com.belvovio.metadata.internal.cd.internal.xdata.StringPairWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.ChunkReader;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.OutputBuffer;
import com.belvovio.metadata.internal.c.a.cd.internal.checksum.CrcCalculator;
import com.belvovio.metadata.internal.c.a.cd.internal.streams.DwgStream;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

public class ClassSection2010 extends ClassSectionBase {
    /**
     * Holds the decoded string stream; each class takes three entries in class order: name, label
     * and description.
     */
    private final ChunkReader stringReader = new ChunkReader();

    /**
     * Set to true only when the stored CRC matched the computed one in readSection; otherwise it
     * keeps its previous value.
     */
    private boolean valid;

    public final boolean getValid() {
        return valid;
    }

    public final void setValid(boolean value) {
        valid = value;
    }

    public ClassSection2010(byte[] data, DwgClassList classes, DwgStream stream) {
        super(data, classes, stream);
    }

    @Override
    public void readSection() {
        validateHeader();
        // From here on positions are bit offsets; 128 bits skips the first 16 bytes, which hold
        // the start sentinel checked above.
        setData(ByteConverter.bytesToBitsFull(getData()));
        setPosition(128);

        int sizeInBytes = readRawInt();
        int stringBase = 159;
        // For version "AC1024" with maintenance 3 or lower there is one size field fewer, so the
        // base is 159 instead of 191; each base is one bit before the end of the last size field
        // read (160 - 1, 192 - 1).
        if (!"AC1024".equals(getHeader().getVersion()) || getHeader().getMaintenance() > 3) {
            readRawInt();
            stringBase = 191;
        }

        // Rebuilds the absolute bit position of the strings' flag bit: writeSectionData stores
        // stringsEnd - dataSizePosition + 1, so with the field at bit 160 a stored value v gives v
        // + 159 = stringsEnd.
        int stringStart = readRawInt() + stringBase;

        // the class strings are kept in a separate string stream
        if (stringStart < getBuffer().getLength()) {
            // writeSectionData sets this bit when strings follow; if it is clear, or the offset
            // lies past the buffer, no strings are loaded.
            if (getBuffer().getBit(stringStart)) {
                stringReader.reset(getBuffer(), stringStart, getHeader());
                stringReader.readEntries();
            }
        }

        // Class numbers start at 500, so there are maxClassNumber - 499 records; for example, 502
        // gives records 500, 501 and 502, and any value below 500 gives none.
        short maxClassNumber = readShort();
        // The two bytes and the flag after the count are skipped; writeSectionData writes them as
        // 0, 0 and true.
        readByte();
        readByte();
        readBool();

        for (int n = 0; n <= maxClassNumber - 500; ++n) {
            TableEntry entry = new TableEntry();

            entry.setColor(readShort());
            entry.setLayer(readShort());
            // Indices 3n, 3n+1 and 3n+2 follow the order in which writeClassData emits name, label
            // and description.
            entry.setName(stringReader.getEntry(0 + n * 3));
            entry.setLabel(stringReader.getEntry(1 + n * 3));
            entry.setDescription(stringReader.getEntry(2 + n * 3));
            entry.setHidden(readBool());
            entry.setMode(readShort());
            entry.setCount(readBitInt());

            entry.setOrder((short) readBitInt());
            entry.setIndex((short) readBitInt());

            // Two trailing bit ints are read and discarded; writeClassRecords writes both as zero.
            readBitInt();
            readBitInt();
            getClassList().addItem(entry);
        }

        // The data now holds one element per bit, so length / 8 is the byte count. The check
        // rejects a negative size and any size whose sizeInBytes + 8 bytes would not fit after the
        // 16 sentinel bytes, using long math so the sum cannot overflow.
        if (sizeInBytes < 0 || (long) sizeInBytes + 8 > (long) getData().length / 8 - 16) {
            throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("AcDB:Classes section's size is invalid.");
        }

        byte[] bytes = new byte[sizeInBytes + 8];

        // Rewinds past the sentinel and gathers sizeInBytes + 8 bytes as the CRC input, covering
        // the size fields and the record data.
        setPosition(128);
        for (int i = 0; i < bytes.length; ++i) {
            bytes[i] = readByte();
        }

        // The CRC follows the data and two 32-bit fields; for example, size 10 puts it at bit 128
        // + 80 + 64 = 272.
        setPosition(128 + sizeInBytes * 8 + 32 + 32);

        // Only the low 16 bits of the stored value take part in the comparison.
        long storedCrc = readCrc() & 0xFFFF & 0xFFFF & 0xFFFF & 0xFFFF;
        int computedCrc = new CrcCalculator().compute(bytes, 0, (sizeInBytes + 8));

        if (storedCrc == computedCrc) {
            setValid(true);
        }

        // Moves the position past the 16-byte trailer so it ends after the section.
        byte[] trailer = new byte[16];
        for (int i = 0; i < 16; ++i) {
            trailer[i] = readByte();
        }
    }

    /**
     * Writes the fixed-width part of each class in the order readSection decodes it; name, label
     * and description are left to writeClassData.
     */
    @Override
    public void writeClassRecords(OutputBuffer writer) {
        for (int i = 0; i < getClassList().size(); ++i) {

            TableEntry entry = getClassList().get_Item(i);

            ShortStream numbers = new ShortStream(writer);
            numbers.writeShort(entry.getColor());
            numbers.writeShort(entry.getLayer());
            writer.writeBit(entry.isHidden());

            new ShortStream(writer).writeShort(entry.getMode());

            new IntCodec(writer).writeInt(entry.getCount());

            ShortStream versions = new ShortStream(writer);
            versions.writeShort(entry.getOrder());
            versions.writeShort(entry.getIndex());

            IntCodec reserved = new IntCodec(writer);
            reserved.writeInt(0);
            reserved.writeInt(0);
        }
    }

    /**
     * Writes through the inherited writer and leaves both size fields as zero until the record and
     * string lengths are known.
     */
    @Override
    public void writeSectionData(OutputBuffer writer) {
        OutputBuffer output = this.writer.getOutput();
        writeStartSentinel(output);

        // Remembers where the total size field starts so it can be back-patched.
        long sizePosition = this.writer.getOutput().getPosition();
        this.writer.writeInt(0);

        // Mirrors the reader's version check, so the extra field appears exactly when readSection
        // expects it.
        if (!StringHelper.equals(getHeader().getVersion(), CadAcadVersion.AC1024.toString()) || getHeader().getMaintenance() > 3) {
            this.writer.writeInt(0);
        }

        long dataSizePosition = this.writer.getOutput().getPosition();

        this.writer.writeInt(0);

        output.getPosition();

        // An empty list writes 499, which readSection turns into zero records.
        short maxClassNumber = (short) (getClassList().size() - 1 + 500);
        this.writer.writeShort((short) maxClassNumber);
        this.writer.writeByte((byte) 0);
        this.writer.writeByte((byte) 0);
        this.writer.writeBool(true);
        writeClassRecords(this.writer.getOutput());

        long recordsEnd = this.writer.getOutput().getPosition();
        // Record length is measured in bits from the data-size field, then rounded up to whole
        // bytes.
        long recordsBits = recordsEnd - dataSizePosition;
        long recordsBytes = 0;
        if (recordsBits % 8 != 0) {
            recordsBytes = (recordsBits / 8) + 1;
        } else {
            recordsBytes = recordsBits / 8;
        }

        long stringsStart = output.getPosition();
        // Strings go to their own buffer first and are then appended, so they land right after the
        // records.
        OutputBuffer classBaseDataWriter = new OutputBuffer();
        writeClassData(classBaseDataWriter);

        ByteConverter.decodeWithDefaultPages(classBaseDataWriter.getStream(), 0);
        output.writeStream(classBaseDataWriter.getStream());


        long stringsEnd = output.getPosition();
        output.setPosition(dataSizePosition);
        // Chosen so that readSection's stored value plus its base lands on stringsEnd.
        this.writer.writeInt(stringsEnd - dataSizePosition + 1);

        output.setPosition(stringsEnd);
        long stringsBytes = (stringsEnd - stringsStart) / 8;
        if ((stringsEnd - stringsStart) % 8 != 0) {
            stringsBytes += 1;
        }
        long combinedBytes = recordsBytes + stringsBytes;

        // Counts the bits from the data-size field to the end of the records plus the string bits,
        // rounded up; for example, 300 + 41 bits gives 43 bytes.
        long totalBits = recordsEnd - dataSizePosition + (stringsEnd - stringsStart);
        long totalBytes = 0;
        if (totalBits % 8 == 0)
            totalBytes = totalBits / 8;
        else
            totalBytes = totalBits / 8 + 1;

        this.writer.getOutput().setPosition(sizePosition);
        this.writer.writeInt(totalBytes);

        this.writer.getOutput().setPosition(stringsEnd);
        // This flag bit at stringsEnd tells readSection that a string stream is present.
        this.writer.getOutput().writeBit(true);

        // Runs after every back-patch because the CRC covers those bytes; passing totalBytes - 1
        // puts the CRC at 128 + totalBytes*8 + 64, where readSection looks.
        writeCrc(this.writer.getOutput(), totalBytes - 1);
        writeEndSentinel(output);
        this.writer.writeInt(0);
        this.writer.writeInt(0);
    }

    /**
     * Computes the CRC over sizeInBytes + 9 bytes from byte 16 of the decoded output, which is the
     * totalBytes + 8 bytes readSection checks, then writes its low 16 bits at bit 128 +
     * sizeInBytes*8 + 72.
     */
    @Override
    public int writeCrc(OutputBuffer writer, long sizeInBytes) {
        int crc = new CrcCalculator().compute(ByteConverter.decodeWithDefaultPages(writer.getStream(), 0), 16, sizeInBytes + 8 + 1);

        this.writer.getOutput().setPosition(128 + sizeInBytes * 8 + 32 + 32 + 8);
        this.writer.writeRawShort((short) crc);

        return crc;
    }

    /**
     * Writes the name, label and description of each class, then appends the string data's length
     * in bits as one short, or as two shorts above 0x7FFF.
     */
    private void writeClassData(OutputBuffer writer) {
        new List<Object>();
        long start = writer.getPosition();
        for (int i = 0; i < getClassList().size(); ++i) {

            TableEntry entry = getClassList().get_Item(i);
            StringPairWriter strings = new StringPairWriter(writer);
            strings.writeStringData(entry.getName());
            strings.writeStringData(entry.getLabel());
            strings.writeStringData(entry.getDescription());
        }

        long length = writer.getPosition() - start;
        // lengths above 0x7FFF are split over two shorts
        if (length > 0x7FFF) {
            // For a long length, the first short is the low 16 bits with bit 15 set as a marker,
            // and the second is length >> 15; for example, 0x8001 is written as 0x8001 then 1.
            short high = (short) (length >> 15);
            long low = length & 0xFFFF;
            low = low | 0x8000;

            ShortAccessor lengthWriter = new ShortAccessor(writer);
            lengthWriter.writeShort((short) low);
            lengthWriter.writeShort(high);
        } else {
            new ShortAccessor(writer).writeShort((short) length);
        }
    }
}
