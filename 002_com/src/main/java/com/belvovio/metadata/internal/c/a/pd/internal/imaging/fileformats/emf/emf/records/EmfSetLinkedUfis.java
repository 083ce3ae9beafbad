/*
 * State record holding an array of EmfUniversalFontId entries. The caller's array reference is
 * kept as is, without a copy or a length check.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects.EmfUniversalFontId;

public final class EmfSetLinkedUfis extends EmfStateRecordType {
    private EmfUniversalFontId[] ufis;

    public EmfSetLinkedUfis(EmfRecord parent) {
        super(parent);
    }

    public EmfUniversalFontId[] getUfis() {
        return this.ufis;
    }

    public void setUfis(EmfUniversalFontId[] value) {
        this.ufis = value;
    }
}
