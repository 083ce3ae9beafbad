/*
 * Decodes PackBits run-length data for TIFF strips. readRows wraps the StripDecoder's chunk reader
 * in a PackBitsDecoder, and each decodeFrom call fills the given buffer from it. The decoder keeps
 * its chunk, position and run state between calls, so a run cut off by the end of a chunk or a
 * full output buffer resumes on the next call.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.tiffrenderers;

import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.core.imaging.psd.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.BitWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ChunkResult;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ChunkSource;
import com.belvovio.metadata.internal.imaging.core.psd.internal.strips.StripDecoder;

public class PackBitsRenderer extends ImageSource {
    /**
     * Null until readRows creates it.
     */
    private PackBitsDecoder packBits;

    public PackBitsRenderer(TiffOptions tiffOptions, int tileWidth, int tileLength, LoadOptions2 format) {
        super(tiffOptions, tileWidth, tileLength, format);
    }

    @Override
    public void readRows(StripDecoder decoder) {
        packBits = new PackBitsDecoder(decoder);
    }

    @Override
    public BitWriter decodeFrom(ByteBuffer2 source, int strideInBytes) {
        return packBits.decode(source);
    }

    private static class PackBitsDecoder {
        private byte[] chunk = null;
        private int chunkLength;
        private int chunkPos;
        // 0: expecting a run header, 1: copying a literal run, 2: repeating one byte
        private int mode = 0;
        private int runCount;
        private int runLength;
        private final ChunkSource source;

        public PackBitsDecoder(ChunkSource source) {
            this.source = source;
        }

        /**
         * Fills output up to its length and reports success with the number of bytes written. A
         * chunk status of 1 stops early, still with success. A status of 2 returns failure
         * carrying the chunk's count.
         */
        public final BitWriter decode(ByteBuffer2 output) {
            int written = 0;
            int capacity = output.getLength();
            while (written < capacity) {
                // Fetches a new chunk when there is none yet or every byte of the current one has
                // been read.
                if (chunk == null || chunkPos > this.chunkLength - 1) {
                    ChunkResult result = source.getChunkReader().readChunk();
                    if (result.status == 1) {
                        break;
                    }
                    if (result.status == 2) {
                        BitWriter failure = new BitWriter();
                        failure.setSuccess(false);
                        failure.setCount(result.count);
                        return failure;
                    }
                    chunk = result.data;
                    this.chunkLength = result.length;
                    chunkPos = 0;
                }
                if (mode == 0) {
                    byte header = chunk[chunkPos++];
                    // A header from 0 to 127 starts a literal run of header + 1 bytes; for
                    // example, 2 copies the next 3 bytes.
                    if (header >= 0) {
                        mode = 1;
                        runLength = header + 1;
                        runCount = 0;
                        continue;
                    }
                    // A header from -1 to -127 repeats the next byte 1 - header times; for
                    // example, -2 writes it 3 times.
                    if (header >= -127) {
                        mode = 2;
                        runLength = -header + 1;
                        runCount = 0;
                        continue;
                    }
                    // A header of -128 starts no run and is skipped.
                    continue;
                }
                if (mode == 1) {
                    // Copying stops at the end of the run, the chunk or the output. Mode stays 1
                    // until the full run is copied, which may take later chunks.
                    while (runCount < runLength && chunkPos < this.chunkLength && written < capacity) {
                        output.set(written++, chunk[chunkPos++]);
                        runCount++;
                    }
                    if (runCount == runLength) {
                        mode = 0;
                    }
                    continue;
                }
                if (mode == 2) {
                    // The repeated byte is consumed only when the run completes, so a run cut off
                    // by a full output buffer reads the same byte again on the next call.
                    byte value = chunk[chunkPos];
                    while (runCount < runLength && written < capacity) {
                        output.set(written++, value);
                        runCount++;
                    }
                    if (runCount == runLength) {
                        chunkPos++;
                        mode = 0;
                    }
                }
            }
            BitWriter result = new BitWriter();
            result.setSuccess(true);
            result.setCount(written);
            return result;
        }
    }
}
