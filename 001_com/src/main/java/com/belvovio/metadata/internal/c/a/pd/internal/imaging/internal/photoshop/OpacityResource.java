package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

/**
 * Fill opacity settings.
 */
public class OpacityResource extends ResourceBlock
{
    /**
     * The identifier of the source of this resource.
     */
    public static final int TYPE_ID = 0x694F_7061;

    private byte opacity;

    /**
     * Initializes a new instance of the {@link OpacityResource} class.
     */
    public OpacityResource()
    {
        // A new resource starts at 0xFF, which as a byte is -1 and as an unsigned value is 255.
        this.opacity = (byte)0xFF;
    }

    /**
     * Initializes a new instance of the {@link OpacityResource} class.
     *
     * @param iSetData The i set data.
     */
    public OpacityResource(byte[] iSetData)
    {
        // The block is 4 bytes, but only the first byte holds the opacity; the other three are
        // ignored.
        if (iSetData.length != 4)
        {
            throw new ImagingException("Invalid iOpa Resource data. Expected length of iOpaResource is 4");
        }

        // Kept as a signed byte, so callers must mask with 0xFF to get 0..255.
        this.opacity = iSetData[0];
    }

    /**
     * Gets or sets the opacity.
     *
     */
    public final byte getOpacity()
    {
        return this.opacity;
    }

    /**
     * Any byte is accepted; there is no range check.
     */
    public final void setOpacity(byte value)
    {
        this.opacity = value;
    }

    /**
     * Gets the object's signature.
     *
     */
    @Override
    public int getSignature()
    {
        return 0x38_42_49_4D;
    }

    /**
     * Gets the  id.
     *
     */
    @Override
    public int getId()
    {
        return TYPE_ID;
    }

    /**
     * Gets the length.
     *
     */
    @Override
    public int getLength()
    {
        return 4;
    }

    /**
     * Gets the size of the data.
     *
     */
    @Override
    public int getDataSize()
    {
        return 0;
    }

    /**
     * Writes the data.
     *
     *
     * @param container The container.
     * @param padding The padding.
     */
    @Override
    public void writeData(DataStream container, int padding)
    {
        this.write(container);
        // Three zero bytes follow the opacity to fill the fixed length of 4.
        byte[] data = new byte[4];
        data[0] = this.opacity;
        container.write(data);
    }
}
