/*
 * Decodes an LZW code stream that arrives in length-prefixed blocks. readBlock loads one block (a
 * count byte, then that many data bytes) into blockBuffer, and readCode moves bytes from it, least
 * significant bit first, into bitBuffer until a code of getCodeBits() bits is available. codeMask
 * has to follow the current code width, and onCodeBitsChanged keeps it in step. readCodeChecked
 * resynchronises by sliding one bit at a time until a clear code turns up, using the state that
 * readCode saves before each extraction.
 */
package com.belvovio.metadata.internal.imaging.engine.lib.internal.lzw;

import com.belvovio.metadata.internal.imaging.engine.lib.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.engine.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.BitStreamWriter;
import com.belvovio.metadata.internal.imaging.engine.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.OperationResult;

public class LzwDecoder extends TableReader {
    private final BitStreamWriter input;
    private final int blockOffset;
    private int bufferPos;
    private byte[] blockBuffer;
    private int blockLength;
    private int bitBuffer;
    private int bitCount;
    private int codeMask;
    private int savedBitBuffer;
    private int savedBitCount;

    public LzwDecoder(BitStreamWriter input, int codeSize) {
        this(input, codeSize, 0, 1);
    }

    protected LzwDecoder(BitStreamWriter streamContainer, int codeSize, int earlyChange, int prefixSize) {
        super(codeSize, earlyChange);

        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        this.input = streamContainer;
        blockOffset = prefixSize;

        // Room for the prefix bytes plus 255 data bytes, the largest count a single length byte
        // can give.
        blockBuffer = new byte[prefixSize + 255];
        // The mask must match the initial width before the first readCode; later width changes
        // reach it through onCodeBitsChanged.
        codeMask = (1 << getCodeBits()) - 1;
        // Equal length and position mark the buffer as empty, so the first readCode loads a block.
        blockLength = blockOffset;
        bufferPos = blockOffset;
    }

    @Override
    protected OperationResult readCode() {
        OperationResult result = new OperationResult();
        result.success = true;
        int code = getEndCode();

        // Example: with 9-bit codes and no pending bits, two bytes are loaded, giving 16 bits; the
        // low 9 form the code and 7 remain for the next call.
        while (bitCount < getCodeBits()) {
            if (bufferPos < blockLength) { // read bits from block buffer to pre-bits buffer
                bitBuffer |= ((blockBuffer[bufferPos++] & 255) << bitCount);
                bitCount += 8;
            } else {
                OperationResult readResult = readBlock().copy(); // block buffer is loaded
                if (readResult.success) {
                    blockLength = readResult.value;
                    // A zero-length block ends the data: blockLength stays 0, the loop stops and
                    // the end code is returned as the code.
                    if (blockLength > 0) { // if data block with specified size was loaded
                        blockLength += blockOffset;
                        bufferPos = blockOffset; // start reading data from block
                    } else break;
                } else {
                    return readResult;
                }
            }
        }
        if (blockLength > 0) { // it can be 0 if block is empty
            code = bitBuffer & codeMask;
            // The values from before extraction are kept so that restoreState can rewind this
            // read.
            savedBitBuffer = bitBuffer;
            bitBuffer >>= getCodeBits();
            savedBitCount = bitCount;
            bitCount -= getCodeBits();
        }
        result.value = code;
        return result;
    }

    @Override
    protected OperationResult readCodeChecked() {
        OperationResult result = readCode().copy();
        // The loop stops on a clear code, on a failed block read, or once an empty block has set
        // blockLength to 0.
        while (blockLength != 0 && result.success && result.value != getClearCode()) {
            restoreState();
            result = readCode().copy();
        }
        return result;
    }

    protected void restoreState() {
        // Rewinds to the state before the last readCode and then drops one bit, so the next read
        // starts one bit further on.
        bitBuffer = savedBitBuffer;
        bitBuffer >>= 1;
        bitCount = savedBitCount;
        bitCount--;
    }

    @Override
    protected void onCodeBitsChanged() {
        codeMask = (1 << getCodeBits()) - 1;
    }

    /**
     * Reads the block from input
     */
    protected OperationResult readBlock() {
        OperationResult result = new OperationResult();
        result.success = false;

        // A short read of either the count byte or the data reports failure with a message instead
        // of throwing; the data is stored after the count byte, from index 1.
        if (input.read(blockBuffer, 0, 1) != 1) {
            result.message = "Unexpected end of stream. Cannot decompress data.";
        } else {
            int length = blockBuffer[0] & 255;
            if (input.read(blockBuffer, 1, length) == length) {
                result.success = true;
                result.value = length;
            } else {
                result.message = "Unexpected end of stream. Cannot decompress data.";
            }
        }
        return result;
    }
}
