/*
 * Decodes one row of two-dimensional codes against a reference row held as an array of run
 * lengths. Mode codes are read with a 7-bit lookup. Pass, vertical and horizontal modes append
 * runs to the shared row stream and advance codingPosition, while refPosition and changeIndex walk
 * through the reference runs, mostly in pairs. setChanges must be called before decodeRow for each
 * row, because it resets all positions. A null reference makes decodeRow report an error instead
 * of reading. Every error is routed through the recovery mode and sets codingPosition to width to
 * stop the row.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3.CodeResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3.ImageState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3.RowState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3.StripReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffccitt.CcittConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;

/**
 * Decodes a single row of data
 */
class TwoDimensionalRowDecoder extends DecoderBase
{
    /**
     * Pixel count of one row; decoding of a row ends once codingPosition reaches it.
     */
    private final int width;
    /**
     * Reference runs of the row above, in order, where a 0 entry is an empty run, as in {width,
     * 0}.
     */
    private int[] changes;
    /**
     * Index of the next reference run that has not yet been added to refPosition.
     */
    private int changeIndex;
    /**
     * Pixel position in the reference row reached by summing the runs before changeIndex.
     */
    private int refPosition;
    /**
     * Pixel position reached so far in the row being decoded.
     */
    private int codingPosition;

    public TwoDimensionalRowDecoder(RowState rowState, int width, StripReader bitReader, LoadOptions2 options)
    {
        super(bitReader, rowState, options);
        this.width = width;
    }

    /**
     * Sets current row changes which can be used as reference
     * information for descendant decoding.
     */
    public final void setChanges(int[] changes)
    {
        this.changes = changes;
        changeIndex = 0;
        refPosition = 0;
        codingPosition = 0;
    }

    /**
     * Decodes a single row of data and appends data into decoder stream.
     */
    public final void decodeRow()
    {
        if (this.changes != null)
        {
            while (codingPosition < width)
            {
                // The 7-bit read only selects an entry in the mode table; the code's real length
                // comes from the looked-up state and is skipped afterwards.
                CodeResult code = bitReader.readBits(7, true).getCode();
                if (code.kind == 2) // error
                {
                    // A recovery mode carried by the code result takes precedence over the
                    // configured one.
                    if (code.recoveryMode != 0)
                        handleError(code.recoveryMode, code.message);
                    else
                        fail(code.message);
                    codingPosition = width; // exit from loop
                    break;
                }

                ImageState state = ImageState.createFromArray(CcittConstants.getModeCodes(), code.value);
                bitReader.skipBits(state.getChannels() & 0xFF);

                switch (state.getKind())
                {
                    case 1: // pass
                        // Pass mode needs two more reference runs; without them the rest of the
                        // row is abandoned.
                        if ((changeIndex + 1) >= changes.length)
                        {
                            fail("Cannot do pass. There is no more changes exist.");
                            codingPosition = width;
                            continue;
                        }
                        // For example, with refPosition 10, runs 4 and 6, and coding at 12,
                        // refPosition moves to 20 and a run of 8 is appended. The run is not
                        // ended, so the color stays the same.
                        refPosition += changes[changeIndex++];
                        refPosition += changes[changeIndex++];
                        int run = refPosition - codingPosition;
                        getStream().appendRun(run);
                        codingPosition += run;
                        break;
                    case 3: // vertical, no offset
                        decodeVertical(0);
                        break;
                    case 4: // vertical, right offset
                        decodeVertical(state.getSize());
                        break;
                    case 5: // vertical, left offset
                        decodeVertical(-state.getSize());
                        break;
                    case 2: // horizontal
                        // The first run is read with the current color's code width and the second
                        // with the other color's: 12 bits for white, 13 for black.
                        int lutIndex1 = 13; // black
                        int lutIndex2 = 12; // white
                        if (getStream().getColor() == 0) // white
                        {
                            lutIndex1 = 12;
                            lutIndex2 = 13;
                        }

                        if (readRunLengths(lutIndex1) && readRunLengths(lutIndex2))
                        {
                            // After both runs, whole reference pairs that end at or before
                            // codingPosition are skipped, so the next code measures from a
                            // reference change past the new position.
                            while (changeIndex < changes.length - 1)
                            {
                                if ((refPosition + changes[changeIndex]) <= codingPosition)
                                {
                                    refPosition += changes[changeIndex++];
                                    refPosition += changes[changeIndex++];
                                }
                                else
                                    break;
                            }
                        }
                        break;
                    case 12: // extension: fills the rest of the row
                        // Fills the remainder with one run of the current color without ending it;
                        // nothing is appended if the row is already full.
                        int rest = width - codingPosition;
                        if (rest > 0)
                        {
                            getStream().appendRun(rest);
                            codingPosition += rest;
                        }
                        break;
                }
            }
        }
        else
        {
            fail("Cannot perform 2d decoding. Missing changes from previous row.");
            codingPosition = width; // exit from loop
        }
    }

