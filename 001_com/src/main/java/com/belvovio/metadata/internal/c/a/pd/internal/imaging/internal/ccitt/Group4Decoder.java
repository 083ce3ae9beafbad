/*
 * Decodes Group 4 strips, where every row is coded two-dimensionally against the changes of the
 * row before it. The shared row decoder reads all codes. This class only supplies the reference at
 * each row start: either the stream's current changes or, after the reader has jumped, a fresh
 * reference of one full-width run.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3.RowState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3.StripReader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

/**
 * Decodes Bi-Dimensional Data.
 * Used for T6 (Group 4) compression methods.
 */
class Group4Decoder extends StripDecoder
{
    private final TwoDimensionalRowDecoder decoder;
    private final int width;

    public Group4Decoder(int width, StripReader bitReader, RowState rowState, LoadOptions2 options, Rectangle2 rect)
    {
        super(bitReader, rowState, options, rect.Clone());
        decoder = new TwoDimensionalRowDecoder(rowState, width, bitReader, options);
        // The first row has no row above it, so it is coded against {width, 0}: one run covering
        // the full width followed by an empty run.
        decoder.setChanges(new int[]{width, 0});
        this.width = width;
    }

    @Override public void setStream(RowState rowState)
    {
        super.setStream(rowState);
        decoder.setStream(rowState);
        // A new stream starts without a previous row, so the reference is reset exactly as in the
        // constructor.
        decoder.setChanges(new int[]{width, 0});
    }

    @Override
    protected void decodeRows()
    {
        while (getStream().hasMoreRows())
        {
            if (getStream().isRowStart())
            {
                int[] refChanges = getStream().getChanges();
                getStream().advanceRow();
                // once row has been filled - the reference does no longer needed.
                if (tryFillRun())
                    refChanges = new int[]{width, 0};
                // Setting the reference also resets the row decoder's run index and both positions
                // to 0 for the new row.
                decoder.setChanges(refChanges);
            }

            decoder.decodeRow();
        }
    }
}
