package com.belvovio.metadata.internal.c.a.n.internal.compression;

import com.belvovio.metadata.internal.common.ported.runtime.internal.conversion.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.Options;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.SubStream;
import com.belvovio.metadata.internal.common.ported.runtime.system.exceptions.ArgumentNullException;

/**
 * Allows to decode LZW data stream.
 */
public class LzwDecoder
        extends AbstractLzwDecoder {
    /**
     * The stream with LZW data to be processed.
     */
    private final SubStream input;
    /**
     * The stream buffer used for reading each block.
     */
    private byte[] blockBuffer;
    /**
     * Additional reserved space in block buffer [0..blockPrefixLength-1].
     */
    private final int blockPrefixLength;
    /**
     * The first position in the stream buffer.
     */
    private int bufferPos;
    /**
     * The buffer limit.
     */
    private int bufferLimit;
    /**
     * The bits buffer.
     */
    private int bitBuffer;
    /**
     * The bits count in the buffer.
     */
    private int bitCount;
    /**
     * The code mask.
     */
    private int codeMask;
    /**
     * The saved bits. Used to return old state of decoder if initial code is invalid.
     */
    private int savedBits;
    /**
     * The saved bit count. Used to return old state of decoder if initial code is invalid.
     */
    private int savedBitCount;

    /**
     * Initializes a new instance of the {@link LzwDecoder} class.
     *
     * @param streamContainer  The stream with LZW data to be processed.
     * @param initialCodeBits The initial code length.
     */
    public LzwDecoder(SubStream streamContainer, int initialCodeBits) {
        // The public form uses no early change and a one-byte prefix, which matches readBlock
        // storing the size byte at index 0.
        this(streamContainer, initialCodeBits, 0, 1);
    }

    /**
     * Initializes a new instance of the {@link LzwDecoder} class.
     *
     * @param streamContainer  The stream with LZW data to be processed.
     * @param initialCodeBits The initial code length.
     * @param earlyChange      The early change.
     * @param blockPrefixLength  Additional reserved space in block buffer [0..blockPrefixLength-1].
     */
    protected LzwDecoder(SubStream streamContainer, int initialCodeBits, int earlyChange, int blockPrefixLength) {
        super(initialCodeBits, earlyChange);
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        this.input = streamContainer;
        this.blockPrefixLength = blockPrefixLength;
        // One block is at most 255 data bytes, placed after blockPrefixLength reserved bytes. With
        // the public constructor the prefix is 1, which holds the size byte.
        this.blockBuffer = new byte[LzwCodeBase.MAX_BLOCK_LENGTH + this.blockPrefixLength];

        // create a code mask which is used as a bitmask for codes read from the
        // stream.
        this.codeMask = (1 << this.getCodeBits()) - 1;

        // nothing stored in the buffer
        this.bufferPos = this.blockPrefixLength;
        bufferLimit = this.blockPrefixLength;
    }

    protected byte[] getBlockBuffer() {
        return blockBuffer;
    }

    protected void setBlockBuffer(byte[] blockBuffer) {
        this.blockBuffer = blockBuffer;
    }

    protected SubStream getInput() {
        return input;
    }

    /**
     * Reads the next code from the stream.
     *
     * @return The next code from the stream.
     */
    @Override
    protected Options readCode() {
        Options result = new Options();
        result.flag = true;

        // the code to be returned
        int code = getEndCode();

        // read bits from the buffer until there are enough bits
        while (bitCount < getCodeBits()) {
            if (bufferPos < bufferLimit) {
                // add bits from the buffer
                bitBuffer |= (int) Arithmetic.toInt((blockBuffer[bufferPos++]), 6) << bitCount;
                bitCount += 8;
            } else {
                // read the next block
                Options optionsStruct = readBlock().copy();

                // A failed block read is returned as is, with flag false and a label explaining
                // the error.
                if (!optionsStruct.flag) {
                    // return error
                    return optionsStruct;
                }

                // save new buffer limit
                bufferLimit = optionsStruct.count;

                // stop if the block is empty
                if (bufferLimit <= 0) {
                    // A zero-length block ends the data. The loop exits with too few bits and code
                    // stays as the end code.
                    break;
                }
                // The count excludes the prefix, so the limit is shifted to index into
                // blockBuffer.
                bufferLimit += blockPrefixLength;

                // set the pointer to the buffer start
                bufferPos = blockPrefixLength;
            }
        }
        // When bufferLimit is 0 after a zero block, no bits are consumed and the end code is
        // returned.
        if (bufferLimit > 0) {
            // bits are already in the buffer
            code = bitBuffer & this.codeMask;

            // save current bits and bit count
            savedBits = bitBuffer;
            bitBuffer >>= getCodeBits();
            savedBitCount = bitCount;
            bitCount -= getCodeBits();
        }
        result.count = code;
        return result;
    }

    /**
     * Reads initial code from the stream.
     *
     * @return Initial code value.
     */
    @Override
    protected Options readInitialCode() {
        // read the first code
        Options result = readCode().copy();

        // If the first code is not the clear code, the decoder rewinds and slides forward by one
        // bit and retries. This search stops at a clear code, a zero block or a read failure.
        while (bufferLimit != 0 && result.flag && result.count != getClearCode()) {
            // restore old state of decoder if initial code is not the clear code
            restoreState();
            result = readCode().copy();
        }

        return result;
    }

    /**
     * Restores the state saved by the last code read and drops its first bit.
     */
    protected void restoreState() {
        bitBuffer = savedBits;

        // skip one bit
        bitBuffer >>= 1;
        bitCount = savedBitCount;
        bitCount -= 1;
    }

    /**
     * Fires the code size changed event.
     */
    @Override
    protected void onCodeSizeChanged() {
        // Keeps the mask in step with the width. For example, 10 bits gives 0x3FF.
        this.codeMask = (1 << getCodeBits()) - 1;
    }

    /**
     * Reads the next block of data from the stream.
     *
     * @return The result; its flag is set if the block was read.
     */
    protected Options readBlock() {
        Options option = new Options();
        option.flag = false;

        // read single byte block size
        if (input.read(blockBuffer, (int) 0, (int) 1) != 1) {
            // the block size could not be read
            option.label = "Unexpected end of stream. Cannot decompress data.";
        } else {
            // The size is read as unsigned, so it is 0 to 255. This fits the 255 bytes after index
            // 0.
            int blockSize = Arithmetic.toInt(blockBuffer[0], 6);

            // read the whole block data
            if (input.read(blockBuffer, 1, blockSize) != (int) blockSize) {
                // the next block could not be read
                option.label = "Unexpected end of stream. Cannot decompress data.";
            } else {
                // return success
                option.flag = true;
                option.count = blockSize;
            }
        }

        return option;
    }
}
