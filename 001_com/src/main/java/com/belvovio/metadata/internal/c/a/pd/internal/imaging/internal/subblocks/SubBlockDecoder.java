/*
 * Decodes a run of equal-sized blocks from a BlockDecoder into a target. It either passes straight
 * through or, when useSubBlocks is set, places each block at the slot CodeBitReader names, which
 * is how GIF interlaced rows are stored. One scratch array is reused for every block.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.subblocks;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5.ByteArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DecodeResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression2.BlockDecoder;

public class SubBlockDecoder {
    private final BlockDecoder source;
    private final int blockSize;
    private final int codeSize;
    private final boolean useSubBlocks;

    public SubBlockDecoder(BlockDecoder source, int blockSize, int codeSize, boolean useSubBlocks) {
        this.source = source;
        this.blockSize = blockSize;
        this.codeSize = codeSize;
        this.useSubBlocks = useSubBlocks;
    }

    public final DecodeResult decode(ByteStreamCollection target, int dataLength) {
        return this.useSubBlocks ? decodeSubBlocks(target, dataLength) : this.source.decode(target, dataLength);
    }

    private DecodeResult decodeSubBlocks(ByteStreamCollection target, int dataLength) {
        CodeBitReader codeReader = new CodeBitReader(this.codeSize);
        byte[] block = new byte[this.blockSize];

        // Only whole blocks are read; availableBlocks caps the loop at that count, while
        // fullBlocks falls only when a block is written.
        int fullBlocks = dataLength / this.blockSize;
        int availableBlocks = fullBlocks;
        while (fullBlocks > 0 && availableBlocks > 0) {
            availableBlocks--;

            // With blockSize 10, codeSize 5 and dataLength 50, the slots come as 0, 4, 2, 1 and 3,
            // written at offsets 0, 40, 20, 10 and 30.
            int blockIndex = codeReader.nextCode();

            // Blocks that do not fit into the target are read and discarded
            boolean write = (blockIndex * this.blockSize + this.blockSize) <= target.length();

            DecodeResult result = ((write) ? writeBlock(blockIndex, block, target) : readBlock(block)).copy();
            // The first failing block decode ends the loop and returns its result; blocks written
            // before it stay in target.
            if (!result.isSuccess()) {
                return result;
            }
            if (write) {
                fullBlocks--;
            }
        }

        DecodeResult result = new DecodeResult();
        result.setSuccess(true);
        result.setConsumed(dataLength);
        return result;
    }

    private DecodeResult writeBlock(int blockIndex, byte[] block, ByteStreamCollection target) {
        DecodeResult result = readBlock(block);
        if (result.isSuccess()) {
            for (int i = 0; i < this.blockSize; i++) {
                // Bytes are copied one by one, so each block lands at offset blockIndex times
                // blockSize.
                target.writeByte(blockIndex * this.blockSize + i, block[i]);
            }
        }
        return result;
    }

    private DecodeResult readBlock(byte[] block) {
        return this.source.decode(new ByteArray(block), block.length);
    }
}
