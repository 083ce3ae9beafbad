/*
 * Holds a two-element int array and a 2 x 2 int array, both zeroed by the constructor. The getters
 * hand out the live arrays, so callers write into them directly.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.lossless;

class IntBuffers {
    private int[] first;
    private int[][] second;

    public IntBuffers() {
        this.setFirst(new int[2]);

        int rowCount = 2;
        int elementCount = 2;
        this.setSecond(new int[rowCount][]);
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            this.getSecond()[rowIndex] = new int[elementCount];
        }
    }

    public final int[] getFirst() {
        return this.first;
    }

    public final void setFirst(int[] value) {
        this.first = value;
    }

    public final int[][] getSecond() {
        return this.second;
    }

    public final void setSecond(int[][] value) {
        this.second = value;
    }
}
