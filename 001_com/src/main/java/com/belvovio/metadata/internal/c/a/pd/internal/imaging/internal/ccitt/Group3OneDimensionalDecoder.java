/*
 * Decodes Group 3 strips in which every row is coded one-dimensionally, looping until the row
 * stream reports no more rows. At each row start the stream advances and the reader may jump to a
 * stored position for that row. When an end-of-line is pending, the terminator search runs before
 * the row's run-length codes are read.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DecodeStatus;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3.RowState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3.StripReader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

/**
 * Decodes Mono-Dimensional Data.
 * Used for T4 (Group 3) compression methods.
 */
class Group3OneDimensionalDecoder extends ScanlineDecoder
{
    public Group3OneDimensionalDecoder(int rowWidth, StripReader bitReader, RowState rowState, LoadOptions2 options,
        Rectangle2 rect)
    {
        super(rowWidth, bitReader, rowState, options, rect.Clone());
    }

    @Override
    protected void decodeRows()
    {
        // check for T4 fill bits and advances to EOL
        while (getStream().hasMoreRows())
        {
            if (getStream().isRowStart())
            {
                getStream().advanceRow();
                tryFillRun();
            }

            if (getStream().isEolPending())
            {
                // A failed search goes through the recovery mode. The continue re-checks the loop
                // condition, so a recovered stream resumes at its new row without decoding codes
                // for the failed one.
                DecodeStatus status = StripDecoder.readStripTerminator(bitReader);
                if (!status.ok)
                {
                    fail(status.message);
                    continue;
                }
            }

            decodeRowCodes();
        }
    }
}
