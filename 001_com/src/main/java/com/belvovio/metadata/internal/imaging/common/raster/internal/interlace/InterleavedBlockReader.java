/*
 * Copies dataLen bytes from a data source into a destination, either straight through or in
 * interlaced order. In interlaced mode the data is read in blocks of blockSize bytes, and an
 * InterlacePassCounter gives the destination block index for each one. Blocks whose index falls
 * past the destination are read and thrown away.
 */
package com.belvovio.metadata.internal.imaging.common.raster.internal.interlace;

import com.belvovio.metadata.internal.imaging.common.raster.internal.results.ReadResult;
import com.belvovio.metadata.internal.imaging.common.raster.internal.sources.DataSource;
import com.belvovio.metadata.internal.imaging.common.raster.internal.storage.ByteStorage;

public class InterleavedBlockReader {
    private final DataSource source;
    private final int blockSize;
    private final int passLimit;
    private final boolean interlaced;

    public InterleavedBlockReader(DataSource source, int blockSize, int passLimit, boolean interlaced) {
        this.source = source;
        this.blockSize = blockSize;
        this.passLimit = passLimit;
        this.interlaced = interlaced;
    }

    public final ReadResult read(ByteStorage destination, int dataLen) {
        // Non-interlaced reads go straight to the source with the full length.
        return interlaced ? readInterlacedBlocks(destination, dataLen) : source.read(destination, dataLen);
    }

    private ReadResult readInterlacedBlocks(ByteStorage destination, int dataLen) {
        InterlacePassCounter passCounter = new InterlacePassCounter(passLimit);
        byte[] buff = new byte[blockSize];
        // Integer division drops any trailing partial block, so a remainder smaller than blockSize
        // is never read.
        int blocksLeftToRead = dataLen / blockSize;

        while (blocksLeftToRead > 0) {
            int blockInCurrentPass = passCounter.nextIndex();
            // A block fits only if its whole span ends within the destination length.
            boolean couldWriteToDest = blockInCurrentPass * blockSize + blockSize <= destination.length();
            ReadResult readResult = couldWriteToDest
                    ? writeBlock(blockInCurrentPass, buff, destination)
                    : readRawBlock(buff);

            // The first failed read is returned as it is, and the bytes already placed stay in the
            // destination.
            if (!readResult.isSuccess()) {
                return readResult;
            }

            // Blocks that were thrown away do not count, so the loop goes on until dataLen /
            // blockSize blocks have been written.
            if (couldWriteToDest) {
                blocksLeftToRead--;
            }
        }

        // report success to caller
        ReadResult result = new ReadResult();
        result.setSuccess(true);
        // The count reported is dataLen, even when a trailing partial block was never read.
        result.setCount(dataLen);
        return result;
    }

    private ReadResult writeBlock(int blockInCurrentPass, byte[] buff, ByteStorage destination) {
        ReadResult readResult = readRawBlock(buff);
        if (readResult.isSuccess()) {
            // shuffle source data to destination
            for (int u = 0; u < blockSize; u++) {
                // The block is written to position index times blockSize plus u, which puts each
                // row in its interlaced place.
                destination.set(blockInCurrentPass * blockSize + u, buff[u]);
            }
        }

        return readResult;
    }

    private ReadResult readRawBlock(byte[] buff) {
        return source.read(new com.belvovio.metadata.internal.imaging.common.raster.internal.arrays.ArrayByteStorage(buff), buff.length);
    }
}
