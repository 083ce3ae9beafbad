package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects;

/**
* Size holder
*/
public class Dimensions extends DataChunk {
 
    private int width;
    private int height;
    /// <summary>
    /// Gets or sets the width.
    /// </summary>
    
    public final int getWidth() {
        return width;
    }
    
    public final void setWidth(int value) {
        width = value;
    }
    
    /// <summary>
    /// Gets or sets the height.
    /// </summary>
    
    public final int getHeight() {
        return height;
    }
    
    public final void setHeight(int value) {
        height = value;
    }  
}
