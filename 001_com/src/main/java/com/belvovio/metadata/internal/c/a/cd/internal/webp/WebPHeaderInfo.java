/*
 * Holds the mutable state shared by WebP reading and writing: container flags, canvas size, the
 * current chunk's id and size, and byte payloads carried between chunks. The reader overwrites
 * chunk id and size for every chunk, so those fields describe only the latest chunk. Two packed
 * views sit over the plain fields: the flags byte maps to the alpha, ICC, EXIF, XMP and animated
 * booleans, and the bits byte maps to two-bit offset and duration fields. getValidQuality clamps
 * the stored quality before it reaches the encoders.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.webp;

import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.bits.BitArray;

/**
 * WebP header information.
 */
public class WebPHeaderInfo {
    public final boolean getLossless() {
        return lossless;
    }

    public final void setLossless(boolean lossless) {
        this.lossless = lossless;
    }

    /**
     * Set for every chunk header by the reader; WebPWriter.writeHeader uses it to choose the plain
     * chunk id.
     */
    private boolean lossless;
    public final boolean getHasAlpha() {
        return hasAlpha;
    }

    public final void setHasAlpha(boolean hasAlpha) {
        this.hasAlpha = hasAlpha;
    }

    private boolean hasAlpha;
    public final boolean getHasIcc() {
        return hasIcc;
    }

    public final void setHasIcc(boolean value) {
        hasIcc = value;
    }

    private boolean hasIcc;
    public final boolean getHasExif() {
        return hasExif;
    }

    public final void setHasExif(boolean hasExif) {
        this.hasExif = hasExif;
    }

    private boolean hasExif;
    public final boolean getHasXmp() {
        return hasXmp;
    }

    public final void setHasXmp(boolean hasXmp) {
        this.hasXmp = hasXmp;
    }

    private boolean hasXmp;
    public final boolean getAnimated() {
        return animated;
    }

    public final void setAnimated(boolean animated) {
        this.animated = animated;
    }

    /**
     * Decides whether the reader keeps the previous frame and whether the writer uses the extended
     * header and animation path.
     */
    private boolean animated;
    public final int getWidth() {
        return width;
    }

    public final void setWidth(int width) {
        this.width = width;
    }
    
    private int width;
    public final int getHeight() {
        return height;
    }

    public final void setHeight(int height) {
        this.height = height;
    }
    
    private int height;
    public final int getChunkId() {
        return chunkId;
    }

    public final void setChunkId(int chunkId) {
        this.chunkId = chunkId;
    }
    
    /**
     * A four-byte chunk id held as an int and compared against int constants by the reader and
     * writer.
     */
    private int chunkId;
    public final int getOffsetX() {
        return offsetX;
    }

    public final void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    private int offsetX;
    public final int getOffsetY() {
        return offsetY;
    }

