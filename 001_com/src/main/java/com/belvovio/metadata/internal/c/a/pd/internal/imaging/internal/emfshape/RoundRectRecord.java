/*
 * Rounded rectangle stored as a 16-byte rectangle followed by an 8-byte corner size, 24 bytes
 * fixed, as getSize reports; read and write use the same order. On render, a RoundRectangle2D is
 * built from these two values and filled, then stroked only if the context has stroking enabled.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfshape;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfrecords.MetafileRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ByteConverter;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.RoundRectangle2D;
import java.io.IOException;

public final class RoundRectRecord extends MetafileRecord {
    Rectangle bounds;
    Dimension cornerSize;

    @Override
    public void read(byte[] buffer, int pos, int length) throws ImagingException, IOException {
        this.bounds = ByteConverter.readRectangle(buffer, pos);
        pos += 16;
        this.cornerSize = ByteConverter.readDimension(buffer, pos);
        // length is not consulted; exactly 24 bytes are taken from pos.
        pos += 8;
    }

    @Override
    public int getRecordType() {
        return 44;
    }

    @Override
    public int getSize() {
        return 24;
    }

    @Override
    public int write(byte[] buffer, int pos) {
        ByteConverter.writeRectangle(buffer, pos, bounds);
        pos += 16;
        ByteConverter.writeDimension(buffer, pos, cornerSize);
        pos += 8;
        return pos;
    }

    @Override
    protected void apply(RenderContext2 context, Metafile metafile, int render_flags) throws ImagingException {
        // The corner size becomes the arc width and height of RoundRectangle2D, which are full arc
        // diameters, so a corner size of 10 by 6 rounds each corner with radii 5 and 3.
        RoundRectangle2D.Float rect = new RoundRectangle2D.Float(bounds.x, bounds.y, bounds.width, bounds.height, cornerSize.width, cornerSize.height);
        context.fill(rect);
        if (context.isStrokeEnabled()) {
            // The same shape object is used for both the fill and the outline, so the two line up.
            context.stroke(rect);
        }
    }
}
