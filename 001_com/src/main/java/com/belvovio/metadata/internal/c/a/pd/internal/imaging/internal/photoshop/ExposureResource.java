package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.byteorder.ByteOrderSupport;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;

/**
 * Fixed 16-byte big-endian payload: a 2-byte version, then float exposure at offset 2, offset at
 * offset 6 and gamma at offset 10.
 */
public class ExposureResource extends RawDataBlock {
    /**
     * The type identifier
     */
    public static final int TYPE_ID = 1702391873;

    /**
     * Initializes a new instance of the {@link ExposureResource} class.
     */

    public ExposureResource() {
        // The buffer has to exist before the setters run, because each one writes into it.
        this.setData(new byte[16]);
        setVersion((short) 1);
        setExposure(0.0F);
        setOffset(0.0F);
        setGamma(1.0F);
    }

    /**
     * Initializes a new instance of the {@link ExposureResource} class.
     *
     * @param exposure The exposure.
     * @param offset   The offset.
     * @param gamma    The gamma.
     */

    public ExposureResource(float exposure, float offset, float gamma) {
        // Calls the default constructor first so the buffer and version are set before the given
        // values are written.
        this();
        this.setExposure(exposure);
        this.setOffset(offset);
        this.setGamma(gamma);
    }

    /**
     * Initializes a new instance of the {@link ExposureResource} class.
     *
     * @param data The data.
     */

    public ExposureResource(byte[] data) {
        // Any length other than 16 is rejected, because the getters read fixed offsets up to byte
        // 13.
        if (data.length != 16) {
            throw new ImagingException("Invalid Expa Resource data");
        }

        setData(data);
    }

    /**
     * Gets the version.
     */

    public final short getVersion() {
        return BigEndianConverter.readInt16(getData(),
                0);
    }

    /**
     * Sets the version.
     *
     * @param value The value.
     */

    private void setVersion(short value) {
        ByteOrderSupport.BIG_ENDIAN_CONVERTER.write(value, getData(), 0);
    }

    /**
     * Gets the exposure.
     */

    public final float getExposure() {
        return BigEndianConverter.readSingle(getData(),
                2);
    }

    /**
     * Sets the exposure.
     *
     * @param value the value
     */

    public final void setExposure(float value) {
        ByteOrderSupport.BIG_ENDIAN_CONVERTER.write(value, getData(), 2);
    }

    /**
     * Gets the offset.
     */

    public final float getOffset() {
        return BigEndianConverter.readSingle(getData(),
                6);
    }

    /**
     * Sets the offset.
     *
     * @param value the value
     */

    public final void setOffset(float value) {
        ByteOrderSupport.BIG_ENDIAN_CONVERTER.write(value, getData(), 6);
    }

    /**
     * Gets the gamma.
     */

    public final float getGamma() {
        return BigEndianConverter.readSingle(getData(),
                10);
    }

    /**
     * Sets the gamma.
     *
     * @param value the value
     */

    public final void setGamma(float value) {
        ByteOrderSupport.BIG_ENDIAN_CONVERTER.write(value, getData(), 10);
    }

    @Override
    public int getId() {
        return TYPE_ID;
    }

    @Override
    public int getLength() {
        int result = 0;
        if (this.getData() != null) {
            result += this.getData().length;
        }

        // Aligns the 16 data bytes up; a missing buffer counts as 0.
        return AlignmentUtils.alignUp(result);
    }

    @Override
    public int getDataSize() {
        return 4;
    }
}
