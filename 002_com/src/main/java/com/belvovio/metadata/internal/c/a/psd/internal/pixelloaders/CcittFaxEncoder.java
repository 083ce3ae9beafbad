/*
 * Turns packed RGB pixel ints into CCITT bilevel code words on a BitWriter, using modified
 * Huffman, Group 3 or Group 4 as chosen by the compression value. encodeRows may receive any slice
 * of the image, so the row position, the unfinished run, the reference-line index and the mode
 * state are kept in fields between calls, and each slice is cut at row ends. Each pixel is reduced
 * to a weighted brightness and compared with the current run color held in RunState; a large jump
 * ends the run. One-dimensional rows go through encodeRunsSimple and writeRunLength.
 * Two-dimensional rows go through encodeRunsWithRef, which checks each run edge against the
 * previous row's run list via encodeTrailingRun.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.pixelloaders;

import com.belvovio.metadata.internal.psd.core.DitheringFilter;
import com.belvovio.metadata.internal.psd.core.RowSink;
import com.belvovio.metadata.internal.psd.core.StreamReader;
import com.belvovio.metadata.internal.core.imaging.psd.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.c.a.psd.internal.ccitt.BitWriter;
import com.belvovio.metadata.internal.c.a.psd.internal.ccitt.ModeCode;
import com.belvovio.metadata.internal.c.a.psd.internal.ccitt.RunState;
import com.belvovio.metadata.internal.c.a.psd.internal.common.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.common.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.faxcodes.PsdTables;
import com.belvovio.metadata.internal.c.a.psd.internal.tiffdirectory.TiffResourceRawReader;

/**
 * Encodes pixel rows with CCITT fax compression (modified Huffman, Group 3 and Group 4).
 */
public class CcittFaxEncoder extends TiffResourceRawReader
{
    /**
     * Holds the color of the current run. It is built with the width and a flag that is true when
     * photometric is 0, and it is reset at every row end.
     */
    private final RunState runState;
    /**
     * Built on the first encodeRows call from that call's sink and reused afterwards, so sinks
     * passed to later calls are not used.
     */
    private BitWriter bitWriter;
    /**
     * Run lengths of the previous row, alternating colors and summing to the width; in Group 4 a
     * one-element array holding the width stands for a blank row at each strip start.
     */
    private int[] referenceLine;
    /**
     * Run list being built for the current 2D row; it becomes the reference line once the row is
     * complete.
     */
    private int[] codingLine;
    /**
     * Next free slot in the run list being filled, kept across calls so that a row split over
     * calls continues where it stopped.
     */
    private int runIndex;
    /**
     * Index of the next reference run to consume in referenceLine, reset to 0 at each row start.
     */
    private int runOffset;
    /**
     * Pixels encoded since the first call; modulo the width it gives the column, and divided by
     * the width it gives the row number.
     */
    private int rowPosition;
    /**
     * Pixels seen so far in the current row; when it reaches the width, end-of-row handling runs
     * and it goes back to 0.
     */
    private int pixelsInStrip;
    private int runLength;
    /**
     * Position reached on the reference line, as a sum of consumed reference runs; reset at each
     * row end.
     */
    private int pendingLength;
    /**
     * True when encodeTrailingRun declined the last run edge, so that run is held and written
     * together with the following one.
     */
    private boolean pendingHorizontal;
    /**
     * Length of the held run, kept between calls.
     */
    private int heldRun;

    public CcittFaxEncoder(TiffOptions options, int width, int height)
    {
        super(options, width, height);
        this.runState = new RunState(getWidth(), getOptions().getPhotometric() == 0);
    }

