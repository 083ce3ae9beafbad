/*
 * Reads variable-width LZW codes for the code-table logic in LzwDecoder2 from a stream laid out as
 * blocks, each a length byte followed by up to 255 data bytes. readCode packs bytes into bitBuffer
 * least significant bit first, refills inputBuffer from readBlock whenever it runs dry, and takes
 * the low getCurrentBits bits as the next code, while onBitsChanged keeps codeMask in step with
 * that width. Before each code is consumed the bit state is saved, so rewind can step back and
 * readNextCode can search bit by bit for a clear code.
 */
package com.belvovio.metadata.internal.c.a.e.internal.compression;

import com.belvovio.metadata.internal.imaging.ported.core.internal.common.ReadResult;
import com.belvovio.metadata.internal.imaging.ported.core.internal.common.StreamSource;
import com.belvovio.metadata.internal.imaging.ported.core.system.exceptions.ArgumentNullException;

public class LzwDecoder extends LzwDecoder2 {
    private final int initialCount;
    private final StreamSource input;
    private byte[] inputBuffer;
    private int bitBuffer;
    private int bitCount;
    private int inputPos;
    private int codeMask;
    private int bufferEnd;
    private int savedBits;
    private int savedBitCount;

    public LzwDecoder(StreamSource input, int initialBitsCount) {
        this(input, initialBitsCount, 0, 1);
    }

    /**
     * lengthIndex is the offset in inputBuffer where block data starts after the length byte, and
     * the buffer has room for the largest block of 255 data bytes. Setting inputPos equal to
     * bufferEnd makes the first readCode call fetch a block.
     */
    protected LzwDecoder(StreamSource input, int initialBitsCount, int baseIndex, int lengthIndex) {
        super(initialBitsCount, baseIndex);

        if (input == null) {
            throw new ArgumentNullException("streamContainer");
        }

        this.input = input;

        this.initialCount = lengthIndex;
        this.inputBuffer = new byte[255 + this.initialCount];
        // For example, 9 bits gives 0x1FF.
        this.codeMask = (1 << getCurrentBits()) - 1; // ex: 2 bits is 00000011

        this.bufferEnd = this.initialCount;
        this.inputPos = this.initialCount;
    }

    @Override
    protected ReadResult readCode() {
        ReadResult result = new ReadResult();
        result.valid = true;

        int code = getEndCode();

        while (this.bitCount < getCurrentBits()) {
            if (this.inputPos < this.bufferEnd) {
                // Bytes go in above the bits already held, so the oldest bits stay lowest; holding
                // 3 bits and adding byte 0xAB gives bitCount 11, with 0xAB in bits 3 to 10.
                this.bitBuffer |= (this.inputBuffer[this.inputPos++] & 0xff) << this.bitCount;
                this.bitCount += 8;
            } else {
                ReadResult blockRead = readBlock().copy();
                if (!blockRead.valid) {
                    return blockRead;
                }

                // A zero-length block ends the data: bufferEnd becomes 0, the loop stops, and the
                // method returns the end code with valid still true.
                this.bufferEnd = blockRead.value;
                if (this.bufferEnd > 0) {
                    this.bufferEnd = this.bufferEnd + this.initialCount;
                    this.inputPos = this.initialCount;
                }
                else {
                    break;
                }
            }
        }

        if (this.bufferEnd > 0) {
            code = this.bitBuffer & this.codeMask;

            // Saving bitBuffer and bitCount here lets rewind undo this code. With 9-bit codes and
            // 16 bits held, the low 9 bits become the code and 7 bits remain.
            this.savedBits = this.bitBuffer;
            this.bitBuffer >>= getCurrentBits();

            this.savedBitCount = this.bitCount;
            this.bitCount -= getCurrentBits();
        }

        result.value = code;
        return result;
    }

    @Override
    protected ReadResult readNextCode() {
        ReadResult result = readCode().copy();
        // After a code that is not the clear code, the state is rewound and one bit is dropped, so
        // the next try reads the window one bit later. The search stops at a clear code, at an
        // invalid result or at the end of the data.
        while (this.bufferEnd != 0 && result.valid && result.value != this.getClearCode()) {
            rewind();
            result = readCode().copy();
        }
        return result;
    }

    // Restores the state before the last code and skips a single bit.
    protected void rewind() {
        this.bitBuffer = this.savedBits;
        this.bitBuffer >>= 1;
        this.bitCount = this.savedBitCount;
        this.bitCount--;
    }

    @Override
    protected void onBitsChanged()
    {
        this.codeMask = (1 << getCurrentBits()) - 1;
    }

    protected ReadResult readBlock() {
        ReadResult result = new ReadResult();

        result.valid = false;
        // inputBuffer[0] receives the length byte and the data follows from index 1; a short read
        // of either part returns valid false with an error message.
        if (this.input.read(inputBuffer, 0, 1) != 1) {
            result.error = "Unexpected end of stream. Cannot decompress data.";
        }
        else {
            int blockSize = inputBuffer[0] & 0xff;
            if (this.input.read(inputBuffer, 1, blockSize) == blockSize) {
                result.valid = true;
                result.value = blockSize;
            }
            else {
                result.error = "Unexpected end of stream. Cannot decompress data.";
            }
        }

        return result;
    }
}
