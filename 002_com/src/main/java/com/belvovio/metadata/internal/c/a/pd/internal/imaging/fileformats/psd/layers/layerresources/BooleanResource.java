package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.PsdImageArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.BooleanConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.StringUtils;

/**
 * 
 * This is the abstract base class for all Layer Resources that are 4 bytes in length and hold a Boolean value.
 */
public abstract class BooleanResource extends LayerResource {
    private boolean value;

    /**
     * Initializes a new instance of the {@link BooleanResource} class.
     *
     * @param value The value this <b>BooleanResource</b> holds.
     */
    protected BooleanResource(boolean value) {
        this.value = value;
    }

    /**
     * Only the first of the four bytes is read; the other three are ignored and are not kept on a
     * round trip.
     */
    protected BooleanResource(byte[] data) {
        // Any length other than 4 is rejected, including empty input.
        if (data.length != 4) {
            throw new PsdImageArgumentException(StringUtils.concat(new Object[]{"Invalid ", ObjectHelper.getType(this), " length. Expected 4"}));
        }

        this.value = BooleanConverter.toBoolean(data[0]);
    }

    @Override
    public int getSignature() {
        return 0x3842494D;
    }

    /**
     *  Gets the length in bytes of the entire {@link BooleanResource}.
     */
    @Override
    public int getLength() {
        return 4;
    }

    /**
     *  Gets the supported PSD file versions of this layer resource.
     */
    @Override
    public int getPsdVersion() {
        return 6;
    }

    /**
     *  Gets the value this <b>BooleanResource</b> is holding.
     */
    protected final boolean getValue() {
        return this.value;
    }

    /**
     *  Sets the value this <b>BooleanResource</b> is holding.
     */
    protected final void setValue(boolean value) {
        this.value = value;
    }

    /**
     * Saves the layer resource to a streamContainer.
     * Note: the streamContainer's position is expected to be set at the location where the data for the 
     * Resource should begin.
     * @param streamContainer The streamContainer container to use for saving.
     * @param psdVersion The File Version to save as.
     */
    @Override
    public void save(StreamContainer streamContainer, int psdVersion) {
        writeHeader(streamContainer);
        // The value byte plus three zero bytes keeps the written size equal to getLength, which is
        // 4.
        streamContainer.write(new byte[]{BooleanConverter.toByte(getValue()), 0, 0, 0});
    }
}
