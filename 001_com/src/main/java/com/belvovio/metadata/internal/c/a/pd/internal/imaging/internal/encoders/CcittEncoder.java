/*
 * Converts packed RGB samples into a bi-level fax bit stream, row by row, where a pixel switches
 * the current colour when its weighted luminance lies far enough from the RunTracker threshold.
 * encode picks the scheme from getCompression(): value 2 codes every row as plain runs, value 3
 * writes an EOL before each row and codes the first row of each group as runs and the rest against
 * the row above, and value 4 codes every row against a reference row that restarts at each strip.
 * Rows may arrive split over several encode calls, so the image position, the open run and any
 * held run live in fields between calls. encodeRowPart and encodeChanges record each row's run
 * lengths so the next row can use them as its reference.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoders;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.BufferProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitio.BitWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitio.FaxModeEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitio.RunTracker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitttables.CodeTables;
import com.belvovio.metadata.internal.imaging.internal.tiff.ImageEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.DecoderOptions;

/**
 * This class implements CCITT encoding functionality.
 */
public class CcittEncoder extends ImageEncoder
{
    /**
     * Field initializers run only after super(options, width, height) returns, so the width and
     * options are read once the superclass is set up; the tracker supplies the current colour, its
     * threshold and the colour switches the run loops use.
     */
    private final RunTracker state = new RunTracker(getWidth(), getOptions().getBitOrder() == 0);
    /**
     * Run lengths of the reference row, alternating colours from the row start; a single entry
     * equal to the width stands for a row that is one run across.
     */
    private int[] refChanges;
    /**
     * Run lengths of the row being coded, filled by encodeChanges and swapped into refChanges once
     * the row is complete.
     */
    private int[] codingChanges;
    /**
     * Next free slot in the array collecting the current row's runs, kept here so a row split
     * across calls keeps appending.
     */
    private int codingIndex;
    /**
     * Position in refChanges reached by encodeHorizontal; reset to 0 at each row start.
     */
    private int changeIndex;
    /**
     * In cases 3 and 4, the count of samples consumed over all calls, so pixelPos / width is the
     * row and pixelPos % width the column; with width 10, pixelPos 23 is row 2, column 3.
     */
    private int pixelPos;
    /**
     * Column within the current row, advanced per sample by both run loops and reset to 0 when it
     * reaches the width.
     */
    private int columnPos;
    /**
     * Length of the run still open when a call ends mid-row, resumed by the next call.
     */
    private int runLength;
    /**
     * Reference-row position reached in refChanges, the sum of the runs before changeIndex; reset
     * to 0 at each row end.
     */
    private int changeBase;
    private BitWriter bitStream;
    /**
     * Together with heldRun, keeps a run that encodeHorizontal could not code, across calls, until
     * the following run is known and writeRowCodes writes both.
     */
    private boolean pendingHorizontal;
    private int heldRun;

    /**
     * Initializes a new instance of the {@link #CcittEncoder} class with given width and height. 
     *
     * @param options The options.
     * @param width The width.
     * @param height The height.
     */
    public CcittEncoder(DecoderOptions options, int width, int height)
    {
        super(options, width, height);
    }

