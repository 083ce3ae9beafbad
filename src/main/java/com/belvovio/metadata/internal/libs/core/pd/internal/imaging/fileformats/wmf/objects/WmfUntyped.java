/*
 * Keeps a raw int array of parameters, returned as the same reference and null until set.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

public class WmfUntyped extends WmfObject {
    private int[] parameters;

    public int[] getParameters() {
        return this.parameters;
    }

    public void setParameters(int[] value) {
        this.parameters = value;
    }
}
