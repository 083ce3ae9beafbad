/*
 * Gives layers a raw channel-data byte array, read as 16-bit values where index n starts at byte
 * 2n. getConstant reads index 4, and getShort refuses any index above 4, so subclasses read the
 * other values below it through getShort.
 */
package com.belvovio.metadata.internal.psd.fileformats.psd.layers.adjustmentlayers;

import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.PsdFormatException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.binary.ArrayWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.channels.ChannelData;
import com.belvovio.metadata.internal.imaging.core.psd.internal.numeric.ChangeListener;
import com.belvovio.metadata.internal.imaging.core.psd.system.TableReader;

public abstract class ChannelDataLayer
{
    private byte[] data;
    ChangeListener<ChannelData> dataHolder;
    /**
     * The anonymous subclass's initializer assigns dataHolder while this field is being
     * initialized, so dataHolder is set before the constructor body runs.
     */
    final TableReader<ChangeListener<ChannelData>> channelDataPool = new TableReader<ChangeListener<ChannelData>>() {{
            dataHolder = new Report(this);
        }};

    protected ChannelDataLayer( byte[] data )
    {
        this.data = data;
    }

    /**
     * Gets the constant value.
     *
     * @return The constant.
     */
    public final short getConstant()
    {
        return getShort( 4 );
    }
    /**
     * Returns Channel Data.
     *
     * @return Channel data as raw bytes
     */
    public final byte[] getData()
    {
        return data;
    }

    final void setData(byte[] value)
    {
        this.data = value;
    }

    /**
     * Gets the short.
     *
     * @param offset The offset (by 2 bytes - num shorts)
     * @return Result value.
     */
    protected final short getShort( int offset )
    {
        checkIndex(offset);

        // Index 4 maps to byte offset 8.
        return ArrayWriter.readShort( this.data, offset *2 );
    }

    private void checkIndex( int index )
    {
        // Only indices above 4 are rejected here; the array length is not checked.
        if (index > 4)
        {
            throw new PsdFormatException( "Channel contains not more than 4 colors in each channel and 2 bytes of constant" );
        }
    }
}
