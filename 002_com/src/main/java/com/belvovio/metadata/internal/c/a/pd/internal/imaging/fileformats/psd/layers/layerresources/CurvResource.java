package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layout.BlockSizer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.BooleanConverter;

/**
 * 
 * Curves Resource.
 */
public class CurvResource extends AdjustmentLayerResource {
    /**
     *  Type-tool key definition of this <b>Layer Resource</b>.
     */
    public static final int TYPE_TOOL_KEY = 0x63757276; // 'curv'

    private byte[][] channelData;
    private int channelCount;
    private boolean storedDiscretely;
    private CurvesContinuousManager continuousManager;
    private CurvesDiscreteManager discreteManager;

    /**
     * Initializes a new instance of the {@link CurvResource} class.
     *
     * @param numberOfChannels The number of channels or color dimensions to define curves for.
     */
    public CurvResource(int numberOfChannels) {
        channelCount = numberOfChannels;
        // The field starts false, so passing true here changes it and allocates channelData; with
        // false, the setter would return early.
        setDataStoredDiscretely(true);
        createManagers();
    }

    /** Initializes a new instance of the {@link CurvResource} class.
     * @param data The data to build the {@link CurvResource} from.
     */
    public CurvResource(byte[] data) {
        // Data read from bytes always gets four channels.
        channelCount = 4;
        setData(data);
        // The flag in the first byte must be set before loading, because it picks the manager that
        // receives the curve bytes; empty data throws here.
        setDataStoredDiscretely(BooleanConverter.toBoolean(data[0]));
        createManagers();
        loadCurveData(data);
    }

    /**
     * Gets the key of this <b>LayerResource</b>.
     */
    @Override
    public int getKey() {
        return TYPE_TOOL_KEY;
    }

    /**
     * Gets the length in bytes of the entire layer resource.
     */
    @Override
    public int getLength() {
        // One flag byte plus the active manager's bytes, padded in the same way save pads them.
        return BlockSizer.pad4(1 /*isStoredDiscretely*/ + this.getActiveManager().getBytes().length);
    }

    /**
     * Gets the supported PSD file versions of this layer resource.
     */
    @Override
    public int getPsdVersion() {
        return 4;
    }

    /**
     * Gets a value indicating whether this instance stores data discretely.
     */
    public final boolean isDataStoredDiscretely() {
        return storedDiscretely;
    }

    /**
     * Sets a value indicating whether this instance stores data discretely.
     */
    public final void setDataStoredDiscretely(boolean value) {
        if (value == storedDiscretely) {
            return;
        }

        storedDiscretely = value;
        // Only allocates the outer array once, so switching the mode keeps existing channel
        // arrays.
        allocateChannelData();
    }

    /**
     * Gets the raw curve data for a specific channel index.
     * @param channel The channel index.
     */
    public final byte[] getChannelData(int channel) {
        // Entries may be null, because only the outer array is allocated.
        return channelData[channel];
    }

    /**
     * Gets the active curve resource manager.
     */
    public final CurvesManager getActiveManager() {
        if (storedDiscretely) {
            return discreteManager;
        }

        return continuousManager;
    }

    /**
     * Saves the layer resource to a streamContainer.
     * * Note: the streamContainer's position is expected to be set at the location where the data for the 
     * Resource should begin.
     *
     * @param streamContainer The streamContainer to use for saving.
     * @param psdVersion      The File Version to save in.
     */
    @Override
    public void save(StreamContainer streamContainer, int psdVersion) {
        writeHeader(streamContainer);

        long blockStartPosition = streamContainer.getPosition();
        streamContainer.write(new byte[] {BooleanConverter.toByte(this.storedDiscretely)});
        // Only the active manager is written. The loaded bytes went to the manager that was active
        // at load time, so changing the flag afterwards writes the other manager's content.
        streamContainer.write(getActiveManager().getBytes());
        BlockSizer.pad4(streamContainer, blockStartPosition);
    }

    public final CurvesManager getCurveManager() {
        if (storedDiscretely) {
            return discreteManager;
        }

        return continuousManager;
    }

    private void loadCurveData(byte[] data) {
        // Curve bytes start after the flag byte, and the last byte of data is not passed on, so 10
        // input bytes give 8.
        byte[] curveData = new byte[data.length - 2];
        System.arraycopy(data, 1, curveData, 0, curveData.length);
        getActiveManager().load(curveData);
    }

    private void allocateChannelData() {
        if (channelData == null) {
            channelData = new byte[channelCount][];
        }
    }

    private void createManagers() {
        continuousManager = new CurvesContinuousManager(channelCount);
        discreteManager = new CurvesDiscreteManager(channelCount);
    }
}
