/*
 * Keeps a single int of mapper values, stored and returned without masking or checks.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

public class WmfSetMapperFlags extends WmfObject {
    private int mapperValues;

    public int getMapperValues() {
        return this.mapperValues;
    }

    public void setMapperValues(int value) {
        this.mapperValues = value;
    }
}
