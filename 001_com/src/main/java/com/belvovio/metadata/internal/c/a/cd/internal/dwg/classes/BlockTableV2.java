/*
 * Reads and writes a variant of the class section in which each entry's three strings are kept in
 * a separate strings cache rather than inline. readTable reads the size at bit 0x80, then an
 * offset field that locates the cache. It loads the cache through the ChunkReader when the bit at
 * that spot is set, and gives entry i the cache slots 3i, 3i+1 and 3i+2. writeTable writes the
 * fixed fields through writeEntries and appends the strings through writeEntryData, then seeks
 * back to fill in both placeholders. The overridden writeCrc places the CRC at the spot where
 * readTable looks for it.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dwg.classes;

import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.ChunkReader;
import com.belvovio.metadata.internal.c.a.cd.internal.checksum.CrcCalculator;
import com.belvovio.metadata.internal.c.a.cd.internal.io.BitStreamWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.text.StringCodec;
import com.belvovio.metadata.internal.cd.internal.xdata.IntCodec;
import com.belvovio.metadata.internal.cd.internal.xdata.ShortAccessor;
import com.belvovio.metadata.internal.cd.internal.xdata.ShortStream;
import com.belvovio.metadata.internal.cd.internal.xdata.StringPairWriter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

/**
 * Represents a class section whose strings are stored in a strings cache.
 */
public class BlockTableV2 extends ClassSectionBase {

    /**
     * Holds the decoded cache strings that the entry loop reads by slot; readTable resets it only
     * when it finds the cache flag bit.
     */
    private final ChunkReader blockCache = new ChunkReader();
    /**
     * readTable sets this to true only when the stored CRC matches the computed one and never sets
     * it to false, so only setDirty can clear it.
     */
    private boolean dirty;

    /**
     * Initializes a new instance of  BlockTableV2 class with stream reference.
     *
     * @param rawData A buffer with raw class
     */
    public BlockTableV2(byte[] rawData, final DwgClassList classList, final StringCodec encoder) {
        super(rawData, classList, encoder);
    }

    public final boolean isDirty() {
        return dirty;
    }

