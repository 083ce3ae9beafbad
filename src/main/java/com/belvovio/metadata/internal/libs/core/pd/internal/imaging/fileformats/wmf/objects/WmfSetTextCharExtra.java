/*
 * Holds one int charExtra amount, kept as given, so negative values pass through unchanged.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

public class WmfSetTextCharExtra extends WmfObject {
    private int charExtra;

    public int getCharExtra() {
        return this.charExtra;
    }

    public void setCharExtra(int value) {
        this.charExtra = value;
    }
}
