/*
 * Expands PackBits-compressed strip data into a target buffer. initialize wraps the strip source
 * in a PackBitsDecoder, which keeps the current input chunk, the read position and any unfinished
 * run between decode calls, so a run cut off by a full output buffer continues on the next call.
 * decode ignores its second argument and tries to fill the whole target buffer.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tiffrender;

import com.belvovio.metadata.internal.streams2.LoadOptions2;
import com.belvovio.metadata.internal.c.a.i.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ByteChunkSource;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.DecodeStatus;
import com.belvovio.metadata.internal.imaging.pixels.ReadResult;
import com.belvovio.metadata.internal.c.a.i.internal.stripdata.StripDataSource;

public class TiffPackBitsRenderer extends TiffTileSourceBase {
    private PackBitsDecoder packBitsDecoder;

    public TiffPackBitsRenderer(ImageOptions imageOptions, int imageWidth, int imageHeight, LoadOptions2 loadOptions) {
        super(imageOptions, imageWidth, imageHeight, loadOptions);
    }

    @Override
    public void initialize(StripDataSource heightGetter) {
        packBitsDecoder = new PackBitsDecoder(heightGetter);
    }

    @Override
    public DecodeStatus decode(ByteSource buffer, int width) {
        return packBitsDecoder.decode(buffer);
    }

    private static class PackBitsDecoder {
        private final ByteChunkSource source;
        private byte[] buffer = null;
        private int bufferLimit;
        private int bufferPos;
        /**
         * 0 means a header byte comes next, 1 means literal bytes are being copied, and 2 means
         * one byte is being repeated. runLength is the size of the current run and runCount the
         * number of bytes already written for it.
         */
        private int state = 0;
        private int runCount;
        private int runLength;

        public PackBitsDecoder(ByteChunkSource source) {
            this.source = source;
        }

        public final DecodeStatus decode(ByteSource buffer) {
            int outputIndex = 0;
            int tileWidth = buffer.getLength();

            while (outputIndex < tileWidth) {
                // Reads a new chunk when none is loaded or every byte of the current one is used.
                // Status 1 ends input and still returns success with the bytes written so far,
                // while status 2 returns failure with the source's count.
                if (this.buffer == null || bufferPos > bufferLimit - 1) {
                    ReadResult result = source.readChunk();
                    if (result.status == 1) {
                        break;
                    }

                    if (result.status == 2) {
                        DecodeStatus decodeResult = new DecodeStatus();
                        decodeResult.setSuccess(false);
                        decodeResult.setCount(result.count);
                        return decodeResult;
                    }

                    this.buffer = result.data;
                    bufferLimit = result.length;
                    bufferPos = 0;
                }
                if (state == 0) {
                    // A non-negative header starts a literal run, -1..-127 a repeated byte; -128 is a no-op.
                    byte header = this.buffer[bufferPos++];
                    if (header >= 0) {
                        // A header of 2 starts a literal run of 3 bytes, and a header of -3
                        // repeats the next byte 4 times. The value -128 leaves the state at 0, so
                        // the following byte is read as a header.
                        state = 1;
                        runLength = header + 1;
                        runCount = 0;
                    } else if (header >= -127) {
                        state = 2;
                        runLength = -header + 1;
                        runCount = 0;
                    }
                } else if (state == 1) {
                    // Copying stops at the end of the run, the chunk or the output; a partial run
                    // continues on a later pass or call.
                    while (runCount < runLength && bufferPos < bufferLimit && outputIndex < tileWidth) {
                        buffer.setByte(outputIndex++, this.buffer[bufferPos++]);
                        runCount++;
                    }
                    if (runCount == runLength) {
                        state = 0;
                    }
                } else if (state == 2) {
                    // The repeated byte stays at bufferPos until its run is complete, so a run
                    // interrupted by a full output can resume on the next call.
                    byte value = this.buffer[bufferPos];
                    while (runCount < runLength && outputIndex < tileWidth) {
                        buffer.setByte(outputIndex++, value);
                        runCount++;
                    }
                    if (runCount == runLength) {
                        bufferPos++;
                        state = 0;
                    }
                }
            }

            // The count may be less than the buffer length when input ended early.
            DecodeStatus result = new DecodeStatus();
            result.setSuccess(true);
            result.setCount(outputIndex);
            return result;
        }
    }
}
