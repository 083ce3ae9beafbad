/*
 * Reads and writes a class section in which each record carries its name, label and description
 * inline, so there is no separate string stream. readSection validates the sentinel, reads the
 * byte size, parses records until the data ends, and then reads the CRC and trailer.
 * writeSectionData buffers the records first so their size can be written ahead of them.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dwg.classes;

import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.cd.internal.xdata.ShortStream;
import com.belvovio.metadata.internal.cd.internal.xdata.StringPairWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.OutputBuffer;
import com.belvovio.metadata.internal.c.a.cd.internal.checksum.CrcCalculator;
import com.belvovio.metadata.internal.c.a.cd.internal.streams.DwgStream;

/// Class section with the class strings stored inline
public class ClassSectionLegacy extends ClassSectionBase {


    public ClassSectionLegacy(byte[] data, DwgClassList classes, DwgStream stream) {
        super(data, classes, stream);
    }

    public ClassSectionLegacy(byte[] data, DwgClassList classes) {
        super(data, classes);
    }

    @Override
    public void readSection() {
        validateHeader();
        setData(ByteConverter.bytesToBitsFull(getData()));
        setPosition(128);

        int sizeInBytes = readRawInt();

        // Rejects a negative size, or one where size + 4 exceeds the data length less 16; the math
        // is done in long so large values cannot wrap.
        if (sizeInBytes < 0 || (long) sizeInBytes + 4 > (long) getData().length - 16) {
            throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("AcDB:Classes section's size is invalid.");
        }

        // Parsing stops once the position reaches the last byte of data; for example, size 10 read
        // at bit 160 ends at 232.
        long endPosition = getPosition() + sizeInBytes * 8 - 8;

        int crcLength = sizeInBytes + 4;
        byte[] crcData = new byte[crcLength];

        // The CRC input is copied from index 16, just after the sentinel, before any record is
        // parsed.
        SystemArray.copy(getData(), 16, crcData, 0, crcLength);

        while (getPosition() < endPosition) {
            TableEntry entry = new TableEntry();

            entry.setColor(readShort());
            // These reads must stay in the same order as the writes in writeClassRecords.
            entry.setOrder(readShort());
            entry.setName(readString());
            entry.setLabel(readString());
            entry.setDescription(readString());
            entry.setHidden(readBool());
            entry.setMode(readShort());

            getClassList().addItem(entry);
        }

        // The CRC follows the size field and the data, at 128 + size*8 + 32.
        setPosition(128 + sizeInBytes * 8 + 32);
        long storedCrc = readCrc();
        int computedCrc = new CrcCalculator().compute(crcData, 0, sizeInBytes + 4);
        if ((storedCrc & 0xFFFF & 0xFFFF & 0xFFFF & 0xFFFF) == computedCrc) {
        }

        // Moves the position past the 16-byte trailer.
        byte[] trailer = new byte[16];
        for (int i = 0; i < 16; ++i) {
            trailer[i] = readByte();
        }

    }

    @Override
    public void writeSectionData(OutputBuffer writer) {
        long offset = 0;

        writeStartSentinel(writer);

        OutputBuffer classWriter = new OutputBuffer();

        // Records go to their own buffer first so their length is known before the size field is
        // written.
        writeClassRecords(classWriter);

        // write the size of the section
        long sizeInBytes = writeSizeInBytes(classWriter);

        // write the class data
        this.writer.getOutput().writeStream(classWriter.getStream());

        // Runs after the data is copied, because the CRC covers that data.
        writeCrc(this.writer.getOutput(), sizeInBytes);

        writeEndSentinel(classWriter);
    }


    @Override
    public void writeClassRecords(OutputBuffer writer) {
        for (TableEntry entry : getClassList()) {

            ShortStream numbers = new ShortStream(writer);
            numbers.writeShort(entry.getColor());
            numbers.writeShort(entry.getOrder());

            StringPairWriter strings = new StringPairWriter(writer, getHeader());
            strings.writeString(entry.getName());
            strings.writeString(entry.getLabel());
            strings.writeString(entry.getDescription());

            writer.writeBit(entry.isHidden());

            new ShortStream(writer).writeShort(entry.getMode());
        }
    }
}