    /**
     * Sums make-up codes until a terminating code, then appends the total and ends the run. The
     * lookup table follows the stream's current color, while codeBits only sets the read width.
     * Returns false after reporting an error, a non-positive value or an EOL.
     */
    private boolean readRunLengths(int codeBits)
    {
        boolean ok = true;
        boolean found = false;
        int total = 0;
        int[] table = CcittConstants.getWhiteRunLut();
        if (getStream().getColor() == 1) // black
            table = CcittConstants.getBlackRunLut();
        while (!found)
        {
            CodeResult result = bitReader.readBits(codeBits, true).getCode();
            // A value of 0 or less is treated as invalid even when the read itself succeeded.
            if ((result.value <= 0) || (result.kind != 0))
            {
                fail(result.message);
                ok = false;
                codingPosition = width;
                break;
            }

            ImageState state = ImageState.createFromArray(table, result.value);
            bitReader.skipBits(state.getChannels() & 0xFF);

            switch (state.getKind())
            {
                case 0:
                case 12: // EOL
                    fail("EOL has been found");
                    codingPosition = width;
                    ok = false;
                    found = true;
                    break;
                case 7:
                case 8: // terminating codes
                    // For example, make-up 128 followed by terminating 12 appends 140 and advances
                    // codingPosition by 140.
                    total += state.getSize();
                    // Writes found run-length
                    getStream().appendRun(total);
                    getStream().endRun();
                    codingPosition += total;
                    found = true;
                    break;
                case 9:
                case 10:
                case 11: // makeup codes
                    total += state.getSize();
                    break;
            }
        }

        return ok;
    }

    /**
     * Ends the current run at the reference change shifted by delta, then moves the reference
     * forward or back to stay near the new position.
     */
    private void decodeVertical(int delta)
    {
        // ref is the next reference change: refPosition plus the run at changeIndex, when one
        // remains.
        int ref = refPosition;
        if (changeIndex < changes.length)
            ref += changes[changeIndex];

        // Unless coding starts at position 0 with a non-negative target, ref moves forward two
        // runs at a time while it, or its shifted target, lies at or before codingPosition. This
        // search stops one pair before the end of the changes.
        if ((codingPosition > 0) || ((ref + delta) < 0))
        {
            int num = 1;
            while ((changeIndex + num + 1) < changes.length)
            {
                if ((ref <= codingPosition) || ((ref + delta) <= codingPosition))
                {
                    ref += changes[changeIndex + num++];
                    ref += changes[changeIndex + num++];
                }
                else
                    break;
            }
        }

        int target = ref + delta;
        int run = target - codingPosition;

        // A non-positive run is allowed only before any reference run has been consumed, for
        // example a target of 0 at the start of the row; anywhere else it is reported.
        if ((run <= 0) && (changeIndex > 0))
        {
            fail("Vertical code is incorrect.");
            codingPosition = width;
        }
        else
        {
            getStream().appendRun(run);
            getStream().endRun();
            codingPosition = target;

            // If the reference is now past the new position, one run is stepped back. Otherwise
            // the run at changeIndex is consumed and whole pairs ending at or before
            // codingPosition are skipped, stopping once refPosition reaches width.
            if (refPosition > codingPosition)
            {
                if (changeIndex == 0)
                {
                    fail("Cannot adjust reference position backwards. No more changes exist.");
                    codingPosition = width;
                }
                else
                    refPosition -= changes[--changeIndex];
            }
            else
            {
                if (changeIndex < changes.length)
                {
                    refPosition += changes[changeIndex++];

                    while ((refPosition < width) && (changeIndex < changes.length - 1))
                    {
                        if ((refPosition + changes[changeIndex]) <= codingPosition)
                        {
                            refPosition += changes[changeIndex++];
                            refPosition += changes[changeIndex++];
                        }
                        else
                            break;
                    }
                }
            }
        }
    }
}