    @Override
    public void encodeRows(int[] pixels, StreamReader reader, RowSink sink)
    {
        int w = this.getWidth();
        if (this.bitWriter == null)
            this.bitWriter = new BitWriter(sink, w);

        switch (this.getCompression())
        {
            // Modified Huffman: every row is coded one-dimensionally without a reference, and
            // encodeRunsSimple pads each row to a byte.
            case 2:
                encodeRunsSimple(pixels, 0, pixels.length, w, this.bitWriter, null, 0);
                break;

            case 4:
            {
                // Each strip restarts 2D coding, so rows are grouped in blocks of the strip row
                // count.
                int rowsInBlock = this.getStripRows();
                int pixelsInBlock = w * rowsInBlock;

                int lastRow = this.getHeight() - 1;
                int lastBlockOffset = w * (rowsInBlock - 1);
                for (int i = 0, end = 0; i < pixels.length; i = end)
                {
                    if (rowPosition % w == 0)
                        this.runOffset = 0;

                    // Stops the slice at the end of the current row, so one encode call never
                    // crosses a row; for example, width 100, rowPosition 250 and 500 pixels left
                    // give end = i + 50.
                    end = MathUtil.min(pixels.length, i + w - rowPosition % w);

                    if (rowPosition % pixelsInBlock == 0)
                    {
                        this.referenceLine = new int[1];

                        // Empty initial reference line
                        this.referenceLine[0] = w;
                    }

                    // A new reference is built only when another row of the same block follows, so
                    // not on the last image row and not on the last row of a block. Those last
                    // rows pass byteAlign true and are padded to a byte afterwards. For example,
                    // with w = 100 and 3 rows per block, positions 0..199 build references and
                    // 200..299 do not.
                    if (rowPosition < lastRow * w && rowPosition % pixelsInBlock < lastBlockOffset)
                    {
                        if (rowPosition % w == 0)
                        {
                            // w + 1 slots cover the worst case: a zero-length first run when the
                            // first pixel already differs from the starting color, followed by w
                            // one-pixel runs.
                            this.codingLine = new int[w + 1];
                            this.runIndex = 0;
                        }

                        // Single-element arrays let encodeRunsWithRef update the offset and index;
                        // the new values are copied back into the fields right after the call.
                        int[] runOffsetBox = {this.runOffset};
                        int[] runIndexBox = {this.runIndex};
                        int[] refLine = this.referenceLine;
                        rowPosition += encodeRunsWithRef(pixels, i, end, w, this.bitWriter, refLine, runOffsetBox, this.codingLine, runIndexBox, false);
                        this.runOffset = runOffsetBox[0];
                        this.runIndex = runIndexBox[0];
                        // Only a completed row replaces the reference; a row split over calls
                        // keeps the old reference until its last pixel arrives.
                        if (rowPosition % w == 0)
                            this.referenceLine = this.codingLine;
                    }
                    else
                    {
                        int[] runOffsetBox = {this.runOffset};
                        int[] runIndexBox = {this.runIndex};
                        int[] refLine = this.referenceLine;
                        rowPosition += encodeRunsWithRef(pixels, i, end, w, this.bitWriter, refLine, runOffsetBox, null, runIndexBox, true);
                        this.runOffset = runOffsetBox[0];
                        this.runIndex = runIndexBox[0];
                    }
                }
                break;
            }

            case 3:
            {
                // Bit 4 of the T4 options requests fill bits before each EOL, bit 1 selects 2D
                // coding with k rows per block, and bit 2 is rejected below.
                long option = this.getOptions().getFaxT4Options();
                boolean byteAlign = (option & 4) == 4;

                // With 1D coding k stays 1, so every row lands in the first-row branch below and
                // is coded by encodeRunsSimple.
                int k = 1;
                if ((option & 1L) == 1L) // 2D coding
                {
                    k = this.getStripRows();
                }
                else if ((option & 2L) == 2L)
                {
                    throw new NotSupportedException("The Uncompressed options are not supported by CCITT codec at the moment.");
                }

                for (int i = 0, end = 0; i < pixels.length; i = end)
                {
                    end = MathUtil.min(pixels.length, i + w - rowPosition % w);

                    if (rowPosition % w == 0)
                    {
                        if (byteAlign)
                        {
                            // Padding count computed into the range 0..7; e.g. bit position 10
                            // gives 4 - 2 = 2.
                            int bitsToAlign = 4 - this.bitWriter.getBitPosition() % 8; // select byte aligned position

                            // A negative result wraps by 8; for example, bit position 5 gives -1
                            // and then 7. In every case, position plus padding plus 12 is a
                            // multiple of 8.
                            if (bitsToAlign < 0)
                                bitsToAlign += 8;

                            // The padding is passed as a ModeCode with length 0 and code set to
                            // the padding count.
                            ModeCode alignZeroes = new ModeCode();
                            alignZeroes.setLength(0);
                            alignZeroes.setCode(bitsToAlign);

                            this.bitWriter.writeCode(alignZeroes);   // align with zero bits
                        }

                        // Every row, including the first, is preceded by an EOL; rowPosition / w
                        // is the row number that writeEol uses to flag the first row of each k
                        // block.
                        writeEol(this.bitWriter, option, k, rowPosition / w);
                        this.runOffset = 0;
                    }

                    // In each block of k rows, the first row is coded 1D and stored as the
                    // reference, middle rows are coded 2D and become the next reference, and the
                    // last row is coded 2D without being stored. With k = 2 the middle range is
                    // empty.
                    if (rowPosition % (w * k) < w)  // is first line
                    {
                        if (rowPosition % w == 0)
                            this.referenceLine = new int[w + 1];

                        // The run index starts at 0 on a new row; otherwise it continues from
                        // where the previous slice of this row stopped.
                        rowPosition += encodeRunsSimple(pixels, i, end, w, this.bitWriter, this.referenceLine, rowPosition % w == 0 ? 0 : this.runIndex);
                    }
                    else if (rowPosition % (w * k) < w * (k - 1))  // in the middle of the k block
                    {
                        if (rowPosition % w == 0)
                        {
                            this.codingLine = new int[w + 1];
                            this.runIndex = 0;
                        }

                        int[] runOffsetBox = {this.runOffset};
                        int[] runIndexBox = {this.runIndex};
                        int[] refLine = this.referenceLine;
                        rowPosition += encodeRunsWithRef(pixels, i, end, w, this.bitWriter, refLine, runOffsetBox, this.codingLine, runIndexBox, true);
                        this.runOffset = runOffsetBox[0];
                        this.runIndex = runIndexBox[0];
                        if (rowPosition % w == 0)
                            this.referenceLine = this.codingLine;
                    }
                    else // is the last line of the block
                    {
                        int[] runOffsetBox = {this.runOffset};
                        int[] runIndexBox = {this.runIndex};
                        int[] refLine = this.referenceLine;
                        rowPosition += encodeRunsWithRef(pixels, i, end, w, this.bitWriter, refLine, runOffsetBox, null, runIndexBox, true);
                        this.runOffset = runOffsetBox[0];
                        this.runIndex = runIndexBox[0];
                    }
                }
                break;
            }

            default:
                throw new ArgumentException(StringFormatter.format("Compression {0} is not supported", new Object[]{Integer.valueOf(this.getCompression())}));
        }
    }