    /**
     * Encodes the specified samples to a stream.
     *
     * @param samples The samples.
     * @param rect The rectangle.
     * @param buffer The buffer.
     */
    @Override
    public void encode(final int[] samples, Rectangle2 rect, BufferProcessor buffer)
    {
        // The writer is made on the first call and kept, so output continues in the same writer
        // across calls.
        if (bitStream == null)
        {
            bitStream = new BitWriter(buffer, getWidth());
        }

        switch (getCompression())
        {
            case 2:
            {
                // All samples are coded as runs in one pass; encodeRowPart aligns and flushes at
                // each row end, and no reference runs are kept.
                encodeRowPart(samples, 0, samples.length, getWidth(), bitStream, null, 0);
                break;
            }

            case 3:
            {
                // Bit 4 requests fill bits before each EOL, bit 1 turns on grouping with groups of
                // getRowsPerStrip() rows, and bit 2 is rejected.
                long flags = getOptions().getFlags();
                boolean align = (flags & 4L) == 4L;
                int group = 1;
                if ((flags & 1L) == 1L)
                {
                    group = getRowsPerStrip();
                }
                else if ((flags & 2L) == 2L)
                {
                    throw new NotSupportedException("The Uncompressed options are not supported by CCITT codec at the moment.");
                }

                for (int i = 0, count = 0; i < samples.length; i += count)
                {
                    // A slice never crosses a row end, so it is shorter than the width only at the
                    // start of a split row or at the end. For example, 25 samples
                    // with width 10 give counts of 10, 10 and 5.
                    count = MathUtils.min(samples.length, i + getWidth() - pixelPos % getWidth()) - i;
                    if (pixelPos % getWidth() == 0)
                    {
                        if (align)
                        {
                            // The number of padding bits is chosen so the 12-bit EOL that follows
                            // ends on a byte boundary. For example, at bit position 3 this gives
                            // 4 - 3 = 1 fill bit, and 3 + 1 + 12 = 16 = 0 (mod 8).
                            int align1 = bitStream.getBitPosition() % 8;
                            align1 = 4 - align1;
                            if (align1 < 0)
                            {
                                align1 += 8;
                            }

                            FaxModeEntry mode = new FaxModeEntry();
                            mode.setModeLength(0);
                            mode.setMode(align1);
                            bitStream.writeBits(mode);
                        }

                        // The row index decides the tag bit that writeEolCode adds when grouping
                        // is on.
                        writeEolCode(bitStream, flags, group, pixelPos / getWidth());
                        // Each row scans the reference runs from their first entry.
                        changeIndex = 0;
                    }

                    // The position within the group picks the branch: with width 10 and group 3,
                    // samples 0-9 take this branch, 10-19 the next and 20-29 the last. With group
                    // 1 every row takes this branch.
                    if (pixelPos % (getWidth() * group) < getWidth())
                    {
                        if (pixelPos % getWidth() == 0)
                        {
                            // A fresh array is made only at a row start; for a split row the
                            // earlier runs stay and encodeRowPart resumes at codingIndex.
                            refChanges = new int[getWidth() + 1];
                        }
                        
                        pixelPos += encodeRowPart(samples, i, i + count, getWidth(), bitStream, refChanges, pixelPos % getWidth() == 0 ? 0 : codingIndex);
                    }
                    else if (pixelPos % (getWidth() * group) < getWidth() * (group - 1))
                    {
                        if (pixelPos % getWidth() == 0)
                        {
                            // Middle rows of a group code against refChanges and record their own
                            // runs for the row below.
                            codingChanges = new int[getWidth() + 1];
                            codingIndex = 0;
                        }
                        
                        int[] changeIndexArg = new int[]{changeIndex};
                        int[] codingIndexArg = new int[]{codingIndex};
                        // align is true here, so each row end is padded to a byte before flushing.
                        pixelPos += encodeChanges(samples, i, i + count, getWidth(), bitStream, refChanges, changeIndexArg, codingChanges, codingIndexArg, true, false);
                        changeIndex = changeIndexArg[0];
                        codingIndex = codingIndexArg[0];
                        // The array is swapped in once the row is complete, so the next row
                        // compares against this row.
                        if (pixelPos % getWidth() == 0)
                            refChanges = codingChanges;
                    }
                    else
                    {
                        int[] changeIndexArg = new int[]{changeIndex};
                        int[] codingIndexArg = new int[]{codingIndex};
                        // The last row of a group records nothing, because the next group starts
                        // again with a run-coded row.
                        pixelPos += encodeChanges(samples, i, i + count, getWidth(), bitStream, refChanges, changeIndexArg, null, codingIndexArg, true, true);
                        changeIndex = changeIndexArg[0];
                        codingIndex = codingIndexArg[0];
                    }
                }

                break;
            }

            case 4:
            {
                int rowsPerStrip = getRowsPerStrip();
                for (int i = 0, count = 0; i < samples.length; i += count)
                {
                    if (pixelPos % getWidth() == 0)
                    {
                        changeIndex = 0;
                    }

                    count = MathUtils.min(samples.length, i + getWidth() - pixelPos % getWidth()) - i;
                    if (pixelPos % (getWidth() * rowsPerStrip) == 0)
                    {
                        // At each strip start the reference becomes one run spanning the whole
                        // width.
                        refChanges = new int[1];
                        refChanges[0] = getWidth();
                    }

		            // The final image row and the last row of each strip take the else branch,
		            // which keeps no runs and byte-aligns; other rows record their runs and skip
		            // alignment.
		            if (pixelPos < (getHeight() - 1) * getWidth() && pixelPos % (getWidth() * rowsPerStrip) < getWidth() * (rowsPerStrip - 1))
                    {
                        if (pixelPos % getWidth() == 0)
                        {
                            codingChanges = new int[getWidth() + 1];
                            codingIndex = 0;
                        }
                        
                        int[] changeIndexArg = new int[]{changeIndex};
                        int[] codingIndexArg = new int[]{codingIndex};
                        pixelPos += encodeChanges(samples, i, i + count, getWidth(), bitStream, refChanges, changeIndexArg, codingChanges, codingIndexArg, false, false);
                        changeIndex = changeIndexArg[0];
                        codingIndex = codingIndexArg[0];
                        if (pixelPos % getWidth() == 0)
                            refChanges = codingChanges;
                    }
                    else
                    {
                        int[] changeIndexArg = new int[]{changeIndex};
                        int[] codingIndexArg = new int[]{codingIndex};
                        pixelPos += encodeChanges(samples, i, i + count, getWidth(), bitStream, refChanges, changeIndexArg, null, codingIndexArg, true, true);
                        changeIndex = changeIndexArg[0];
                        codingIndex = codingIndexArg[0];
                    }
                }

                break;
            }

            default:
            {
                // Any other compression value is rejected before any bits are written.
                throw new ArgumentOutOfRangeException(StringHelper.format("Compression {0} is not supported", new Object[]{getCompression()}));
            }
        }
    }

