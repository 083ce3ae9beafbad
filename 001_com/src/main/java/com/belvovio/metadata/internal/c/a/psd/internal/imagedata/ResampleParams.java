package com.belvovio.metadata.internal.c.a.psd.internal.imagedata;

import com.belvovio.metadata.internal.imaging.core.psd.fileformats.jpeg.MetafileRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.numeric.IntMath;

/**
 * Resampling parameters.
 */
public class ResampleParams {
    private int scaleX;
    private int scaleY;
    private int bitDepth;
    private int pitch;
    private int channelCount;
    private int blockHeight;
    private int mode;
    private MetafileRecord colorSpace;
    /**
     * flags starts at 0, and ChannelResampler treats 0 as shift-down and 1 as mask for bit depths
     * below 8.
     */
    private int flags = 0;
    /**
     * Level arrays are read as unsigned bytes (0 to 255) and indexed per channel, so each needs at
     * least channelCount entries.
     */
    private byte[] sourceLevels;
    private byte[] targetLevels;
    private int[] sourceScaled;
    private int[] targetScaled;
    private byte maxSource;
    private byte maxTarget;

    /**
     * Gets the source width.
     */
    public int getScaleX() {
        return scaleX;
    }

    /**
     * Sets the source width.
     */
    public void setScaleX(int value) {
        scaleX = value;
    }

    /**
     * Gets the source height.
     */
    public int getScaleY() {
        return scaleY;
    }

    /**
     * Sets the source height.
     */
    public void setScaleY(int value) {
        scaleY = value;
    }

    /**
     * Gets the bit depth.
     */
    public int getBitDepth() {
        return this.bitDepth;
    }

    /**
     * Sets the bit depth.
     */
    public void setBitDepth(int value) {
        this.bitDepth = value;
    }

    /**
     * Gets the source pitch.
     */
    public int getPitch() {
        return this.pitch;
    }

    /**
     * Sets the source pitch.
     */
    public void setPitch(int value) {
        this.pitch = value;
    }

    /**
     * Gets the target channel count.
     */
    public int getChannelCount() {
        return this.channelCount;
    }

    /**
     * Sets the target channel count.
     */
    public void setChannelCount(int value) {
        this.channelCount = value;
    }

    /**
     * Gets the block height.
     */
    public int getBlockHeight() {
        return this.blockHeight;
    }

    /**
     * Sets the block height.
     */
    public void setBlockHeight(int value) {
        this.blockHeight = value;
    }

    /**
     * Gets the mode; 0 writes each plane separately.
     */
    public int getMode() {
        return this.mode;
    }

    /**
     * Sets the mode; 0 writes each plane separately.
     */
    public void setMode(int value) {
        this.mode = value;
    }

    /**
     * Gets the color space.
     */
    public MetafileRecord getColorSpace() {
        return this.colorSpace;
    }

    /**
     * Sets the color space.
     */
    public void setColorSpace(MetafileRecord value) {
        this.colorSpace = value;
    }

    /**
     * Gets the layout flags.
     */
    public int getFlags() {
        return this.flags;
    }

    /**
     * Gets the source channel color bit levels.
     */
    public byte[] getSourceLevels() {
        return this.sourceLevels;
    }

    /**
     * Sets the source channel color bit levels.
     */
    public void setSourceLevels(byte[] value) {
        this.sourceLevels = value;
    }

    /**
     * Gets the target channel color bit levels.
     */
    public byte[] getTargetLevels() {
        return this.targetLevels;
    }

    /**
     * Sets the target channel color bit levels.
     */
    public void setTargetLevels(byte[] value) {
        this.targetLevels = value;
    }

    /**
     * maxSource and maxTarget are meaningful only after computeScaling; callers mask them with &
     * 255 to read them unsigned.
     */
    public byte getMaxSource() {
        return this.maxSource;
    }

    public byte getMaxTarget() {
        return this.maxTarget;
    }

    /**
     * Both scaled arrays stay null until computeScaling has run.
     */
    public int[] getSourceScaled() {
        return this.sourceScaled;
    }

    public int[] getTargetScaled() {
        return this.targetScaled;
    }

    /**
     * Computes the scaling parameters.
     */
    public void computeScaling() {

        int maxSrc = 0;
        int maxDst = 0;
        for (int i = 0; i < this.channelCount; i++) {
            if ((this.getSourceLevels()[i] & 255) > maxSrc) {
                maxSrc = this.getSourceLevels()[i] & 255;
            }

            if ((this.getTargetLevels()[i] & 255) > maxDst) {
                maxDst = this.getTargetLevels()[i] & 255;
            }
        }

        // The maxima fit a byte because the levels are masked to 0..255.
        this.maxSource = (byte) maxSrc;
        this.maxTarget = (byte) maxDst;
        this.sourceScaled = new int[this.channelCount];
        this.targetScaled = new int[this.channelCount];
        for (int i = 0; i < this.channelCount; i++) {
            // Source levels scale scaleX and target levels scale scaleY, rounding up. With scaleX
            // 101, source levels {2, 1}, maxSrc 2: channel 0 gives ceilDiv(202, 2) = 101 and
            // channel 1 gives ceilDiv(101, 2) = 51.
            this.getSourceScaled()[i] = IntMath.ceilDiv((this.getSourceLevels()[i] & 255) * this.scaleX, maxSrc);
            this.getTargetScaled()[i] = IntMath.ceilDiv((this.getTargetLevels()[i] & 255) * this.scaleY, maxDst);
        }
    }
}
