package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects;

/**
* Color in byte-planes representation.
*/
public class BytePlanes extends DataChunk {
 
	private byte[] red;
	private byte[] green;
	private byte[] blue;
	private byte[] alpha;
    /// <summary>
    /// Gets or sets the red.
    /// </summary>
    
    public final byte[] getRed() {
        return red;
    }
    
    public final void setRed(byte[] value) {
        red = value;
    }

    /// <summary>
    /// Gets or sets the green.
    /// </summary>
    
    public final byte[] getGreen() {
        return green;
    }
    
    public final void setGreen(byte[] value) {
        green = value;
    }

    /// <summary>
    /// Gets or sets the blue.
    /// </summary>
    
    public final byte[] getBlue() {
        return blue;
    }
 
    public final void setBlue(byte[] value) {
        blue = value;
    }

    /// <summary>
    /// Gets or sets alpha.
    /// </summary>
    
    public final byte[] getAlpha() {
        return alpha;
    }
  
    public final void setAlpha(byte[] value) {
        alpha = value;
    }
}
