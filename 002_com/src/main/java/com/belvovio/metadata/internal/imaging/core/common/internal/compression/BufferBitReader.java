/*
 * Reads variable-width codes most significant bit first from a chain of byte buffers pulled from
 * the bit source, for the table-driven decoding in the base class. Each readBits call shifts whole
 * bytes into an integer bit buffer until the next code is covered. It fetches a new buffer from
 * the source's reader whenever the current one is used up.
 */
package com.belvovio.metadata.internal.imaging.core.common.internal.compression;

import com.belvovio.metadata.internal.imaging.core.common.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.common.internal.io.DecodeResult;
import com.belvovio.metadata.internal.imaging.core.common.internal.io.ReadResult;
import com.belvovio.metadata.internal.imaging.core.common.internal.processing.BitSource;

public class BufferBitReader extends TableReader {
    private final BitSource source;
    private byte[] buffer;
    private int bufferLength;
    private int bufferPos;
    private int bitBuffer;
    /**
     * Counts how many bits of the most recently loaded byte are already consumed. Starting at 8
     * means no unread bits are held, so the first read loads fresh bytes.
     */
    private int bitsAvailable = 8;

    public BufferBitReader(BitSource bitSource, int dataSize) {
        super(dataSize, 2);
        if (bitSource == null) {
            throw new ArgumentNullException("bufferReader");
        }
        this.source = bitSource;
    }

    @Override
    protected int computeMaxCode(int value) {
        return value - 1;
    }

    @Override
    protected ReadResult readBits() {
        // Example with 9-bit codes from the start: 8 + 9 = 17, two byte loads bring it to 1, and
        // shifting the 16 loaded bits right by 7 leaves the top 9.
        this.bitsAvailable += getCodeSize();
        ReadResult result = new ReadResult();
        result.success = true;
        while (this.bitsAvailable > 8) {
            if (this.bufferPos < this.bufferLength) {
                this.bitBuffer = (this.bitBuffer << 8) | (this.buffer[this.bufferPos] & 255);
                this.bufferPos++;
                this.bitsAvailable -= 8;
            } else {
                // A nonzero status stops loading, and the result reports failure with the source's
                // error.
                DecodeResult next = this.source.getBufferReader().readNext();
                if (next.status != 0) {
                    result.success = false;
                    result.error = next.error;
                    break;
                }
                this.buffer = next.data;
                this.bufferLength = next.length;
                this.bufferPos = 0;
            }
        }
        result.value = (this.bitBuffer >> (8 - this.bitsAvailable)) & getCodeMask();
        return result;
    }
}
