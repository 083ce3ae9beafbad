/*
 * Record wrapping one EmfColorAdjustment object. It can only be built from a parent record, and
 * the adjustment stays null until the setter is called.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects.EmfColorAdjustment;

public final class EmfSetColorAdjustment extends EmfStateRecordType {
    private EmfColorAdjustment colorAdjustment;

    public EmfSetColorAdjustment(EmfRecord parent) {
        super(parent);
    }

    public EmfColorAdjustment getColorAdjustment() {
        return this.colorAdjustment;
    }

    public void setColorAdjustment(EmfColorAdjustment value) {
        // Keeps the caller's reference rather than a copy, so later changes to that object show
        // through the record.
        this.colorAdjustment = value;
    }
}
