/*
 * Builds and writes the list of sector numbers that locates the FAT (File Allocation Table) of a
 * compound file. The list starts with up to 109 entries stored in the header at byte offset 76 and
 * continues in chained DIFAT sectors. readSectorChain collects that list into a SectorChain.
 * writeFat writes a run of consecutive FAT sector numbers back into the header and any DIFAT
 * sectors it needs, and records where those DIFAT sectors start and how many there are in the
 * given FatHeader.
 */
package com.belvovio.metadata.internal.compoundfile;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

public class CompoundFileFat {

    private CompoundFileFat() {
    }

    /**
     * Copies the header entries, then the first 508 bytes of each DIFAT sector, into one buffer
     * and parses it as 32-bit entries; a DIFAT sector always contributes 127 entries, so the chain
     * can hold more entries than fatSectorCount.
     */
    public static SectorChain readSectorChain(Stream stream, int fatSectorCount, long difatStart, int difatSectorCount) {
        MemoryStream2 memory = new MemoryStream2();
        byte[] buffer = new byte[512];
        stream.setPosition(76);
        // With fatSectorCount 200 this reads 109 * 4 = 436 bytes; one DIFAT sector adds 508 more,
        // giving 944 bytes, or 236 entries.
        int headerBytes = MathHelper.min(fatSectorCount, 109) * 4;
        stream.read(buffer, 0, headerBytes);
        memory.write(buffer, 0, headerBytes);
        long sector = difatStart;
        long sectorsInStream = (stream.getLength() + 511) / 512;
        // The loop also stops once it has read as many sectors as the stream can contain, so an
        // oversized difatSectorCount from a damaged header cannot make it loop past the data.
        for (int i = 0; i < difatSectorCount && i < sectorsInStream; i++) {
            stream.setPosition(SectorUtils.sectorToOffset(sector, true));
            stream.read(buffer, 0, 512);
            // The last 4 of the 512 bytes hold the number of the next DIFAT sector rather than a
            // FAT entry, so only 508 bytes (127 entries) are kept.
            int nextPointerOffset = 508;
            memory.write(buffer, 0, nextPointerOffset);
            // The next sector number is assembled little-endian from bytes 508 to 511.
            sector = (buffer[nextPointerOffset] & 0xFF) | ((buffer[nextPointerOffset + 1] & 0xFF) << 8) |
                    ((buffer[nextPointerOffset + 2] & 0xFF) << 16) | ((buffer[nextPointerOffset + 3] & 0xFF) << 24);
        }
        return new SectorChain(memory);
    }

    /**
     * Assumes the FAT occupies fatSectorCount consecutive sectors starting at firstSector. It
     * writes one number per FAT sector, the first 109 into the header and the rest into DIFAT
     * sectors at the stream's current position.
     */
    public static void writeFat(Stream stream, long firstSector, int fatSectorCount, FatHeader header) {
        long sector = firstSector;
        BinaryWriter writer = new BinaryWriter(stream, CodePageEncoding.getUnicodeLittleEndian());

        // The header slots are written out of line, so the caller's position is restored
        // afterwards and the DIFAT sectors land where the caller left the stream.
        long originalPosition = stream.getPosition();
        stream.setPosition(76);
        int headerCount = MathHelper.min(fatSectorCount, 109);
        for (int j = 0; j < headerCount; j++) {
            writer.write(sector & 0xFFFFFFFFL);
            sector++;
        }
        SectorUtils.padSector(writer);

        stream.setPosition(originalPosition);

        int remaining = fatSectorCount - headerCount;
        if (remaining > 0) {
            header.difatStartSector = SectorUtils.offsetToSector(stream.getPosition(), true);
            header.difatSectorCount = 0;

            while (remaining > 0) {
                // Each DIFAT sector carries at most 127 FAT sector numbers, because its final 4
                // bytes are kept for the chain pointer; for example, 300 FAT sectors give 191
                // beyond the header, which is 2 DIFAT sectors.
                int chunk = MathHelper.min(remaining, 127);
                for (int k = 0; k < chunk; k++) {
                    writer.write(sector & 0xFFFFFFFFL);
                    sector++;
                }
                SectorUtils.padSector(writer);
                remaining -= chunk;
                header.difatSectorCount++;

                // Write reference to next Difat sector, or Endofchain marker, if this is the last entry
                stream.setPosition(stream.getPosition() - 4
                );
                // Stepping back 4 bytes places the position in the sector just written, so adding
                // one to its sector number points at the following sector; this means DIFAT
                // sectors must be written back to back.
                if (remaining > 0)
                    writer.write((SectorUtils.offsetToSector(stream.getPosition(), true) & 0xFFFFFFFFL) + 1 & 0xFFFFFFFFL);
                else
                    writer.write(0xFFFFFFFEL);
            }
        } else {
            // When everything fits in the header, no DIFAT chain exists and the start sector gets
            // the end-of-chain marker.
            header.difatStartSector = 0xFFFFFFFEL;
            header.difatSectorCount = 0;
        }
    }
}
