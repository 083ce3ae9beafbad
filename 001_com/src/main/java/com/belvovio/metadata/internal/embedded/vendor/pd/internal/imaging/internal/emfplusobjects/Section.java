/*
 * Marker element describing a block of image data by its payload Block and integer width, height,
 * stride, bits and channel count.
 */
package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects;

/**
* Section data.
*/
public final class Section extends Marker {
	/**
	 * Stored by reference and may be any Block, such as PixelData or BufferAccessor.
	 */
	private Block payload;
	private int width;
	private int height;
	/**
	 * Set independently of width, bits and channels; no code here derives it from them or checks
	 * it against them.
	 */
	private int stride;
	private int bits;
	private int channels;
    public final Block getPayload() {
        return payload;
    }
    
    public final void setPayload(Block value) {
        payload = value;
    }
    
    public final int getWidth() {
        return width;
    }
    
    public final void setWidth(int value) {
        width = value;
    }
    
    public final int getHeight() {
        return height;
    }
    
    public final void setHeight(int value) {
        height = value;
    }
      
    public final int getStride() {
        return stride;
    }
    
    public final void setStride(int value) {
        stride = value;
    }
    
    public final int getBits() {
        return bits;
    }
    
    public final void setBits(int value) {
        bits = value;
    }
     
    public final int getChannels() {
        return channels;
    }
    
    public final void setChannels(int value) {
        channels = value;
    }
}
