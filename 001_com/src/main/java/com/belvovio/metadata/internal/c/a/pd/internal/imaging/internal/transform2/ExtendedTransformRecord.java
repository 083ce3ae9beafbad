/*
 * Holds an affine transform and an int of flags as a 28-byte payload. load reads the transform at
 * the offset and then the flags 24 bytes later. store writes the two values in the same order.
 * applyTo hands both values to the render context unless that context is empty.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.MetafileRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ByteConverter;

import java.awt.geom.AffineTransform;
import java.io.IOException;

public final class ExtendedTransformRecord extends MetafileRecord {

    AffineTransform transform;

    int flags;

    @Override
    public void load(byte[] data, int offset, int length) throws ImagingException, IOException {

        transform = ByteConverter.readTransform(data, offset);
        // The flags start right after the 24 transform bytes, so the payload is 28 bytes, matching
        // getBaseSize.
        offset += 24;
        flags = ByteConverter.readInt(data, offset);
        offset += 4;
    }

    @Override
    public int getRecordSize() {
        // This is 8 bytes more than the 28-byte base size.
        return 36;
    }

    @Override
    public int getBaseSize() {
        return 28;
    }

    @Override
    public int store(byte[] data, int offset) {
        ByteConverter.writeTransform(data, offset, transform);
        offset += 24;
        ByteConverter.writeInt(data, offset, flags);
        offset += 4;

        // The returned offset is the input plus 28; for example, 100 becomes 128.
        return offset;
    }

    @Override
    protected void applyTo(RenderContext2 renderContext, Metafile metafile, int flags) throws ImagingException {

        if (!renderContext.isEmpty()) {
            // The stored this.flags field is passed here, not the flags parameter of applyTo.
            renderContext.setTransform(transform, this.flags);
        }
    }
}