    public final void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Reads the classes.
     */
    @Override
    public void readTable() {
        validateHeader();

        initializeReader(ByteConverter.copyBytes(getData()));

        seek(0x80L);
        // 0x80 bits skip the first 16 bytes; blockSize counts the data bytes after this 4-byte
        // field and is used for the CRC check below.
        int blockSize = readRawLong();

        long recordsCacheStart = getPosition();
        int recordCount = readRawLong();
        // The field is a bit offset counted from its own start, so a value v points at bit
        // recordsCacheStart + v - 1; for example, 400 read at bit 160 gives bit 559. The writer
        // stores endPos - startPos - 31 in this field.
        long firstChunkPosition = recordsCacheStart + (recordCount - 1);
        // The cache is loaded only when that bit lies inside the stream and is set; otherwise the
        // loop below still asks blockCache for strings, but without a fresh reset.
        if (firstChunkPosition < getBitArray().getLength() && getBitArray().getBit(firstChunkPosition)) {
            blockCache.reset(getBitArray(), firstChunkPosition, getStringCodec());
            blockCache.readEntries();
        }

        // In this variant the maximum index is a bit-long and no padding bytes follow it; the
        // entry count is still maxBlockIndex - 499.
        int maxBlockIndex = readBitLong();

        // skipped flag
        readBit();

        for (int i = 0; i <= maxBlockIndex - 500; i++) {
            // This variant does not store the locked, default and selected flags, so they stay
            // false. Strings come from cache slots 3i, 3i+1 and 3i+2, so entry 2 uses slots 6, 7
            // and 8, in the order writeEntryData writes them.
            TableEntry blockEntry = new TableEntry();
            // Color
            blockEntry.setColor(readRawShort());

            // Layer
            blockEntry.setLayer(readRawShort());

            // Reads strings, placed in strings cache
            blockEntry.setName(blockCache.getEntry((i * 3) + 0));
            blockEntry.setLabel(blockCache.getEntry((i * 3) + 1));
            blockEntry.setDescription(blockCache.getEntry((i * 3) + 2));

            blockEntry.setHidden(readBit());

            blockEntry.setMode(readRawShort());

            // setCount also marks the entry enabled.
            blockEntry.setCount(readBitLong());

            // Order and index are read as bit-longs and cast, so only the low 16 bits are kept.
            blockEntry.setOrder((short) readBitLong());
            blockEntry.setIndex((short) readBitLong());
            // two skipped values
            readBitLong();
            // writeEntries writes zeros in these two slots.
            readBitLong();

            getClassList().addItem(blockEntry);
        }

        // A negative size, or a copy range 0x10 to 0x10 + blockSize + 3 that runs past the buffer,
        // skips the check and leaves dirty unchanged.
        if (blockSize < 0 || (long) blockSize + 0x14L > getData().length) {
            return;
        }

        byte[] rawData = new byte[blockSize + 4];
        SystemArray.copy(getData(), 0x10, rawData, 0, blockSize + 4);
        // The stored CRC sits right after the copied range, at bit 128 + blockSize * 8 + 32, which
        // is the position writeCrc writes to.
        seek(0x80 + blockSize * 8 + 32);
        int storedCrc = readCrc() & 0xFFFF;
        if (storedCrc == new CrcCalculator().compute(rawData, 0L, blockSize + 4))
            setDirty(true);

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
        // tableWriter and dwgWriter.getWriter() refer to the same writer, so the positions taken
        // from either below can be mixed.
        BitStreamWriter tableWriter = dwgWriter.getWriter();
        writeStartSentinel(tableWriter);

        //save stream position for later use
        long startPos = dwgWriter.getWriter().getPosition();

        //the section size will be known only after the completion of the data writing process.
        //so we mark the unknown section size with a stub value.
        dwgWriter.writeRaw(0L);

        //remember current position to replace the stub by correct value later
        long sizePos = dwgWriter.getWriter().getPosition();
        // This second placeholder is later set to endPos - startPos - 31, the offset readTable
        // uses to find the cache flag bit.
        dwgWriter.writeRaw(0L);

        tableWriter.getPosition();

        //write max index
        short maxIndex = (short) (getClassList().size() - 1 +
                500);
        // It is written as an int bit value so that readTable's readBitLong reads it back; the
        // count is still list size plus 499, and the short cast wraps beyond 32268 entries.
        dwgWriter.writeBitValue((int) maxIndex);

        // The true bit fills the flag that readTable skips.
        dwgWriter.writeBitValue(true);

        writeEntries(dwgWriter.getWriter());

        long endPos1 = dwgWriter.getWriter().getPosition();
        // size1 is the byte size of the fixed part, leaving out the 32-bit size field and rounding
        // up: 200 bits give 168, which becomes 21 bytes.
        long unusedBits1 = (endPos1 - startPos) - 32;
        long size1 = (unusedBits1 % 8 == 0) ? unusedBits1 / 8 : unusedBits1 / 8 + 1;

        long startChunkPos = tableWriter.getPosition();

        //write entries data
        BitStreamWriter entriesDataWriter = new BitStreamWriter();
        // The strings are built in a separate writer and appended as bytes, so they start at
        // startChunkPos, right after the fixed fields.
        writeEntryData(entriesDataWriter);

        //append entries data and remember the end position
        tableWriter.writeBytes(entriesDataWriter.toByteArray());
        long endPos = tableWriter.getPosition();

        //rewind stream on written stubs
        tableWriter.setPosition(sizePos);
        //write in creation format
        dwgWriter.writeRaw(endPos - startPos - 31);

        tableWriter.setPosition(endPos);

        long bitLength2 = (endPos - startChunkPos);
        // The string chunk is rounded up to whole bytes on its own; for example, 96 bits give 12
        // bytes, so with size1 of 21 the total is 33.
        long size2 = (bitLength2 / 8) + ((endPos - startChunkPos) % 8 != 0 ? 1 : 0);

        long totalSize = size1 + size2;
        //rewind stream on written stubs
        dwgWriter.getWriter().setPosition(startPos);
        //write total section size
        dwgWriter.writeRaw(totalSize);
        //return to current stream position
        dwgWriter.getWriter().setPosition(endPos);

        // A true bit is written at endPos, directly after the string data.
        dwgWriter.getWriter().writeBit(true);

        //calculate crc on section data not including starting sentinel, the crc itself and ending sentinel
        writeCrc(dwgWriter.getWriter(), totalSize);

        //write section end sentinel
        writeEndSentinel(tableWriter);

        //additional unknown data
        dwgWriter.writeRaw((long) 0);
        dwgWriter.writeRaw((long) 0);
    }

