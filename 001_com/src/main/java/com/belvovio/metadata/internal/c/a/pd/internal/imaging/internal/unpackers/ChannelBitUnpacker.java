package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.unpackers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.BitUnpacker;

/**
 * Extracts packed pixel data channel by channel.
 */
public class ChannelBitUnpacker implements BitUnpacker {
    private final int[] channelBits;
    private final double[] conversionFunctions;
    private int totalBits = 0;
    private int bitsBuffered;
    private int bitAccumulator;
    private int bitOffset;

    /**
     * Both arrays are indexed by channel, so a length mismatch would misalign bit widths and
     * conversion factors.
     */
    public ChannelBitUnpacker(int[] channelBits, double[] conversionFunctions) {
        if (channelBits.length != conversionFunctions.length)
            throw new ArgumentException("The channelBits and channelConversionFunction lengths are different.");
        this.channelBits = channelBits;
        this.conversionFunctions = conversionFunctions;
        // Only the low 16 bits of each entry count as the channel width; totalBits is the width of
        // one whole pixel.
        for (int i = 0; i < channelBits.length; i++) totalBits += channelBits[i] & 0xFFFF;
    }

    @Override
    public final int[] getChannelBits() {
        return channelBits;
    }

    /**
     * Resets the state of the class.
     */
    @Override
    public void reset() {
        this.bitsBuffered = 0;
        this.bitAccumulator = 0;
        this.bitOffset = 0;
    }

    /**
     * Reads one pixel from the stream and returns its converted channel values.
     *
     * @param stream The data stream.
     * @param y      The stream offset; advanced past the bytes read.
     * @return Parsed pixel data.
     */
    @Override
    public final byte[] readBytes(ByteStreamCollection stream, int y[]) {
        byte[] pixels = new byte[channelBits.length];
        convertBits(pixels, stream, y, bitOffset, 1);
        return pixels;
    }

    /**
     * Moves the current bit offset past the given amount of pixels.
     *
     * @param stream           The data stream.
     * @param x                The bit offset to add.
     * @param startStreamIndex The index of the data stream byte to start reading from.
     * @param pixelsToSkip     The amount of pixels to skip.
     */
    @Override
    public void seekTo(ByteStreamCollection stream, int x, int startStreamIndex, int pixelsToSkip) {
        // Only the position inside the current byte is kept. For example, x = 3, 2 pixels of 12
        // bits: (3 + 24) % 8 = 3.
        bitOffset = (int) ((x + ((long) pixelsToSkip * totalBits)) % 8);
    }

    /**
     * Returns 0 here, as the plain reader keeps no previous value.
     */
    protected int getBufferedSample(int i) {
        return 0;
    }

    protected void setBufferedSample(int i, byte value) {
    }

    /**
     * Without a predictor, the raw sample is used as read.
     */
    protected int accumulate(int i, int sample, int bitCount) {
        return sample;
    }

    /**
     * Reads the given amount of pixels, converts each channel and stores the results in the
     * output array when one is given.
     *
     * @param output         The output array, may be null.
     * @param inputStream    The data stream.
     * @param inputY         The stream offset; advanced past the bytes read.
     * @param startBitOffset The bit offset within the first byte.
     * @param noBytes        The amount of pixels.
     */
    protected final void convertBits(byte[] output, ByteStreamCollection inputStream, int[] inputY, int startBitOffset, int noBytes) {
        // Masks off the bits before startBitOffset in the first byte. With offset 3 the mask is
        // 0x1F, keeping the low 5 bits.
        int bitMask = (1 << (8 - startBitOffset)) - 1;
        // Computed in long so a large pixel count times pixel width does not overflow before the
        // cast.
        int bitsToRead = (int) ((long) noBytes * totalBits);
        while (bitsToRead > 0) {
            for (int colorChannelIndex = 0; colorChannelIndex < channelBits.length; ) {
                int bitCount = channelBits[colorChannelIndex] & 0xFFFF;
                // Pulls in whole or partial bytes until the current channel has enough bits; bits
                // are taken most significant first.
                while (bitsBuffered < bitCount) {
                    bitAccumulator <<= (8 - startBitOffset);
                    bitAccumulator |= (inputStream.readByte(inputY[0]) & 0xFF) & bitMask;
                    int curBitsToRead = MathUtils.min(8 - startBitOffset, bitsToRead);
                    // When the read stops inside a byte, the bits after it are shifted out so they
                    // are not counted twice.
                    if ((startBitOffset + curBitsToRead) < 8) bitAccumulator >>= (8 - startBitOffset - curBitsToRead);
                    bitsBuffered += curBitsToRead;
                    bitsToRead -= curBitsToRead;
                    startBitOffset += curBitsToRead;
                    // The stream offset advances only when a byte is fully used; otherwise the
                    // next read starts from the same byte.
                    if (startBitOffset == 8) {
                        startBitOffset = 0;
                        bitMask = 0xff;
                        inputY[0]++;
                    } else bitMask = (1 << (8 - startBitOffset)) - 1;
                }
                // One fill may hold several narrow channels, so it drains as many as are buffered
                // before reading again.
                for (; bitsBuffered >= bitCount; ) {
                    int pixelChannel = (bitAccumulator >> (bitsBuffered - bitCount)) & ((1 << bitCount) - 1);
                    // Adds the raw sample to the channel's raw sum, wrapping at the sample width,
                    // then scales the sum and rounds by adding 0.5.
                    byte result = (byte)TypeCast.doubleToInt(conversionFunctions[colorChannelIndex] * accumulate(colorChannelIndex, pixelChannel, bitCount) + 0.5);
                    setBufferedSample(colorChannelIndex, result);
                    if (output != null) output[colorChannelIndex] = result;
                    colorChannelIndex++;
                    bitsBuffered -= bitCount;
                    if (colorChannelIndex == channelBits.length) break;
                    bitCount = channelBits[colorChannelIndex] & 0xFFFF;
                }
            }
        }
        // Keeps the bit position so the next pixel starts where this one ended.
        this.bitOffset = startBitOffset;
    }
}
