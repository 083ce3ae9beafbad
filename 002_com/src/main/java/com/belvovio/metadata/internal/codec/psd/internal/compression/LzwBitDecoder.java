/*
 * Reads variable-width codes most significant bit first from buffers supplied by a BufferReader,
 * returning each code in a BitWriter together with a success flag and any read error.
 */
package com.belvovio.metadata.internal.codec.psd.internal.compression;

import com.belvovio.metadata.internal.codec.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.BitWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.BufferReader;
import com.belvovio.metadata.internal.codec.imaging.psd.internal.io.DecodeResult;

public class LzwBitDecoder extends GifDecoderBase {
    private final BufferReader reader;
    private int inputPos;
    private int inputLength;
    private byte[] inputBytes;
    private int bitBuffer;
    private int bitCount;

    public LzwBitDecoder(BufferReader reader, int bitsPerValue) {
        super(bitsPerValue, 2);

        if (reader == null) {
            throw new ArgumentNullException("bufferReader");
        }

        // bitCount counts the bits of the newest byte already used; 8 means no unread bits yet.
        this.bitCount = 8;
        this.reader = reader;
    }

    @Override
    protected int maxCodeFor(int entryWidth) {
        return entryWidth - 1;
    }

    // Reads the next code, refilling the input from the reader when it runs out.
    @Override
    protected BitWriter readNextCode() {
        // Example with 9-bit codes at the start: bitCount becomes 17, bytes A and B are shifted in
        // leaving 1, and the code is A followed by the top bit of B.
        bitCount += getCodeSize();

        BitWriter writer = new BitWriter();
        writer.setSuccess(true);

        while (bitCount > 8) {
            if (inputPos < inputLength) {
                bitBuffer = (bitBuffer << 8) | (inputBytes[inputPos++] & 0xFF);
                bitCount -= 8;
            } else {
                DecodeResult decodeResult = reader.readNextBuffer();
                // A non-zero status stops refilling: success becomes false and the error is passed
                // on, though a code is still set from the bits present.
                if (decodeResult.status != 0) {
                    writer.setSuccess(false);
                    writer.setError(decodeResult.error);
                    break;
                }

                inputBytes = decodeResult.data;
                inputLength = decodeResult.length;
                inputPos = 0;
            }
        }

        // Drops the bits already used, keeping codeSize bits through getCodeMask().
        writer.setCode(bitBuffer >> (8 - bitCount) & getCodeMask());

        return writer;
    }
}