    /**
     * Writes the block entries.
     *
     * @param headerV2Writer The writer.
     */
    @Override
    public void writeEntries(BitStreamWriter headerV2Writer) {
        // The layout matches the inline variant except that the three strings and their flags are
        // left out, since the strings go to writeEntryData; each entry still ends with two zero
        // ints.
        for (int i = 0; i < getClassList().size(); i++) {
            TableEntry currentEntry = getClassList().get_Item(i);

            ShortStream shortWriter = new ShortStream(headerV2Writer);
            shortWriter.write(currentEntry.getColor());
            shortWriter.write(currentEntry.getLayer());

            headerV2Writer.writeBit(currentEntry.isHidden());
            new ShortStream(headerV2Writer).write(currentEntry.getMode());
            new IntCodec(headerV2Writer).write(currentEntry.getCount());
            shortWriter = new ShortStream(headerV2Writer);
            shortWriter.write(currentEntry.getOrder());
            shortWriter.write(currentEntry.getIndex());

            //unknown int
            IntCodec codec = new IntCodec(headerV2Writer);
            codec.write(0);
            //unknown int
            codec.write(0);
        }
    }

    /**
     * Writes the strings of the block entries followed by their size.
     *
     * @param tableWriter The writer.
     */
    private void writeEntryData(BitStreamWriter tableWriter) {
        List<Byte> chunk = new List<>();
        // Positions are bit positions, so the difference taken after the loop is the length of the
        // string data in bits.
        long currentPosition = tableWriter.getPosition();
        // Strings are written per entry in name, label, description order, which gives the 3i slot
        // layout that readTable relies on.
        for (TableEntry currentEntry : getClassList()) {
            StringPairWriter stringWriter = new StringPairWriter(tableWriter);

            // write strings
            stringWriter.writeStringData(currentEntry.getName());
            stringWriter.writeStringData(currentEntry.getLabel());
            stringWriter.writeStringData(currentEntry.getDescription());
        }

        // write chunk size
        currentPosition = tableWriter.getPosition() - currentPosition;

        // sizes above 0x7FFF are split into a flagged low part and a high part
        if (currentPosition > 0x7FFF) {
            // For 70000 bits the high part is 70000 >> 15 = 2 and the low 15 bits are 4464, which
            // becomes 37232 once 0x8000 is set; 37232 is written first and 2 second, and both come
            // after the string data.
            short totalSize = (short) (currentPosition >> 15);
            currentPosition &= 0x7FFF;
            currentPosition |= 0x8000;

            ShortAccessor writer = new ShortAccessor(tableWriter);
            writer.writeShort((short) currentPosition);
            writer.writeShort(totalSize);
        } else {
            // A length of up to 0x7FFF fits in one short with the top bit clear, which is how it
            // differs from the split form.
            new ShortAccessor(tableWriter).writeShort((short) currentPosition);
        }
    }

    /**
     * Computes the CRC over length + 4 bytes starting at offset 0x10 of the written buffer, which
     * is the size field plus the data and the same range readTable checks. It writes the CRC as a
     * 16-bit raw value at bit 0x80 + length * 8 + 32. The short cast keeps the low 16 bits, which
     * readTable masks back to an unsigned value.
     */
    @Override
    public int writeCrc(BitStreamWriter writer, long length) {
        CrcCalculator crcCalculator = new CrcCalculator();
        int crc = crcCalculator.compute(ByteConverter.copyBytesFrom(writer.toByteArray(), 0L), 0x10, length + 4);
        long crcPosition = 0x80 + length * 8 + 32;
        // The bytes come from the writer parameter but the position is set on dwgWriter's writer;
        // in writeTable these are the same object.
        dwgWriter.getWriter().setPosition(crcPosition);
        dwgWriter.writeRaw((short) crc);
        return crc;
    }
}
