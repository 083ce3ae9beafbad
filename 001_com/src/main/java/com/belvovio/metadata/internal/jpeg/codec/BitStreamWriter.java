/*
 * Writes a bit-stuffed byte stream. writeBitsCount packs values most-significant-bit first into a
 * 32-bit accumulator, where bitsFree counts the unused low positions. flushBytes moves whole bytes
 * to the BitWriter and puts only 7 data bits into any byte that follows 0xFF. encodeBlock forwards
 * to the per-component decoder set by setDecoders, which produces the values. finish pads the last
 * partial byte and drains the accumulator.
 */
package com.belvovio.metadata.internal.jpeg.codec;

public class BitStreamWriter implements StreamCoder
{
    private long bitBuffer;
    private int bitsFree;
    private boolean pendingFF;
    private BitWriter output;
    private int bytesWritten;
    private BlockDecoder[] decoders;

    public BitStreamWriter(BitWriter output)
    {
        this.output = output;
        this.bitsFree = BitStreamReader.WORD_SIZE;
        this.bitBuffer = 0;
        this.pendingFF = false;
        this.bytesWritten = 0;
    }

    @Override
    public void setDecoders(BlockDecoder[] decoders)
    {
        this.decoders = decoders;
    }

    @Override
    public void encodeBlock(int component, byte[] rgb, int index, int itemsA, int itemsB)
    {
        this.decoders[component].encodeBlock(rgb, index, itemsA, itemsB);
    }

    @Override
    public void decodeBlock(int component, byte[] rgb, int index, int itemsA, int itemsB)
    {
    }

    @Override
    public void finish()
    {
        this.flushBytes();
        // Pad to a byte boundary; after 0xFF only 7 bits fit in the next byte.
        if (this.pendingFF)
        {
            // Pads with zeros to the next byte boundary. For example, with bitsFree 29 and no
            // pending 0xFF, 5 zero bits are added to fill a byte. After an 0xFF the byte holds
            // only 7 bits, so (29-1)%8 = 4 are added.
            this.writeBitsCount(0, (this.bitsFree - 1) % 8);
        }
        else
        {
            this.writeBitsCount(0, this.bitsFree % 8);
        }

        this.flushBytes();
    }

    public void writeBits(int value)
    {
        // Writes value one-bits; for example, 3 writes 111.
        this.writeBitsCount((1 << value) - 1, value);
    }

    public void writeBitsCount(int bits, int bitCount)
    {
        int mask = (1 << bitCount) - 1;
        this.bitsFree -= bitCount;
        // The bits fit: they are placed just below the ones already held.
        if (this.bitsFree >= 0)
        {
            this.bitBuffer = ((this.bitBuffer & 0xFFFF_FFFFL)
                | (((bits & 0xFFFF_FFFFL & 0xFFFF_FFFFL) << (this.bitsFree & 0x1f)) & 0xFFFF_FFFFL)) & 0xFFFF_FFFFL;
        }
        else
        {
            // Only the high part fits: it is placed, the accumulator is flushed, and the remaining
            // low bits are added below.
            this.bitBuffer = ((this.bitBuffer & 0xFFFF_FFFFL)
                | (((bits & 0xFFFF_FFFFL & 0xFFFF_FFFFL) >> (-this.bitsFree)) & 0xFFFF_FFFFL)) & 0xFFFF_FFFFL;
            this.flushBytes();
            // A flush may still leave bitsFree negative, so the high part is placed and flushed
            // once more before the low bits go in.
            if (this.bitsFree < 0)
            {
                this.bitBuffer = ((this.bitBuffer & 0xFFFF_FFFFL)
                    | (((bits & 0xFFFF_FFFFL & 0xFFFF_FFFFL) >> (-this.bitsFree)) & 0xFFFF_FFFFL)) & 0xFFFF_FFFFL;

                this.flushBytes();
            }

            // Bits above the accumulator's 32 bits are cut off by the mask, leaving only the part
            // not yet written.
            this.bitBuffer = ((this.bitBuffer & 0xFFFF_FFFFL)
                | (((bits & 0xFFFF_FFFFL & 0xFFFF_FFFFL) << (this.bitsFree & 0x1f)) & 0xFFFF_FFFFL)) & 0xFFFF_FFFFL;
        }
    }

    public void flushBytes()
    {
        // Writes at most four bytes per call and stops as soon as the accumulator is empty.
        for (int i = 0; (i < BitStreamReader.HEADER_SIZE) && (this.bitsFree < BitStreamReader.WORD_SIZE); i++)
        {
            byte b;
            if (this.pendingFF)
            {
                // After 0xFF only 7 bits are written (bit stuffing).
                b = (byte)(((this.bitBuffer & 0xFFFF_FFFFL) >> 25) & 0xFFFF_FFFFL & 0xFFL & 0xFFFF_FFFFL);
                output.writeByte(b);
                this.bitBuffer = ((this.bitBuffer & 0xFFFF_FFFFL) << 7) & 0xFFFF_FFFFL;
                this.bitsFree += 7;
            }
            else
            {
                b = (byte)(((this.bitBuffer & 0xFFFF_FFFFL) >> 24) & 0xFFFF_FFFFL & 0xFFL & 0xFFFF_FFFFL);
                output.writeByte(b);
                this.bitBuffer = ((this.bitBuffer & 0xFFFF_FFFFL) << 8) & 0xFFFF_FFFFL;
                this.bitsFree += 8;
            }

            // The next byte's width depends on whether this byte was 0xFF.
            this.pendingFF = (b & 0xFF) == 0xFF;
            this.bytesWritten++;
        }
    }

    public int byteCount()
    {
        // Bytes already written plus whole bytes still held; for example, 3 written and 20 bits
        // held gives 3 + 2 = 5.
        return this.bytesWritten + (BitStreamReader.WORD_SIZE - this.bitsFree) / 8;
    }
}
