/*
 * Packs LZW codes, produced by LzwCompressorBase, into bytes with the first code in the low bits,
 * and groups them into blocks of at most 255 bytes, each preceded by a length byte when prefixSize
 * is 1. Blocks go to the buffer processor as they fill. finishEncoding writes the end code,
 * flushes the leftover bits and the last block, sends a single zero byte as a terminator and then
 * tells the processor the rows are finished.
 */
package com.belvovio.metadata.internal.shaded.runtime.ms.core.System.Drawing.imagecodecs.core.compressors;

import com.belvovio.metadata.internal.shaded.runtime.ms.core.System.Drawing.imagecodecs.core.interfaces.RowSink;
import com.belvovio.metadata.internal.shaded.runtime.ms.lang.ValueConverter;

public class LzwEncoder extends LzwCompressorBase {
    /**
     * Positions below prefixSize are reserved for the length byte, and codes are packed from
     * prefixSize on.
     */
    private final byte[] blockBuffer;
    private final int maxBlockLength;
    private int bitCount;
    private int bitBuffer;
    private int bufferPos;
    /**
     * Keeps the low codeSize bits of each code; it is updated whenever the width changes.
     */
    private int codeMask;
    private int prefixSize = 1;

    public LzwEncoder(RowSink sink, int tableBitsSize) {
        this(sink, tableBitsSize, 1, 0);
    }

    /**
     * The argument order here is prefixSize then flags, the reverse of the LzwStreamDecoder
     * constructor.
     */
    protected LzwEncoder(RowSink sink, int tableBitsSize, int prefixSize, int flags) {
        super(sink, tableBitsSize, flags);
        this.prefixSize = prefixSize;
        this.blockBuffer = new byte[255 + this.prefixSize];
        this.bufferPos = this.prefixSize;
        this.maxBlockLength = this.blockBuffer.length;
        this.codeMask = (1 << getCodeSize()) - 1;
    }

    @Override
    public void finishEncoding(int rowNumber) {
        super.finishEncoding(rowNumber);
        writeCode(getEndCode());

        if (this.bufferPos != this.prefixSize) {
            // bitCount is below 8 after writeCode, so this is a final partial byte, and the high
            // bits of that byte are zero.
            if (this.bitCount != 0) {
                if (this.bufferPos < this.maxBlockLength) {
                    this.blockBuffer[this.bufferPos++] = ValueConverter.toByte(bitBuffer & 0xff, 9);
                    flushBlock(this.bufferPos - this.prefixSize);
                } else {
                    // With the block full, the partial byte is sent as a separate one-byte block
                    // after it.
                    flushBlock(this.bufferPos - this.prefixSize);
                    flushBitBuffer();
                }
            } else {
                flushBlock(this.bufferPos - this.prefixSize);
            }
        } else if (this.bitCount != 0) {
            // An empty block with bits left still sends those bits as their own block.
            flushBitBuffer();
        }

        writeTerminator();

        getBufferProcessor().finishRows(rowNumber);
    }

    @Override
    protected void writeCode(int code) {
        code = code & codeMask;

        // Adding new code to buffer.
        bitBuffer |= code << bitCount;
        // Example: with 3 bits buffered and a 9-bit code, bitCount becomes 12, one byte is emitted
        // and 4 bits remain; at most 7 + 12 = 19 bits are ever held, which fits an int.
        bitCount += getCodeSize();

        while (this.bitCount >= 8) {
            if (this.bufferPos < this.maxBlockLength) {
                this.blockBuffer[this.bufferPos++] = ValueConverter.toByte(this.bitBuffer & 0xFF, 9);
                this.bitBuffer = this.bitBuffer >> 8;
                this.bitCount -= 8;
            } else {
                // Flushing full buffer.
                flushBlock(this.bufferPos - this.prefixSize);
                this.bufferPos = this.prefixSize;
            }
        }
    }

    @Override
    protected void onCodeSizeChanged() {
        this.codeMask = (1 << this.getCodeSize()) - 1;
        super.onCodeSizeChanged();
    }

    protected void flushBlock(int length) {
        this.blockBuffer[0] = ValueConverter.toByte(length, 9);
        getBufferProcessor().processBuffer(this.blockBuffer, length + 1);
    }

    protected void writeTerminator() {
        // A new array is all zeros, so this sends one zero length byte that ends the block
        // sequence.
        getBufferProcessor().processBuffer(new byte[1], 1);
    }

    private void flushBitBuffer() {
        byte[] buffer;

        if (this.prefixSize > 0) {
            buffer = new byte[2];
            // A block of length 1 that carries only the leftover bits.
            buffer[0] = 1;
            buffer[1] = ValueConverter.toByte(this.bitBuffer & 0xFF, 9);
        } else {
            buffer = new byte[1];
            buffer[0] = ValueConverter.toByte(this.bitBuffer & 0xFF, 9);
        }

        getBufferProcessor().processBuffer(buffer, buffer.length);
    }
}
