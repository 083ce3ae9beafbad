package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriters;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.BooleanConverter;

/**
 * 
 * Brightness and contrast Layer Resource.
 */
public class BritResource extends AdjustmentLayerResource {
    /**
     *  Type-tool key definition of this <b>Layer Resource</b>.
     */
    public static final int TYPE_TOOL_KEY = 0x62726974; // 'brit'

    /**
     * Initializes a new instance of the {@link BritResource} class.
     */
    public BritResource() {
        // All four settings start at zero, so brightness, contrast and mean are 0 and Lab color is
        // off.
        setData(new byte[8]);
    }

    /**
     * Initializes a new instance of the {@link BritResource} class.
     */
    public BritResource(short brightness, short contrast, short meanValue, boolean labColor) {
        // Layout of the 8 bytes: brightness at 0, contrast at 2, mean value at 4, and the Lab flag
        // as a 16-bit value at 6.
        setData(new byte[8]);
        BinaryWriters.lowByteFirst.writeInt16(brightness, getData(), 0);
        BinaryWriters.lowByteFirst.writeInt16(contrast, getData(), 2);
        BinaryWriters.lowByteFirst.writeInt16(meanValue, getData(), 4);
        BinaryWriters.lowByteFirst.writeInt16(BooleanConverter.toInt16(labColor), getData(), 6);
    }

    /** Initializes a new instance of the {@link BritResource} class.
     * @param data The data to build the {@link BritResource} from.
     */
    public BritResource(byte[] data) {
        if (data.length != 8) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Invalid brit Resource value");
        }
        // The array is kept rather than copied, so the setters write into the caller's array.
        setData(data);
    }

    /**
     *  Gets brightness setting.
     */
    public final short getBrightness() {
        return BitConverter.toInt16(getData(), 0);
    }

    public final void setBrightness(short value) {
        BinaryWriters.lowByteFirst.writeInt16(value, getData(), 0);
    }

    /**
     *  Gets contrast setting.
     */
    public final short getContrast() {
        return BitConverter.toInt16(getData(), 2);
    }

    public final void setContrast(short value) {
        BinaryWriters.lowByteFirst.writeInt16(value, getData(), 2);
    }

    /**
     *  Gets the mean value for brightness and contrast.
     */
    public final short getMeanValueForBrightnessAndContrast() {
        return BitConverter.toInt16(getData(), 4);
    }

    public final void setMeanValueForBrightnessAndContrast(short value) {
        BinaryWriters.lowByteFirst.writeInt16(value, getData(), 4);
    }

    public final boolean getLabColor() {
        return BooleanConverter.toBoolean(BitConverter.toInt16(getData(), 6));
    }

    public final void setLabColor(boolean value) {
        BinaryWriters.lowByteFirst.writeInt16(BooleanConverter.toInt16(value), getData(), 6);
    }

    /**
     *  Gets the key of this {@link LayerResource}.
     */
    @Override
    public int getKey() {
        return TYPE_TOOL_KEY;
    }

    /**
     *  Gets the length in bytes of the entire {@link LayerResource}.
     */
    @Override
    public int getLength() {
        // This is the payload size alone; with the constructors shown it is always 8.
        int length = 0;
        if (getData() != null) {
            length += getData().length;
        }
        return length;
    }

    /**
     *  Gets the supported PSD file versions of this layer resource.
     */
    @Override
    public int getPsdVersion() {
        return 4;
    }
}