    /**
     * Codes the colour change at y = column + run against the reference runs; returns true when it
     * could not be coded that way, so the caller must hold the run and write it as a pair through
     * writeRowCodes.
     */
    private static boolean encodeHorizontal(int column, int[] runLength, int[] changeBase, final int[] references, int[] changeIndex, BitWriter encoder)
    {
        boolean result = false;
        int y = column + runLength[0];
        boolean again = true;
        while (again)
        {
            again = false;
            if (changeIndex[0] < references.length)
            {
                // Takes the next reference run, moving changeBase to the next reference change.
                changeBase[0] += references[changeIndex[0]++];
            }

            // Steps back two runs at a time, keeping the same colour parity, while the earlier
            // change would still lie after column.
            while (changeBase[0] > column && changeIndex[0] > 2 && changeBase[0] - references[changeIndex[0] - 1] - references[changeIndex[0] - 2] > column)
            {
                changeBase[0] -= references[changeIndex[0] - 1] + references[changeIndex[0] - 2];
                changeIndex[0] -= 2;
            }

            // Steps forward two runs at a time while the reference change is at or before column;
            // skipped at column 0 so the row's first change is used as is.
            while (column > 0 && changeBase[0] <= column && changeIndex[0] < references.length - 1)
            {
                changeBase[0] += references[changeIndex[0]++];
                changeBase[0] += references[changeIndex[0]++];
            }

            // x2 is the reference change after changeBase, or changeBase itself when no runs
            // remain.
            int x2 = changeBase[0];
            if (changeIndex[0] < references.length)
            {
                x2 += references[changeIndex[0]];
            }

            // When that change lies before y, the forHorizontalMode entry is written, the run is
            // cut at x2 and the search repeats; column 2 and run 10 (y 12) with changeBase 5 and
            // next reference run 4 give x2 9, leaving run 3 from column 9.
            if (x2 < y)
            {
                encoder.writeBits(FaxModeEntry.forHorizontalMode());
                runLength[0] -= x2 - column;
                column = x2;
                changeBase[0] = x2;
                changeIndex[0]++;
                again = true;
            }
        }
        
        int offset = changeBase[0] - y;
        // A reference change within three pixels of y is written as one offset entry; changeBase
        // 14 and y 12 give offset 2.
        if (offset >= -3 && offset <= 3)
        {
            encoder.writeBits(FaxModeEntry.fromOffset(offset));
        }
        else
        {
            // Otherwise the last reference run is taken back so the next search resumes from the
            // previous change.
            changeBase[0] -= references[--changeIndex[0]];
            result = true;
        }
        
        return result;
    }

