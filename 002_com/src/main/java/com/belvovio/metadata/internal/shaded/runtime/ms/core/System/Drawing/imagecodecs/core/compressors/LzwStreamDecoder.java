/*
 * Supplies LzwDecoderBase with codes read from an input of length-prefixed blocks, each a count
 * byte followed by that many data bytes, and unpacks codes from the low bits up. A zero-length
 * block ends the data and is reported as the end code. For the first code, readNextCode scans
 * forward one bit at a time until it finds the clear code, using the bit state that readCode saves
 * before each code is taken.
 */
package com.belvovio.metadata.internal.shaded.runtime.ms.core.System.Drawing.imagecodecs.core.compressors;

import com.belvovio.metadata.internal.shaded.runtime.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.runtime.ms.core.System.Drawing.imagecodecs.core.IccProfileSource;
import com.belvovio.metadata.internal.shaded.runtime.ms.core.System.Drawing.imagecodecs.core.ImageState;
import com.belvovio.metadata.internal.shaded.runtime.ms.lang.ValueConverter;

public class LzwStreamDecoder extends LzwDecoderBase {
    private final int prefixSize;
    private final IccProfileSource input;
    private byte[] blockBuffer;
    private int bitBuffer;
    private int bitCount;
    private int bufferPos;
    private int codeMask;
    /**
     * Index just past the valid data in blockBuffer; starting at prefixSize forces a block read on
     * the first code, and 0 marks that the terminating block was read.
     */
    private int length;
    /**
     * State from before the last code was consumed, kept so that rewindBits can restart one bit
     * later.
     */
    private int savedBitBuffer;
    private int savedBitCount;

    public LzwStreamDecoder(IccProfileSource input, int tableBitsSize) {
        this(input, tableBitsSize, 0, 1);
    }

    protected LzwStreamDecoder(IccProfileSource input, int tableBitsSize, int flags, int prefixSize) {
        super(tableBitsSize, flags);
        if (input == null) {
            throw new ArgumentNullException("streamContainer");
        }

        this.input = input;
        this.prefixSize = prefixSize;
        this.blockBuffer = new byte[255 + this.prefixSize];
        this.codeMask = (1 << getCodeSize()) - 1;
        this.length = this.prefixSize;
        this.bufferPos = this.prefixSize;
    }

    @Override
    protected ImageState readCode() {
        ImageState item = new ImageState();
        item.enabled = true;
        // Stays the end code when the terminating block leaves too few bits for a whole code.
        int code = this.getEndCode();

        while (this.bitCount < this.getCodeSize()) {
            if (this.bufferPos >= this.length) {
                ImageState response = readBlock().copy();

                if (!response.enabled) {
                    // A failed block read is returned as is, carrying its message.
                    return response;
                }

                this.length = response.level;

                // A zero-length block stops the loop and leaves length at 0, which is why the code
                // extraction below is skipped.
                if (this.length <= 0) {
                    break;
                } else {
                    this.length += this.prefixSize;
                    this.bufferPos = this.prefixSize;
                }
            } else {
                byte b = this.blockBuffer[this.bufferPos++];
                this.bitBuffer |= ValueConverter.toInt32(b, 6) << this.bitCount;
                this.bitCount += 8;
            }
        }

        if (this.length > 0) {
            code = this.bitBuffer & this.codeMask;
            this.savedBitBuffer = this.bitBuffer;
            // Example: with a 9-bit width and 16 bits held, the low 9 bits form the code and 7
            // bits remain.
            this.bitBuffer = this.bitBuffer >> this.getCodeSize();
            this.savedBitCount = this.bitCount;
            this.bitCount -= this.getCodeSize();
        }

        item.level = code;

        return item;
    }

    @Override
    protected ImageState readNextCode() {
        ImageState item = readCode().copy();

        // Stops when a clear code appears, a read fails or the terminating block is reached.
        while (this.length != 0 && item.enabled && item.level != getClearCode()) {
            // Applying rewinding.
            rewindBits();
            item = readCode().copy();
        }

        return item;
    }

    /**
     * Restores the state from before the last code and drops one bit, so the next read starts one
     * bit past where that code began; for example, a saved count of 12 becomes 11.
     */
    protected void rewindBits() {
        this.bitBuffer = this.savedBitBuffer;
        this.bitBuffer = this.bitBuffer >> 1;
        this.bitCount = this.savedBitCount;
        this.bitCount--;
    }

    @Override
    protected void onCodeSizeChanged() {
        this.codeMask = (1 << getCodeSize()) - 1;
    }

    protected ImageState readBlock() {
        ImageState item = new ImageState();
        item.enabled = false;

        // Reads the count byte into blockBuffer[0] and the data after it from index 1, so data
        // always starts at index 1 whatever prefixSize is.
        if (this.input.read(blockBuffer, 0, 1) != 1) {
            item.name = "Unexpected end of stream. Cannot decompress data.";
        } else {
            int length = ValueConverter.toInt32(this.blockBuffer[0], 6);

            // A read that returns fewer bytes than requested is reported as an unexpected end of
            // stream.
            if (this.input.read(this.blockBuffer, 1, length) == length) {
                item.enabled = true;
                item.level = length;
            } else {
                item.name = "Unexpected end of stream. Cannot decompress data.";
            }
        }

        return item;
    }
}