    public final void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }
    private int offsetY;
    public final int getFrameDuration() {
        return frameDuration;
    }

    public final void setFrameDuration(int frameDuration) {
        this.frameDuration = frameDuration;
    }
    
    private int frameDuration;
    public final long getDataOffset() {
        return dataOffset;
    }

    public final void setDataOffset(long dataOffset) {
        this.dataOffset = dataOffset;
    }

    /**
     * Filled by the reader from the RIFF size field rather than from a stream position.
     */
    private long dataOffset;
    public final int getChunkSize() {
        return chunkSize;
    }

    public final void setChunkSize(int chunkSize) {
        this.chunkSize = chunkSize;
    }

    /**
     * Declared payload size of the current chunk; readAnimFrame rounds it up to even in place.
     */
    private int chunkSize;
    public final int getDataSize() {
        return dataSize;
    }

    public final void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    private int dataSize;
    public final int getBlendMode() {
        return blendMode;
    }

    public final void setBlendMode(int blendMode) {
        this.blendMode = blendMode;
    }

    private int blendMode;
    public final int getDisposeMode() {
        return disposeMode;
    }

    public final void setDisposeMode(int disposeMode) {
        this.disposeMode = disposeMode;
    }

    private int disposeMode;
    public final short getLoopCount() {
        return loopCount;
    }

    public final void setLoopCount(short loopCount) {
        this.loopCount = loopCount;
    }

    private short loopCount;
    public final int getFrameX() {
        return frameX;
    }

    public final void setFrameX(int frameX) {
        this.frameX = frameX;
    }

    private int frameX;
    public final int getAlphaSize() {
        return alphaSize;
    }

    public final void setAlphaSize(int alphaSize) {
        this.alphaSize = alphaSize;
    }

    private int alphaSize;
    public final int getSkipSize() {
        return skipSize;
    }

    public final void setSkipSize(int skipSize) {
        this.skipSize = skipSize;
    }

    private int skipSize;
    public final int getAlphaLength() {
        return alphaLength;
    }

    public final void setAlphaLength(int alphaLength) {
        this.alphaLength = alphaLength;
    }

    /**
     * The writer writes exactly alphaLength bytes of alphaData, so the two must agree; the reader
     * sets them from the same payload.
     */
    private int alphaLength;
    public final byte[] getAlphaData() {
        return alphaData;
    }

    public final void setAlphaData(byte[] alphaData) {
        this.alphaData = alphaData;
    }

    private byte[] alphaData;

    /**
     * Gets the flags byte packed from the animation, XMP, EXIF, ICC and alpha flags.
     */
    public final byte getFlagsByte()
    {
        // Positions 1 to 5 carry animated, XMP, EXIF, ICC and alpha, the same indexes setFlagsByte
        // reads back; positions 0, 6 and 7 are always false.
        return ByteConverter.packBits(new boolean[] { false, getAnimated(), getHasXmp(), getHasExif(), getHasIcc(), getHasAlpha(), false, false})[0];
    }

    /**
     * Sets the alpha, ICC, EXIF, XMP and animation flags from the flags byte.
     *
     */
    public final void setFlagsByte(byte value) {
        // Bits outside indexes 1 to 5 are ignored.
        BitArray bits = new BitArray(new byte[] { value });
        setHasAlpha(bits.get(5));
        setHasIcc(bits.get(4));
        setHasExif(bits.get(3));
        setHasXmp(bits.get(2));
        setAnimated(bits.get(1));
    }

    /**
     * Gets bits byte for frame.
     *
     */
    public final byte getBitsByte()
    {
        // Packs the low two bits of offsetX, offsetY and frame duration into positions 5–4, 3–2
        // and 1–0, with each field's bit 0 at the higher position.
        int length = 8;
        boolean[] bits = new boolean[length];

        BitArray bits2 = new BitArray(new int[] { getOffsetX() });
        bits[5] = bits2.get(0);
        bits[4] = bits2.get(1);

        BitArray bits3 = new BitArray(new int[] { getOffsetY() });
        bits[3] = bits3.get(0);
        bits[2] = bits3.get(1);

        BitArray bits4 = new BitArray(new int[] { getFrameDuration() });
        bits[1] = bits4.get(0);
        bits[0] = bits4.get(1);
        return ByteConverter.packBits(bits)[0];
    }

    /**
     * Sets bits byte for frame.
     *
     */
    public final void setBitsByte(byte value)
    {
        // Masking first avoids sign extension; each field then takes a two-bit slice, e.g. 0x1B
        // gives offsetX 1, offsetY 2 and duration 3, and the top two bits are dropped.
        setOffsetX((0xFF & value) >> 4 & 3);
        setOffsetY((0xFF & value) >> 2 & 3);
        setFrameDuration((0xFF & value) & 3);
    }

    public final float getQuality() {
        return quality;
    }

    public final void setQuality(float quality) {
        this.quality = quality;
    }
    private float quality;

    /**
     * Zero, negatives and values over the limit fall back to 80; the extended path accepts up to
     * 100, the other only up to 80, so 90 becomes 80 there.
     */
    public final float getValidQuality(boolean extended) {
        float quality;
        if (extended) {
            quality = getQuality() > 0 && getQuality() <= 100 ? getQuality() : 80f;
        } else {
            quality = getQuality() > 0 && getQuality() <= 80 ? getQuality() : 80f;
        }
        return quality;
    }
}
