package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects;

/**
* Red-Green-Blue Color point.
*/
public class Rgb extends DataChunk {
	private int red;
	private int green;
	private int blue;
    /// <summary>
    /// Gets or sets the red.
    /// </summary>
    
    public final int getRed() {
        return red;
    }
    
    public final void setRed(int value) {
        red = value;
    }


    /// <summary>
    /// Gets or sets the green.
    /// </summary>
    
    public final int getGreen() {
        return green;
    }
    
    public final void setGreen(int value) {
        green = value;
    }
  
    /// <summary>
    /// Gets or sets the blue.
    /// </summary>
    
    public final int getBlue() {
        return blue;
    }
    
    public final void setBlue(int value) {
        blue = value;
    }
}
