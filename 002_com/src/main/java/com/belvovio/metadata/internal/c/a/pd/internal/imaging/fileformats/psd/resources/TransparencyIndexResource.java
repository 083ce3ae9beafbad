package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.resources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.z177;

/**
 * Transparency index information.
 */
public final class TransparencyIndexResource extends ResourceBlock {
    /**
     * Minimal version.
     */
    public static final int MINIMAL_VERSION = 6;
    /**
     * Written as two bytes, which matches the fixed data size.
     */
    private short transparencyIndex;

    public TransparencyIndexResource() {
        this.setID((short)1047);
    }

    /**
     * Gets the length of the data.
     *
     * @return The length of the data.
     */
    @Override
    public int getDataSize() {
        // The data size is fixed at two bytes, matching the single short that lI writes.
        return 2;
    }

    @Override
    public int getMinimalVersion() {
        return MINIMAL_VERSION;
    }

    public short getTransparencyIndex() {
        return this.transparencyIndex;
    }

    public void setTransparencyIndex(short value) {
        this.transparencyIndex = value;
    }

    /**
     * Writes the data to the stream.
     *
     * @param streamContainer The stream container.
     */
    @Override
    protected void lI(final StreamContainer streamContainer) {
        streamContainer.write(z177.m1(this.transparencyIndex));
    }
}
