package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.resources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BigEndianConverter;

/**
 * Represents quick mask information resource.
 */
public final class QuickMaskInformationResource extends ResourceBlock {

    private short channelId;

    private boolean maskEmpty;

    public QuickMaskInformationResource() 
    {
        super();
        setID((short) 0x03FE);
    }

    @Override
    public int getDataSize() {
        // A 2-byte channel id plus a 1-byte empty flag gives 3 bytes.
        return 3;
    }

    @Override
    public int getMinimalVersion() {
        return 6;
    }

    /**
     * Gets channel id.
     */
    public short getChannelId() {
        return channelId;
    }

    /**
     * Sets channel id.
     */
    public void setChannelId(short value) {
        channelId = value;
    }

    /**
     * Gets a value indicating whether if the mask is empty.
     */
    public boolean isMaskEmpty() {
        return maskEmpty;
    }

    /**
     * Sets a value indicating whether if the mask is empty.
     */
    public void setMaskEmpty(boolean value) {
        maskEmpty = value;
    }

    @Override
    protected void writeData(StreamContainer s) {
        byte[] buffer = BigEndianConverter.toBytes(channelId);
        s.write(buffer);

        // The boolean is stored as a byte, 1 for true and 0 for false.
        s.writeByte(maskEmpty ? (byte) 1 : (byte) 0);
    }
}
