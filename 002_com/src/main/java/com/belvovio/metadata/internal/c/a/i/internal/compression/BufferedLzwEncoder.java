/*
 * Packs the variable-width codes produced by the LZW base class into bytes, most significant bit
 * first, and hands them to a BufferProcessor in blocks of at most 255 bytes. writeCode collects
 * bits and emits each completed byte. flush writes the code of the current prefix through the base
 * class and then the end code from getEndCode. It pushes out the buffered bytes and any partial
 * byte, calls finishRows on the processor, and clears the bit state.
 */
package com.belvovio.metadata.internal.c.a.i.internal.compression;

import com.belvovio.metadata.internal.streams2.BufferProcessor;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.NotSupportedException;

public class BufferedLzwEncoder extends LzwEncoder {
    private final BufferProcessor bufferProcessor;
    private final byte[] buffer = new byte[255];
    /**
     * Pending bits sit in the low bitCount bits; any higher bits are leftovers that the byte cast
     * in writeCode ignores.
     */
    private int bitBuffer;
    private int bitCount;
    private int bufferPos;

    public BufferedLzwEncoder(BufferProcessor bufferProcessor, int minCodeSize) {
        super(minCodeSize, 2);

        if (bufferProcessor == null){
            throw new ArgumentNullException("bufferProcessor");
        }

        this.bufferProcessor = bufferProcessor;
    }

    @Override
    public void flush(int maxTrailingBits) {
        super.flush(maxTrailingBits);
        writeCode(getEndCode());

        if (bufferPos > 0){
            flushBuffer(bufferPos);
        }

        bufferPos = 0;
        buffer[bufferPos] = 0;
        if (bitCount > 0){
            // The leftover bits are shifted to the top of the final byte with zero padding below,
            // e.g. the 3 bits 101 become 0xA0.
            buffer[bufferPos++] = (byte)(bitBuffer << (8 - bitCount));
            buffer[bufferPos] = 0;
        }

        // This runs even when bufferPos is 0, so the processor always receives a last, possibly
        // empty, block before finishRows.
        bufferProcessor.processBuffer(buffer, bufferPos);
        bufferProcessor.finishRows(maxTrailingBits);

        this.bitCount = 0;
        this.bufferPos = 0;
        this.buffer[0] = 0;
        this.bitBuffer = 0;
    }

    @Override
    protected int toIndex(int code) {
        return code - 1;
    }

    @Override
    protected void writeCode(int code) {
        // Example: with code size 9 and no pending bits, code 0x101 leaves 9 pending bits; the top
        // 8 go out as byte 0x80 and 1 bit stays for the next code.
        bitBuffer = (bitBuffer << getCodeSize()) | code;
        bitCount += getCodeSize();

        while (bitCount >= 8)
        {
            buffer[bufferPos++] = (byte)(bitBuffer >> (bitCount - 8));
            if (bufferPos == buffer.length)
            {
                flushBuffer(bufferPos);
                bufferPos = 0;
                buffer[bufferPos] = 0;
            }
            else
            {
                buffer[bufferPos] = 0;
            }

            bitCount -= 8;
        }
    }

    private void flushBuffer(int length){
        bufferProcessor.processBuffer(buffer, length);
    }

    @Override
    public void finishRow() {
        throw new NotSupportedException();
    }

    @Override
    public void finishRows(int count) {
        throw new NotSupportedException();
    }
}
