/*
 * Reads and writes a class section of fixed records in which each of the three strings sits inline
 * next to its own flag. readTable reads a size field at bit 0x80, then a maximum index, then one
 * record per entry into the shared class list, and finally compares a stored 16-bit CRC with one
 * computed over the size field and data; isValid reports true only on a match. writeTable follows
 * the same layout: it writes a size placeholder, the header fields and the writeEntries output,
 * then seeks back to fill in the size before the CRC and end sentinel. In both directions the
 * entry count is carried as the last index plus 500.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dwg.classes;

import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.checksum.CrcCalculator;
import com.belvovio.metadata.internal.c.a.cd.internal.io.BitStreamWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.text.StringCodec;
import com.belvovio.metadata.internal.cd.internal.xdata.IntCodec;
import com.belvovio.metadata.internal.cd.internal.xdata.ShortStream;
import com.belvovio.metadata.internal.cd.internal.xdata.StringPairWriter;

/**
 * Represents a class section whose strings are stored inline.
 */
public class BlockTableV1 extends ClassSectionBase {

    /**
     * True only after readTable has found a stored CRC equal to the computed one; it stays false
     * when the size field is out of range.
     */
    private boolean valid;

    /**
     * Initializes a new instance of  BlockTableV1 class with stream reference.
     *
     * @param rawData A buffer with raw class
     */
    public BlockTableV1(byte[] rawData, final DwgClassList classList, final StringCodec encoder) {
        super(rawData, classList, encoder);
    }

    public BlockTableV1(byte[] rawData, final DwgClassList classList) {
        super(rawData, classList);
    }

    public final boolean isValid() {
        return valid;
    }

    /**
     * Reads the classes.
     */
    @Override
    public void readTable() {
        // Cleared first so that an aborted or failed read never reports the outcome of an earlier
        // read.
        valid = false;
        validateHeader();

        // The bit reader works on a copy of the buffer, while the CRC step further down copies
        // straight from getData().
        initializeReader(ByteConverter.copyBytes(getData()));

        // Size of the class information that follows.
        seek(0x80L);
        // Positions are in bits, so 0x80 skips the first 16 bytes; the 4-byte size read here
        // counts the data bytes that follow it and excludes itself.
        int blockSize = readRawLong();
        // check crc after reading

        long startPosition = getPosition();

        // The loop below runs maxBlockIndex - 499 times: 502 gives iterations 0 to 2, so three
        // entries, and any value below 500 gives none.
        short maxBlockIndex = readRawShort();

        // two skipped bytes
        readRawChar();
        // These two bytes and the bit after them are read only to keep the stream aligned;
        // writeTable writes two zero bytes and a true bit in their place.
        readRawChar();

        // skipped flag
        readBit();

        long readBytes = (getPosition() - startPosition) / 8L;
        if ((getPosition() - readBytes) % 8L != 0L) {
            readBytes++;
        }

        // The list is not cleared first, so a second call to readTable appends its entries after
        // those already there.
        for (int i = 0; i <= maxBlockIndex - 500; i++) {
            TableEntry blockEntry = new TableEntry();
            blockEntry.setColor(readRawShort());
            blockEntry.setLayer(readRawShort());

            // Each string is followed by a bit-short flag, tested against zero; the pairs come as
            // name/locked, label/default and description/selected, the same order writeEntries
            // uses.
            blockEntry.setName(readText());
            blockEntry.setLocked(readBitShort() != 0);

            blockEntry.setLabel(readText());
            blockEntry.setDefault(readBitShort() != 0);

            blockEntry.setDescription(readText());
            blockEntry.setSelected(readBitShort() != 0);

            blockEntry.setHidden(readBit());

            blockEntry.setMode(readRawShort());

            // setCount also marks the entry enabled, so every entry read here ends up enabled.
            blockEntry.setCount(readBitLong());

            blockEntry.setOrder(readRawShort());
            blockEntry.setIndex(readRawShort());

            // two skipped values
            readBitLong();
            // Both bit-long values are discarded; writeEntries writes zeros in these slots.
            readBitLong();

            getClassList().addItem(blockEntry);
        }

        // The CRC covers bytes 0x10 through 0x10 + blockSize + 3, which is the size field plus the
        // data. A negative size, or a range that runs past the buffer, skips the check and leaves
        // valid false.
        if (blockSize < 0 || (long) blockSize + 0x14L > getData().length) {
            return;
        }

        byte[] rawData = new byte[blockSize + 4];
        SystemArray.copy(getData(), 0x10, rawData, 0, blockSize + 4);
        // The stored CRC follows that range directly: for blockSize 10 the seek lands on bit 128 +
        // 80 + 32 = 240, which is byte 30, right after the 14 bytes copied from byte 16.
        seek(0x80 + blockSize * 8 + 32);
        // The mask keeps the stored value as an unsigned 16-bit number before it is compared.
        int storedCrc = readCrc() & 0xFFFF;

        if (storedCrc == new CrcCalculator().compute(rawData, 0L, blockSize + 4))
            valid = true;

        byte[] endSentinel = new byte[16];
        for (int i = 0; i < 16; i++) {
            endSentinel[i] = readRawChar();
        }
    }