    @Override
    public void encodeBytes(byte[] bytes, StreamReader reader, RowSink sink, DitheringFilter filter)
    {
        throw new UnsupportedFeatureException();
    }

    /**
     * Codes the edge that ends the current run against the reference line, or returns true if it
     * cannot. lastChange is the run start and pixelCountRef its length, so lastChangeIdx is the
     * edge; currentRunRef and idx are the reference position and index, updated in place. While
     * both next reference edges lie before the edge, the horizontal() code is written and the
     * start moves up. For example, start 0, length 5 and reference [3, 4] give reference edge 3
     * and next edge 7, which is not below 5, so offset -2 is written.
     */
    private static boolean encodeTrailingRun(int lastChange, int[] pixelCountRef, int[] currentRunRef, int[] referenceLine, int[] idx, BitWriter bitWriter)
    {
        boolean result = false;

        int lastChangeIdx = lastChange + pixelCountRef[0];

        boolean startsWhite = true;

        while (startsWhite)
        {
            startsWhite = false;

            if (idx[0] < referenceLine.length) // Check boundaries before reference line will be used
                currentRunRef[0] += referenceLine[idx[0]++];

            // Ensure we don't overshoot past the end of the previous line without adding all of the previous run.
            while (currentRunRef[0] > lastChange && idx[0] > 2 && currentRunRef[0] - referenceLine[idx[0] - 1] - referenceLine[idx[0] - 2] > lastChange)
            {
                currentRunRef[0] -= referenceLine[idx[0] - 1] + referenceLine[idx[0] - 2];
                idx[0] -= 2;
            }

            // Skip pairs of reference runs that end before the last change
            while (lastChange > 0 && currentRunRef[0] <= lastChange && idx[0] < referenceLine.length - 1)
            {
                currentRunRef[0] += referenceLine[idx[0]++];
                currentRunRef[0] += referenceLine[idx[0]++];
            }

            // nextActive is the reference edge after the one at currentRunRef.
            int nextActive = currentRunRef[0];

            if (idx[0] < referenceLine.length)
                nextActive += referenceLine[idx[0]];

            // Both reference edges fall before the run edge: after the code is written, the start
            // moves to nextActive, the run loses the skipped pixels, and the search repeats from
            // there.
            if (nextActive < lastChangeIdx)
            {
                bitWriter.writeCode(ModeCode.horizontal());
                pixelCountRef[0] -= nextActive - lastChange;
                lastChange = nextActive;
                currentRunRef[0] = nextActive;
                idx[0]++;
                startsWhite = true;
            }
        }

        int delta = currentRunRef[0] - lastChangeIdx;

        // Offsets beyond 3 either way are not passed to fromIndex; the reference step just taken
        // is undone, and the caller holds the run instead.
        if (delta < -3 || delta > 3)
        {
            currentRunRef[0] -= referenceLine[--idx[0]];
            result = true;
        }
        else
        {
            bitWriter.writeCode(ModeCode.fromIndex(delta));
        }

        return result;
    }

