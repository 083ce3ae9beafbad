package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DecodeStatus;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3.BitRowDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3.CodeResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3.RowState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3.RunLengthDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3.StripReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.AllocatorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

/**
 * Base class for all strip-based decoders. Defines contract to decode rows of data.
 */
public abstract class StripDecoder extends DecoderBase
{
    private final int startColumn;
    private boolean leftUnchanged;

    protected StripDecoder(StripReader bitReader, RowState rowState, LoadOptions2 options, Rectangle2 rect)
    {
        super(bitReader, rowState, options);
        startColumn = rect.getLeft();
    }

    /**
     * Decodes the strip and convert the data into 32-bit integer value mask.
     * @param rect Area to fetch.
     * @return Pixels data.
     */
    public final int[] decodeInts(Rectangle2 rect)
    {
        // The buffer holds one int per pixel of the requested area; the long product avoids int
        // overflow before allocation, e.g. 100000 x 30000 pixels.
        int[] result = (int[]) AllocatorFactory.get(2).allocate(int.class, (long)rect.getWidth() * (long)rect.getHeight());
        // Reader seeking in tryFillRun is only allowed when the requested area starts at the same
        // left column the decoder was built for.
        leftUnchanged = startColumn == rect.getLeft();
        ((RunLengthDecoder) getStream()).fillRegion(result, rect);
        // The region is set up on the stream first, so decodeRows writes its runs into it.
        decodeRows();
        return result;
    }

    /**
     * Decodes the strip and convert the data into a byte array.
     * @param rect Area to fetch.
     * @return Pixels data.
     */
    public final byte[] decodeBytes(Rectangle2 rect)
    {
        leftUnchanged = startColumn == rect.getLeft();
        // The region is decoded into bytes before decodeRows runs, matching the order used by
        // decodeInts.
        byte[] bytes = ((BitRowDecoder) getStream()).decodeRegion(rect.Clone());
        decodeRows();
        return bytes;
    }

    /**
     * Attempts to find EOL + RTC combination to detect the end of strip data.
     * @param bitReader Instance of StripReader class.
     * @return Returns status of reading.
     */
    protected static DecodeStatus readStripTerminator(StripReader bitReader)
    {
        // Status starts as ok and is cleared only when the reader reports an error code.
        DecodeStatus status = new DecodeStatus();
        status.ok = true;

        // try to find EOL code (11 zeros + 1 one) returning false if cannot find.
        boolean searching = true;
        while (searching)
        {
            // Scans forward one bit at a time until eleven zero bits are next; a non-zero,
            // non-error code kind ends the search without an error.
            CodeResult code = bitReader.readBits(11, false).getCode();
            if (code.kind == 2) // error
            {
                status.message = code.message;
                status.ok = false;
                searching = false;
            }
            else if (code.kind != 0)
            {
                searching = false;
            }
            else if (bitReader.peekBits(11) == 0)
                break;
            else
                bitReader.skipBits(1);
        }

        // try to find RTC after EOL.
        if (searching)
        {
            // Whole zero bytes are skipped while searching for the end of the zero run.
            while (searching)
            {
                CodeResult code = bitReader.readBits(8, false).getCode();
                if (code.kind == 2) // error
                {
                    status.message = code.message;
                    status.ok = false;
                    searching = false;
                }
                else if (code.kind != 0)
                {
                    searching = false;
                }
                else if (bitReader.peekBits(8) == 0)
                    bitReader.skipBits(8);
                else
                    break;
            }

            // Reached only when both loops stopped on a bit pattern, not on an end or error code.
            if (searching)
            {
                // skip the remaining zero bits and the following one bit.
                while (bitReader.peekBits(1) == 0)
                    bitReader.skipBits(1);
                // Consumes the one bit that ends the code.
                bitReader.skipBits(1);
            }
        }

        return status;
    }

    protected abstract void decodeRows();

    /**
     * Moves the reader to the current row when the fetched area starts at the strip's left column.
     * @return Whether the reader has been moved.
     */
    protected final boolean tryFillRun()
    {
        boolean filled = false;
        // Seeks only when the reader's next strip is the row the stream is now on, so the reader
        // and the stream stay in step.
        if (leftUnchanged && (bitReader.getNextStrip() == getStream().getRow()))
        {
            int row = getStream().getRow();
            bitReader.seekToStrip(row);
            filled = true;
        }
        return filled;
    }
}
