/*
 * A FAT that is bound to a stream and a FatHeader. load reads the whole table from the stream.
 * save writes the table back at the stream's current position, adds entries marking its own
 * sectors and any DIFAT sectors, updates the header's counts and then hands off to
 * CompoundFileFat.writeFat.
 */
package com.belvovio.metadata.internal.compoundfile;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.AlignmentHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;

public class WritableSectorChain extends SectorChain {

    private final Stream stream;
    private final FatHeader header;

    public WritableSectorChain(Stream stream, FatHeader header) {
        this.stream = stream;
        this.header = header;
    }

    /**
     * First gets the FAT sector numbers via readSectorChain, then reads each FAT sector as 128
     * entries and appends them all; the loop is bounded by both fatSectorCount and the number of
     * sectors the stream can hold.
     */
    public void load() {
        SectorChain chain = CompoundFileFat.readSectorChain(stream, header.fatSectorCount, header.difatStartSector, header.difatSectorCount);
        byte[] buffer = new byte[512];
        BinaryReader reader = new BinaryReader(new MemoryStream2(buffer), CodePageEncoding.getUnicodeLittleEndian());

        long sectorsInStream = (stream.getLength() + 511) / 512;
        for (long sector = 0; sector < header.fatSectorCount && sector < sectorsInStream; sector++) {
            stream.setPosition(SectorUtils.sectorToOffset(chain.getSector(sector), true));
            stream.read(buffer, 0, 512);
            // The one buffer is reused for every sector, so the reader is rewound before each
            // group of 128 entries.
            reader.baseStream().setPosition(0);
            for (int j = 0; j < 128; j++)
                addSector(reader.readUInt32());
        }
    }

    /**
     * The stream must be positioned at the sector where the FAT should begin, because that sector
     * becomes the first FAT sector passed to writeFat.
     */
    public void save() {
        MemoryStream2 chain = super.toStream();
        BinaryWriter writer = new BinaryWriter(stream, CodePageEncoding.getUnicodeLittleEndian());

        long fatStartSector = SectorUtils.offsetToSector(stream.getPosition(), true);
        int count = super.getCount();
        // Counts the FAT sectors needed when each FAT sector also needs its own entry; for 14000
        // entries, ceil(14000 / 128) = 110, and ceil((14000 + 110) / 128) = 111.
        int fatSectors = AlignmentHelper.divideRoundUp(count + AlignmentHelper.divideRoundUp(count, 128), 128);
        stream.write(chain.toArray(), 0, (int) chain.getLength());

        for (int i = 0; i < fatSectors; i++)
            writer.write(0xFFFFFFFDL); // FatSector

        // With 14000 entries this is ceil(14111 / 128) = 111, which is more than 109, so ceil(2 /
        // 127) = 1 DIFAT sector is added; the recount is ceil(14113 / 128) = 111.
        int fatSectorCount = AlignmentHelper.divideRoundUp(count + fatSectors, 128);
        if (fatSectorCount > 109) {
            int difatSectors = AlignmentHelper.divideRoundUp(fatSectorCount - 109, 127);
            for (int i = 0; i < difatSectors; i++)
                writer.write(0xFFFFFFFDL); // FatSector

            for (int i = 0; i < difatSectors; i++)
                writer.write(0xFFFFFFFCL); // DifatSector

            fatSectorCount = AlignmentHelper.divideRoundUp(count + fatSectors + difatSectors, 128);
        }

        // Must be set before writeFat, which uses the count together with the header to write the
        // header slots and DIFAT sectors.
        header.fatSectorCount = fatSectorCount;

        SectorUtils.padSector(writer);

        CompoundFileFat.writeFat(stream, fatStartSector, fatSectorCount, header);
    }
}
