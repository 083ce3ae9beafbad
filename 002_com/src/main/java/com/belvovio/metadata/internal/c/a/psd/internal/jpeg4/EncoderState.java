/*
 * Mutable set of values shared while a JPEG-like stream is processed. It holds a list of
 * JfifReader items with a public cursor, Huffman and block tables keyed by byte, the frame header,
 * a depth, a limit and a compression setting. Nothing here checks or links these values; callers
 * set and read each one through the accessors.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.jpeg4;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.collections.ByteKeyDictionary;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.tiling.TileOptions;
import com.belvovio.metadata.internal.imaging.engine.psd.system.collections.Generic.GenericList;

public class EncoderState {

    private int firstIndex;
    /**
     * Public cursor into items, read by getCurrentItem. It starts at 0 and is not reset when
     * setItems swaps in another list.
     */
    public int index = 0;
    /**
     * Starts as an empty list, so at least one item must be added, or a list set, before
     * getCurrentItem is used.
     */
    private GenericList<JfifReader> items = new GenericList<JfifReader>();
    private ByteKeyDictionary<HuffmanTable> dataList;
    private int depth;
    private FrameHeader header;
    private int length;
    private int rowCount;
    private int limit;
    private TileOptions compression;
    private RawDataWriter layerBlend;
    private ByteKeyDictionary<BlockInfo> maskData;

    public int getFirstIndex() {
        return firstIndex;
    }

    public void setFirstIndex(int value) {
        firstIndex = value;
    }

    public JfifReader getCurrentItem() {
        // No range check is done here, so index must lie inside items.
        return items.get_Item(index);
    }

    public ByteKeyDictionary<HuffmanTable> getDataList() {
        return dataList;
    }

    public void setDataList(ByteKeyDictionary<HuffmanTable> value) {
        dataList = value;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int value) {
        depth = value;
    }

    public FrameHeader getHeader() {
        return header;
    }

    public void setHeader(FrameHeader value) {
        header = value;
    }

    public TileOptions getCompression() {
        return compression;
    }

    public void setCompression(TileOptions compression) {
        this.compression = compression;
    }

    public void setRowCount(int value) {
        rowCount = value;
    }

    public ByteKeyDictionary<BlockInfo> getMaskData() {
        return maskData;
    }

    public void setMaskData(ByteKeyDictionary<BlockInfo> value) {
        maskData = value;
    }

    public RawDataWriter getLayerBlend() {
        return layerBlend;
    }

    public void setLayerBlend(RawDataWriter value) {
        layerBlend = value;
    }

    public int getLength() {
        return length;
    }

    public GenericList<JfifReader> getItems() {
        return items;
    }

    public void setItems(GenericList<JfifReader> value) {
        items = value;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public EncoderState() {
    }
}
