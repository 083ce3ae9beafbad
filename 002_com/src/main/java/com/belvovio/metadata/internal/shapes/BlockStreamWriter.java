/*
 * Loads and rewrites the sector allocation table of a compound file, using a shared stream and a
 * CompoundFileHeader. writeBlocks follows the sector ids returned by
 * CompoundFileUtils.loadFatSectorIds, reads each sector and appends every 32-bit entry to this
 * list. It sets corrupted on the ReadState when ids, offsets or reads run short. finish serializes
 * the collected entries at the stream's current position, appends marker entries and overwrites
 * settings.fatSectorCount before handing off to CompoundFileUtils.writeDifat, so the list must be
 * filled before finish is called.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.common.runtime.system.platform.core.io.BinaryReader;
import com.belvovio.metadata.internal.core.office.cells.platform.system.io.BinaryWriter;
import com.belvovio.metadata.internal.common.runtime.system.platform.core.io.MemoryStream;
import com.belvovio.metadata.internal.common.runtime.system.platform.core.io.SeekableStream;

/**
 * Because this is a SectorIdList, the add, getCount and toStream calls below act on the entries
 * this writer accumulates.
 */
class BlockStreamWriter extends SectorIdList {
    private final SeekableStream stream;
    /**
     * writeBlocks reads its fatSectorCount, and finish replaces it.
     */
    private final CompoundFileHeader settings;

    BlockStreamWriter(SeekableStream stream, CompoundFileHeader settings) {
        this.stream = stream;
        this.settings = settings;
    }

    void writeBlocks(ReadState pid) throws Exception {
        SectorIdList difatStream = CompoundFileUtils.loadFatSectorIds(this.stream, settings.fatSectorCount, settings.firstDifatSector, settings.difatSectorCount, pid, settings.sectorLayout);

        byte[] fatSector = new byte[settings.sectorLayout.sectorSize];
        // The reader wraps fatSector, so each sector read into that array is decoded without
        // allocating a new buffer.
        BinaryReader reader = new BinaryReader(new MemoryStream(fatSector), EncodingProvider.getDefault());

        for (long i = 0; (i & 0xFFFFFFFFL) < settings.fatSectorCount; i++) {
            // If the list holds fewer ids than fatSectorCount, the file is marked corrupted;
            // entries already added stay in the list.
            if ((i & 0xFFFFFFFFL) >= difatStream.getCount()) {
                pid.corrupted = true;
                break;
            }

            long nextPos = settings.sectorLayout.getSectorOffset(difatStream.get(i), true);
            // An offset is rejected only when it exceeds both Integer.MAX_VALUE and the stream
            // length.
            if (nextPos > Integer.MAX_VALUE && nextPos > stream.getLength()) {
                pid.corrupted = true;
                break;
            }

            stream.setPosition(nextPos);
            if (this.stream.read(fatSector, 0, settings.sectorLayout.sectorSize) > 0) {
                // The same reader is reused for every sector, so it must be rewound; otherwise the
                // second sector would be read from past the end of the buffer.
                reader.getStream().setPosition(0L);

                // Any positive read count is accepted, and all entriesPerSector entries are then
                // decoded from the buffer.
                for (int fatEntryIndex = 0; fatEntryIndex < settings.sectorLayout.entriesPerSector; fatEntryIndex++) {
                    add(reader.readUnsignedInt());
                }
            } else {
                pid.corrupted = true;
                break;
            }
        }
    }

    void finish() throws Exception {
        MemoryStream blocksBuffer = super.toStream();

        BinaryWriter writer = new BinaryWriter(stream, EncodingProvider.getDefault());

        // The sector where the entries start is taken before anything is written, and writeDifat
        // receives it.
        long sectorPos = settings.sectorLayout.getSectorNumber(stream.getPosition(), true);

        int blocksCount = super.getCount();
        // Example with 128 entries per sector and 300 entries: divideRoundUp(300, 128) is 3, then
        // divideRoundUp(303, 128) is 3, so three marker entries follow the data.
        final int paddingSectorsNumber = MathUtils.divideRoundUp(blocksCount  + MathUtils.divideRoundUp(blocksCount, settings.sectorLayout.entriesPerSector), settings.sectorLayout.entriesPerSector);

        stream.write(blocksBuffer.getBuffer(), 0, (int)blocksBuffer.getLength());

        // mark the sectors that hold the FAT itself
        for (int i = 0; i < paddingSectorsNumber; i++) {
            writer.writeUInt32(0xFFFFFFFDL);
        }

        // In that example, divideRoundUp(303, 128) gives 3 sectors, which is not above 109, so
        // fatSectorCount becomes 3.
        final int fatSectorsNumber = MathUtils.divideRoundUp(blocksCount  + paddingSectorsNumber, settings.sectorLayout.entriesPerSector);
        if (fatSectorsNumber > 109) {
            // Write some additional padding sectors for the fat difat array
            final int additionPaddingSectorsNumber = MathUtils.divideRoundUp(fatSectorsNumber - 109, settings.sectorLayout.difatEntriesPerSector);

            // Above 109 sectors, one extra sector is counted per difatEntriesPerSector sectors
            // past 109; for example, 200 sectors with 127 per DIFAT sector gives divideRoundUp(91,
            // 127) = 1. Each extra sector gets one 0xFFFFFFFD entry followed by one 0xFFFFFFFC
            // entry.
            for (int i = 0; i < additionPaddingSectorsNumber; i++) {
                writer.writeUInt32(0xFFFFFFFDL);
            }

            for (int i = 0; i < additionPaddingSectorsNumber; i++) {
                writer.writeUInt32(0xFFFFFFFCL);
            }

            // The count is recomputed with the extra sectors included, so fatSectorCount can end
            // up larger than fatSectorsNumber.
            int additionalBlocksCount = MathUtils.divideRoundUp(blocksCount  + paddingSectorsNumber + additionPaddingSectorsNumber, settings.sectorLayout.entriesPerSector);
            settings.fatSectorCount = additionalBlocksCount;

        } else {
            settings.fatSectorCount = fatSectorsNumber;
        }

        // Padding is applied after every entry and marker; writeDifat then receives the starting
        // sector and the final fatSectorCount.
        settings.sectorLayout.padSector(writer);
        CompoundFileUtils.writeDifat(stream, sectorPos, settings.fatSectorCount, this.settings);
    }
}
