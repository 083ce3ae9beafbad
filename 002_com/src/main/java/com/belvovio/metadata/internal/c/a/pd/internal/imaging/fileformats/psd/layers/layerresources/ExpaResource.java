/*
 * Keeps exposure adjustment settings in one 16-byte buffer and exposes them as typed fields at
 * fixed offsets: a short version at 0, then floats for exposure, offset and gamma correction at 2,
 * 6 and 10. The default constructor allocates the buffer and fills in version 1, zero exposure and
 * offset, and a gamma of 1.0. The byte-array constructor adopts the given data as it is and sets
 * no field.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.PsdImageArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.IntegerBytes;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdutils.BlockSizer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriters;

/**
 * Adjustment layer resource:
 * Exposure version 1.
 */
public class ExpaResource extends AdjustmentLayerResource {
    /**
     * The resource key.
     */
    public static final int TYPE_TOOL_KEY = 1702391873; // expA

    public ExpaResource() {
        super();
        this.setData(new byte[16]);
        this.setVersion((short) 1);
        this.setExposure(0);
        this.setOffset(0);
        this.setGammaCorrection(1.0f);
    }

    public ExpaResource(float exposure, float offset, float gammaCorrection) {
        // Chains to the default constructor so the buffer and version exist before the three
        // values are overwritten.
        this();
        this.setExposure(exposure);
        this.setOffset(offset);
        this.setGammaCorrection(gammaCorrection);
    }

    public ExpaResource(byte[] data) {
        super();
        // If data is not correct
        if (data.length != 16) {
            // Only exactly 16 bytes are accepted; with a shorter array the gamma getter, which
            // reads bytes 10 to 13, would run past the end.
            throw new PsdImageArgumentException("Invalid Expa Resource data");
        }

        // Stores the specified array of bytes that represent layer Resource as small 16 byte structure.
        this.setData(data);
    }

    public final short getVersion() {
        return IntegerBytes.readInt16(this.getData(), 0);
    }

    /**
     * Private, so the version comes only from the defaults or from loaded data.
     */
    private void setVersion(short value) {
        BinaryWriters.writer.write(value, this.getData(), 0);
    }

    public final float getExposure() {
        return IntegerBytes.readSingle(this.getData(), 2);
    }

    public final void setExposure(float value) {
        BinaryWriters.writer.write(value, this.getData(), 2);
    }

    public final float getOffset() {
        return IntegerBytes.readSingle(this.getData(), 6);
    }

    public final void setOffset(float value) {
        BinaryWriters.writer.write(value, this.getData(), 6);
    }

    public final float getGammaCorrection() {
        return IntegerBytes.readSingle(this.getData(), 10);
    }

    public final void setGammaCorrection(float value) {
        BinaryWriters.writer.write(value, this.getData(), 10);
    }

    @Override
    public int getKey() {
        return TYPE_TOOL_KEY;
    }

    @Override
    public int getLength() {
        int result = 0;
        if (getData() != null) {
            // Counts only the buffer, which is 16 bytes from either constructor, before
            // BlockSizer.align rounds it; a null buffer gives align(0).
            result += getData().length;
        }
        return BlockSizer.align(result);
    }

    @Override
    public int getPsdVersion() {
        return 4;
    }
}
