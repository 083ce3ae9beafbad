/*
 * Compresses or decompresses a whole canvas by walking its 4×4 blocks row by row and handing each
 * one to DxtBlockCompressor or DxtBlockDecompressor through the BlockProcessor callback. One
 * ByteBuffer2 over rawData is shared by all blocks, so each block consumes the next 8 bytes and
 * the block order fixes the data layout.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxtblock;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxt.ByteBuffer2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public final class DxtImageCodec {
    private interface BlockProcessor {
        void processBlock(ByteBuffer2 compressedData, int blockX, int blockY, Rectangle2 rect, int[] pixels);
    }

    public static void compress(int[] pixels, byte[] rawData, Rectangle2 dxtCanvasRect) {
        if (pixels == null) {
            throw new ArgumentNullException("pixels");
        }
        if (rawData == null) {
            throw new ArgumentNullException("rawData");
        }

        processBlocks(pixels, rawData, dxtCanvasRect, new BlockProcessor() {
            @Override
            public void processBlock(ByteBuffer2 compressedData, int blockX, int blockY, Rectangle2 rect, int[] pixels) {
                DxtBlockCompressor.compressBlock(compressedData, blockX, blockY, rect, pixels);
            }
        });
    }

    public static void decompress(int[] pixels, byte[] rawData, Rectangle2 dxtCanvasRect) {
        if (pixels == null) {
            throw new ArgumentNullException("pixels");
        }
        if (rawData == null) {
            throw new ArgumentNullException("rawData");
        }

        processBlocks(pixels, rawData, dxtCanvasRect, new BlockProcessor() {
            @Override
            public void processBlock(ByteBuffer2 compressedData, int blockX, int blockY, Rectangle2 rect, int[] pixels) {
                DxtBlockDecompressor.decompressBlock(compressedData, blockX, blockY, rect, pixels);
            }
        });
    }

    private static void processBlocks(int[] pixels, byte[] rawData, Rectangle2 dxtCanvasRect, BlockProcessor processor) {
        final int blocksX = BlockMath.getBlockCount(dxtCanvasRect.getWidth());
        final int blocksY = BlockMath.getBlockCount(dxtCanvasRect.getHeight());
        // Each call starts a fresh buffer at offset 0 of rawData, so rawData must hold at least
        // DxtCodec.getBlockDataSize bytes for the canvas.
        final ByteBuffer2 compressedData = new ByteBuffer2(rawData);

        // With blockY outer and blockX inner, blocks are processed in row-major order. Compress
        // and decompress share this loop, so they agree on where each block's bytes sit.
        for (int blockY = 0; blockY < blocksY; ++blockY) {
            for (int blockX = 0; blockX < blocksX; ++blockX) {
                processor.processBlock(compressedData, blockX, blockY, dxtCanvasRect, pixels);
            }
        }
    }
}
