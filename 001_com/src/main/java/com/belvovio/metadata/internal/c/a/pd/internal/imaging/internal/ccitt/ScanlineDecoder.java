/*
 * Reads one-dimensional rows: alternating white and black run-length codes are looked up in the
 * table for the current color and appended to the row stream until the coded pixels reach the row
 * width. Make-up codes accumulate and are added to the next terminating code, so one run can span
 * several codes. Subclasses decide how rows start and when to search for end-of-line codes before
 * calling decodeRowCodes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3.CodeResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3.ImageState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3.RowState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3.StripReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffccitt.CcittConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

/**
 * Decodes  One-Dimensional Coded Data.
 */
abstract class ScanlineDecoder extends StripDecoder
{
    private final int rowWidth;
    /**
     * This make-up total is not reset when the loop stops on an EOL or an error, so it is added to
     * the next terminating code read.
     */
    private int runLength;
    /**
     * Reset only when an EOL is pending, so a call that stops early keeps counting from where it
     * left off.
     */
    private int codedPixels;

    /**
     * Initializes a new instance of the <see cref="ScanlineDecoder"/> class.
     * @param rowWidth Width of row being decoded.
     * @param bitReader Bit reader.
     * @param rowState Row stream.
     * @param options Loading options.
     * @param rect Area to decode.
     */
    protected ScanlineDecoder(int rowWidth, StripReader bitReader, RowState rowState, LoadOptions2 options, Rectangle2 rect)
    {
        super(bitReader, rowState, options, rect.Clone());
        this.rowWidth = rowWidth;
    }

    protected final void decodeRowCodes()
    {
        if (getStream().isEolPending())
            codedPixels = 0;

        boolean running = true;
        boolean completed = true;
        int color = getStream().getColor();

        while ((codedPixels < rowWidth) && running)
        {
            // White codes are looked up with 12 bits and black codes with 13. The table and width
            // change each time a terminating code switches the stream's color.
            int codeBits = 13; // black run-length
            int[] lut = CcittConstants.getBlackRunLut();

            if (color == 0) // white run-length
            {
                lut = CcittConstants.getWhiteRunLut();
                codeBits = 12;
            }

            CodeResult result = bitReader.readBits(codeBits, true).getCode();
            // An error marks the row as fully coded so the loop ends, and clearing completed skips
            // the padding below.
            if (result.kind == 2) // error
            {
                fail(result.message);
                codedPixels = rowWidth;
                completed = false;
                break;
            }

            ImageState state;
            if (result.kind == 0)
                state = ImageState.createFromArray(lut, result.value);
            else
                state = ImageState.createDefault();

            // The low byte of the state's channels gives the code's real bit length, which is
            // consumed here after the lookup.
            bitReader.skipBits(state.getChannels() & 0xFF);

            switch (state.getKind())
            {
                case 12: // EOL
                    running = false;
                    break;
                case 9:
                case 10:
                case 11: // makeup codes
                    runLength += state.getSize();
                    break;
                case 7:
                case 8: // terminating codes
                    // For example, make-up 64 followed by terminating 5 gives a run of 69. The
                    // accumulator is then cleared, the run is ended, and the color is read again
                    // for the next code.
                    int run = runLength + state.getSize();
                    codedPixels += run;
                    runLength = 0;
                    getStream().appendRun(run);
                    getStream().endRun();
                    color = getStream().getColor();
                    break;
            }
        }

        if (completed)
        {
            // A row that stopped on an EOL before reaching the width is padded with one run. For
            // example, width 1728 with 1700 pixels coded appends a run of 28.
            int remaining = rowWidth - codedPixels;
            if (remaining > 0)
                getStream().appendRun(remaining);
        }
    }
}
