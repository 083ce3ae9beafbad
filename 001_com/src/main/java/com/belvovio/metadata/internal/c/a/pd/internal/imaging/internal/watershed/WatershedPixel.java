package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.watershed;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;
import com.belvovio.metadata.internal.collections.ObjectList;

public class WatershedPixel {
    /**
     * Labels 0 and above are final (background or a basin); the negative values are transient
     * states.
     */
    static final int BACKGROUND = 0;
    static final int MASK = -2;
    private static final int UNLABELED = -1;
    static final int INIT = -3;
    private final ObjectList<WatershedPixel> neighbors;

    private int x;

    private int y;

    /**
     * 0 - background, -1 - unlabeled, -2 - mask, -3 - fictitious marker, +1 .. +inf - pixel label
     */
    private int label;
    private int level;

    /**
     * Constructor.
     */
    public WatershedPixel() {
        this.label = INIT;
        // A capacity of 8 matches the 8-connected neighbourhood built by the segmenter.
        this.neighbors = new ObjectList<WatershedPixel>(8);
    }

    /**
     * Constructor.
     *
     * @param x the x
     * @param y the y
     */
    public WatershedPixel(final int x, final int y) {
        this.x = x;
        this.y = y;
        this.label = UNLABELED;
        this.neighbors = new ObjectList<WatershedPixel>(8);
    }

    /**
     * Gets the x.
     *
     * @return the int.
     */
    public final int getX() {
        return this.x;
    }

    /**
     * Gets the y.
     *
     * @return the int.
     */
    public final int getY() {
        return this.y;
    }

    /**
     * Gets the label.
     *
     * @return the int.
     */
    public final int getLabel() {
        return this.label;
    }

    /**
     * Sets the label.
     *
     * @param value the value.
     */
    public final void setLabel(int value) {
        this.label = value;
    }

    /**
     * Gets the level.
     *
     * @return the int.
     */
    public final int getLevel() {
        return this.level;
    }

    /**
     * Sets the level.
     *
     * @param value the value.
     */
    public final void setLevel(int value) {
        this.level = value;
    }

    /**
     * Gets the neighbors.
     *
     * @return the Enumerable.
     */
    public final Enumerable<WatershedPixel> getNeighbors() {
        return this.neighbors;
    }

    /**
     * Adds the neighbor.
     *
     * @param neighbor the neighbor.
     */
    final public void addNeighbor(WatershedPixel neighbor) {
        this.neighbors.addItem(neighbor);
    }

    /**
     * Compares to the specified pixel.
     *
     * @param other the object to compare to.
     * @return the bool.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof WatershedPixel)) {
            return false;
        }
        WatershedPixel otherItem = (WatershedPixel) other;
        // Each instance creates its own neighbour list and never replaces it, so two distinct
        // pixels never compare equal.
        if ((this.level != otherItem.level || this.label != otherItem.label || this.x != otherItem.x
                || this.y != otherItem.y || this.neighbors != otherItem.neighbors)) {
            return false;
        }
        return true;
    }

    /**
     * Gets the hash code.
     *
     * @return the int.
     */
    @Override
    public int hashCode() {
        return (
                level ^ label
                        ^ (this.x | this.y)
        );
    }
}
