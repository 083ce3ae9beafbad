/*
 * Holds one channel's header values and packs two pairs of 4-bit fields, one pair into the modes
 * byte and one into the packedSettings int. The six-argument constructor sets each pair through
 * its nibble setters, while LayerRecord reads and writes modes directly as a whole byte.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.imagedata;

import com.belvovio.metadata.internal.imaging.core.psd.internal.masks.ChannelMask;

public class ChannelInfo
{
    private byte channelId;
    private int dataLength;
    private int extraLength;
    public int flags;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int depth;
    private byte compression;
    /**
     * Package-visible so LayerRecord can copy both nibbles at once; bits 4-7 hold the high mode
     * and bits 0-3 the low mode.
     */
    byte modes;
    private int rowCount;
    private int originalSize;
    private int packedSettings;

    public ChannelInfo()
    {
    }

    public ChannelInfo(byte channelId, byte modeHigh, byte modeLow, byte compression, byte highNibble, byte lowNibble)
    {
        this.channelId = channelId;
        setModeHigh(modeHigh);
        setModeLow(modeLow);
        this.compression = compression;
        setHighNibble(highNibble);
        setLowNibble(lowNibble);
    }

    private ChannelMask mask;

    public byte getLowNibble()
    {
        return (byte) (packedSettings & 0x0f);
    }

    public void setLowNibble(byte value)
    {
        packedSettings = (int) ((packedSettings & 0xf0) | (value & 0xff));
    }

    public byte getHighNibble()
    {
        // Shifts the whole int right by four before narrowing, so bits above bit 7 also reach the
        // returned byte.
        return (byte) (packedSettings >> 4);
    }

    public void setHighNibble(byte value)
    {
        // Starting from packedSettings 0, passing 5 gives 0x50; existing bits are not cleared, so
        // a second call ORs on top of the first.
        packedSettings |= (int) ((value & 0xff) << 4);
    }

    public void setPackedSettings(int packedSettings)
    {
        this.packedSettings = packedSettings;
    }

    public byte getModeHigh()
    {
        // Masking with 0xff first stops sign extension: modes 0xA3 (byte -93) gives 163 >> 4 = 10,
        // whereas -93 >> 4 would be -6.
        return (byte) ((modes & 0xff) >> 4);
    }

    public void setModeHigh(byte value)
    {
        // ORs without clearing, like setHighNibble: from modes 0, value 0xA gives 0xA0.
        modes = (byte) ((modes) | (value & 0xff) << 4);
    }

    public int getTop()
    {
        return top;
    }

    public void setTop(int value)
    {
        top = value;
    }

    public byte getChannelId()
    {
        return channelId;
    }

    public void setChannelId(byte value)
    {
        channelId = value;
    }

    public void setDataLength(int value)
    {
        dataLength = value;
    }

    public int getLeft()
    {
        return left;
    }

    public void setLeft(int value)
    {
        left = value;
    }

    public int getRight()
    {
        return right;
    }

    public void setRight(int value)
    {
        right = value;
    }

    public int getBottom()
    {
        return bottom;
    }

    public void setBottom(int value)
    {
        bottom = value;
    }

    public int getDepth()
    {
        return depth;
    }

    public void setDepth(int value)
    {
        depth = value;
    }

    public byte getCompression()
    {
        return compression;
    }

    public void setCompression(byte value)
    {
        compression = value;
    }

    public byte getModeLow()
    {
        return (byte) (modes & 0x000f);
    }

    public void setModeLow(byte value)
    {
        // Keeps the high nibble through the 0xf0 mask and ORs value in unmasked, so value is
        // expected in 0..15; with modes 0xA0 and value 3 the result is 0xA3.
        modes = (byte) (((modes) &= 0xf0) | (value & 0xff));
    }

    public int getRowCount()
    {
        return rowCount;
    }

    public void setRowCount(int value)
    {
        rowCount = value;
    }

    public void setOriginalSize(int value)
    {
        originalSize = value;
    }

    public int getExtraLength()
    {
        return extraLength;
    }

    public void setExtraLength(int value)
    {
        extraLength = value;
    }

    public ChannelMask getMask()
    {
        return mask;
    }

    public void setMask(ChannelMask value)
    {
        mask = value;
    }
}
