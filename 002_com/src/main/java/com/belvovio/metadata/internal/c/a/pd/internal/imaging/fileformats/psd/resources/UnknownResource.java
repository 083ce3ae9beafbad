package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.resources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;

/**
 * Resource of the unknown type.
 *
 */
public final class UnknownResource extends ResourceBlock {
    /**
     * Kept as given and returned without copying, so changes made by callers also change what is
     * written.
     */
    private final byte[] data;

    /**
     * Initializes a new instance of the {@link UnknownResource} class.
     *
     * @param data The resource data.
     */
    public UnknownResource(byte[] data) {
        // A null array is rejected here, so getDataSize and lI can always use data.length.
        if (data == null)
            throw new ArgumentNullException("data");
        this.data = data;
    }

    /**
     * Gets the resource data.
     *
     * @return The resource data.
     */
    public byte[] getData() {
        return this.data;
    }

    @Override
    public int getDataSize() {
        return this.data.length;
    }

    @Override
    public int getMinimalVersion() {
        // Version 0 never blocks writing this raw block.
        return 0;
    }

    @Override
    protected void lI(final StreamContainer streamContainer) {
        streamContainer.write(this.data);
    }
}
