/*
 * Adds an EmfHeaderExtension2 object on top of the Extension1 header, building either from an
 * Extension1 record or by copying another Extension2. Both paths go through Extension1's copy
 * constructor, so the base header and Extension1 data are always shared with the source.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects.EmfHeaderExtension2;

public final class EmfMetafileHeaderExtension2 extends EmfMetafileHeaderExtension1 {
    /**
     * Starts as a fresh object. Only the Extension2 copy constructor replaces it with the
     * source's.
     */
    private EmfHeaderExtension2 emfHeaderExtension2 = new EmfHeaderExtension2();

    /**
     * super resolves to Extension1's copy constructor, which already takes baseRecord's extension1
     * and pixel buffer. After the setter call, emfHeaderExtension1 refers to the same object as
     * the source's.
     */
    public EmfMetafileHeaderExtension2(EmfMetafileHeaderExtension1 baseRecord) {
        super(baseRecord);
        this.setEmfHeaderExtension1(baseRecord.getEmfHeaderExtension1());
    }

    /**
     * Shares emfHeaderExtension2 with baseRecord, so edits to it through either record are seen by
     * both.
     */
    public EmfMetafileHeaderExtension2(EmfMetafileHeaderExtension2 baseRecord) {
        super(baseRecord);
        this.emfHeaderExtension2 = baseRecord.emfHeaderExtension2;
    }

    /**
     * metafile headerExtension2
     */
    public final EmfHeaderExtension2 getEmfHeaderExtension2() {
        return this.emfHeaderExtension2;
    }

    public final void setEmfHeaderExtension2(EmfHeaderExtension2 value) {
        this.emfHeaderExtension2 = value;
    }
}
