/*
 * Collects pushed numbers into two blocks of rows, each block led by its row count. push walks a
 * fixed sequence: the first value sizes the first block, and later values fill its rows until that
 * many rows have closed. The next value then sizes the second block, and the values after it fill
 * that block. start clears both blocks and sets the flag that isActive reports.
 */
package com.belvovio.metadata.internal.shared.graphics.fonts.internal.hints;

import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.arrays.MathUtils;

import java.util.Arrays;

public class BlendStack {
    private boolean active;
    private double[][] first;
    private double[][] second;
    private int firstRemaining;
    private int secondRemaining;
    private int index;

    public BlendStack() {
        this.active = false;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final double[][] getSecond() {
        return this.second;
    }

    public final double[][] getFirst() {
        return this.first;
    }

    public final void start() {
        this.active = true;
        this.first = null;
        this.second = null;
    }

    public final void stop() {
        this.active = false;
    }

    public final void push(final double input) {
        final double value = input;
        // The first value of each block is its row count; a negative value closes the current row.
        if (this.first == null) {
            // A count at or below zero gives the block no rows, so the very next push already
            // sizes the second block.
            this.firstRemaining = Math.max(0, TypeConverter.toInt32(value));
            this.first = new double[0][];
            this.index = 0;
        } else if (this.firstRemaining > 0) {
            this.first = this.store(this.first, value);
            if (value < 0.0) {
                --this.firstRemaining;
                this.index = 0;
            }
        } else if (this.second == null) {
            this.secondRemaining = Math.max(0, TypeConverter.toInt32(value));
            this.second = new double[0][];
            this.index = 0;
        } else if (this.secondRemaining > 0) {
            this.second = this.store(this.second, value);
            if (value < 0.0) {
                --this.secondRemaining;
                this.index = 0;
            }
        }
    }

    /**
     * Starts a new row when index is 0, then grows the last row by one slot for the normalized
     * value; pushes 2, 1, -1, 3, -2 give two rows holding the normalized 1, -1 and 3, -2.
     */
    private double[][] store(double[][] rows, final double value) {
        if (this.index == 0) {
            rows = Arrays.copyOf(rows, rows.length + 1);
            rows[rows.length - 1] = new double[0];
        }
        final int row = rows.length - 1;
        rows[row] = Arrays.copyOf(rows[row], this.index + 1);
        rows[row][this.index++] = MathUtils.normalize(value);
        return rows;
    }
}
