package com.belvovio.metadata.internal.shaded.runtime.ms.core.System.Drawing.imagecodecs.core.compressors;

import static com.belvovio.metadata.internal.common.runtime.ms.lang.ValueConverter.toInt32;

import com.belvovio.metadata.internal.common.runtime.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.ImageData;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.ImageState;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.interfaces.BufferReader;

/**
 * LZW decoder.
 * Not blocking and has no dependency from stream which it receive
 */
public class LzwDecoder extends LzwDecoderBase {
    private final BufferReader bufferReader;

    // <summary>
    // Compressed buffer.
    // </summary>
    private byte[] buffer;

    // <summary>
    // Compressed buffer length.
    // </summary>
    private int bufferLength;

    // <summary>
    // The bit buffer.
    // </summary>
    private int bitBuffer;

    // <summary>
    // The bit count.
    // </summary>
    private int bitCount;

    // <summary>
    // The buffer position.
    // </summary>
    private int bufferPos;

    // <summary>
    // The mask.
    // </summary>
    private int mask;

    // <summary>
    // Initializes a new instance of the <see cref="LzwDecoder"/> class.
    // </summary>
    // <param name="bufferReader">Bufer reader.</param>
    // <param name="minCodeSize">Min code size.</param>
    public LzwDecoder(BufferReader bufferReader, int minCodeSize) {
        super(minCodeSize, 2);

        // Starts at 8, meaning no unread bits. bitCount is always 8 minus the bits left over below
        // the last code read.
        bitCount = 8;
        if (bufferReader == null) {
            throw new ArgumentNullException("bufferReader");
        }

        this.bufferReader = bufferReader;
        mask = (1 << getCodeSize()) - 1;
    }

    /**
     * This is the same limit LzwStreamCompressor uses, so both sides grow the code size at the
     * same code.
     */
    @Override
    protected int limitMaxCode(int maxCode) {
        return maxCode - 1;
    }

    @Override
    protected ImageState readCode() {
        // Example at 9-bit codes: 8 + 9 = 17, and two loaded bytes bring it to 1. The code is then
        // bits 15..7 of bitBuffer, and 7 bits remain for the next call.
        bitCount += getCodeSize();
        ImageState bufferState = new ImageState();
        bufferState.enabled = true;

        while (bitCount > 8) {
            if (bufferPos < bufferLength) {
                // Bytes enter most significant bit first, matching LzwStreamCompressor.writeCode.
                // Older bits shift out of the top of the int, and the mask keeps only the current
                // code.
                bitBuffer = (bitBuffer << 8) | toInt32(buffer[bufferPos++], 6);
                bitCount -= 8;

                continue;
            }

            // Reading next compressed buffer.
            ImageData readResult = bufferReader.getSource().copy();

            // A nonzero height means no more data is available, so the state is returned disabled
            // with the source label.
            if (readResult.height != 0) {
                bufferState.enabled = false;
                bufferState.name = readResult.label;
                break;
            }

            buffer = readResult.bytes;
            bufferLength = readResult.width;
            bufferPos = 0;
        }

        bufferState.level = (bitBuffer >> (8 - bitCount)) & mask;
        return bufferState;
    }

    @Override
    protected void onCodeSizeChanged() {
        // The mask must track the code size, otherwise codes are cut to the old width.
        mask = (1 << getCodeSize()) - 1;
    }
}
