/*
 * Holds a pixel grid that PatternColorSpace.getColor wraps as the pattern of a Color2; each
 * accessor overrides its RasterImage2 counterpart with the same direct field access. Cloning or
 * copying falls to the inherited methods, which build a RasterImage2 rather than a PixelImage.
 */
package com.belvovio.metadata.internal.pcl.document;

public class PixelImage extends RasterImage2{
	
	/**
	 * The array is kept by reference, so later changes to it show through this image.
	 */
	public PixelImage(int width, int height, byte[] data){
		super(width, height, data);
	}
	
    @Override
    public int getWidth(){
        return width;
    }

    @Override
    public void setWidth(int value){
        width = value;
    }

    @Override
    public int getHeight(){
        return height;
    }

    @Override
    public void setHeight(int value){
        height = value;
    }

    @Override
    public byte[] getData(){
        return data;
    }

    @Override
    public void setData(byte[] value){
        this.data = value;
    }

    @Override
    public boolean isInverted(){
        return inverted;
    }

    @Override
    public void setInverted(boolean value){
        inverted = value;
    }

    @Override
    public Encoding getEncoding(){
        return encoding;
    }

    @Override
    public void setEncoding(Encoding value){
        encoding = value;
    }
    
    
}
