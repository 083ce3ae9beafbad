/*
 * Data chunk holding a horizontal and a vertical float component; the accessors store and return
 * them unchanged, and a new instance starts at 0 on both axes.
 */
package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects;

/**
* Float point (vector).
*/
public class FloatPoint extends DataChunk{
	private float horizontal;
	private float vertical;
    /// <summary>
    /// Gets or sets the horizontal coordinate.
    /// </summary>
    
    public final float getHorizontal() {
        return horizontal;
    }
    
    public final void setHorizontal(float value) {
        horizontal = value;
    }
     
    public final float getVertical() {
        return vertical;
    }
    
    public final void setVertical(float value) {
        vertical = value;
    }
}