    /**
     * Writes the code from ModeCode.pass(), followed by two run lengths: the held run in the color
     * runState reports as next, then the run just ended in the current color.
     */
    private static void writeRowMarker(BitWriter bitWriter, RunState runState, int lastChange, int lastRunLength)
    {
        bitWriter.writeCode(ModeCode.pass());

        writeRunLength(bitWriter, runState.getNextColor(), lastChange);

        writeRunLength(bitWriter, runState.getColorIndex(), lastRunLength);
    }

    /**
     * Codes pixels offset..end-1 of one row against referenceLine and returns how many it
     * consumed. The unfinished run, the held flag and the held length are loaded from fields and
     * saved back at the end, so a row can span calls. When newReferenceLine is not null, each
     * finished run is appended at runIdxArr. At each color change or row end the run is first
     * offered to encodeTrailingRun; if that declines, the run is held and written later by
     * writeRowMarker with the next run.
     */
    private int encodeRunsWithRef(int[] pixels, int offset, int end, int width, BitWriter bitWriter, int[] referenceLine, int[] runOffsetArr, int[] newReferenceLine, int[] runIdxArr, boolean byteAlign)
    {
        int currentColor = this.runState.getColorValue();
        int currentRunLength = runLength;
        boolean lastHaveTwoMissed = this.pendingHorizontal;
        int lastChange = this.heldRun;

        for (int idx = offset; idx < end; idx++)
        {
            // Get current sample
            int s = pixels[idx];

            // Calculate color
            int sampleColor = (s >> 16) & 0xff;
            // R*30 + G*59 + B*11 ranges over 0..25500, so the threshold 12750 below is half that
            // range; pure red gives 7650, which is within 12750 of a value of 0.
            sampleColor *= 30;
            sampleColor += ((s >> 8) & 0xff) * 59;
            sampleColor += (s & 0xff) * 11;

            sampleColor -= currentColor;

            // Absolute difference
            sampleColor = MathUtil.abs(sampleColor);

            // Not the same, write previous run, switch value and continue
            if (sampleColor > 12750)
            {
                if (newReferenceLine != null)
                    newReferenceLine[runIdxArr[0]++] = currentRunLength;

                // A run is already held, so it is written together with this one and no reference
                // comparison is made.
                if (lastHaveTwoMissed)
                {
                    writeRowMarker(bitWriter, this.runState, lastChange, currentRunLength);
                    lastHaveTwoMissed = false;
                }
                else
                {
                    int[] remainingPixels = {currentRunLength};
                    int[] runLengthBox = {this.pendingLength};
                    // The run start is pixelsInStrip minus the run length, because pixelsInStrip
                    // already counts every pixel of the run.
                    lastHaveTwoMissed = encodeTrailingRun(pixelsInStrip - remainingPixels[0], remainingPixels, runLengthBox, referenceLine, runOffsetArr, bitWriter);
                    currentRunLength = remainingPixels[0];
                    this.pendingLength = runLengthBox[0];

                    if (lastHaveTwoMissed)
                        lastChange = currentRunLength;
                }

                // The color switches even for a held run, so at the next change the current color
                // belongs to the new run and the held run uses the next color.
                this.runState.advance();

                // New active run value
                currentColor = this.runState.getColorValue();

                currentRunLength = 0;
            }

            currentRunLength++;
            pixelsInStrip++;

            // Last sample in the row
            if (pixelsInStrip == width)
            {
                if (newReferenceLine != null)
                    newReferenceLine[runIdxArr[0]++] = currentRunLength;

                if (lastHaveTwoMissed)
                {
                    writeRowMarker(bitWriter, this.runState, lastChange, currentRunLength);
                    lastHaveTwoMissed = false;
                }
                else
                {
                    int[] remainingPixels = {currentRunLength};
                    int[] runLengthBox = {this.pendingLength};
                    lastHaveTwoMissed = encodeTrailingRun(pixelsInStrip - remainingPixels[0], remainingPixels, runLengthBox, referenceLine, runOffsetArr, bitWriter);
                    currentRunLength = remainingPixels[0];
                    this.pendingLength = runLengthBox[0];

                    // Write the last run
                    if (lastHaveTwoMissed)
                    {
                        // The run that ends the row has no following run to pair with, so the
                        // color is advanced and it is written now with a zero-length second run.
                        this.runState.advance();
                        writeRowMarker(bitWriter, this.runState, currentRunLength, 0);
                        lastHaveTwoMissed = false;
                    }
                }

                // Each row restarts from the initial run color and an empty reference position.
                this.runState.reset();
                currentColor = this.runState.getColorValue();

                if (byteAlign)
                    bitWriter.alignToByte();

                bitWriter.finish();

                currentRunLength = 0;

                this.pixelsInStrip = 0;
                this.pendingLength = 0;
            }
        }

        this.runLength = currentRunLength;
        this.pendingHorizontal = lastHaveTwoMissed;
        this.heldRun = lastChange;
        return end - offset;
    }

