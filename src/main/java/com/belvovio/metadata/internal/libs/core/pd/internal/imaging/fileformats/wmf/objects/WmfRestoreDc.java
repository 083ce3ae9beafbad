/*
 * Keeps a single signed short, nSavedDc, with a plain getter and setter and no range check.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

public class WmfRestoreDc extends WmfObject {
    private short nSavedDc;

    public short getNSavedDc() {
        return this.nSavedDc;
    }

    public void setNSavedDc(short value) {
        this.nSavedDc = value;
    }
}
