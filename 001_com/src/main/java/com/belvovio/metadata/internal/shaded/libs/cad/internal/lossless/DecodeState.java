/*
 * Holds mutable state for a lossless image decode: the shared bit reader, the pixel array and
 * dimensions, the output ImageBuffer and a grid of Huffman decoders. columnCount must be set
 * before allocateHuffmanGroups, since it sizes the outer array. emitPair forwards to the output,
 * so output must be set before emitPair is called.
 */
package com.belvovio.metadata.internal.shaded.libs.cad.internal.lossless;

import com.belvovio.metadata.internal.c.a.cd.internal.webp.BitStreamReader;
import com.belvovio.metadata.internal.shaded.libs.cad.internal.huffman.HuffmanDecoder;
import com.belvovio.metadata.internal.shared.imaging.core.internal.frames.ImageBuffer;

class DecodeState {
    private final BitStreamReader bitReader;
    private int[] pixelData;
    private int width;
    private ImageBuffer output;
    /**
     * Indexed [column][group]; every decoder in it reads from the same bitReader.
     */
    private HuffmanDecoder[][] huffmanGroups;
    private int groupCount;
    private int columnCount;
    private int stride;
    private int height;

    public DecodeState(BitStreamReader bitReader) {
        this.bitReader = bitReader;
    }

    public final int[] getPixelData() {
        return this.pixelData;
    }

    public final void setPixelData(int[] value) {
        this.pixelData = value;
    }

    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int value) {
        this.width = value;
    }

    public final ImageBuffer getOutput() {
        return this.output;
    }

    public final void setOutput(ImageBuffer value) {
        this.output = value;
    }

    public final HuffmanDecoder[][] getHuffmanGroups() {
        return this.huffmanGroups;
    }

    public final void setHuffmanGroups(HuffmanDecoder[][] value) {
        this.huffmanGroups = value;
    }

    public final int getGroupCount() {
        return this.groupCount;
    }

    public final void setGroupCount(int value) {
        this.groupCount = value;
    }

    public final int getColumnCount() {
        return this.columnCount;
    }

    public final void setColumnCount(int value) {
        this.columnCount = value;
    }

    public final int getStride() {
        return this.stride;
    }

    public final void setStride(int value) {
        this.stride = value;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int value) {
        this.height = value;
    }

    public final void emitPair(int color, int index) {
        // Always passes 0 as the third argument to write.
        getOutput().write(color, index, 0);
    }

    public final void allocateHuffmanGroups(int groupCount) {
        // Replaces any earlier groups; with columnCount 0 the outer array is empty and no decoders
        // are made.
        this.setHuffmanGroups(new HuffmanDecoder[this.getColumnCount()][]);
        for (int r = 0; r < this.getColumnCount(); ++r) {
            getHuffmanGroups()[r] = new HuffmanDecoder[groupCount];
            for (int c = 0; c < groupCount; ++c) {
                // Each decoder starts empty and must be filled by readSimpleCode or readPrefixCode
                // before readSymbol is called on it.
                getHuffmanGroups()[r][c] = new HuffmanDecoder(this.bitReader);
            }
        }

    }
}