    /**
     * Writes the forPassMode entry, then the first run in the colour from getNextColorIndex and
     * the second in the colour from getColorIndex.
     */
    private static void writeRowCodes(BitWriter encoder, RunTracker state, int current, int next)
    {
        encoder.writeBits(FaxModeEntry.forPassMode());
        writeRunLength(encoder, state.getNextColorIndex(), current);
        writeRunLength(encoder, state.getColorIndex(), next);
    }

    /**
     * Splits a run into table entries, largest first: shared entry 12 repeated while the run
     * reaches its count, then at most one shared entry chosen by value >> 6 minus 28, then at most
     * one colour entry chosen by value >> 6 plus 63, then the colour entry indexed by what is
     * left. Colour 0 uses the white table, any other the black.
     */
    private static void writeRunLength(BitWriter encoder, int color, int value)
    {
        int[] codes;
        if (color == 0)
        {
            codes = CodeTables.whiteCodes();
        }
        else
        {
            codes = CodeTables.blackCodes();
        }

        FaxModeEntry mode = FaxModeEntry.fromTable(CodeTables.modeCodes(), 12);
        while (value >= mode.getModeCount())
        {
            value -= mode.getModeCount();
            encoder.writeBits(mode);
        }

        if (value >= FaxModeEntry.fromTable(CodeTables.modeCodes(), 0).getModeCount())
        {
            FaxModeEntry mode1 = FaxModeEntry.fromTable(CodeTables.modeCodes(), (value >> 6) - 28);
            encoder.writeBits(mode1);
            value -= mode1.getModeCount();
        }

        if (value >= FaxModeEntry.fromTable(codes, 64).getModeCount())
        {
            FaxModeEntry mode2 = FaxModeEntry.fromTable(codes, (value >> 6) + 63);
            encoder.writeBits(mode2);
            value -= mode2.getModeCount();
        }

        // Every run, including length 0, ends with one entry from the colour table.
        encoder.writeBits(FaxModeEntry.fromTable(codes, value));
    }

    /**
     * Builds the EOL as value 1 in 12 bits; with bit 1 of flags the value is doubled and sent in
     * 13 bits, and the added low bit is 1 only for a row that starts a group, so with groups of 4
     * row 8 gives value 3 and row 9 gives value 2.
     */
    private void writeEolCode(BitWriter encoder, long flags, int grouping, int currentRow)
    {
        FaxModeEntry eolCode = new FaxModeEntry();
        eolCode.setModeLength(1);
        eolCode.setMode(12);
        if ((flags & 1L) == 1L)
        {
            eolCode.setModeLength(eolCode.getModeLength() * 2);
            if (currentRow % grouping == 0)
            {
                eolCode.setModeLength(eolCode.getModeLength() + 1);
            }
            
            eolCode.setMode(eolCode.getMode() + 1);
        }

        encoder.writeBits(eolCode);
    }

