/*
 * Feeds the LZW decoder with codes read most significant bit first from byte records fetched
 * through the reader's source. readCode pulls whole bytes into bitBuffer until the next code is
 * complete, and fetches a new record whenever the current one is used up. The mask is rebuilt to
 * match getCodeBits(), so each read extracts exactly one code.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ProfileRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.StateRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.BufferReader;

public class BufferLzwDecoder extends LzwDecoder2 {
    private final BufferReader reader;
    private byte[] buffer;
    private int bufferLength;
    /**
     * Counts the bits of the lowest buffered byte that are already consumed. Starting at 8 means
     * no unread bits are held, so the first read loads fresh bytes.
     */
    private int bitCount = 8;
    private int bitBuffer;
    private int position;
    private int mask;

    public BufferLzwDecoder(BufferReader bufferReader, int baseBits) {
        super(baseBits, 2);
        if (bufferReader == null) {
            throw new ArgumentNullException("bufferReader");
        }

        reader = bufferReader;
        mask = (1 << getCodeBits()) - 1;
    }

    @Override
    protected int computeCodeThreshold(int basecode) {
        return basecode - 1;
    }

    @Override
    protected StateRecord readCode() {
        bitCount += getCodeBits();
        StateRecord result = new StateRecord();
        result.enabled = true;
        while ((bitCount > 8)) {
            if (position < bufferLength) {
                bitBuffer = (bitBuffer << 8) | (buffer[position++] & 255);
                bitCount -= 8;
            } else {
                ProfileRecord tempResult = reader.getSource().readRecord();
                // A record with a nonzero length ends the read: its name becomes the error label
                // and enabled is false.
                if (tempResult.length != 0) {
                    result.enabled = false;
                    result.label = tempResult.name;
                    break;
                } else {
                    buffer = tempResult.data;
                    // offset serves as the count of valid bytes in data.
                    bufferLength = tempResult.offset;
                    position = 0;
                }
            }
        }

        // For example, with 9-bit codes from bytes A and B, bitCount ends at 1, so the code is
        // (A<<8|B) >> 7: all of A followed by the top bit of B.
        result.index = (bitBuffer >> (8 - bitCount)) & mask;
        return result;
    }

    @Override
    protected void onCodeSizeChanged() {
        mask = (1 << getCodeBits()) - 1;
    }
}
