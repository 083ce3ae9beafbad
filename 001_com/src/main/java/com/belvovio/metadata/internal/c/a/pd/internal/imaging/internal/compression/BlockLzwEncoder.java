/*
 * Packs LZW codes from the parent encoder into bytes, most significant bit first, and writes them
 * to the output in blocks of at most 255 bytes. finish lets the parent emit its final code, then
 * writes the end code, any partial block and a last byte holding leftover bits, and clears the bit
 * state.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.BufferProcessor;

public class BlockLzwEncoder extends LzwEncoder2 {
    private byte[] blockBuffer = new byte[255];
    private int bitCount;
    private int bitBuffer;
    private int blockLength;

    public BlockLzwEncoder(BufferProcessor bufferProcessor, int baseBits) {
        super(bufferProcessor, baseBits, 2);
    }

    @Override
    public void finish(int bufferByte) {
        super.finish(bufferByte);
        writeCode(getEndCode());
        if ((blockLength > 0)) {
            writeBlock(blockLength);
            blockBuffer = new byte[255];
        }

        blockLength = 0;
        if ((bitCount > 0)) {
            // Leftover bits are shifted to the top of a final byte and padded with zero bits.
            blockBuffer[blockLength++] = (byte) (bitBuffer << (8 - bitCount));
        }

        getOutput().write(blockBuffer, blockLength);
        getOutput().finish(bufferByte);
        bitCount = 0;
        blockLength = 0;
        bitBuffer = 0;
    }

    @Override
    protected int computeCodeThreshold(int basecode) {
        return basecode - 1;
    }

    @Override
    protected void writeCode(int code) {
        // The new code goes into the low bits. After the loop bitCount is below 8, so only those
        // bits plus the next code matter. For example, a 9-bit code with bitCount 0 yields the
        // byte bitBuffer >> 1 and leaves 1 bit.
        bitBuffer = (bitBuffer << getCodeBits()) | code;
        bitCount = bitCount + getCodeBits();
        while ((bitCount >= 8)) {
            blockBuffer[blockLength++] = (byte) (bitBuffer >> (bitCount - 8));
            // A full block is written at once and replaced by a fresh 255-byte array before
            // packing continues.
            if ((blockLength == blockBuffer.length)) {
                writeBlock(blockLength);
                blockBuffer = new byte[255];
                blockLength = 0;
            }

            bitCount -= 8;
        }

    }

    private void writeBlock(int length) {
        getOutput().write(blockBuffer, length);
    }
}
