package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

/**
 * Adds row-boundary notifications on top of processBuffer; finishRows takes a count of rows.
 */
public interface IAdvancedBufferProcessor extends IBufferProcessor {

    /**
     * Finishes the row.
     */
    void finishRow();

    /**
     * Finishes the rows.
     *
     * @param rowsCount The rows count.
     */
    void finishRows(int rowsCount);
}
