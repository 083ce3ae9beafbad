package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DecodeStatus;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3.CodeResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3.RowState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3.StripReader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

/**
 * Decodes Mixed-Dimensional  (2D) Data
 * Used for T4 (Group 3) compression methods.
 */
class Group3MixedDecoder extends ScanlineDecoder
{
    private final TwoDimensionalRowDecoder twoDimensionalDecoder;
    private boolean use2D;
    private int[] refChanges;

    public Group3MixedDecoder(int rowWidth, StripReader bitReader, RowState rowState, LoadOptions2 options,
        Rectangle2 rect)
    {
        super(rowWidth, bitReader, rowState, options, rect.Clone());
        twoDimensionalDecoder = new TwoDimensionalRowDecoder(rowState, rowWidth, bitReader, options);
    }

    @Override public void setStream(RowState rowState)
    {
        super.setStream(rowState);
        twoDimensionalDecoder.setStream(rowState);
    }

    @Override
    protected final void decodeRows()
    {
        // check for T4 fill bits and advances to EOL
        while (getStream().hasMoreRows())
        {
            if (getStream().isRowStart())
            {
                // The finished row's changes are kept before advancing, to serve as the reference
                // for a two-dimensional next row.
                refChanges = getStream().getChanges();
                getStream().advanceRow();

                // once row has been filled - the reference does no longer needed.
                if (tryFillRun())
                    refChanges = null;
            }

            // After the EOL a tag bit selects the decoding method of the following row.
            if (getStream().isEolPending())
            {
                DecodeStatus status = StripDecoder.readStripTerminator(bitReader);
                if (!status.ok)
                {
                    fail(status.message);
                    continue;
                }

                // The tag bit is peeked and then skipped by hand, so it is consumed only after a
                // successful read.
                CodeResult bit = bitReader.readBits(1, true).getCode();
                if (bit.kind != 0)
                {
                    fail(bit.message);
                    continue;
                }
                use2D = bit.value != 0;
                bitReader.skipBits(1);
                // The reference is set only for rows with a clear tag bit, which are the ones
                // decoded as two-dimensional.
                if (!use2D)
                    twoDimensionalDecoder.setChanges(refChanges);
            }

            // a set tag bit decodes the row as one-dimensional, otherwise as two-dimensional
            if (use2D)
                decodeRowCodes();
            else
                twoDimensionalDecoder.decodeRow();
        }
    }
}
