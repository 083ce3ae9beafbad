/*
 * Cursor over a rectangular region of a BufferedImage's data buffer. It steps one data element per
 * read or write, and at each row end it jumps over the pixels that lie outside the region.
 */
package com.belvovio.metadata.internal.ms.core.System.Drawing.lockbits.v2.buffer;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;

public class ImageBufferCursor {

    private int originX;
    private int originY;
    private int width;
    private int height;

    private BufferedImage image;
    private Raster raster;
    private DataBuffer dataBuffer;

    private int offset;
    private int rowSkip;

    public ImageBufferCursor(int originX, int originY, int width, int height,
                             BufferedImage image) {
        this.originX = originX;
        this.originY = originY;
        this.width = width;
        this.height = height;

        this.image = image;
        this.raster = this.image.getRaster();
        this.dataBuffer = raster.getDataBuffer();

        offset = computeStartOffset();
        rowSkip = computeRowSkip();
    }

    private int computeStartOffset()
    {
        // Example: origin (2,3) in an image 10 pixels wide with 4 elements per pixel starts at (2
        // + 3*10)*4 = 128.
        return (originX + originY * image.getWidth()) *
            raster.getNumDataElements();
    }

    // Number of data elements between the end of one region row and the start of the next
    private int computeRowSkip() {
        // For a region 6 pixels wide in that same image, (10 - 6)*4 = 16 elements are skipped
        // after each row.
        return (image.getWidth() - width)*raster.getNumDataElements();
    }

    public void writeNext(int value)
    {
        dataBuffer.setElem(offset++,value);
    }

    public int readNext()
    {
        return dataBuffer.getElem(offset++);
    }

    public void skipRow()
    {
        offset += rowSkip;
    }

}
