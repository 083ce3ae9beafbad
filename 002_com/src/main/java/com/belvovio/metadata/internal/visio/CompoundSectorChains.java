package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.io.codec.BinaryWriter;
import com.belvovio.metadata.internal.io.codec.DataBuffer2;
import com.belvovio.metadata.internal.io.codec.DataStream;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * 
 * Compound Sector Chains loader
 * 
 * 
 */

class CompoundSectorChains
{
	/**
	 * Read the BAT chain
	 * @param s the compound file stream
	 * @param batCount number of BAT sectors
	 * @param firstBlock first sector of the extra BAT entries
	 * @param batSectors number of sectors holding extra BAT entries
	 * @return the BAT sector numbers
	 * @throws Exception
	 */
	static LongList readSectorChain(DataStream s, int batCount, long firstBlock, int batSectors) throws Exception {
		// Header BAT entries and the entries from each extra sector are collected here in file
		// order, then parsed as one list.
		final DataBuffer2 buffer = new DataBuffer2();
		final byte[] sectorBuffer = new byte[512];
        long nextSector;

        s.seek(76); //skip to the first BAT
		// The header holds at most 109 BAT entries of 4 bytes each; a negative count reads none.
		int batEntries = Math.max(0, Math.min(batCount, 109));
		s.read(sectorBuffer, 0, batEntries * 4);
        buffer.append(sectorBuffer, 0, batEntries * 4);

        // each extra sector holds 127 entries, so the BAT count limits the chain length
        long neededSectors = batCount > 109 ? ((long) batCount - 109 + 126) / 127 : 0;
        // A negative sector count gives no chain, and the chain never runs past the sectors the
        // BAT count needs, e.g. 300 entries need (300 - 109 + 126) / 127 = 2 sectors.
        int chainLength = (int) Math.min(Math.max(batSectors, 0), neededSectors);
        final Set<Long> visitedSectors = new HashSet<Long>();

        nextSector = firstBlock;
		for (int sector = 0; sector < chainLength; sector ++) {
            // A negative sector number or one already visited ends the read with an error, so a
            // looping chain cannot run forever.
            if (nextSector < 0 || !visitedSectors.add(nextSector)) {
                throw new IOException("Invalid BAT sector chain");
            }
            s.seek(StreamOffsets.toFileOffset(nextSector, true));
            s.read(sectorBuffer, 0, 512);
            // the last 4 bytes of the sector hold the number of the next one
            buffer.append(sectorBuffer, 0, 508);
            // The next sector number is stored little-endian; a value with the top bit set turns
            // negative here and is refused on the next pass.
            nextSector = (sectorBuffer[508] & 0xff ) |
                    ( (sectorBuffer[509] & 0xff) << 8) |
                    ( (sectorBuffer[510] & 0xff) << 16) |
                    ( (sectorBuffer[511] & 0xff) << 24);
		}

		return new LongList(buffer);
	}

    /**
     * Write the compound sector file chain
     * @param s the compound file stream
     * @param compoundFileOffset number of the first sector to write
     * @param sectorCount number of sector numbers to write
     * @param output receives the first extra sector and the count of extra sectors
     * @throws Exception
     */
    static void writeSectorChain(DataStream s, long compoundFileOffset, int sectorCount, SectorChainInfo output) throws Exception {
        // Sector numbers are written as a run counting up from this first number.
        long sectorNumber = compoundFileOffset;
        BinaryWriter outputWriter = new BinaryWriter(s, ByteDecoder.getUnicode());

        // The header is written out of place, so the current position is kept to resume writing
        // afterwards.
        final long cfofStartPos = s.getPosition();
        s.seek(76); //skip to the first BAT

        // Up to 109 numbers fit in the header; the rest go into extra sectors at the current
        // position.
        final long dwBatEntries = Math.min(sectorCount, 109); //load maximum available entries in the header
        for (int dwIndex = 0; dwIndex < dwBatEntries; dwIndex++) {
            outputWriter.writeUInt32(0xffffffffL & sectorNumber);
            sectorNumber++;
        }

        // Pads the header to a full sector.
        StreamOffsets.padToSector(outputWriter);
        s.seek(cfofStartPos); //restore stream offset

        long sectorsLeft = sectorCount - dwBatEntries;
        if (sectorsLeft > 0)
		{
			// The extra sectors start where the stream stood before the header was written.
			output.firstSector = StreamOffsets.fromFileOffset(s.getPosition(),true); // set 1st sector of SIDs
			output.sectorCount = 0;

			while (sectorsLeft > 0)
            {
                // For example, 300 sectors leave 191 after the header: 127 go in the first extra
                // sector and 64 in the second.
                long entriesToSave = Math.min(sectorsLeft, 127); //127 = 512 / 4 (size of sector number) - 1 slot for file offset
				for (long dwIndex = 0; dwIndex < entriesToSave; dwIndex++)
                {
                    outputWriter.writeUInt32(0xffffffffL & sectorNumber);
                    sectorNumber++;
                }
				StreamOffsets.padToSector(outputWriter); //to the end of sector
                sectorsLeft -= entriesToSave;
                output.sectorCount++;

                //write file offset of next SID sector
                s.seek(s.getPosition() - 4); //rollback to last sector entry

                // Padding puts the position at the next sector, so the link points to the sector
                // that follows; the last one gets the end marker.
                if(sectorsLeft > 0) {
                    outputWriter.writeUInt32(0xffffffffL & (StreamOffsets.fromFileOffset(s.getPosition(),true) + 1));
                } else {
                    outputWriter.writeUInt32(0xfffffffeL); //END, no more sectors
                }
            }
        } else {
            // With no extra sectors the first sector is set to the end marker.
            output.firstSector = 0xfffffffeL; // END
            output.sectorCount = 0;
        }
    }
}
