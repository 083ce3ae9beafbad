/*
 * Clipping record with no data of its own, built only from a parent.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

public final class EmfSetMetaRgn extends EmfClippingRecordType {
    public EmfSetMetaRgn(EmfRecord parent) {
        super(parent);
    }
}
