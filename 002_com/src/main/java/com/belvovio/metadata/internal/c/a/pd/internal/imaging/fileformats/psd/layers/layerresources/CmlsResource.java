package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layout.BlockSizer;

/**
 * 
 * Layer resource that keeps its 'cmls' data as raw bytes.
 */
public class CmlsResource extends LayerResource {
    /**
     *  Type-tool key definition of this <b>Layer Resource</b>.
     */
    public static final int TYPE_TOOL_KEY = 0x636D6C73; // 'cmls'

    private byte[] data;
    private static final int headerSize = 16;

    /**
     * Initializes a new instance of the {@link CmlsResource} class.
     */
    public CmlsResource(byte[] data) {
        // The array is kept as given; a null array makes getLength and save throw
        // NullPointerException.
        this.data = data;
    }


    /**
     * Gets the key of this <b>LayerResource</b>.
     */
    @Override
    public int getKey() {
        return TYPE_TOOL_KEY;
    }

    @Override
    public int getSignature() {
        return 0x3842494D;
    }

    /**
     * Gets the length in bytes of the entire layer resource.
     */
    @Override
    public int getLength() {
        return data.length;
    }

    /**
     * Gets the supported PSD file versions of this layer resource.
     */
    @Override
    public int getPsdVersion() {
        return 6;
    }

    /**
     * Saves the layer resource to a streamContainer.
     * * Note: the streamContainer's position is expected to be set at the location where the data for the Resource should begin.
     * @param streamContainer The streamContainer to use for saving.
     * @param psdVersion The File Version to save as.
     */
    @Override
    public void save(StreamContainer streamContainer, int psdVersion) {
        // Writes its own header instead of calling writeHeader, with the size taken from
        // getLength, which is the raw data length before padding.
        byte[] signature = BitConverter.getBytes(0x3842494D);
        byte[] resourceType = BitConverter.getBytes(TYPE_TOOL_KEY);
        byte[] size = BitConverter.getBytes512((long)getLength()); 
        streamContainer.write(signature);
        streamContainer.write(resourceType);
        streamContainer.write(size);
        // Padding is counted from the first data byte, so the stored size excludes the pad bytes.
        long blockStartPosition = streamContainer.getPosition();
        streamContainer.write(data);
        BlockSizer.pad4(streamContainer, blockStartPosition);
    }

}
