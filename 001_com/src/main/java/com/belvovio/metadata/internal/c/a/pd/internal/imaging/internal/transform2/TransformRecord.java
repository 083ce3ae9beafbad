/*
 * Holds a single affine transform as a 24-byte payload. load reads the transform at the offset,
 * and store writes it back and returns the offset just past it. applyTo sets the transform on the
 * render context unless the context is empty. No flags are passed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.MetafileRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ByteConverter;

import java.awt.geom.AffineTransform;
import java.io.IOException;

public final class TransformRecord extends MetafileRecord {

    AffineTransform transform;

    /**
     * Leaves transform null until load sets it.
     */
    public TransformRecord() {
    }

    public TransformRecord(AffineTransform transform) {
        this.transform = transform;
    }

    @Override
    public void load(byte[] data, int offset, int length) throws ImagingException, IOException {

        transform = ByteConverter.readTransform(data, offset);
    }

    @Override
    public int getRecordSize() {
        // This is 11 bytes more than the 24-byte base size.
        return 35;
    }

    @Override
    public int getBaseSize() {
        return 24;
    }

    @Override
    public int store(byte[] data, int offset) {
        ByteConverter.writeTransform(data, offset, transform);
        // For example, an input offset of 40 returns 64.
        offset += 24;

        return offset;
    }

    @Override
    protected void applyTo(RenderContext2 renderContext, Metafile metafile, int flags) throws ImagingException {

        if (!renderContext.isEmpty()) {
            renderContext.setTransform(transform);
        }
    }
}
