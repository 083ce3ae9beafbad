package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics3;

/**
 * Contains DashPattern information
 */
public class DashPattern {
    /**
     * Array specifying the lengths of the alternating dashes and gaps
     */
    private float[] dashes = new float[0];
    
    /**
     * The distance into the dash pattern at which to start the dash
     */
    private float phase = 0.0f;
    
    /**
     * Gets the array specifying the lengths of the alternating dashes and gaps
     * 
     * @return The array specifying the lengths of the alternating dashes and gaps
     */
    public final float[] getDashes() {
        // Returns the live array, not a copy, so writing into it changes this pattern and any
        // holder that shares it. It starts as an empty array and may become null through
        // setDashes.
        return this.dashes;
    }
    
    /**
     * Sets the array specifying the lengths of the alternating dashes and gaps
     * 
     * @param value The array specifying the lengths of the alternating dashes and gaps
     */
    public final void setDashes(float[] value) {
        // The array is stored by reference and no check is made, so null or an array of any length
        // is kept as given.
        this.dashes = value;
    }
    
    /**
     * Gets The distance into the dash pattern at which to start the dash
     * 
     * @return The distance into the dash pattern at which to start the dash
     */
    public final float getPhase() {
        return this.phase;
    }
    
    /**
     * Sets The distance into the dash pattern at which to start the dash
     * 
     * @param value The distance into the dash pattern at which to start the dash
     */
    public final void setPhase(float value) {
        this.phase = value;
    }
    
    /**
     * Creates a deep copy of the object
     * 
     * @return a deep copy of the object
     */
    public final DashPattern copy() {
        DashPattern result = new DashPattern();
        // The dash array is cloned so the copy and the source never share one array. A null array
        // stays null instead of failing on clone.
        result.setDashes(getDashes() == null ? null : getDashes().clone());
        result.setPhase(this.phase);
        return result;
    }
}
