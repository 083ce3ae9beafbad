/*
 * Supplies PackBits run-length decoding to the strip-reading loop in StripReader. initDecoder
 * wraps the strip layout in a PackBitsDecoder. Each decodeStrip call reads one block from that
 * stream and expands its runs into the caller's buffer, reporting either the byte count or the
 * block's error message.
 */
package com.belvovio.metadata.internal.vendor.imaging.core.internal.tiffreaders;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.common.Block;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.common.DecodeResult;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.common.FillColor;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.processing.StreamHolder;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.strips.StripLayout;
import com.belvovio.metadata.internal.tiff.options.TiffOptions;

public class PackBitsStripReader extends StripReader {
    private PackBitsDecoder decoder;


    public PackBitsStripReader(TiffOptions options, int width, int height, FillColor fillColor) {
        super(options, width, height, fillColor);
    }


    @Override
    protected void initDecoder(StripLayout streamHolder) {
        this.decoder = new PackBitsDecoder(streamHolder);
    }


    @Override
    protected DecodeResult decodeStrip(byte[] buffer, int length) {
        // Output is limited by length as well as by the buffer's size.
        byte[] target = length < buffer.length ? new byte[length] : buffer;
        DecodeResult result = this.decoder.decode(target);
        // On failure nothing is copied, so the buffer keeps its earlier contents.
        if (target != buffer && result.ok) {
            System.arraycopy(target, 0, buffer, 0, result.count);
        }
        return result;
    }

    private static class PackBitsDecoder {

        private StreamHolder streamHolder;

        public PackBitsDecoder(StreamHolder streamHolder) {
            this.streamHolder = streamHolder;
        }

        public DecodeResult decode(byte[] buffer) {
            new DecodeResult();
            // Each call consumes exactly one block; a run that would overflow the buffer is cut
            // short, and the rest of that block is not read again.
            Block block = this.streamHolder.getStream().read();
            // A non-zero error code gives a failed result that carries the block's message and no
            // count.
            if (block.errorCode != 0) {
                DecodeResult result = new DecodeResult();
                result.ok = false;
                result.error = block.message;
                return result;
            }
            int n = unpack(block.data, 0, buffer, 0);
            DecodeResult okResult = new DecodeResult();
            okResult.ok = true;
            okResult.count = n;
            return okResult;
        }

        /**
         * A header byte n from 0 to 127 copies the next n+1 bytes literally, and n from -1 to -127
         * repeats the following byte 1-n times; -128 matches neither branch and is skipped. For
         * example, 2, A, B, C, -3, D expands to A B C D D D D.
         */
        private static int unpack(byte[] source, int sourceOffset, byte[] dest, int destOffset) {
            int inOff = sourceOffset;
            int outOff = destOffset;
            int outputLength = dest.length;
            int inputLength = source.length;
            // Stops when the output is full or the input runs out, so a truncated literal run
            // yields fewer bytes.
            while (outOff < outputLength && inOff < inputLength) {
                byte n = source[inOff++];
                if (n >= 0 && n <= 127) {
                    for (int i = 0; i < n + 1 && outOff < outputLength && inOff < inputLength; i++) {
                        dest[outOff++] = source[inOff++];
                    }
                } else if (n <= -1 && n >= -127) {
                    // A repeat header at the very end of the input has no byte to repeat, so
                    // decoding ends.
                    if (inOff >= inputLength) {
                        break;
                    }
                    byte b = source[inOff++];
                    for (int i2 = 0; i2 < (-n) + 1 && outOff < outputLength; i2++) {
                        dest[outOff++] = b;
                    }
                }
            }
            return outOff - destOffset;
        }
    }
}
