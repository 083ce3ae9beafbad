/*
 * Mutable holder for three long positions, left, top and right, and a double weight; LayerSet
 * creates these on demand through groupAt.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.structures;

public class Tile {
    private long left;
    private double weight;
    private long top;
    private long right;

    public long getLeft() {
        return left;
    }

    public void setLeft(long left) {
        this.left = left;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public long getTop() {
        return top;
    }

    public void setTop(long top) {
        this.top = top;
    }

    public long getRight() {
        return right;
    }

    public void setRight(long right) {
        this.right = right;
    }
}
