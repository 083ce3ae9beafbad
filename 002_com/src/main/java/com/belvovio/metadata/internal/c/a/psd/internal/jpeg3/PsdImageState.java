/*
 * Holds mutable decoding state for one image, including depth, channel count, blend mode, the
 * header segment and two maps keyed by byte ids, one to Huffman tables and one to layer records.
 * Callers fill it through setters. getCurrentLayer reads the scan header at the public index in
 * the layers list, so whoever moves that index selects the scan in use.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.jpeg3;

import com.belvovio.metadata.internal.c.a.psd.internal.conversion.ConversionSpec;
import com.belvovio.metadata.internal.c.a.psd.system.collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.psd.system.collections.Generic.GenericList;

/// <summary>
/// Represents PSD image information.
/// </summary>
public class PsdImageState {
    private int depth;
    private compositingMode blendMode;
    private int pixelCount;
    private ConversionSpec compression;
    /**
     * Starts empty, so it must hold an entry at index before getCurrentLayer is called.
     */
    private GenericList<ScanHeader> layers = new GenericList<ScanHeader>();
    /**
     * Public and not tied to the list; callers change it directly.
     */
    public int index = 0;
    private int count;
    private ChannelInfo layerInfo;
    private int size;
    private Dictionary2<Byte, LayerRecord> maskMap;
    private int channelCount;
    private Dictionary2<Byte, HuffmanTable> lookup;

    public int getDepth() {
        return depth;
    }

    public void setDepth(int value) {
        depth = value;
    }

    public ScanHeader getCurrentLayer() {
        // No bounds check here; index must lie within the current list.
        return layers.get_Item(index);
    }

    public Dictionary2<Byte, HuffmanTable> getLookup() {
        return lookup;
    }

    public void setLookup(Dictionary2<Byte, HuffmanTable> value) {
        lookup = value;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int value) {
        channelCount = value;
    }

    public ChannelInfo getLayerInfo() {
        return layerInfo;
    }

    public void setLayerInfo(ChannelInfo value) {
        layerInfo = value;
    }

    public void setCompression(ConversionSpec value) {
        compression = value;
    }

    public void setPixelCount(int value) {
        pixelCount = value;
    }

    public Dictionary2<Byte, LayerRecord> getMaskMap() {
        return maskMap;
    }

    public void setMaskMap(Dictionary2<Byte, LayerRecord> value) {
        maskMap = value;
    }

    public compositingMode getBlendMode() {
        return blendMode;
    }

    public void setBlendMode(compositingMode value) {
        blendMode = value;
    }

    public int getSize() {
        return size;
    }

    public GenericList<ScanHeader> getLayers() {
        return layers;
    }

    /**
     * Replaces the list reference only; index keeps its value and is then applied to the new list.
     */
    public void setLayers(GenericList<ScanHeader> value) {
        layers = value;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int value) {
        count = value;
    }
}
