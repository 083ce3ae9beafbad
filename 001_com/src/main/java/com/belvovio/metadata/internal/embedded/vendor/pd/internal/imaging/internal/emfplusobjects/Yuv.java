package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects;

/**
* Color using YuvColor representation.
*/
public class Yuv extends DataChunk{
	private int luma;
    private int chromaU;
    private int chromaV;

    /// <summary>
    /// Gets or sets the luma.
    /// </summary>
    
    public final int getLuma() {
        return luma;
    }
    
    public final void setLuma(int value) {
        luma = value;
    }

    /// <summary>
    /// Gets or sets the chromaU.
    /// </summary>
    
    public final int getChromaU() {
        return chromaU;
    }
    
    public final void setChromaU(int value) {
        chromaU = value;
    }

    /// <summary>
    /// Gets or sets the chromaV.
    /// </summary>
    
    public final int getChromaV() {
        return chromaV;
    }
    
    public final void setChromaV(int value) {
        chromaV = value;
    }
}
