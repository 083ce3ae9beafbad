/*
 * Reads a color list stored as a 16-bit header value, a 16-bit color count and that many 4-byte
 * colors; the first header value is kept in count but does not size the list.
 */
package com.belvovio.metadata.internal.imaging.drawing.core.internal.metafile;

import com.belvovio.metadata.internal.imaging.drawing.core.internal.binary.ByteOrderUtil;

import java.awt.Color;

/**
 * Maintains some color list
 */
public final class ColorTable {
    /**
     * First value of the table header
     */
    int count;

    /**
     * The color list
     */
    Color[] colors;


    /**
     * Reads the table from the memory buffer
     *
     * @param source data source
     * @param index  index to start reading from
     * @return number of bytes read from input
     */
    public int readColors(byte[] source, int index) {
        int ip = index, i;
        count = ByteOrderUtil.readInt16(source, ip);
        ip += 2;
        short colorCount = ByteOrderUtil.readInt16(source, ip);
        ip += 2;
        colors = new Color[colorCount];
        for (i = 0; i < colorCount; i++) {
            colors[i] = ByteOrderUtil.readColor(source, ip);
            ip += 4;
        }
        // Consumed bytes are 4 plus 4 per color, for example 3 colors give 16.
        return ip - index;
    }
}
