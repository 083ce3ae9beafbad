/*
 * Keeps a single fill-opacity byte for a layer, in a 4-byte resource. The byte-array constructor
 * takes the first byte of the data, and save writes that byte followed by three zero bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.PsdImageArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.LayerResource;

/**
 * Fill Opacity
 */
public class IopaResource extends LayerResource {
    /**
     * Fill Opacity
     */
    public final static int TYPE_TOOL_KEY = 0x694F7061;
    /**
     * Java bytes are signed, so opacities above 127 read back as negatives; for example, 0xFF
     * returns -1. Use value & 0xFF to get 255.
     */
    private byte fillOpacity;

    public IopaResource() {
        // The default is 0xFF, the top of the 0 to 255 range.
        fillOpacity = (byte) 0xFF;
    }

    public IopaResource(byte[] data) {
        // Exactly 4 bytes are required, though only the first one is used.
        if (data.length != 4)
            throw new PsdImageArgumentException("Invalid iOpa Resource data. Expected length of iOpaResource is 4");

        fillOpacity = data[0];
    }

    /**
     * Fill opacity value from 0 to 255.
     */
    public final byte getFillOpacity() {
        return fillOpacity;
    }

    public final void setFillOpacity(byte value)
    {
        fillOpacity = value;
    }

    @Override
    public int getSignature()
    {
        return 943868237;
    }

    @Override
    public int getKey()
    {
        return TYPE_TOOL_KEY;
    }

    @Override
    public int getLength()
    {
        return 4;
    }

    @Override
    public int getPsdVersion()
    {
        return 0;
    }

    @Override
    public void save(StreamContainer stream, int sectionLength) {
        saveBody(stream);

        // The array starts zeroed, so bytes 1 to 3 are written as 0 and the total matches the 4
        // from getLength.
        byte[] data = new byte[4];
        data[0] = fillOpacity;

        stream.write(data);
    }
}
