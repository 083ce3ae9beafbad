/*
 * Holds mutable state for one entropy-coding layer that reads from a shared BitReader. Plain
 * getters and setters expose the fields, setup passes image dimensions to the plane buffer, and
 * allocateCodes builds a grid of HuffmanCode objects that all share the same reader. Callers must
 * set the buffer before calling setup and set rows before calling allocateCodes, because both
 * methods use those fields as they currently stand.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lossless2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.webp.BitReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.animation.PlanarImageBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.huffman.HuffmanCode;

public class EntropyLayer {
    /**
     * Passed to every HuffmanCode that allocateCodes creates, so all codes in the grid read from
     * this one reader object.
     */
    private final BitReader reader;
    private int[] sizes;
    private int count;
    private PlanarImageBuffer buffer;
    private HuffmanCode[][] codes;
    private int cols;
    private int rows;
    private int step;
    private int depth;


    public EntropyLayer(BitReader reader) {
        this.reader = reader;
    }

    public int[] getSizes() {
        return sizes;
    }

    public void setSizes(int[] sizes) {
        this.sizes = sizes;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public final PlanarImageBuffer getBuffer() {
        return buffer;
    }

    public final void setBuffer(PlanarImageBuffer buffer) {
        this.buffer = buffer;
    }

    public HuffmanCode[][] getCodes() {
        return codes;
    }

    public void setCodes(HuffmanCode[][] codes) {
        this.codes = codes;
    }

    public int getCols() {
        return cols;
    }

    public void setCols(int cols) {
        this.cols = cols;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    /**
     * Uses the buffer set through setBuffer, so calling this first throws a NullPointerException;
     * the third argument is always zero here.
     */
    public void setup(int width, int height) {
        buffer.configure(width, height, 0);
    }

    /**
     * Builds rows arrays of length columns, for example rows 2 and columns 3 gives six codes.
     * Replaces any earlier codes array; rows of zero gives an empty outer array, and the cols
     * field is not read.
     */
    public void allocateCodes(int columns) {
        codes = new HuffmanCode[rows][];
        for (int row = 0; row < rows; row++) {
            codes[row] = new HuffmanCode[columns];
            for (int col = 0; col < columns; col++) {
                codes[row][col] = new HuffmanCode(reader);
            }
        }
    }
}
