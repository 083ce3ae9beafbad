package com.belvovio.metadata.internal.c.a.e.internal.compression;

import com.belvovio.metadata.internal.imaging.core.runtime.internal.buffers.BufferProcessor;

/**
 * Packs codes most significant bit first and writes them out in runs of up to 255 bytes.
 */
public class LzwBlockEncoder extends LzwEncoder2
{
    // The current bit field.
    private int bitBuffer;
    // The number of bits in the bit field.
    private int bitCount;
    // The size of the current block for the buffer of the result codes.
    private int outputLength;
    // The buffer of the result codes.
    private byte[] outputBuffer = new byte[255];

    public LzwBlockEncoder(BufferProcessor bufferProcessor, int lzwdms)
    {
        super(bufferProcessor, lzwdms, 2);
    }

    @Override
    public void finishEncoding(int position)
    {
        super.finishEncoding(position);

        // The end code follows the last data code at the current width.
        this.writeCode(getEndCode());

        // Flush the last bits to the final block
        if (this.outputLength > 0)
        {
            this.flushBuffer(this.outputLength);
            this.outputBuffer = new byte[255];
        }

        this.outputLength = 0;
        if (this.bitCount > 0)
        {
            // Leftover bits are padded with zeros on the right to finish the last byte.
            this.outputBuffer[this.outputLength++] = (byte)(this.bitBuffer << (8 - this.bitCount));
        }

        this.getBufferProcessor().write(outputBuffer, outputLength);
        this.getBufferProcessor().finish(position);

        bitCount = 0;
        outputLength = 0;
        bitBuffer = 0;
    }

    @Override
    protected int adjustMaxCode(int value)
    {
        return value - 1;
    }

    @Override
    protected void writeCode(int code)
    {
        // Upper bits of bitBuffer may overflow, but only the low bitCount bits are ever read, so
        // this is harmless.
        bitBuffer = (bitBuffer << getCurrentBits()) | code;
        bitCount += getCurrentBits();

        while (bitCount >= 8)
        {
            // The first bit (from the left side) in the current byte is
            // (8 - bitCount)-th bit in the bit field of the code.
            outputBuffer[outputLength++] = (byte)(bitBuffer >> (bitCount - 8));
            if (outputLength == outputBuffer.length)
            {
                //flush buffer and start new one
                this.flushBuffer(outputLength);
                // A new array is used after each flush, so the processor can keep the one it was
                // given.
                outputBuffer = new byte[255];
                outputLength = 0;
            }
            bitCount -= 8;
        }
    }

    private void flushBuffer(int length)
    {
        getBufferProcessor().write(outputBuffer, length);
    }
}