    /**
     * Codes samples[start..end) against the reference runs in changes, recording each run into
     * changeArray when it is non-null. Each colour change either completes a held run through
     * writeRowCodes or goes to encodeHorizontal; at the row end the last run is closed the same
     * way, then the tracker is reset, the writer optionally aligned and flushed, and the column
     * state cleared. It returns the number of samples consumed.
     */
    private int encodeChanges(final int[] samples, int start, int end, int width, BitWriter encoder, final int[] changes, int[] changeIndex, int[] changeArray, int[] changeArrayIndex, boolean align, boolean isRefEolBlock)
    {
        int limit = state.getThreshold();
        // Restores the open run, held run and hold flag left by the previous call.
        int current = runLength;
        int pendingRun = heldRun;
        boolean hasRuns = pendingHorizontal;
        for (int i = start; i < end; i++)
        {
            int c = samples[i];
            // Weighted luminance scaled by 100: 0xFFFFFF gives 255*30 + 255*59 + 255*11 = 25500
            // and 0x000000 gives 0.
            int luminence = (((c >> 16) & 0xff) * 30 + ((c >> 8) & 0xff) * 59 + (c & 0xff) * 11);
            // A colour change is detected when the luminance differs from the threshold by more than 127.5 * 100.
            if (MathUtils.abs(luminence - limit) > 12750)
            {
                if (changeArray != null)
                {
                    changeArray[changeArrayIndex[0]++] = current;
                }

                // A held run is written together with the run that just ended, so no run stays
                // held past the next change.
                if (hasRuns)
                {
                    writeRowCodes(encoder, state, pendingRun, current);
                    hasRuns = false;
                }
                else
                {
                    int[] runArg = new int[]{current};
                    int[] changeBaseArg = new int[]{changeBase};
                    // columnPos - current is the column where this run started.
                    boolean res1 = encodeHorizontal(columnPos - runArg[0], runArg, changeBaseArg, changes, changeIndex, encoder);
                    changeBase = changeBaseArg[0];
                    if (res1)
                    {
                        pendingRun = runArg[0];
                    }

                    hasRuns = res1;
                }

                // The tracker switches colour before the next run is counted, and the new
                // threshold applies from the next sample.
                state.advance();
                limit = state.getThreshold();
                current = 0;
            }

            current++;
            columnPos++;
            if (columnPos == width)
            {
                if (changeArray != null)
                {
                    changeArray[changeArrayIndex[0]++] = current;
                }
                
                // A run still held at the row end is paired with the closing run.
                if (hasRuns)
                {
                    writeRowCodes(encoder, state, pendingRun, current);
                    hasRuns = false;
                }
                else
                {
                    int[] runArg = new int[]{current};
                    int[] changeBaseArg = new int[]{changeBase};
                    boolean res3 = encodeHorizontal(columnPos - runArg[0], runArg, changeBaseArg, changes, changeIndex, encoder);
                    changeBase = changeBaseArg[0];
                    hasRuns = res3;
                    // A closing run that cannot be coded against the reference is written as a
                    // pair with a zero-length run, since no later run follows in this row.
                    if (res3)
                    {
                        state.advance();
                        writeRowCodes(encoder, state, runArg[0], 0);
                        hasRuns = false;
                    }
                }

                // Per-row state is cleared so the next row starts at column 0, reference position
                // 0 and the tracker's reset colour.
                state.reset();
                limit = state.getThreshold();
                if (align)
                {
                    encoder.alignToByte();
                }
                
                encoder.flush();
                current = 0;
                columnPos = 0;
                changeBase = 0;
            }
        }

        // Saved so a row split across encode calls continues where this call stopped.
        runLength = current;
        pendingHorizontal = hasRuns;
        heldRun = pendingRun;
        return end - start;
    }

    /**
     * Codes samples[start..end) as plain runs, each written by writeRunLength in the tracker's
     * current colour, storing each run into changes from changesIndex on when changes is non-null.
     * At each row end it writes the last run, aligns, flushes and resets the tracker and column;
     * the open run and next slot go back into runLength and codingIndex.
     */
    private int encodeRowPart(final int[] samples, int start, int end, int width, BitWriter encoder, int[] changes, int changesIndex)
    {
        int limit = state.getThreshold();
        int current = runLength;
        for (int i = start; i < end; i++)
        {
            int c = samples[i];
            int luminence = ((((c >> 16) & 0xff) * 30 + ((c >> 8) & 0xff) * 59 + (c & 0xff) * 11));
            if (MathUtils.abs(luminence - limit) > 12750)
            {
                if (changes != null)
                {
                    changes[changesIndex++] = current;
                }

                writeRunLength(encoder, state.getColorIndex(), current);
                state.advance();
                limit = state.getThreshold();
                current = 0;
            }

            current++;
            columnPos++;
            if (columnPos == width)
            {
                if (changes != null)
                {
                    changes[changesIndex++] = current;
                }

                writeRunLength(encoder, state.getColorIndex(), current);
                encoder.alignToByte();
                encoder.flush();
                state.reset();
                limit = state.getThreshold();
                current = 0;
                columnPos = 0;
            }
        }

        runLength = current;
        codingIndex = changesIndex;
        return end - start;
    }
}
