/*
 * Holds a short array of parameters. The getter returns the same array, which is null until set.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

public class WmfSetRelabs extends WmfObject {
    private short[] parameters;

    public short[] getParameters() {
        return this.parameters;
    }

    public void setParameters(short[] value) {
        this.parameters = value;
    }
}
