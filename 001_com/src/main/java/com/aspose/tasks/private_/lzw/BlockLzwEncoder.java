/*
 * Packs the variable-width LZW codes produced by LzwEncoder into bytes, least significant bit
 * first, and writes them to the BufferProcessor as length-prefixed blocks of at most 255 data
 * bytes. emitCode fills the block buffer and writes it each time it is full. flush emits the final
 * prefix code and the end code, writes the partly filled block and any leftover bits, and ends
 * with a zero-length block. The bit mask follows the current code width through onCodeSizeChanged.
 */
package com.aspose.tasks.private_.lzw;

import com.aspose.tasks.private_.buffers.BufferProcessor;

public class BlockLzwEncoder extends LzwEncoder {
    private int headerLength = 1;
    private final int bufferLimit;
    private final byte[] buffer;
    private int bitCount;
    private int bitBuffer;
    private int bufferPos;
    private int codeMask;

    public BlockLzwEncoder(BufferProcessor bufferProcessor, int tableBitSize) {
        this(bufferProcessor, tableBitSize, 1, 0);
    }

    protected BlockLzwEncoder(BufferProcessor bufferProcessor, int tableBitSize, int blockHeaderSize, int initialCodeSize) {
        super(bufferProcessor, tableBitSize, initialCodeSize);
        this.headerLength = blockHeaderSize;
        // Data bytes start after the header, so the buffer holds exactly 255 of them.
        buffer = new byte[255 + headerLength];
        bufferPos = headerLength;
        bufferLimit = buffer.length;
        codeMask = (1 << getCodeSize()) - 1;
    }

    @Override
    public void flush(int startPrefix) {
        super.flush(startPrefix);
        emitCode(getEndCode());

        if (bufferPos != headerLength) {
            if (bitCount != 0) {
                if (bufferPos < bufferLimit) {
                    // Fewer than eight bits are left here, and the zero bits above them pad out a
                    // last byte.
                    buffer[bufferPos++] = (byte) (bitBuffer & 0xff);
                    writeBlock(bufferPos - headerLength);
                } else {
                    writeBlock(bufferPos - headerLength);
                    flushBits();
                }
            } else {
                writeBlock(bufferPos - headerLength);
            }
        } else if (bitCount != 0) {
            flushBits();
        }

        writeTerminator();
        getStream().complete(startPrefix);
    }

    @Override
    protected void emitCode(int code) {
        code &= codeMask;
        // bitCount is below 8 here and codes have at most 12 bits, so at most 19 bits are held.
        // Example: 9-bit codes with 3 pending bits make 12 bits, so one byte is stored and 4 bits
        // stay.
        bitBuffer |= code << bitCount;
        bitCount += getCodeSize();

        while (bitCount >= 8) {
            if (bufferPos < bufferLimit) {
                buffer[bufferPos++] = (byte) (bitBuffer & 0xff);
                bitBuffer >>= 8;
                bitCount -= 8;
            } else {
                // The buffer is full, so it is written as a block and the loop runs again to store
                // the byte in the emptied buffer.
                writeBlock(bufferPos - headerLength);
                bufferPos = headerLength;
            }
        }
    }

    @Override
    protected void onCodeSizeChanged() {
        // Keeps the mask at the new width so emitCode keeps all bits of wider codes.
        codeMask = (1 << getCodeSize()) - 1;
        super.onCodeSizeChanged();
    }

    // The first byte of the buffer holds the block length.
    protected void writeBlock(int blockLength) {
        buffer[0] = (byte) blockLength;
        getStream().process(buffer, blockLength + 1);
    }

    // A zero-length block ends the data.
    protected void writeTerminator() {
        getStream().process(new byte[1], 1);
    }

    private void flushBits() {
        byte[] pendingBytes;
        if (headerLength > 0) {
            pendingBytes = new byte[2];
            pendingBytes[0] = 1;
            pendingBytes[1] = (byte) (bitBuffer & 0xff);
        } else {
            pendingBytes = new byte[1];
            pendingBytes[0] = (byte) (bitBuffer & 0xff);
        }
        getStream().process(pendingBytes, pendingBytes.length);
    }
}