    /**
     * Codes pixels offset..end-1 one-dimensionally, writing each finished run with writeRunLength
     * in the current color, and returns the count consumed. When newReferenceLine is given, runs
     * are also stored there from runIdx, and the final index is saved in runIndex. Every completed
     * row is padded to a byte and the color state is reset.
     */
    private int encodeRunsSimple(int[] pixels, int offset, int end, int width, BitWriter bitWriter, int[] newReferenceLine, int runIdx)
    {
        int currentColor = this.runState.getColorValue();
        int currentRunLength = runLength;

        for (int idx = offset; idx < end; idx++)
        {
            // Get current sample
            int s = pixels[idx];

            // Calculate color
            int sampleColor = (s >> 16) & 0xff;
            sampleColor *= 30;
            sampleColor += ((s >> 8) & 0xff) * 59;
            sampleColor += (s & 0xff) * 11;

            sampleColor -= currentColor;

            // Absolute difference
            if (sampleColor < 0)
                sampleColor = -sampleColor;

            // Not the same, write previous run, switch value and continue
            if (sampleColor > 12750)
            {
                // If a row's first pixel already differs from the starting color, a zero-length
                // run is recorded and written, which keeps the runs alternating in color.
                if (newReferenceLine != null)
                    newReferenceLine[runIdx++] = currentRunLength;

                writeRunLength(bitWriter, this.runState.getColorIndex(), currentRunLength);

                this.runState.advance();

                // New active run value
                currentColor = this.runState.getColorValue();

                currentRunLength = 0;
            }

            currentRunLength++;
            pixelsInStrip++;

            // Last sample in the row
            if (pixelsInStrip == width)
            {
                if (newReferenceLine != null)
                    newReferenceLine[runIdx++] = currentRunLength;

                writeRunLength(bitWriter, this.runState.getColorIndex(), currentRunLength);

                bitWriter.alignToByte();
                bitWriter.finish();

                this.runState.reset();
                currentColor = this.runState.getColorValue();
                currentRunLength = 0;

                this.pixelsInStrip = 0;
            }
        }

        this.runLength = currentRunLength;
        this.runIndex = runIdx;
        return end - offset;
    }

