/*
 * Samples subtype adding an int index array, stored by reference, alongside the inherited float
 * values and count.
 */
package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects;

/**
* Index samples.
*/
public final class IndexSamples extends Samples {
	private int[] indices;    
    public final int[] getIndices() {
        return indices;
    }
    
    public final void setIndices(int[] value) {
        indices = value;
    }
}
