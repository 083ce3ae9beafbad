package com.belvovio.metadata.internal.imaging.palette;

import com.belvovio.metadata.internal.vendor.engine.core.internal.collections.PointList;

/**
 * A grid of {@link Candidate} cells, each keeping the heaviest candidate set on it.
 */
public class ResultMatrix {

    public int height;
    public int width;
    public Candidate[] cells;

    public Candidate get(int x, int y) {
        // Cells are stored row by row; with width 4, cell (1, 2) is at index 2 * 4 + 1 = 9. There
        // is no bounds check here; trySet does the range check.
        return cells[y * width + x];
    }

    public void set(int x, int y, Candidate value) {
        cells[y * width + x] = value;
    }

    public ResultMatrix(int width, int height) {
        this.height = height;
        this.width = width;
        // Every cell starts with its own new Candidate, so get never returns null for a
        // constructed matrix.
        cells = new Candidate[this.height * this.width];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = new Candidate();
        }
    }

    public float totalWeight() {
        // Sums in double to limit rounding error across many cells before narrowing to float.
        double weight = 0;

        for (int i = 0; i < cells.length; i++) {
            weight += cells[i].weight;
        }

        return (float) weight;
    }

    /**
     * Trying to set some {@link Candidate} value at the specified coordinates
     *
     * @param x     X coordinate
     * @param y     Y coordinate
     * @param value New value to be set
     */
    public void trySet(int x, int y, Candidate value) {
        // Null values, coordinates outside the grid and negative slots are ignored without error.
        if (null == value) {
            return;
        } else if (x < 0 || width <= x || y < 0 || height <= y) {
            return;
        } else if (value.slot < 0) {
            return;
        } else {
            setIfHeavier(x, y, value);
        }
    }

    /**
     * Converts the input {@link ResultMatrix}
     * into the corresponding {@link PointList} instance
     *
     * @param map Mapping data
     * @return List of slots, or null when the input is null
     */
    public static PointList<Integer> toSlotList(ResultMatrix map) {
        if (null != map)
            return map.toSlotList();
        else
            return null;
    }

    /**
     * Lists the slot of every cell, using 900 for cells without a slot
     *
     * @return List of slots
     */
    public PointList<Integer> toSlotList() {
        return toSlotList(900);
    }

    /**
     * Lists the slot of every cell
     *
     * @param nullValue Value used for cells without a slot
     * @return List of slots
     */
    public PointList<Integer> toSlotList(int nullValue) {
        PointList<Integer> list = new PointList<Integer>(cells.length);

        for (int i = 0; i < cells.length; i++) {
            int slot = cells[i].slot;

            // A negative slot marks a cell without a slot.
            if (slot < 0)
                slot = nullValue;

            list.add(slot);
        }

        return list;
    }

    /**
     * If the specified cell has less weight, replace it with the input one
     *
     * @param x     X coordinate
     * @param y     Y coordinate
     * @param value New candidate to be checked
     */
    protected void setIfHeavier(int x, int y, Candidate value) {
        if (null == value) return;

        // Only a strictly greater weight replaces the cell, so on a tie the existing candidate
        // stays.
        if (get(x, y).weight < value.weight) {
            set(x, y, value);
        }
    }
}
