/*
 * Record handler whose read and write do nothing: reading consumes no bytes, writing emits none,
 * and the object is left untouched.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.MetafileContext;

public class NoOpRecordHandler extends WmfRecordHandler {
    /**
     * Any object type is accepted here, since nothing is cast or checked.
     */
    @Override
    public void readRecord(ImagingObject obj, BinaryReader reader, MetafileContext context) {
    }

    @Override
    public void writeRecord(ImagingObject obj, PsdWriter writer) {
    }
}
