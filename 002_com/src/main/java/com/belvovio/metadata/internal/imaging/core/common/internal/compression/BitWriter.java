/*
 * Packs variable-width LZW codes most significant bit first into 255-byte blocks and hands each
 * full block to the buffer processor. The inherited encode loop calls emit for every code. finish
 * emits the pending match and the end code, flushes the partial block, then sends any leftover
 * bits as one zero-padded byte before finishing the processor. beginEncoding from the base class
 * must run before encode or finish.
 */
package com.belvovio.metadata.internal.imaging.core.common.internal.compression;

import com.belvovio.metadata.internal.imaging.core.common.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.common.internal.processing.BufferProcessor;

public class BitWriter extends LzwEncoder {
    private final BufferProcessor processor;
    private int bitAccumulator;
    private byte outputLength;
    private byte[] outputBuffer = new byte[255];
    private int bitCount;

    public BitWriter(BufferProcessor bufferProcessor, int dataSize) {
        super(dataSize, 2);
        if (bufferProcessor == null) {
            throw new ArgumentNullException("bufferProcessor");
        }
        this.processor = bufferProcessor;
    }

    @Override
    public void finish(int value) {
        super.finish(value);
        emit(getEndCode());
        if ((this.outputLength & 255) > 0) {
            flushBuffer(this.outputLength);
        }
        this.outputLength = (byte) 0;
        if (this.bitCount > 0) {
            // Left-aligns the fewer than 8 leftover bits in one byte and zero-fills the low end,
            // so 3 leftover bits 101 become 10100000.
            this.outputBuffer[this.outputLength++ & 255] = (byte) (this.bitAccumulator << (8 - this.bitCount));
        }
        // Called even when nothing remains, so the processor can receive a zero-length chunk.
        this.processor.process(this.outputBuffer, this.outputLength & 255);
        this.processor.finish(value);
        this.bitCount = 0;
        this.outputLength = (byte) 0;
        this.bitAccumulator = 0;
    }

    @Override
    protected int computeMaxCode(int value) {
        return value - 1;
    }

    @Override
    protected void emit(int code) {
        // New code bits go below the pending ones. With a 9-bit code 256 and bitCount 0, bitCount
        // becomes 9, byte 128 is written and 1 bit stays pending.
        this.bitAccumulator = (this.bitAccumulator << getCodeSize()) | code;
        this.bitCount += getCodeSize();
        while (this.bitCount >= 8) {
            this.outputBuffer[this.outputLength++ & 255] = (byte) (this.bitAccumulator >> (this.bitCount - 8));
            // outputLength is a byte read through & 255, so a block of 255 is caught before the
            // counter could wrap.
            if ((this.outputLength & 255) == this.outputBuffer.length) {
                flushBuffer(this.outputLength);
                this.outputBuffer = new byte[255];
                this.outputLength = (byte) 0;
            }
            this.bitCount -= 8;
        }
    }

    private void flushBuffer(byte length) {
        this.processor.process(this.outputBuffer, length & 255);
    }
}
