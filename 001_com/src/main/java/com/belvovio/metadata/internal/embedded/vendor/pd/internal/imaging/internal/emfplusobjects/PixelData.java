/*
 * Block holding a Palette, a raw pixel byte array and a ByteBuffer2 as three separate references.
 * Setting one does not fill or check the others, so the pixel array and the buffer contents can
 * differ.
 */
package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects;

/**
* Pixel data payload.
*/
public final class PixelData extends Block {
	private Palette palette;
	private byte[] pixels;
	private ByteBuffer2 buffer;
    public final Palette getPalette() {
        return palette;
    }
    
    public final void setPalette(Palette value) {
        palette = value;
    }
     
    public final byte[] getPixels() {
        return pixels;
    }
    
    public final void setPixels(byte[] value) {
        pixels = value;
    }
     
    public final ByteBuffer2 getBuffer() {
        return buffer;
    }
    
    public final void setBuffer(ByteBuffer2 value) {
        buffer = value;
    }   
}
