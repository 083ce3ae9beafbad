/*
 * Base for records that carry a bounding rectangle, a flags int, two float scales and a transform
 * block. On render it passes the transform, flags and scales to the context's applyTransform. Each
 * subclass answers usesExtendedTransform, and that answer goes to UnicodeStringResourceBlock for
 * reading, sizing and writing alike, so all three agree on the block's layout. read and write walk
 * the fields in the same order: 16 bytes of rectangle, 4 of flags, 8 of floats, then the block.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfshape;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.UnicodeStringResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfrecords.MetafileRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ByteConverter;

import java.awt.Rectangle;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class BoundedTransformRecord extends MetafileRecord {
    protected float scaleX;
    protected float scaleY;
    protected int flags;
    protected Rectangle bounds;
    protected UnicodeStringResourceBlock transform;

    @Override
    public void read(byte[] buffer, int pos, int length) throws ImagingException, IOException {
        this.bounds = ByteConverter.readRectangle(buffer, pos);
        pos += 16;
        this.flags = ByteConverter.readInt(buffer, pos);
        pos += 4;
        // Wraps only these 8 bytes. Little-endian is set explicitly because a ByteBuffer defaults
        // to big-endian.
        ByteBuffer buf = ByteBuffer.wrap(buffer, pos, 8).order(ByteOrder.LITTLE_ENDIAN);
        this.scaleX = buf.getFloat();
        this.scaleY = buf.getFloat();
        pos += 8;

        this.transform = new UnicodeStringResourceBlock();
        // pos is advanced by whatever the block's read returns.
        pos += this.transform.read(buffer, pos, -8, usesExtendedTransform());
    }

    @Override
    public int getSize() {
        // The 28 fixed bytes (16 of rectangle, 4 of flags, 8 of floats) plus the block's own
        // share, which computeSize works out from the flag and that offset.
        return 12 + 16 + this.transform.computeSize(usesExtendedTransform(), 28);
    }

    @Override
    public int write(byte[] buffer, int pos) {
        ByteConverter.writeRectangle(buffer, pos, bounds);
        pos += 16;
        ByteConverter.writeInt(buffer, pos, flags);
        pos += 4;
        ByteBuffer buf = ByteBuffer.wrap(buffer, pos, 8).order(ByteOrder.LITTLE_ENDIAN);
        buf.putFloat(scaleX);
        buf.putFloat(scaleY);
        pos += 8;

        // The block's write result is returned as the position after the whole record.
        return transform.write(buffer, pos, 36, usesExtendedTransform());
    }

    /**
     * Decided by each subclass; read, getSize and write all consult it, so changing it changes the
     * byte layout in all three.
     */
    protected abstract boolean usesExtendedTransform();

    @Override
    protected void apply(RenderContext2 context, Metafile metafile, int render_flags) throws ImagingException {
        context.applyTransform(metafile, this.transform, this.flags, this.scaleX, this.scaleY);
    }
}
