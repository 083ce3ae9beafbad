/*
 * Mutable holder for a pass over layers: counts, sizes, a render target, compression data, a
 * channel header and queues of pending items and blocks. The item list and the public index cursor
 * work together: getCurrentItem returns the list entry at index as it stands at call time.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.imagedata;

import com.belvovio.metadata.internal.imaging.core.psd.internal.lists.ItemQueue;
import com.belvovio.metadata.internal.imaging.core.psd.internal.compression.CompressionData;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.ItemCollection;

public class ScanState
{
    private int layerCount;
    private RenderTarget target;
    private CompressionData compressionData;
    /**
     * pendingList and blocks stay null until their setters run; only itemList is created with the
     * object.
     */
    private ItemQueue<PendingItem> pendingList;
    private LayerRecord channelHeader;
    private int tileCount;
    private int layerOffset;
    /**
     * Public and read by getCurrentItem; callers advance it directly, and it should point at an
     * entry of itemList whenever getCurrentItem is called.
     */
    public int index = 0;
    private int bufferSize;
    private ItemQueue<PendingBlock> blocks;
    private int maxSize;
    private ItemCollection<LayerItem> itemList = new ItemCollection<LayerItem>();

    public int getLayerCount()
    {
        return layerCount;
    }

    public void setLayerCount(int value)
    {
        layerCount = value;
    }

    public LayerItem getCurrentItem()
    {
        return itemList.get_Item(index);
    }

    public ItemQueue<PendingItem> getPendingList()
    {
        return pendingList;
    }

    public void setPendingList(ItemQueue<PendingItem> value)
    {
        pendingList = value;
    }

    public int getTileCount()
    {
        return tileCount;
    }

    public void setTileCount(int value)
    {
        tileCount = value;
    }

    public LayerRecord getChannelHeader()
    {
        return channelHeader;
    }

    public void setChannelHeader(LayerRecord value)
    {
        channelHeader = value;
    }

    public CompressionData getCompressionData()
    {
        return compressionData;
    }

    public void setCompressionData(CompressionData value)
    {
        compressionData = value;
    }

    public void setLayerOffset(int value)
    {
        layerOffset = value;
    }

    public ItemQueue<PendingBlock> getBlocks()
    {
        return blocks;
    }

    public void setBlocks(ItemQueue<PendingBlock> value)
    {
        blocks = value;
    }

    public RenderTarget getTarget()
    {
        return target;
    }

    public void setTarget(RenderTarget value)
    {
        target = value;
    }

    public int getMaxSize()
    {
        return maxSize;
    }

    public ItemCollection<LayerItem> getItemList()
    {
        return itemList;
    }

    /**
     * Replacing the list does not reset index, so index then addresses the new list at the same
     * position.
     */
    public void setItemList(ItemCollection<LayerItem> value)
    {
        itemList = value;
    }

    public int getBufferSize()
    {
        return bufferSize;
    }

    public void setBufferSize(int value)
    {
        bufferSize = value;
    }

    public ScanState()
    {
    }
}
