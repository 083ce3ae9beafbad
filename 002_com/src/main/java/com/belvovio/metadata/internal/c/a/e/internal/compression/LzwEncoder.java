/*
 * Packs variable-width LZW codes least significant bit first into blocks of up to 255 bytes for
 * the encoder logic in LzwEncoder2, writing each block with a leading length byte. writeCode
 * appends the code bits, moves whole bytes into blockBuffer, and writes the block out whenever it
 * is full. finishEncoding writes the end code, drains the last block and any partial byte, and
 * then writes a single zero byte before calling the buffer processor's finish.
 */
package com.belvovio.metadata.internal.c.a.e.internal.compression;

import com.belvovio.metadata.internal.imaging.ported.core.internal.encoding.ByteSink;

public class LzwEncoder extends LzwEncoder2 {
    private int blockFlag = 1;
    private final int bufferCapacity;
    private final byte[] blockBuffer;
    private int bitCount;
    private int bitBuffer;
    private int bufferPos;
    private int codeMask;

    public LzwEncoder(ByteSink baseStream, int initialBitsNumber) {
        this(baseStream, initialBitsNumber, 1, 0);
    }

    /**
     * lengthIndex reserves bytes at the front of blockBuffer for the length, so data starts at
     * bufferPos = blockFlag and a full block holds 255 data bytes.
     */
    protected LzwEncoder(ByteSink baseStream, int initialBitsNumber, int lengthIndex, int baseIndex) {
        super(baseStream, initialBitsNumber, baseIndex);
        this.blockFlag = lengthIndex;
        this.blockBuffer = new byte[255 + this.blockFlag];
        this.bufferPos = this.blockFlag;
        this.bufferCapacity = this.blockBuffer.length;
        this.codeMask = (1 << getCurrentBits()) - 1; // ex: 2 bits is 00000011
    }

    @Override
    public void finishEncoding(int code)
    {
        super.finishEncoding(code);

        writeCode(getEndCode());

        // Leftover bits (fewer than 8) go into the last block if it has room; otherwise they go
        // into a one-byte block of their own, and they also go out alone when the block is empty.
        if (this.bufferPos != this.blockFlag) {
            if (this.bitCount != 0) {
                if (this.bufferPos < this.bufferCapacity) {
                    this.blockBuffer[this.bufferPos++] = (byte)(this.bitBuffer & 0xff);
                    flushBlock(this.bufferPos - this.blockFlag);
                }
                else {
                    flushBlock(this.bufferPos - this.blockFlag);
                    flushBitBuffer();
                }
            }
            else {
                flushBlock(this.bufferPos - this.blockFlag);
            }
        }
        else if (this.bitCount != 0) {
            flushBitBuffer();
        }

        this.bitCount = 0;
        this.bitBuffer = 0;
        this.bufferPos = this.blockFlag;

        // The zero byte written after the data reads as a zero-length block, which
        // LzwDecoder.readCode treats as the end of the data.
        resetDictionary();
        getBufferProcessor().finish(code);
    }

    @Override
    protected void writeCode(int code) {
        int maskedCode = code & this.codeMask;
        // For example, a 9-bit code 0x101 with nothing pending makes bitCount 9; byte 0x01 is
        // stored and one bit stays.
        this.bitBuffer |= maskedCode << this.bitCount;
        this.bitCount += getCurrentBits();

        while (this.bitCount >= 8) {
            if (this.bufferPos < this.bufferCapacity) {
                this.blockBuffer[this.bufferPos++] = (byte)(this.bitBuffer & 0xff);
                this.bitBuffer = this.bitBuffer >> 8;
                this.bitCount -= 8;
            }
            else {
                // When the block is full it is written out and bufferPos restarts, and the loop
                // then stores the waiting byte in the new block.
                flushBlock(this.bufferPos - this.blockFlag);
                this.bufferPos = this.blockFlag;
            }
        }
    }

    @Override
    protected void onBitsChanged() {
        // The mask must follow every width change, or codes would lose their top bits; for
        // example, 10 bits gives 0x3FF.
        this.codeMask = (1 << getCurrentBits()) - 1; // ex: 2 bits is 00000011
        super.onBitsChanged();
    }

    protected void flushBlock(int size) {
        // The size goes in byte 0, and size + 1 bytes are written from the start of the buffer.
        this.blockBuffer[0] = (byte) size;
        getBufferProcessor().write(this.blockBuffer, size + 1);
    }

    // Writes a single zero byte.
    protected void resetDictionary() {
        byte[] buffer = new byte[1];
        getBufferProcessor().write(buffer, 1);
    }

    private void flushBitBuffer() {
        byte[] lastBlock;
        if (this.blockFlag > 0) {
            lastBlock = new byte[2];
            lastBlock[0] = 1;
            lastBlock[1] = (byte)(this.bitBuffer & 0xff);
        } else {
            lastBlock = new byte[1];
            lastBlock[0] = (byte)(this.bitBuffer & 0xff);
        }
        getBufferProcessor().write(lastBlock, lastBlock.length);
    }
}
