/*
 * Reads, writes and renders a record of type 72 holding a stroked shape. Its byte layout is 16
 * bytes of bounds, a 4-byte region data size, 4 bytes of flags, an 8-byte pen size, then the
 * region data. getSize counts those 32 fixed bytes plus the region size. render converts the
 * region into the outline of a stroke whose extent follows the pen size's width and height. It
 * then passes that outline to the PsdContext with the flags and operation -1.
 */
package com.belvovio.metadata.internal.shaded.lib.psd.internal.records;

import com.belvovio.metadata.internal.shaded.lib.psd.internal.binary.BinaryIO;
import com.belvovio.metadata.internal.shaded.lib.psd.internal.context.PsdContext;
import com.belvovio.metadata.internal.shaded.lib.psd.internal.errors.PsdFormatException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.drawing.RegionShape;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.shaded.lib.psd.internal.resources.PsdResource;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.io.IOException;

public final class StrokedShape extends PsdResource {
    Rectangle bounds;
    int flags;
    Dimension size;
    RegionShape pathData;

    @Override
    public void read(byte[] data, int offset, int count) throws PsdFormatException, IOException {
        bounds = BinaryIO.readRectangle(data, offset);
        offset += 16;

        // skip the region data size
        offset += 4;

        flags = BinaryIO.readInt(data, offset);
        offset += 4;

        size = BinaryIO.readDimension(data, offset);
        offset += 8;

        pathData = new RegionShape();
        offset += pathData.read(data, offset);
    }

    @Override
    public int getType() {
        return 72;
    }


    @Override
    public int getSize() {
        // pathData must have been set by read before this is called.
        return 32 + pathData.size(); // in bytes
    }


    @Override
    public int write(byte[] data, int offset) {
        BinaryIO.write(data, offset, bounds);
        offset += 16;

        // The size field is recomputed from pathData, so it always matches the region bytes that
        // follow.
        BinaryIO.write(data, offset, pathData.size());
        offset += 4;

        BinaryIO.write(data, offset, flags);
        offset += 4;

        BinaryIO.write(data, offset, size);
        offset += 8;

        // The final offset is whatever RegionShape.write returns after writing the region data.
        return pathData.write(data, offset);
    }

    @Override
    protected void render(PsdContext controller, Metafile g2d, int scale) throws PsdFormatException {
        double scaleWidth = 1.0;
        double scaleHeight = 1.0;
        float width = 1.0f;
        // Scales the path so the stroke can be a uniform width; for size 20x10 the path is
        // compressed 2x horizontally and the pen width is 10.
        if (size.width > size.height) {
            scaleWidth = (float) size.height / size.width;
            width = size.height;
        } else {
            scaleHeight = (float) size.width / size.height;
            width = size.width;
        }
        // The region is turned into an Area and scaled on its way out, so the stroke below is
        // applied in the squeezed space.
        PathIterator it = new Area(pathData).getPathIterator(AffineTransform.getScaleInstance(scaleWidth, scaleHeight));
        // The pen width is the smaller side of size; butt caps and miter joins keep corners sharp.
        Stroke st = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
        GeneralPath path1 = new GeneralPath(it.getWindingRule());
        path1.append(it, false);
        // The stroke outline is scaled back by the inverse factors, which stretches the pen along
        // the longer axis. For size 20x10, the 10-wide pen in squeezed space becomes 20 wide
        // horizontally and stays 10 high vertically.
        PathIterator itExt = st.createStrokedShape(path1).getPathIterator(
                AffineTransform.getScaleInstance(1d / scaleWidth, 1d / scaleHeight));
        GeneralPath path2 = new GeneralPath(itExt.getWindingRule());
        path2.append(itExt, false);

        // Only the stroke outline is passed on; the filled interior of the original region is not
        // added.
        controller.beginPath();
        controller.setFlags(flags);
        controller.addPath(path2);
        controller.addOperation(-1);
    }
}
