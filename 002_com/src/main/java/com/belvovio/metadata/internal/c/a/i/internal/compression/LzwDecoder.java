/*
 * Reads LZW codes of the current code size from a BufferReader, most significant bit first, and
 * refills its byte buffer from the reader whenever it runs dry. Each code is returned in a
 * BitBuffer that starts with a true bit. When a read reports a nonzero status, false and the
 * reader's value are added before the masked code.
 */
package com.belvovio.metadata.internal.c.a.i.internal.compression;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.shared.core.internal.io.BitBuffer;
import com.belvovio.metadata.internal.imaging.shared.core.internal.io.BufferReader;
import com.belvovio.metadata.internal.imaging.pixels.ReadResult;

public class LzwDecoder extends DecoderBase {
    private final BufferReader reader;
    private byte[] buffer;
    private int bufferLength;
    private int bufferPos;
    private int bits;
    /**
     * Counts how many bits of the last loaded byte are already used; 8 means none are left, so the
     * first call loads a fresh buffer from the reader.
     */
    private int bitCount = 8;

    public LzwDecoder(BufferReader bufferReader, int minCodeSize) {
        super(minCodeSize, 2);
        if (bufferReader == null){
            throw new ArgumentNullException("bufferReader");
        }

        this.reader = bufferReader;
    }

    @Override
    protected int toIndex(int code) {
        return code - 1;
    }

    @Override
    protected BitBuffer readCode() {
        bitCount += getCodeSize();
        BitBuffer bitBuffer = new BitBuffer();
        bitBuffer.add(true);

        // Example with code size 9 and bitCount 8: bitCount becomes 17, two bytes are shifted in,
        // leaving bitCount 1, and the code is bits >> 7, the top 9 of those 16 bits.
        while (bitCount > 8){
            if (bufferPos < bufferLength){
                bits = (bits << 8) | (buffer[bufferPos++] & 0xFF);
                bitCount -= 8;
            }else{
                ReadResult readResult = reader.read();
                if (readResult.status != 0){
                    bitBuffer.add(false);
                    bitBuffer.add(readResult.value);
                    break;
                }else{
                    buffer = readResult.data;
                    bufferLength = readResult.length;
                    bufferPos = 0;
                }
            }
        }

        bitBuffer.add((bits >> (8 - bitCount)) & getMask());
        return bitBuffer;
    }
}
