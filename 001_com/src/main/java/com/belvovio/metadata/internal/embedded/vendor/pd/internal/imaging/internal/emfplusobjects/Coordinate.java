/*
 * Vector element carrying float horizontal and vertical positions plus an integer level. The three
 * accessor pairs store and return values as given, with no range checks, and a new instance starts
 * at 0, 0 and level 0.
 */
package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects;

/**
* 2D Coordinate with level.
*/
public final class Coordinate extends Element2 {
	private float horizontal;
	private float vertical;
	private int level;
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
    public final int getLevel() {
        return level;
    }
    public final void setLevel(int value) {
        level = value;
    }
}
