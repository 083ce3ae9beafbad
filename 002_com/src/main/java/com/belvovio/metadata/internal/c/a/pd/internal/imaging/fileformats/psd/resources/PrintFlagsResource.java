package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.resources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BigEndianConverter;

/**
 * Represents print flags resource.
 */
public final class PrintFlagsResource extends ResourceBlock {
    private short version;

    private byte centerCropMark;

    private int bleedWidth;

    private short bleedScale;

    public PrintFlagsResource()
    {
        super();
        setID((short) 0x2710);
    }

    @Override
    public int getDataSize() {
        // The layout is 2 bytes of version, 1 crop-mark byte, 1 padding byte, 4 bytes of bleed
        // width and 2 bytes of bleed scale, 10 bytes in all.
        return 10;
    }

    @Override
    public int getMinimalVersion() {
        return 5;
    }

    /**
     * Gets print information version.
     */
    public short getVersion() {
        return version;
    }

    /**
     * Sets print information version.
     */
    public void setVersion(short value) {
        version = value;
    }

    /**
     * Gets a value indicating whether if true, centers the crop marks.
     */
    public byte getCenterCropMark() {
        return centerCropMark;
    }

    /**
     * Sets a value indicating whether if true, centers the crop marks.
     */
    public void setCenterCropMark(byte value) {
        centerCropMark = value;
    }

    /**
     * Gets the bleed width.
     */
    public int getBleedWidth() {
        return bleedWidth;
    }

    /**
     * Sets the bleed width.
     */
    public void setBleedWidth(int value) {
        bleedWidth = value;
    }

    /**
     * Gets the bleed scale.
     */
    public short getBleedScale() {
        return bleedScale;
    }

    /**
     * Sets the bleed scale.
     */
    public void setBleedScale(short value) {
        bleedScale = value;
    }

    @Override
    protected void writeData(StreamContainer s) {
        byte[] buffer = BigEndianConverter.toBytes(version);
        s.write(buffer);

        // The crop-mark byte is followed by a zero byte, so bleedWidth begins at offset 4;
        // removing the padding shifts every later field.
        s.writeByte(centerCropMark);

        s.writeByte((byte) 0);  // padding

        // Bleed width takes 4 bytes and bleed scale 2, both big-endian.
        buffer = BigEndianConverter.toBytes(bleedWidth);
        s.write(buffer);

        buffer = BigEndianConverter.toBytes(bleedScale);
        s.write(buffer);
    }
}
