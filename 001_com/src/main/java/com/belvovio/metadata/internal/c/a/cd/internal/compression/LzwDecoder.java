package com.belvovio.metadata.internal.c.a.cd.internal.compression;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.codecs.ReadResult;

/**
 * The LZW decoder class.
 */
public class LzwDecoder extends LzwBase {
    /**
     * The container
     */
    private final StreamContainer container;
    /**
     * blockOffset is where data starts in blockBuffer. Index 0 receives the length byte from
     * readBlock.
     */
    private final int blockOffset;
    /**
     * The buffer that keep bytes of current block.
     */
    private byte[] blockBuffer;

    /**
     * The buffer to keep extra bits while codes are retrieved from the data stream.
     */
    private int bitBuffer;

    /**
     * The count of bits in bit buffer.
     */
    private int bitCount;

    /**
     * The current mask to obtain code bits from a bit buffer.
     */
    private int codeMask;

    /**
     * Current position in block while decoding codes.
     */
    private int bufferPos;

    /**
     * Current block limit while decoding codes.
     */
    private int bufferLimit;

    /**
     * Initializes a new instance of the {@code LzwDecoder} class.
     *
     * @param streamContainer the data stream to read coded data from
     * @param initialCodeSize the initial code size.
     */
    public LzwDecoder(StreamContainer streamContainer, int initialCodeSize) {
        // The default mode is GIF with a one-byte offset, which matches blocks that start with a
        // length byte.
        this(streamContainer, initialCodeSize, 0, 1);
    }

    /**
     * Initializes a new instance of the {@code LzwDecoder} class.
     *
     * @param streamContainer the data stream to read coded data from
     * @param initialCodeSize the initial code size.
     * @param mode            the LZW encoding mode.
     * @param blockOffset     the current block offset
     */
    protected LzwDecoder(StreamContainer streamContainer, int initialCodeSize, int mode, int blockOffset) {
        super(initialCodeSize, mode);
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        this.container = streamContainer;
        this.blockOffset = blockOffset;

        // Initialize data block buffer.
        this.blockBuffer = new byte[255 + this.blockOffset];

        // Initialize decoder state.
        this.codeMask = (1 << getCodeSize()) - 1;
        // Setting the position equal to the limit makes the first readCode call load a block.
        this.bufferLimit = this.blockOffset;
        this.bufferPos = this.blockOffset;
    }

    /**
     * Returns the block buffer.
     *
     * @return the  block buffer
     */
    protected byte[] getBlockBuffer() {
        return blockBuffer;
    }

    /**
     * Set the current block buffer.
     *
     * @param value the block buffer
     */
    protected void setBlockBuffer(byte[] value) {
        blockBuffer = value;
    }

    /**
     * Gets the container.
     *
     * @return StreamContainer
     */
    protected StreamContainer getContainer() {
        return container;
    }

    /**
     * Reads next code from container.
     *
     * @return the next code read.
     */
    @Override
    protected ReadResult readCode() {
        ReadResult result = new ReadResult();

        // Start the result with success. Clean if failed.
        result.success = true;
        // Initialize result pessimistically.
        int nextCode = this.getEndCode();

        // Ensure enough bits to read next code. Fill bit buffer if needed.
        while (this.bitCount < getCodeSize()) {
            if (this.bufferPos < this.bufferLimit) {
                // Bytes are packed least significant first, so later bytes go above the bits
                // already buffered.
                this.bitBuffer |= ((this.blockBuffer[this.bufferPos++] & 0xFF) << this.bitCount);
                this.bitCount += 8;
            } else {
                // Read next block.
                ReadResult readBlockResult = readBlock().copy();
                if (!readBlockResult.success) {
                    return readBlockResult; // propagate error.
                }

                // Block read (successfully).
                this.bufferLimit = readBlockResult.value;
                // A zero-length block marks the end of data. The loop stops even if fewer than
                // getCodeSize() bits are buffered.
                if (this.bufferLimit <= 0) {
                    break; // this is end of block. No more data.
                }

                this.bufferLimit += this.blockOffset;
                this.bufferPos = this.blockOffset;

            }
        }

        // When the block is empty, the EOD marker code is returned.
        if (this.bufferLimit > 0) {
            // Read next code from bit buffer.
            nextCode = this.bitBuffer & this.codeMask;
            // Consumed code bits are shifted out, so the next code starts at bit 0.
            this.bitBuffer >>= getCodeSize();
            this.bitCount -= getCodeSize();
        }

        result.value = nextCode;
        return result;
    }

    /**
     * Resets the code mask.
     */
    @Override
    protected void resetCodeMask() {
        this.codeMask = (1 << getCodeSize()) - 1;
    }

    /**
     * Read next block from container and return count.
     *
     * @return the read result holding the block length
     */
    protected ReadResult readBlock() {
        ReadResult result = new ReadResult();
        result.success = false;

        // Read next block size.
        if (this.container.read(this.blockBuffer, 0, 1) != 1) {
            result.errorMessage = "Unexpected end of stream. Cannot decompress data.";
            return result; // end of stream?
        }

        // Read the block of data from the container.
        int blockLength = this.blockBuffer[0] & 0xFF;
        // blockLength can be 0 to 255, which fits because blockBuffer has at least 256 bytes when
        // blockOffset is 1 or more.
        if (this.container.read(this.blockBuffer, 1, blockLength) != blockLength) {
            result.errorMessage = "Unexpected end of stream. Cannot decompress data.";
            return result; // end of stream?
        }

        result.success = true; // success
        result.value = blockLength;

        return result;
    }
}
