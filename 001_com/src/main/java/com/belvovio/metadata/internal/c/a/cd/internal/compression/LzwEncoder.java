package com.belvovio.metadata.internal.c.a.cd.internal.compression;

import com.belvovio.metadata.internal.c.a.cd.IAdvancedBufferProcessor;

/**
 * The {@link LzwEncoder} class.
 */
public class LzwEncoder extends LzwEncoderBase {
    /**
     * Maximum length of flushing block.
     */
    private static final int MAX_BLOCK = 255;
    /**
     * The block buffer.
     */
    private final byte[] blockBuffer;
    /**
     * Lentgh of the block buffer.
     */
    private final int bufferLength;
    /**
     * Count of bytes reserved at the start of each block for its length.
     */
    private int literalBits = 1;

    /**
     * Buffer for data pack optimization.
     */
    private int bitBuffer;

    /**
     * Count of aggregated bits.
     */
    private int bitCount;

    /**
     * Current mask for data pack optimization.
     */
    private int codeMask;

    /**
     * The buffer position.
     */
    private int bufferPos;

    /**
     * Initializes a new instance of the {@link LzwEncoder} class.
     *
     * @param buffer          the data stream.
     * @param initialCodeSize the initial code size.
     */
    public LzwEncoder(IAdvancedBufferProcessor buffer, int initialCodeSize) {
        // The default is GIF mode with one length byte in front of each block.
        this(buffer, initialCodeSize, 1, LzwMode.GIF);
    }

    /**
     * Initializes a new instance of the {@link LzwEncoder} class.
     *
     * @param buffer          the data stream.
     * @param initialCodeSize the initial code size.
     * @param literalBits     the count of bytes reserved for the block length.
     * @param mode            the LZW encoding mode.
     */
    protected LzwEncoder(IAdvancedBufferProcessor buffer, int initialCodeSize, int literalBits, int mode) {
        super(buffer, initialCodeSize, mode);
        this.literalBits = literalBits;

        // Initialize data block buffer.
        this.blockBuffer = new byte[MAX_BLOCK + this.literalBits];
        this.bufferPos = this.literalBits;
        this.bufferLength = this.blockBuffer.length;

        // Initialize bit aggregation state.
        this.codeMask = (1 << getCodeSize()) - 1;
    }

    /**
     * Returns the block buffer
     *
     * @return the block buffer.
     */
    protected byte[] getBlockBuffer() {
        return blockBuffer;
    }

    /**
     * Encodes data row by row
     *
     * @param rowNum data row to encode
     */
    @Override
    public void encodeRow(int rowNum) {
        // The base row encoding runs first, then the pending prefix code is written, then the
        // partial block and leftover bits are flushed before the end marker.
        super.encodeRow(rowNum);

        // Write current prefix.
        this.writeCode(getPrefix());

        // Write rest of bit buffer.
        if (this.bufferPos != this.literalBits) {
            // Emits known bytes.
            if (this.bitCount != 0) {
                // Emit all data accumulated in bit buffer by several bytes.
                if (this.bufferPos < this.bufferLength) {
                    this.blockBuffer[this.bufferPos++] = (byte) (this.bitBuffer & 0xFF);
                    this.emitBlock(this.bufferPos - this.literalBits);
                } else {
                    emitBlock(this.bufferPos - this.literalBits);
                    flushBits(); // Flush not finished block and bit buffer data.
                }
            } else {
                this.emitBlock(this.bufferPos - this.literalBits); // Bit buffer is empty. We can emit a block directly.
            }
        } else if (this.bitCount != 0) {
            flushBits();
        }

        this.flushBlock(); // Flush normal EOB marker.
        getProcessor().finishRows(rowNum);// Finish row
    }

    /**
     * Write next code.
     *
     * @param code next code.
     */
    @Override
    protected void writeCode(int code) {
        // The code is masked to the current code size so stray high bits cannot corrupt
        // neighbouring codes.
        code &= this.codeMask;
        this.bitBuffer |= (code << this.bitCount);
        this.bitCount += getCodeSize();

        // Emit several blocks.
        while (this.bitCount >= 8) {
            if (this.bufferPos < this.bufferLength) {
                this.blockBuffer[this.bufferPos++] = (byte) (this.bitBuffer & 0xFF);
                this.bitBuffer >>= 8;
                this.bitCount -= 8;
            } else {
                this.emitBlock(this.bufferPos - this.literalBits); // flush block
                this.bufferPos = this.literalBits;
            }
        }
    }

    /**
     * Resets the code mask.
     */
    @Override
    protected void resetCodeMask() {
        this.codeMask = (1 << getCodeSize()) - 1;
        super.resetCodeMask();
    }

    /**
     * Writes block.
     *
     * @param length the block length
     */
    protected void emitBlock(int length) {
        // The cast keeps the low 8 bits, so a length of up to 255 fits in the length byte.
        this.blockBuffer[0] = (byte) length;
        // One length byte plus length data bytes are written. This assumes literalBits is 1, so
        // the data starts at index 1.
        getProcessor().processBuffer(this.blockBuffer, 0 + length + 1); // write the length byte followed by the block data
    }

    /**
     * Flushes block.
     */
    protected void flushBlock() {
        // A single zero byte is a block of length zero, which readers treat as the end of data.
        getProcessor().processBuffer(new byte[1], 1); // write block with zero length as end of data marker.
    }

    /**
     * Flushes bit buffer.
     */
    private void flushBits() {
        byte[] bits;
        // When the block format is in use, the leftover bits go out as a one-byte block with its
        // own length prefix.
        if (this.literalBits > 0) {
            bits = new byte[2];
            bits[0] = 1;
            bits[1] = (byte) (this.bitBuffer & 0xFF);
        } else {
            bits = new byte[1];
            bits[0] = (byte) (this.bitBuffer & 0xFF);
        }
        getProcessor().processBuffer(bits, bits.length); // write data block.
    }
}
