/*
 * Vector element holding a float weights array and an IntPoint array; the two are set separately,
 * so nothing keeps their lengths matched.
 */
package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects;

/**
* Mesh / polygon.
*/
public class Mesh2 extends Element2 {
	private float[] weights;
	private IntPoint[] points; 
    public final float[] getWeights() {
        return weights;
    }
    
    public final void setWeights(float[] value) {
        weights = value;
    }
     
    public final IntPoint[] getPoints() {
        return points;
    }
    
    public final void setPoints(IntPoint[] value) {
        points = value;
    }
}
