/*
 * Turns the base encoder's LZW codes into bytes by packing each code most-significant bit first
 * into a 255-byte block, which goes to the RowSink when it fills. finishEncoding writes the last
 * pending code and the end code, then hands over any partial block. After that it sends one more
 * block holding the leftover bits, reports the row count and clears the bit state for the next
 * stream.
 */
package com.belvovio.metadata.internal.shaded.runtime.ms.core.System.Drawing.imagecodecs.core.compressors;

import static com.belvovio.metadata.internal.common.runtime.ms.lang.ValueConverter.toByte;

import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.interfaces.RowSink;

/**
 * Lzw compressor.
 */
public class LzwStreamCompressor extends LzwCompressorBase {
    private int bitBuffer;

    private int bitCount;

    private byte[] buffer = new byte[255];

    private int bufferLength;

    public LzwStreamCompressor(RowSink bufferProcessor, int minCodeSize) {
        super(bufferProcessor, minCodeSize, 2);
    }

    @Override
    public void finishEncoding(int rowCount) {
        super.finishEncoding(rowCount);

        writeCode(getEndCode());
        if (bufferLength > 0) {
            flushBuffer(this.bufferLength);
            this.buffer = new byte[255];
        }

        // Put rest bits in buffer.
        bufferLength = 0;
        if (this.bitCount > 0) {
            // The leftover bits move to the top of one final byte, with zero bits filling the
            // space below them.
            this.buffer[bufferLength++] = toByte(this.bitBuffer << (8 - this.bitCount), 9);
        }

        // This block is passed even when there are no leftover bits, in which case its length is
        // zero.
        getBufferProcessor().processBuffer(this.buffer, this.bufferLength);
        getBufferProcessor().finishRows(rowCount);

        this.bitCount = 0;
        this.bufferLength = 0;
        this.bitBuffer = 0;
    }

    /**
     * Limits the maximum code value.
     *
     * @param maxCode Max code value.
     * @return Limited max code.
     */
    @Override
    protected int limitMaxCode(int maxCode) {
        return maxCode - 1;
    }

    @Override
    protected void writeCode(int code) {
        // With a 9-bit code 256 and no pending bits, bitBuffer becomes 256 and bitCount becomes 9.
        // One byte, 0x80, is emitted, and a single zero bit stays pending.
        bitBuffer = (bitBuffer << this.getCodeSize()) | code;
        bitCount += this.getCodeSize();
        while (bitCount >= 8) {
            this.buffer[bufferLength++] = toByte(bitBuffer >> (bitCount - 8), 9);

            if (bufferLength == this.buffer.length) {
                flushBuffer(bufferLength);
                this.buffer = new byte[255];
                bufferLength = 0;
            }

            bitCount -= 8;
        }
    }

    private void flushBuffer(int length) {
        getBufferProcessor().processBuffer(this.buffer, length);
    }
}
