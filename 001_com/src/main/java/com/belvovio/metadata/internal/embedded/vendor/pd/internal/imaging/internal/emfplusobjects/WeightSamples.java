/*
 * Samples subtype adding a float weights array next to the inherited values and count.
 */
package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects;

public final class WeightSamples extends Samples {
	private float[] weights;    
    public final float[] getWeights() {
        return weights;
    }
    
    public final void setWeights(float[] value) {
        weights = value;
    }   
}