    /**
     * Builds the EOL as a ModeCode with length 1 and code 12. With 2D coding (option bit 1),
     * length is doubled to 2, plus 1 on the first row of each k block, and code becomes 13; for
     * example, with k = 4, rows 0 and 4 get length 3 and rows 1 to 3 get length 2.
     */
    private void writeEol(BitWriter bitWriter, long option, int k, int rowIndex)
    {
        ModeCode eol = new ModeCode();
        eol.setLength(1);
        eol.setCode(12);

        if ((option & 1L) == 1L)
        {
            eol.setLength(eol.getLength() * 2);
            if (rowIndex % k == 0)
                eol.setLength(eol.getLength() + 1);

            eol.setCode(eol.getCode() + 1);
        }

        bitWriter.writeCode(eol);
    }

    /**
     * Writes one run as makeup codes followed by a single terminating code, using the white table
     * for color 0 and the black table otherwise.
     */
    private static void writeRunLength(BitWriter bitWriter, int color, int runLength)
    {
        int[] runs;
        if (color == 0)
            runs = PsdTables.whiteRunCodes(); // white run
        else
            runs = PsdTables.blackRunCodes(); // Black run

        // check if we need the extended table
        ModeCode codes = ModeCode.fromTable(PsdTables.extendedMakeupCodes(), 12);

        // Entry 12 of the extended table is repeated while the run is at least its extra count.
        while (runLength >= codes.getExtra())
        {
            runLength -= codes.getExtra();
            bitWriter.writeCode(codes);
        }

        // The index (runLength >> 6) - 28 is 0 for runs of 1792..1855 and rises by one for every
        // further 64 pixels.
        if (runLength >= ModeCode.fromTable(PsdTables.extendedMakeupCodes(), 0).getExtra())
        {
            codes = ModeCode.fromTable(PsdTables.extendedMakeupCodes(), (runLength >> 6) - 28);
            bitWriter.writeCode(codes);
            runLength -= codes.getExtra();
        }

        // A run of 200 selects index (200 >> 6) + 63 = 66, and that entry's extra count is
        // subtracted.
        if (runLength >= ModeCode.fromTable(runs, 64).getExtra())
        {
            codes = ModeCode.fromTable(runs, (runLength >> 6) + 63);
            bitWriter.writeCode(codes);
            runLength -= codes.getExtra();
        }

        // The remainder indexes the terminating code directly, so a zero-length run still writes
        // entry 0.
        codes = ModeCode.fromTable(runs, runLength);
        bitWriter.writeCode(codes);
    }
}
