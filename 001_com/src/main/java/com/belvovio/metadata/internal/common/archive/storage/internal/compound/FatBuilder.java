/*
 * Reads and writes the list of FAT sector ids that a compound storage file keeps in its header and
 * in a chain of DIFAT sectors, assuming 512-byte sectors. readFatSectors collects up to 109 ids
 * from header offset 76, then follows the DIFAT chain and copies 127 ids per sector into a memory
 * stream that becomes a FatTable. writeDifatSectors does the reverse for FAT sectors with
 * consecutive numbers. It fills the header slots, then lays DIFAT sectors out contiguously from
 * the caller's stream position and records the chain's start and length in the MetafileRecord.
 */
package com.belvovio.metadata.internal.common.archive.storage.internal.compound;

import com.belvovio.metadata.internal.common.archive.storage.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.common.archive.storage.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.common.archive.storage.internal.io.SeekableStream;
import com.belvovio.metadata.internal.common.archive.storage.internal.text.EncodingHelper;
import com.belvovio.metadata.internal.common.archive.storage.ms.System.MathUtil;

public class FatBuilder
{
    public static FatTable readFatSectors(SeekableStream stream, int fatSectorCount, long firstDifatSector, int difatSectorCount)
    {
        MemoryStream2 memory = new MemoryStream2();
        byte[] buffer = new byte[512];
        // the header holds up to 109 FAT sector ids starting at offset 76
        stream.setPosition(76);

        // Only as many header slots as there are FAT sectors are copied; for example, 40 sectors
        // copy 160 bytes.
        int headerBytes = MathUtil.min(fatSectorCount, 109) * 4;
        stream.read(buffer, 0, headerBytes);
        memory.write(buffer, 0, headerBytes);

        // each DIFAT sector holds up to 127 FAT sector ids beyond the 109 in the header
        long neededDifatSectors = fatSectorCount > 109 ? ((long)fatSectorCount - 109 + 126) / 127 : 0;
        // Taking the smaller of the computed count and the stored count bounds the loop even when
        // the stored count is too large or the chain never ends.
        long difatCount = Math.min((long)difatSectorCount, neededDifatSectors);
        long sector = firstDifatSector;
        for (long k = 0; k < difatCount; k++)
        {
            if (sector > 0xFF_FF_FF_F9L)
            {
                // end of chain or free sector marker
                break;
            }
            stream.setPosition(SectorUtils.sectorToOffset(sector, true));
            stream.read(buffer, 0, 512);
            // the last 4 bytes of each DIFAT sector link to the next one
            int nextSectorOffset = 508;
            // The 508 bytes are the 127 ids; the link is decoded separately and never enters the
            // table.
            memory.write(buffer, 0, nextSectorOffset);
            sector = ((buffer[nextSectorOffset]) & 0xFF) | (((buffer[nextSectorOffset + 1]) & 0xFF) << 8) | (((buffer[nextSectorOffset + 2]) & 0xFF) << 16) | (((buffer[nextSectorOffset + 3]) & 0xFF) << 24);
            // The bytes are assembled as an int, so a set high bit sign-extends when stored in the
            // long; the mask restores the unsigned value so the marker test above works.
            sector = sector & 4294967295L;
        }
        return new FatTable(memory);
    }

    public static void writeDifatSectors(SeekableStream stream, long firstSector, int fatSectorCount, MetafileRecord record)
    {
        // FAT sectors are taken as consecutive from firstSector, so each slot gets the next number
        // in turn.
        long sector = firstSector;
        BinaryWriter writer = new BinaryWriter(stream, EncodingHelper.getEncoding());
        // The caller's position is saved because the header slots are written at offset 76, and
        // the DIFAT sectors go back where the caller was.
        long position = stream.getPosition();
        stream.setPosition(76);

        // For example, 300 FAT sectors from firstSector 10 put 10..118 in the header, 119..245 in
        // the first DIFAT sector and 246..309 in the second, giving difatSectorCount 2.
        int headerCount = MathUtil.min(fatSectorCount, 109);
        for (int k = 0; k < headerCount; k++)
        {
            writer.writeUInt32(sector & 0xFFFFFFFFL);
            sector += 1;
        }
        SectorUtils.padSector(writer);
        stream.setPosition(position);
        int remaining = fatSectorCount - headerCount;
        if (remaining > 0)
        {
            record.firstDifatSector = SectorUtils.offsetToSector(stream.getPosition(), true);
            record.difatSectorCount = 0;
            while (remaining > 0)
            {
                int count = MathUtil.min(remaining, 127);
                for (int k = 0; k < count; k++)
                {
                    writer.writeUInt32(sector & 0xffffffffL);
                    sector += 1;
                }
                SectorUtils.padSector(writer);

                remaining -= count;
                record.difatSectorCount++;
                // step back over the link slot at the end of the sector
                stream.setPosition(stream.getPosition() - 4);

                if (remaining > 0)
                {
                    // After this link is written the writer sits at the start of the following
                    // sector, which is where the next DIFAT sector goes, so the link is the
                    // current sector number plus one.
                    writer.writeUInt32((((SectorUtils.offsetToSector(stream.getPosition(), true)) & 0xffffffffL) + 1) & 0xffffffffL & 0xffffffffL);
                }
                else
                {
                    writer.writeUInt32(0xFF_FF_FF_FEL);
                }
            }
        }
        else
        {
            // With no DIFAT sectors, the value that closes a chain is stored as the first sector
            // and the count is 0.
            record.firstDifatSector = 0xFF_FF_FF_FEL;
            record.difatSectorCount = 0;
        }
    }
}
