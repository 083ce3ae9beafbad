package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects;

/**
* Curve.
*/
public class Curve2 extends Element2 {
	private float[] knots;
	/**
	 * Not checked against the number of knots.
	 */
	private int degree;
    /// <summary>
    /// Gets or sets the knots.
    /// </summary>
    
    public final float[] getKnots() {
        return knots;
    }
    
    public final void setKnots(float[] value) {
        knots = value;
    }

    /// <summary>
    /// Gets or sets the degree.
    /// </summary>
    
    public final int getDegree() {
        return degree;
    }
    
    public final void setDegree(int value) {
        degree = value;
    }
}
