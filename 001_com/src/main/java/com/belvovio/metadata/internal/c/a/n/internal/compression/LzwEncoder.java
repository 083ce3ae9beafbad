package com.belvovio.metadata.internal.c.a.n.internal.compression;

import com.belvovio.metadata.internal.common.ported.runtime.internal.buffers.BufferProcessor;
import com.belvovio.metadata.internal.common.ported.runtime.internal.conversion.Arithmetic;

/**
 * Allows to encode data to LZW data stream.
 */
public class LzwEncoder
        extends AbstractLzwEncoder {
    /**
     * The maximal block length for
     * algorithm implementation.
     */
    private static final int MAX_BLOCK_LENGTH2 = 0xFF;
    private final int bufferCapacity;
    private final byte[] blockBuffer;
    private int blockPrefixLength = 1;
    private int bitBuffer;
    private int bitCount;
    private int bufferPos;
    private int codeMask;

    /**
     * Initializes a new instance of the {@link LzwEncoder} class.
     *
     * @param bufferProcessor Allows to process buffer.
     * @param initialCodeBits The initial code length.
     */
    public LzwEncoder(BufferProcessor bufferProcessor, int initialCodeBits) {
        // The argument order here differs from the protected constructor: 1 is the prefix length
        // and 0 is the early change.
        this(bufferProcessor, initialCodeBits, 1, 0);
    }

    /**
     * Initializes a new instance of the {@link LzwEncoder} class.
     *
     * @param bufferProcessor   Allows to process buffer.
     * @param blockPrefixLength Length of prefix, reserved in block buffer.
     * @param initialCodeBits  The initial code length.
     * @param earlyChange       The early change.
     */
    protected LzwEncoder(BufferProcessor bufferProcessor, int initialCodeBits, int blockPrefixLength, int earlyChange) {
        super(bufferProcessor, initialCodeBits, earlyChange);
        this.blockPrefixLength = blockPrefixLength;
        this.blockBuffer = new byte[MAX_BLOCK_LENGTH2 + this.blockPrefixLength];
        // reserve space for the block size
        this.bufferPos = this.blockPrefixLength;
        // The capacity includes the prefix. A full block therefore holds 255 data bytes after the
        // size byte.
        this.bufferCapacity = blockBuffer.length;

        // get code mask
        this.codeMask = (1 << getCodeBits()) - 1;
    }

    protected byte[] getBlockBuffer() {
        return blockBuffer;
    }

    @Override
    public void finish(int ps) {
        super.finish(ps);

        // The end code is written first, and then any partial bits are flushed.
        emitCode(getEndCode());

        // now save the buffer to the data stream
        if (bufferPos != blockPrefixLength) {
            // Leftover bits smaller than one byte are padded out to a whole byte so that they are
            // not lost.
            if (bitCount != 0) {
                // move to the next block
                if (bufferPos < bufferCapacity)
                // write the end of information
                // bits to the buffer
                {
                    blockBuffer[bufferPos++] = Arithmetic.toByte(Integer.valueOf(bitBuffer & 0xFF), 9);
                    writeBlock(bufferPos - blockPrefixLength);
                } else {
                    // The block is full, so it is written and the tail byte goes in its own
                    // one-byte block.
                    writeBlock(bufferPos - blockPrefixLength);
                    // write the end of information
                    // bits to the buffer
                    flushBitBuffer();
                }
            } else {
                // move to the next block
                writeBlock(bufferPos - blockPrefixLength);
            }
        } else if (bitCount != 0)
        // write the end of information bits
        {
            flushBitBuffer();
        }

        bitCount = 0;
        bitBuffer = 0;
        bufferPos = blockPrefixLength;

        // write the end of block
        writeTerminator();

        // flush buffer
        getBufferProcessor().finish(ps);
    }

    /**
     * Writes the specified code to the stream.
     *
     * @param code The value to be written to the stream.
     */
    @Override
    protected void emitCode(int code) {
        // thecode mask
        int tempCode = code & codeMask;

        // add bits to the bit register
        bitBuffer |= tempCode << bitCount;
        // Bits are packed least-significant bit first. This mirrors how LzwDecoder.readCode
        // unpacks them.
        bitCount += getCodeBits();

        // save bit register to the buffer and flush
        // necessary bytes
        while (bitCount >= 8) {
            if (bufferPos < bufferCapacity)
            // if we have enough space in the buffer, then
            // just write the next 8 bits to it
            {
                blockBuffer[bufferPos++] = Arithmetic.toByte(Integer.valueOf(bitBuffer & 0xFF), 9);

                bitBuffer = bitBuffer >> 8;
                bitCount -= 8;
            } else
            // the buffer is full: write the block and start a new one
            {
                // The block is written when full. The loop does not consume bits on this pass, so
                // the next pass stores the pending byte into the fresh block.
                writeBlock(bufferPos - blockPrefixLength);
                bufferPos = blockPrefixLength;
                // write the next 8 bits to the buffer. do not
                // miss the next iteration of the while
            }
        }
    }

    /**
     * Fires the code size changed event.
     */
    @Override
    protected void onCodeSizeChanged() {
        // recreate the code mask
        codeMask = (1 << getCodeBits()) - 1;
        super.onCodeSizeChanged();
    }

    /**
     * Writes the current block size to the stream.
     *
     * @param blockLength The value to be written.
     */
    protected void writeBlock(int blockLength) {
        // write the block size
        blockBuffer[0] = Arithmetic.toByte(Integer.valueOf(blockLength), 9);

        // write the whole buffer
        getBufferProcessor().process(blockBuffer, blockLength + 1);
    }

    /**
     * Terminates the stream with a zero block.
     */
    protected void writeTerminator() {
        // create temporary buffer with one zero byte
        byte[] buffer = new byte[1];

        // use it to write the end block
        getBufferProcessor().process(buffer, (int) buffer.length);
    }

    /**
     * Flushes the code in the bit buffer to the stream.
     */
    private void flushBitBuffer() {
        // we have to write the bit buffer
        byte[] buffer;
        // With a prefix, the tail byte gets its own size byte of 1; without one it is written
        // bare.
        if (blockPrefixLength > 0) {
            buffer = new byte[]{
                    1, // first length byte
                    Arithmetic.toByte(Integer.valueOf(bitBuffer & 0xFF), 9) // save bits that can be already added to the buffer
            };
        } else {
            buffer = new byte[]{
                    Arithmetic.toByte(Integer.valueOf(bitBuffer & 0xFF), 9) // save bits that can be already added to the buffer
            };
        }

        // write whole buffer
        getBufferProcessor().process(buffer, (int) buffer.length);
    }
}