    /**
     * Writes the classes section.
     *
     * @param headerV2Writer The writer.
     */
    @Override
    public void writeTable(BitStreamWriter headerV2Writer) {
        // write section start sentinel
        writeStartSentinel(headerV2Writer);

        // save stream position for later use
        long startPos = dwgWriter.getWriter().getPosition();

        // the section size will be known only after the completion of the data writing process.
        // so we mark the unknown section size with a stub value.
        dwgWriter.writeRaw((long) 0);

        // write max index
        short maxIndex = (short) (getClassList().size() - 1 +
                500);
        // Storing the last index plus 500 matches the reader: three entries give 502 and an empty
        // list gives 499. The short cast wraps once the list holds more than 32268 entries.
        dwgWriter.writeBitValue(maxIndex);

        // The two zero bytes and the true bit fill the slots that readTable skips after the
        // maximum index.
        dwgWriter.writeByte((byte) 0);
        dwgWriter.writeByte((byte) 0);

        dwgWriter.writeBitValue(true);

        // write block entries
        writeEntries(dwgWriter.getWriter());

        long endPos = dwgWriter.getWriter().getPosition();

        // The 32 bits right after startPos are the size placeholder itself, so they are not
        // counted; leftover bits round up to a whole byte, so 85 bits become 11 bytes.
        long unusedBits = (endPos - startPos) - 32;
        long size = (unusedBits % 8 == 0) ? unusedBits / 8 : unusedBits / 8 + 1;
        // Going back to startPos overwrites the placeholder with the real size; the return to
        // endPos after that keeps the CRC and sentinel after the data.
        dwgWriter.getWriter().setPosition(startPos);

        // write total section size
        dwgWriter.writeRaw((long) size);
        dwgWriter.getWriter().setPosition(endPos);

        // calculate crc on section data not including starting sentinel, the crc itself and ending sentinel
        writeCrc(dwgWriter.getWriter(), size);

        // write section end sentinel
        writeEndSentinel(headerV2Writer);

        // additional unknown data at the end
        dwgWriter.writeRaw((long) 0);
        dwgWriter.writeRaw((long) 0);
    }

    /**
     * Writes the entries.
     *
     * @param headerV2Writer The writer.
     */
    @Override
    public void writeEntries(BitStreamWriter headerV2Writer) {
        // Entries are written in list order using the layout readTable expects: color, layer,
        // three string/flag pairs, hidden bit, mode, count, order, index and two zeros. The
        // enabled flag is not written.
        for (int i = 0; i < getClassList().size(); i++) {
            TableEntry currentEntry = getClassList().get_Item(i);

            ShortStream shortWriter = new ShortStream(headerV2Writer);
            shortWriter.write(currentEntry.getColor());
            shortWriter.write(currentEntry.getLayer());

            StringPairWriter stringWriter = new StringPairWriter(headerV2Writer);
            // Each string is written together with its flag, keeping them adjacent in the way
            // readTable reads them back with readText and readBitShort.
            stringWriter.writeString(currentEntry.getName(), currentEntry.isLocked());
            stringWriter.writeString(currentEntry.getLabel(), currentEntry.isDefault());
            stringWriter.writeString(currentEntry.getDescription(), currentEntry.isSelected());

            headerV2Writer.writeBit(currentEntry.isHidden());
            new ShortStream(headerV2Writer).write(currentEntry.getMode());
            new IntCodec(headerV2Writer).write(currentEntry.getCount());
            shortWriter = new ShortStream(headerV2Writer);
            shortWriter.write(currentEntry.getOrder());
            shortWriter.write(currentEntry.getIndex());

            // two zero values
            IntCodec codec = new IntCodec(headerV2Writer);
            codec.write(0);
            codec.write(0);
        }
    }
}
