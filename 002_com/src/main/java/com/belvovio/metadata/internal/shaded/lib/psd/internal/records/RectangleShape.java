/*
 * Reads, writes and renders a record of type 71 holding a rectangle shape. Its byte layout is 16
 * bytes of bounds, a 4-byte region data size, 4 bytes of flags, then the region data parsed by
 * RegionShape. getSize counts those 24 fixed bytes plus the region size. render opens a path,
 * applies the flags, adds the region and adds operation -1 on the PsdContext.
 */
package com.belvovio.metadata.internal.shaded.lib.psd.internal.records;

import com.belvovio.metadata.internal.shaded.lib.psd.internal.binary.BinaryIO;
import com.belvovio.metadata.internal.shaded.lib.psd.internal.context.PsdContext;
import com.belvovio.metadata.internal.shaded.lib.psd.internal.errors.PsdFormatException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.drawing.RegionShape;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.shaded.lib.psd.internal.resources.PsdResource;

import java.awt.Rectangle;
import java.io.IOException;

public final class RectangleShape extends PsdResource {
    Rectangle bounds;
    int flags;
    RegionShape pathData;

    @Override
    public void read(byte[] data, int offset, int count) throws PsdFormatException, IOException {
        bounds = BinaryIO.readRectangle(data, offset);
        offset += 16;

        // skip the region data size
        offset += 4;

        flags = BinaryIO.readInt(data, offset);
        offset += 4;

        pathData = new RegionShape();
        offset += pathData.read(data, offset);
    }

    @Override
    public int getType() {
        return 71;
    }


    @Override
    public int getSize() {
        // pathData must have been set by read before this is called.
        return 24 + pathData.size(); // in bytes
    }


    @Override
    public int write(byte[] data, int offset) {
        BinaryIO.write(data, offset, bounds);
        offset += 16;

        // The size field is rebuilt from pathData rather than carried over from read, so it always
        // matches the data written.
        BinaryIO.write(data, offset, pathData.size());
        offset += 4;

        BinaryIO.write(data, offset, flags);
        offset += 4;

        // The final offset is whatever RegionShape.write returns after writing the region data.
        return pathData.write(data, offset);
    }

    @Override
    protected void render(PsdContext controller, Metafile g2d, int scale) throws PsdFormatException {
        controller.beginPath();
        controller.setFlags(flags);
        controller.addPath(pathData);
        controller.addOperation(-1);
    }
}
