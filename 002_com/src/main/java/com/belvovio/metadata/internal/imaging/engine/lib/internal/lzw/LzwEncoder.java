package com.belvovio.metadata.internal.imaging.engine.lib.internal.lzw;

import com.belvovio.metadata.internal.imaging.engine.lib.internal.streams.OutputSink;

public class LzwEncoder extends ClutBase {
    private final byte[] buffer;
    private final int bufferLimit; // on limit push block of data to output
    private int bufferPos;
    private int bitBuffer;
    private int bitCount;
    private int codeMask;
    private int prefixSize = 1; // only one beginning count byte

    public LzwEncoder(OutputSink output, int codeSize) {
        this(output, codeSize, 1, 0);
    }

    protected LzwEncoder(OutputSink output, int codeSize, int prefixSize, int earlyChange) {
        super(output, codeSize, earlyChange);
        this.prefixSize = prefixSize;

        // Room for the length prefix plus at most 255 data bytes.
        buffer = new byte[255 + this.prefixSize];
        bufferLimit = buffer.length;

        bufferPos = this.prefixSize; // prefix size is needed to add block size ahead of block data
        codeMask = (1 << getCodeBits()) - 1;
    }

    @Override
    public void write(int code) {
        // Ends the stream: the end code is pushed, pending bytes and the last partial byte are
        // flushed, and a zero-length block closes the sequence.
        super.write(code);
        pushBits(getEndCode()); // write end code

        if (bufferPos != prefixSize) { // buffer holds pending data
            if (bitCount != 0) { // there is remainder left
                if (bufferPos < bufferLimit) { // current position is before end of the block
                    buffer[bufferPos++] = (byte) (bitBuffer & 255); // append remaining bits
                    flushBlock(bufferPos - prefixSize); // flush block for remainder
                } else {
                    flushBlock(bufferPos - prefixSize); // flush full block
                    writeRemainder();
                }
            } else { // flush block for full buffer
                flushBlock(bufferPos - prefixSize);
            }
        } else if (bitCount != 0) { // there is remainder left in bit buffer
            writeRemainder();
        }
        writeEmptyBlock(); // terminating zero-length block
        getOutput().write(code);
    }

    @Override
    protected void pushBits(int code) {
        // Masking keeps bits above the current width from spilling into later codes. Codes are
        // packed least significant bit first.
        code &= codeMask;
        bitBuffer |= (code << bitCount);
        bitCount += getCodeBits();
        while (bitCount >= 8) {
            if (bufferPos < bufferLimit) { // there is some place in buffer
                buffer[bufferPos++] = (byte) (bitBuffer & 255);
                bitBuffer >>= 8;
                bitCount -= 8;
            } else {
                // A full block is emitted before more bytes are taken; the loop then keeps
                // packing.
                flushBlock(bufferPos - prefixSize);
                // start filling the buffer again
                bufferPos = prefixSize;
            }
        }
    }

    @Override
    protected void onCodeBitsChanged() {
        // The mask is updated before the base hook runs, so later pushBits use the new width.
        codeMask = (1 << getCodeBits()) - 1;
        super.onCodeBitsChanged();
    }


    /**
     * Writes block data with length in prefix to output
     */
    protected void flushBlock(int blockLength) {
        // The length goes in byte 0, so blocks rely on a one-byte prefix; 255 still fits once
        // cast.
        buffer[0] = (byte) blockLength;
        getOutput().write(buffer, blockLength + 1); // length byte + data
    }

    /**
     * Writes block with no data
     */
    protected void writeEmptyBlock() {
        // A lone zero byte is an empty block and ends the block sequence.
        getOutput().write(new byte[1], 1); // block size = 0
    }

    /**
     * Write remainder to output
     */
    private void writeRemainder() {
        byte[] remainder;
        // The partial byte never holds 8 bits or more, since pushBits drains whole bytes.
        if (prefixSize > 0) { // if one byte of length prefix exists
            remainder = new byte[2];
            remainder[0] = (byte) 1;
            remainder[1] = (byte) (bitBuffer & 255);
        } else {
            remainder = new byte[1];
            remainder[0] = (byte) (bitBuffer & 255);
        }
        getOutput().write(remainder, remainder.length);
    }
}
