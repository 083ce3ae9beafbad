/*
 * Stores one raster's pixel bytes together with its width, height and bytes per pixel. It also
 * keeps the byte offsets of red, green and blue inside a pixel, an indexed flag and a palette map.
 * Subclasses fix the layout through the constructor. PixelConverter and GammaRaster read these
 * values to turn pixel and row positions into byte indexes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap;

public abstract class RasterBuffer extends RawPixelSource
{
    private ObjectMap palette = ObjectMap.copy(new ObjectMap());
    private byte[] pixels;
    private int width;
    private int height;
    private int componentCount;    
    private int blueOffset;
    private int greenOffset;
    private int redOffset;
    private boolean indexed;
    
    public ObjectMap getPalette()
    {
        return this.palette;
    }
    
    protected void setPalette(ObjectMap palette)
    {
        // Every setter assigns only when the value differs, which has the same effect as a plain
        // assignment.
        if (this.palette != palette)
            this.palette = palette;
    }
    
    @Override
    public byte[] getPixels()
    {
        return pixels;
    }
    
    @Override
    public void setPixels(byte[] value)
    {
        if (getPixels() != value)
            pixels = value;
    }
    
    @Override
    public int getWidth()
    {
        return width;
    }
    
    @Override
    public void setWidth(int value)
    {
        if (width != value)
            width = value;
    }
    
    @Override
    public int getHeight()
    {
        return height;
    }
    
    @Override
    public void setHeight(int value)
    {
        if (height != value)
            height = value;
    }

    @Override
    public int getComponentCount()
    {
        return componentCount;
    }

    @Override
    public void setComponentCount(int value)
    {
        if (componentCount != value)
            componentCount = value;
    }
    
    public int getBlueOffset()
    {
        return blueOffset;
    }
    
    public void setBlueOffset(int value)
    {
        if (blueOffset != value)
            blueOffset = value;
    }
    
    public int getGreenOffset()
    {
        return greenOffset;
    }
    
    public void setGreenOffset(int value)
    {
        if (greenOffset != value)
            greenOffset = value;
    }
    
    public int getRedOffset()
    {
        return redOffset;
    }
    
    public void setRedOffset(int value)
    {
        if (redOffset != value)
            redOffset = value;
    }
    
    public boolean isIndexed()
    {
        return indexed;
    }
    
    public void setIndexed(boolean value)
    {
        if (indexed != value)
            indexed = value;
    }    
    
    public RasterBuffer(int componentCount, int redOffset, int greenOffset, int blueOffset, boolean indexed)
    {
        this.setComponentCount(componentCount);
        this.setIndexed(indexed);
        this.setRedOffset(redOffset);
        this.setGreenOffset(greenOffset);
        this.setBlueOffset(blueOffset);
    }
    
    public void copyRegionToArgb(int srcX, int srcY, int width, int height, int[] bits, int bitsOffset, int stride)
    {
        PixelConverter.convertToArgb(srcX, srcY, width, height, bits, bitsOffset, stride, this);
    }
    
    /**
     * Offset in pixels, not bytes; callers multiply it by getComponentCount, as pixelIndex does.
     */
    public int getRowOffset(int line)
    {
        return line * getStride();
    }
    
    /**
     * Stride equals width, so rows carry no padding.
     */
    public int getStride()
    {
        return width;
    }
    
    int adjustIndex(int index)
    {
        return index;
    }
    
    /**
     * Red is left unmasked because its sign-extended bits fall into the alpha byte, which is
     * already 0xFF; red 0x80 still yields 0xFF800000. The & 0xffff keeps green to bits 8..15, and
     * & 0xff does the same for blue.
     */
    int packArgb(byte r, byte g, byte b)
    {
        return (0xFF << 24) | (r << 16) | (g << 8 & 0xffff) | (b & 0xff);
    }    
}
