/*
 * Packs LZW codes into length-prefixed blocks of at most 255 data bytes and sends them to a
 * BufferProcessor. writeCode adds each code least significant bit first to bitAccumulator and
 * moves whole bytes into blockBuffer after the header, emitting the block when it fills. finish
 * writes the end code, then the partial last byte and block, then a zero-length terminator.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.output.BufferProcessor;

public class LzwEncoder extends LzwEncoder2 {
    private static final int MAX_BLOCK_LENGTH = 255;
    private final byte[] blockBuffer;
    private final int bufferCapacity;
    private int bitAccumulator;
    private int bufferPos;
    private int pendingBits;
    private int codeMask;
    private int headerLength = 1;

    public LzwEncoder(BufferProcessor outputBuffer, int tableBitsSize) {
        this(outputBuffer, tableBitsSize, 1, 0);
    }

    /**
     * headerLength reserves the leading bytes of each block for its length. The block buffer is
     * 255 bytes plus that header.
     */
    protected LzwEncoder(BufferProcessor outputBuffer, int tableBitSize, int headerLength, int mode) {
        super(outputBuffer, tableBitSize, mode);
        this.headerLength = headerLength;
        blockBuffer = new byte[MAX_BLOCK_LENGTH + this.headerLength];
        bufferPos = this.headerLength;
        bufferCapacity = blockBuffer.length;
        codeMask = (1 << getCodeBits()) - 1;
    }

    protected byte[] getBlockBuffer() {
        return blockBuffer;
    }

    @Override
    public void finish(int prefixCode) {
        super.finish(prefixCode);
        writeCode(getEndCode());

        if (bufferPos != headerLength) {
            // Leftover bits become one last byte. If the block has no room, the full block goes
            // out first and the byte follows as its own one-byte block.
            if (pendingBits != 0) {
                if (bufferPos < bufferCapacity) {
                    blockBuffer[bufferPos++] = (byte) (bitAccumulator & 0xFF);
                    writeBlock(bufferPos - headerLength);
                } else {
                    writeBlock(bufferPos - headerLength);
                    flushRemainingBits();
                }
            } else
                writeBlock(bufferPos - headerLength);
        } else if (pendingBits != 0)
            flushRemainingBits();

        // Clears the bit state so a later code starts a fresh block.
        pendingBits = 0;
        bitAccumulator = 0;
        bufferPos = headerLength;

        writeEndBlock();
        getOutput().finish(prefixCode);
    }

    @Override
    protected void writeCode(int code) {
        // e.g. with 9-bit codes and no pending bits, the low 8 bits go to the buffer and 1 bit
        // stays pending for the next code.
        code = code & codeMask;
        bitAccumulator = bitAccumulator | (code << pendingBits);
        pendingBits = pendingBits + getCodeBits();

        while (pendingBits >= 8) {
            if (bufferPos < bufferCapacity) {
                blockBuffer[bufferPos++] = (byte) (bitAccumulator & 0xFF);
                bitAccumulator >>= 8;
                pendingBits = pendingBits - 8;
            } else {
                writeBlock(bufferPos - headerLength);
                bufferPos = headerLength;
            }
        }
    }

    @Override
    protected void onCodeSizeChanged() {
        codeMask = (1 << getCodeBits()) - 1;
        super.onCodeSizeChanged();
    }

    protected void writeBlock(int length) {
        // The first byte holds the data length, so length + 1 bytes are written.
        blockBuffer[0] = (byte) length;
        getOutput().write(blockBuffer, length + 1);
    }

    protected void writeEndBlock() {
        byte[] writeBuf = new byte[1];
        getOutput().write(writeBuf, writeBuf.length);
    }

    private void flushRemainingBits() {
        byte[] writeBuf;
        if (headerLength > 0) {
            writeBuf = new byte[2];
            writeBuf[0] = 1; //write 1 byte block size
            writeBuf[1] = (byte)(bitAccumulator & 0xFF);
        } else {
            writeBuf = new byte[1];
            writeBuf[0] = (byte)(bitAccumulator & 0xFF);
        }

        getOutput().write(writeBuf, writeBuf.length);
    }
}
