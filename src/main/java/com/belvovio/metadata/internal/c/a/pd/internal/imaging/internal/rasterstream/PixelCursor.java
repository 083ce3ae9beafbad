/*
 * Walks an image's DataBuffer element by element over a rectangle. Offsets are computed as if each
 * image row holds exactly width times getNumDataElements elements. Each readElement or
 * writeElement consumes one element, and nextRow skips the elements outside the region.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;

public class PixelCursor
{
    private int originX;
    private int originY;
    private int regionWidth;
    private int regionHeight;
    private BufferedImage image;
    private Raster raster;
    private DataBuffer dataBuffer;
    private int position;
    private int rowStep;
    
    public PixelCursor(int x, int y, int width, int height, BufferedImage image)
    {
        this.originX = x;
        this.originY = y;
        this.regionWidth = width;
        this.regionHeight = height;
        this.image = image;
        this.raster = this.image.getRaster();
        this.dataBuffer = this.raster.getDataBuffer();
        // For example, an image width of 10 with 3 elements per pixel and a region at (2, 1)
        // starts at (2 + 10) * 3 = 36.
        this.position = this.computeStartOffset();
        this.rowStep = this.computeRowStep();
    }
    
    private int computeStartOffset()
    {
        return (this.originX + this.originY * this.image.getWidth()) * this.raster.getNumDataElements();
    }
    
    /**
     * With a region width of 4 in that same image the step is (10 - 4) * 3 = 18. After one row,
     * position goes 36 + 12 + 18 = 66, which is (2 + 20) * 3, the start of the next region row.
     */
    private int computeRowStep()
    {
        return (this.image.getWidth() - this.regionWidth) * this.raster.getNumDataElements();
    }
    
    public void writeElement(int value)
    {
        this.dataBuffer.setElem(this.position++, value);
    }
    
    public int readElement()
    {
        return this.dataBuffer.getElem(this.position++);
    }
    
    public void nextRow()
    {
        this.position += this.rowStep;
    }
}
