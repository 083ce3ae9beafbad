/*
 * Mutable holder for the state of decoding one image from a RasterImage2. It keeps the image size,
 * color data, embedded JPEG, pixel matrix, channel header, current layer and row and column
 * cursors, plus queues of pending layers and blocks. Every accessor reads or writes its field
 * directly without checks, so keeping the fields consistent, such as cursors within width and
 * height, is up to the callers.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.imagedata;

import com.belvovio.metadata.internal.imaging.core.psd.fileformats.jpeg.JpegImage;
import com.belvovio.metadata.internal.imaging.core.psd.internal.lists.ItemList;
import com.belvovio.metadata.internal.imaging.core.psd.internal.sources.RowSource;
import com.belvovio.metadata.internal.imaging.core.psd.internal.colordata.ColorData;
import com.belvovio.metadata.internal.imaging.core.psd.system.io.MemoryStream2;

public class RenderState
{
    private RasterImage2 reader;
    /**
     * Both pending lists are created with the object and have no setters, so callers add to and
     * drain the same instances for its whole life.
     */
    private ItemList<PendingItem> pendingLayers = new ItemList<PendingItem>();
    private LayerItem currentLayer;
    /**
     * Width and height are 0 until set, and nothing here ties them to the dimensions of
     * pixelMatrix.
     */
    private int width;
    private int height;
    private ColorData colorData;
    private JpegImage jpegData;
    private int[][] pixelMatrix;
    private LayerRecord channelHeader;
    /**
     * Starts false; only setDone changes it.
     */
    private boolean done;
    /**
     * Row and column cursors both start at 0.
     */
    private int rowIndex;
    private int columnIndex;
    private ItemList<PendingBlock> pendingBlocks = new ItemList<PendingBlock>();
    private MemoryStream2 stream;
    private RowSource pixelSource;
    private boolean hasAlpha;

    /**
     * Only the reader is required up front; apart from the two lists, every other field starts at
     * its default of null, 0 or false.
     */
    public RenderState(RasterImage2 reader)
    {
        this.reader = reader;
    }

    public ItemList<PendingItem> getPendingLayers()
    {
        return pendingLayers;
    }

    public void setHasAlpha(boolean value)
    {
        hasAlpha = value;
    }

    public com.belvovio.metadata.internal.imaging.core.psd.system.io.MemoryStream2 getStream()
    {
        return stream;
    }

    public void setStream(MemoryStream2 value)
    {
        stream = value;
    }

    public boolean isDone()
    {
        return done;
    }

    public void setDone(boolean value)
    {
        done = value;
    }

    public LayerRecord getChannelHeader()
    {
        return channelHeader;
    }

    public void setChannelHeader(LayerRecord value)
    {
        channelHeader = value;
    }

    public ColorData getColorData()
    {
        return colorData;
    }

    public void setColorData(ColorData value)
    {
        colorData = value;
    }

    public LayerItem getCurrentLayer()
    {
        return currentLayer;
    }

    public void setCurrentLayer(LayerItem layer)
    {
        currentLayer = layer;
    }

    public JpegImage getJpegData()
    {
        return this.jpegData;
    }

    public void setJpegData(JpegImage value)
    {
        jpegData = value;
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int value)
    {
        width = value;
    }

    public int getHeight()
    {
        return height;
    }

    public void setHeight(int value)
    {
        height = value;
    }

    public int[][] getPixelMatrix()
    {
        return pixelMatrix;
    }

    public void setPixelMatrix(int[][] value)
    {
        pixelMatrix = value;
    }

    public ItemList<PendingBlock> getPendingBlocks()
    {
        return pendingBlocks;
    }

    public void setPixelSource(RowSource value)
    {
        pixelSource = value;
    }

    public RasterImage2 getReader()
    {
        return reader;
    }

    /**
     * Replacing the reader leaves all other state, including the cursors, unchanged.
     */
    public void setReader(RasterImage2 value)
    {
        reader = value;
    }

    public int getRowIndex()
    {
        return rowIndex;
    }

    public void setRowIndex(int value)
    {
        rowIndex = value;
    }

    public int getColumnIndex()
    {
        return columnIndex;
    }

    public void setColumnIndex(int value)
    {
        columnIndex = value;
    }
}
