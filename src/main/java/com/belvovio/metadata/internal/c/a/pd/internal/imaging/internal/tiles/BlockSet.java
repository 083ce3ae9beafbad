/*
 * Holds a grid's width and height with its current and previous DataBlock arrays and a completion
 * flag, with no logic of its own.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiles;

public class BlockSet {
    private long width;
    private long height;
    /**
     * The setters do not check this array's length against width times height.
     */
    private DataBlock[] blocks;

    public DataBlock[] getPreviousBlocks() {
        return previousBlocks;
    }

    public void setPreviousBlocks(DataBlock[] previousBlocks) {
        this.previousBlocks = previousBlocks;
    }

    /**
     * Kept apart from blocks; setPreviousBlocks stores the caller's array reference, so later
     * changes by the caller show through here.
     */
    private DataBlock[] previousBlocks;
    private boolean complete;

    public long getWidth() {
        return width;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public long getHeight() {
        return height;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public DataBlock[] getBlocks() {
        return blocks;
    }

    public void setBlocks(DataBlock[] blocks) {
        this.blocks = blocks;
    }


    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

}
