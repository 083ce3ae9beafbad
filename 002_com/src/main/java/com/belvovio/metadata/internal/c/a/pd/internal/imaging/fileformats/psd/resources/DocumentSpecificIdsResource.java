package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.resources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.BitConverter;

/**
 * This Class defines the document specific ID.
 */
public final class DocumentSpecificIdsResource extends ResourceBlock {
    public DocumentSpecificIdsResource() {
        setID((short) 1044);
    }

    private int id;

    @Override
    public int getDataSize() {
        return 4;
    }

    @Override
    public int getMinimalVersion() {
        return 5;
    }

    public int getId() {
        return id;
    }

    /**
     * Sets the document specific ID.
     *
     * @param value
     */
    public void setId(int value) {
        id = value;
    }

    /**
     * Writes the document specific ID to stream.
     *
     * @param writer
     */
    @Override
    protected void writeData(StreamContainer writer) {
        // The id is written as the 4 bytes BitConverter gives for an int, which matches the fixed
        // data size of 4.
        writer.write(BitConverter.getBytes(getId()));
    }
}
