/*
 * Builds the allocation table of a compound file made of 512-byte sectors. writeSectors loads an
 * existing table by following the sector chain that the header describes, and passes every 32-bit
 * entry to the base class buffer through addEntry. writeAllocationTable writes whatever entries
 * the base class holds at the stream's current position. It then appends entries for the table's
 * own sectors and, for large tables, for extra location sectors. Last, it stores the final table
 * sector count in the header before recording where the table sits. Both methods share the stream
 * and the header given to the constructor.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.runtime.system.io.BinaryStreamReader;
import com.belvovio.metadata.internal.digest.runtime.system.io.BinaryStreamWriter;
import com.belvovio.metadata.internal.digest.runtime.system.io.MemoryStream;
import com.belvovio.metadata.internal.digest.runtime.system.io.Stream;

class CompoundFileWriter extends BaseFileWriter {
    private final Stream stream;
    private final CompoundHeader header;

    CompoundFileWriter(Stream stream, CompoundHeader header) {
        this.stream = stream;
        this.header = header;
    }

    void writeSectors() throws Exception {
        // The chain gives the sector number of the n-th table sector, worked out from the header's
        // table sector count and the start and count of its difat sectors.
        BaseFileWriter chain = AllocationTableIo.createReader(this.stream, this.header.fatSectorCount, this.header.difatStartSector, this.header.difatSectorCount);
        byte[] sector = new byte[512];
        // The reader wraps the same sector array, so each read into sector is visible to the
        // reader once its position is reset.
        BinaryStreamReader reader = new BinaryStreamReader(new MemoryStream(sector), Encodings.getDefault());
        long index = 0L;

        // Each 512-byte sector holds 128 four-byte entries.
        while((index & 4294967295L) < this.header.fatSectorCount) {
            // toOffset turns the chain's sector number into a byte position in the stream before
            // the 512 bytes are read into the array.
            this.stream.seek(SectorMath.toOffset(chain.getSector(index), true));
            this.stream.read(sector, 0, 512);
            // Rewinds the reader to the start of the freshly filled array; without this, the next
            // pass would read past the 512 bytes.
            reader.getBaseStream().seek(0L);

            for(int i = 0; i < 128; ++i) {
                this.addEntry(reader.readUInt32());
            }

            ++index;
        }

    }

    void writeAllocationTable() throws Exception {
        MemoryStream buffer = super.getBuffer();
        BinaryStreamWriter writer = new BinaryStreamWriter(this.stream, Encodings.getDefault());
        // The table starts at the sector that holds the current stream position, taken before
        // anything is written.
        long startSector = SectorMath.toSectorIndex(this.stream.getPosition(), true);
        int sectorCount = super.getSectorCount();
        // Table sectors needed for all entries, including the entries of the table sectors themselves.
        int fatSectorCount = com.belvovio.metadata.internal.digest.support.util.DataUtil.divideRoundUp(sectorCount + com.belvovio.metadata.internal.digest.support.util.DataUtil.divideRoundUp(sectorCount, 128), 128);
        this.stream.write(buffer.getBuffer(), 0, (int)buffer.getLength());

        // With 300 sectors, divideRoundUp(300,128) is 3 and divideRoundUp(303,128) is 3, so three
        // entries follow the buffer here.
        for(int i = 0; i < fatSectorCount; ++i) {
            writer.writeUInt32(4294967293L);
        }

        // Recounts the table sectors over the data entries plus the table entries; for example,
        // 300 + 3 = 303 still gives 3.
        int totalFatSectors = com.belvovio.metadata.internal.digest.support.util.DataUtil.divideRoundUp(sectorCount + fatSectorCount, 128);
        int difatSectorCount;
        // Past 109 table sectors, each further group of up to 127 needs one extra location sector;
        // for example, 120 table sectors give divideRoundUp(11,127) = 1.
        if (totalFatSectors > 109) {
            difatSectorCount = com.belvovio.metadata.internal.digest.support.util.DataUtil.divideRoundUp(totalFatSectors - 109, 127);

            for(int i = 0; i < difatSectorCount; ++i) {
                writer.writeUInt32(4294967293L);
            }

            // A second run of difatSectorCount entries, using a different value, follows the first
            // run.
            for(int i = 0; i < difatSectorCount; ++i) {
                writer.writeUInt32(4294967292L);
            }

            // Counts again with the extra location sectors included, since their entries are now
            // in the table too.
            totalFatSectors = com.belvovio.metadata.internal.digest.support.util.DataUtil.divideRoundUp(sectorCount + fatSectorCount + difatSectorCount, 128);
        }

        // The header gets the final count before padding and before writeLocations receives it
        // along with the header.
        this.header.fatSectorCount = totalFatSectors;
        // Pads the output so that the table ends on a sector boundary.
        SectorMath.padToSector(writer);
        AllocationTableIo.writeLocations(this.stream, startSector, totalFatSectors, this.header);
    }
}
