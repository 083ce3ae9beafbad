/*
 * Holds one EmfPixelFormatDescriptor for an EmfStateRecordType record. It can only be built around
 * an existing EmfRecord.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects.EmfPixelFormatDescriptor;

public final class EmfPixelFormat extends EmfStateRecordType {
    private EmfPixelFormatDescriptor pfd;

    public EmfPixelFormat(EmfRecord baseRecord) {
        super(baseRecord);
    }

    public final EmfPixelFormatDescriptor getPfd() {
        return this.pfd;
    }

    /**
     * Stored by reference; stays null until set.
     */
    public final void setPfd(EmfPixelFormatDescriptor value) {
        this.pfd = value;
    }
}
