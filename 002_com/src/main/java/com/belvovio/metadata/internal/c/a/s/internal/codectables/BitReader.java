/*
 * Reads bit fields from a byte stream, least significant bit first, holding one byte in
 * currentByte. bitPos counts the bits already used from it, and -1 or 8 makes the next bit read
 * fetch a fresh byte. readBytes discards any partly used byte before reading whole bytes, so byte
 * reads and bit reads can be mixed.
 */
package com.belvovio.metadata.internal.c.a.s.internal.codectables;

import com.belvovio.metadata.internal.common.imaging.shared.exceptions.QrSymbol;
import com.belvovio.metadata.internal.common.imaging.shared.internal.tiff.TiffStreamWriter;

public class BitReader
{
    private final TiffStreamWriter source;
    private int currentByte;
    private int bitPos;
    private static final byte[] masks = new byte[] { 0x1, 0x3, 0x7, 0xF, 0x1F, 0x3F, 0x7F, (byte)0xFF };

    public BitReader(TiffStreamWriter stream)
    {
        this.source = stream;
        this.bitPos = -1;
    }

    public final int readBytes(byte[] buffer, int offset, int len)
    {
        reset();
        return source.read(buffer, offset, len);
    }

    public final int readBits(int bitCount)
    {
        int result = 0;
        int shift = 0;

        while (bitCount > 0)
        {
            if (bitPos < 0 || 8 <= bitPos)
            {
                currentByte = source.readByte();
                bitPos = 0;
                if (currentByte == -1)
                {
                    throw new QrSymbol();
                }
            }

            // When a request runs past the current byte, only the bits left in it are taken: with
            // bitPos 6 and bitCount 5, toRead is 2, those bits land at shift 0, and the other 3
            // come from the next byte at shift 2.
            int toRead = (bitPos + bitCount - 8 > 0)
                ? 8 - bitPos
                : bitCount;
            result = result | (currentByte & (masks[toRead - 1] & 0xFF)) << shift;

            shift += toRead;
            bitCount -= toRead;
            bitPos += toRead;
            if (bitPos < 8)
            {
                currentByte >>= toRead;
            }
        }

        return result;
    }

    public final void reset()
    {
        bitPos = -1;
    }
}
