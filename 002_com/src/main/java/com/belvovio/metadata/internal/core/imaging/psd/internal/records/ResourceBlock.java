/*
 * Reads, writes and applies a record made of a stored size, an int id and an optional region.
 * render passes the region and the id to the context's applyRegion.
 */
package com.belvovio.metadata.internal.core.imaging.psd.internal.records;

import com.belvovio.metadata.internal.core.imaging.psd.internal.metafile.Metafile;
import com.belvovio.metadata.internal.core.imaging.psd.internal.resources.PsdResource;
import com.belvovio.metadata.internal.core.imaging.psd.internal.errors.PsdFormatException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.context.PsdContext;
import com.belvovio.metadata.internal.core.imaging.psd.internal.binary.BinaryIO;
import com.belvovio.metadata.internal.core.imaging.psd.internal.regions.RegionShape;

import java.io.IOException;

/**
 * Record holding an int value followed by optional region data.
 */
public final class ResourceBlock extends PsdResource {
    int id;
    RegionShape payload;

    /**
     * The stored size is skipped without being checked. A region is parsed only when bytes remain
     * after the id; otherwise payload is null, and render then passes null.
     */
    @Override
    public void read(byte[] data, int start, int end) throws PsdFormatException, IOException {
        // skip the stored region size
        start += 4;
        id = BinaryIO.readInt32(data, start);
        start += 4;
        if (start < end) {
            payload = new RegionShape();
            int size = payload.read(data, start);
            start += size;
        } else
            payload = null;
    }

    @Override
    public int getType() {
        return 75;
    }

    @Override
    public int getSize() {
        return 8 + (payload != null ? payload.getSize() : 0);
    }

    @Override
    public int write(byte[] data, int index) {
        // The size field is rebuilt from the payload, and is zero when there is none, so it
        // matches the 8 + payload size that getSize reports.
        BinaryIO.writeInt32(data, index, payload != null ? payload.getSize() : 0);
        index += 4;
        BinaryIO.writeInt32(data, index, this.id);
        index += 4;
        if (payload != null)
            index = payload.write(data, index);
        return index;
    }

    @Override
    protected void render(PsdContext context, Metafile metafile, int fileSize) throws PsdFormatException {
        context.applyRegion(payload, this.id);
    }


}
