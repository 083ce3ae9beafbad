/*
 * Immutable pair of left and top coordinates, set once in the constructor and read through
 * getters.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.border;

public class Position {
    private int left;
    private int top;

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public Position(int left, int top) {
        this.left = left;
        this.top = top;
    }
}
