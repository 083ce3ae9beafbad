/*
 * Encodes ARGB pixel rows as CCITT fax bit streams for TIFF compression 2 (one-dimensional runs
 * only), 3 (Group 3, optionally mixing one- and two-dimensional rows) and 4 (Group 4, every row
 * coded against the previous one). Pixels may arrive in pieces that do not line up with rows, so
 * decodeIntRows slices each call at row ends, and the run, column and reference-line state lives
 * in fields between calls. Each pixel's luminance is compared with faxState's current limit to
 * find color changes. encodeRunsOneD and encodeRunsTwoD turn those changes into codes through
 * writeRunLength, codePassMode and writeLineCodes, all written to one shared BitPackWriter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffcodecs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff.TiffRasterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3.BitPackWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3.CodeState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3.StateCycle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffccitt.CcittConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RowSink;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.options.ImageOptions;

public class CcittFaxEncoder extends TiffRasterBase {
    /**
     * Runs after the superclass constructor has returned; the second argument is true only for
     * color type 0. Tracks the color of the open run: it advances at each change and resets at
     * each row end.
     */
    private final StateCycle faxState = new StateCycle(getWidth(), getOptions().getColorType() == 0);
    /**
     * Created on the first decodeIntRows call with that call's sink; later calls keep writing to
     * it even if they pass another sink.
     */
    private BitPackWriter bitWriter;
    /**
     * Pixels coded so far in the current row; reaching the width closes the row and sets it back
     * to 0.
     */
    private int columnCount;
    /**
     * Running column of the reference-line change that codePassMode has reached, kept between
     * calls and cleared at each row end.
     */
    private int colorRunIndex;
    /**
     * Length of the run still open when a call ends mid-row, picked up by the next call.
     */
    private int runLength;
    /**
     * Run lengths recorded for the row being coded two-dimensionally; they later become codingLine
     * for the row after it.
     */
    private int[] referenceLine;
    /**
     * Next free slot in the run-length array being filled, carried across calls.
     */
    private int runIndex;
    /**
     * Position in codingLine's run list that codePassMode has reached.
     */
    private int pendingRun;
    /**
     * Pixels consumed under compressions 3 and 4; its remainder by the width gives the column and
     * its quotient the row.
     */
    private int pixelsWritten;
    /**
     * Run lengths of the previous row, the reference that two-dimensional rows are coded against.
     */
    private int[] codingLine;
    /**
     * Set when codePassMode asked for both runs to be written in full and the second run is not
     * closed yet; heldRun keeps the first one.
     */
    private boolean pendingHorizontal;
    private int heldRun;

    public CcittFaxEncoder(ImageOptions options, int width, int height) {
        super(options, width, height);
    }

    @Override
    public void decodeIntRows(int[] pixels, Rectangle2 scanlineRectangle, RowSink sink) {
        final int width = this.getWidth();
        if (bitWriter == null) {
            bitWriter = new BitPackWriter(sink, width);
        }

        switch (this.getCompression()) {
            // Compression 2: every row is one-dimensional and no run list is kept.
            case 2:
                encodeRunsOneD(pixels, 0, pixels.length, width, bitWriter, null, 0);
                break;
            case 3:
                final long flags = this.getOptions().getFlags();
                // Flag bit 4 asks for byte-aligned EOL codes, bit 1 for two-dimensional rows, bit
                // 2 for uncompressed mode.
                boolean eolAlign = (flags & 4L) == 4L;
                int refLines = 1;

                // With two-dimensional coding each group of rowsPerStrip rows opens with one
                // one-dimensional row; otherwise refLines stays 1 and every row is
                // one-dimensional.
                if ((flags & 1L) == 1L) {
                    refLines = this.getRowsPerStrip();
                } else if ((flags & 2L) == 2L) {
                    throw new NotSupportedException("The Uncompressed options are not supported by CCITT codec at the moment.");
                }

                for (int index = 0, limit = 0; index < pixels.length; index = limit) {
                    // Cuts the slice at the end of the current row, e.g. width 100, pixelsWritten
                    // 250 and index 0 give limit 50, finishing row 2 before the next row's prefix
                    // is written.
                    limit = MathUtils.min(pixels.length, index + width - pixelsWritten % width);

                    if (pixelsWritten % width == 0) {
                        if (eolAlign) {
                            // Padding so the 12-bit EOL ends on a byte boundary, e.g. bit position
                            // 3 gives 4 - 3 = 1 zero bit, and 3 + 1 + 12 = 16.
                            int alignBits = 4 - bitWriter.getBitPosition() % 8;
                            // Bit positions 5 to 7 make the difference negative, e.g. 6 gives -2 +
                            // 8 = 6 bits, and 6 + 6 + 12 = 24.
                            if (alignBits < 0)
                                alignBits += 8;
                            final CodeState padding = new CodeState();
                            padding.setMps(0);
                            padding.setIndex(alignBits);
                            bitWriter.writeBits(padding);
                        }

                        // Every row starts with an EOL; the row index picks its one- or
                        // two-dimensional tag bit.
                        writeRowPrefix(bitWriter, flags, refLines, pixelsWritten / width);
                        // Each new row searches the reference runs from their first entry.
                        pendingRun = 0;
                    }

                    // First row of each group: coded one-dimensionally, its runs recorded in a
                    // fresh codingLine as the next row's reference; a slice starting mid-row
                    // resumes recording at runIndex.
                    if (pixelsWritten % (width * refLines) < width) {
                        if (pixelsWritten % width == 0)
                            codingLine = new int[width + 1];
                        pixelsWritten += encodeRunsOneD(pixels, index, limit, width, bitWriter, codingLine, pixelsWritten % width == 0 ? 0 : runIndex);
                    } else if (pixelsWritten % (width * refLines) < width * (refLines - 1)) {
                        // Middle rows of the group, e.g. rows 1 and 2 when refLines is 4: coded
                        // against codingLine while recording their own runs in referenceLine.
                        if (pixelsWritten % width == 0) {
                            referenceLine = new int[width + 1];
                            runIndex = 0;
                        }

                        // Single-element arrays let encodeRunsTwoD update the search index and run
                        // slot in place.
                        final int[] temp1 = {pendingRun};
                        final int[] temp2 = {runIndex};
                        pixelsWritten += encodeRunsTwoD(pixels, index, limit, width, bitWriter, codingLine, temp1, referenceLine, temp2, true);
                        pendingRun = temp1[0];
                        runIndex = temp2[0];
                        // Once the row is complete its recorded runs become the reference for the
                        // next row.
                        if (pixelsWritten % width == 0)
                            codingLine = referenceLine;
                    } else {
                        // Last row of the group: no later row uses its runs, so none are recorded.
                        final int[] temp1 = {pendingRun};
                        final int[] temp2 = {runIndex};
                        pixelsWritten += encodeRunsTwoD(pixels, index, limit, width, bitWriter, codingLine, temp1, null, temp2, true);
                        pendingRun = temp1[0];
                        runIndex = temp2[0];
                    }
                }
                break;
            case 4:
                // Compression 4: every row is two-dimensional and no EOL or row prefix is written.
                final int rowsPerStrip = this.getRowsPerStrip();
                final int stripWidth = width * rowsPerStrip;
                final int limitY = this.getHeight() - 1;
                final int refWidth = width * (rowsPerStrip - 1);

                for (int index = 0, limit = 0; index < pixels.length; index = limit) {
                    if (pixelsWritten % width == 0)
                        pendingRun = 0;

                    limit = MathUtils.min(pixels.length, index + width - pixelsWritten % width);

                    if (pixelsWritten % stripWidth == 0) {
                        // At each strip start the reference is one run spanning the whole width, a
                        // line with no color changes.
                        codingLine = new int[1];
                        codingLine[0] = width;
                    }

                    // Every row except the last of the image and the last of each strip records
                    // its runs; with 8 rows per strip, rows 0 to 6 record and row 7 does not.
                    if (pixelsWritten < limitY * width && pixelsWritten % stripWidth < refWidth) {
                        if (pixelsWritten % width == 0) {
                            referenceLine = new int[width + 1];
                            runIndex = 0;
                        }

                        final int[] temp1 = {pendingRun};
                        final int[] temp2 = {runIndex};
                        // advance is false here, so writer.advanceByte() is skipped at this row's
                        // end; the other branch calls it.
                        pixelsWritten += encodeRunsTwoD(pixels, index, limit, width, bitWriter, codingLine, temp1, referenceLine, temp2, false);
                        pendingRun = temp1[0];
                        runIndex = temp2[0];
                        if (pixelsWritten % width == 0)
                            codingLine = referenceLine;
                    } else {
                        final int[] temp1 = {pendingRun};
                        final int[] temp2 = {runIndex};
                        pixelsWritten += encodeRunsTwoD(pixels, index, limit, width, bitWriter, codingLine, temp1, null, temp2, true);
                        pendingRun = temp1[0];
                        runIndex = temp2[0];
                    }
                }
                break;
            default:
                throw new ArgumentOutOfRangeException(StringHelper.format("Compression {0} is not supported", this.getCompression()));
        }
    }

    /**
     * Codes the change at passEnd (start of the current run plus its length) against the reference
     * runs. It walks referenceLine from index[0], summing runs into currentColorPositionTemp[0],
     * to find the next reference change past otherPosition and the change after it. While that
     * second change lies before passEnd it writes the createAlternateContext code and moves
     * otherPosition up to it. If the first change then lies within 3 of passEnd it writes a
     * fromTableIndex code (12 against 10 gives delta 2); otherwise it steps back one run and
     * returns true so the caller writes both runs in full.
     */
    private static boolean codePassMode(int otherPosition, int[] currentPosition, int[] currentColorPositionTemp, int[] referenceLine, int[] index, BitPackWriter writer) {
        boolean wasPass = false;
        final int passEnd = otherPosition + currentPosition[0];
        boolean wasAlternate = true;

        while (wasAlternate) {
            wasAlternate = false;

            // Takes the next reference run while any remain.
            if (index[0] < referenceLine.length)
                currentColorPositionTemp[0] += referenceLine[index[0]++];

            // Steps back two runs at a time, keeping the color parity, while the position would
            // still be past otherPosition without them.
            while (currentColorPositionTemp[0] > otherPosition && index[0] > 2 && currentColorPositionTemp[0] - referenceLine[index[0] - 1] - referenceLine[index[0] - 2] > otherPosition) {
                currentColorPositionTemp[0] -= referenceLine[index[0] - 1] + referenceLine[index[0] - 2];
                index[0] -= 2;
            }

            // Steps forward two runs at a time until the position passes otherPosition; skipped at
            // column 0.
            while (otherPosition > 0 && currentColorPositionTemp[0] <= otherPosition && index[0] < referenceLine.length - 1) {
                currentColorPositionTemp[0] += referenceLine[index[0]++];
                currentColorPositionTemp[0] += referenceLine[index[0]++];
            }

            // realPass is the reference change that follows the one just found.
            int realPass = currentColorPositionTemp[0];

            if (index[0] < referenceLine.length)
                realPass += referenceLine[index[0]];

            if (realPass < passEnd) {
                writer.writeBits(CodeState.createAlternateContext());
                // Shortens the caller's run by the distance passed over, so it is measured from
                // the new start.
                currentPosition[0] -= realPass - otherPosition;
                otherPosition = realPass;
                currentColorPositionTemp[0] = realPass;
                index[0]++;
                wasAlternate = true;
            }
        }

        final int delta = currentColorPositionTemp[0] - passEnd;
        if (delta >= -3 && delta <= 3) {
            writer.writeBits(CodeState.fromTableIndex(delta));
        } else {
            // Takes back the last run added so the next search resumes at the same reference
            // change.
            currentColorPositionTemp[0] -= referenceLine[--index[0]];
            wasPass = true;
        }

        return wasPass;
    }

    /**
     * Writes the 12-bit EOL code with value 1. With two-dimensional coding the value is doubled
     * and a tag bit added, giving 13 bits: value 3 before the first row of each group of
     * rowsPerStrip rows, which is one-dimensional, and 2 before the others.
     */
    private void writeRowPrefix(BitPackWriter writer, long flags, int rowsPerStrip, int currentRow) {
        final CodeState eol = new CodeState();
        eol.setMps(1);
        eol.setIndex(12);

        if ((flags & 1L) == 1L) {
            eol.setMps(eol.getMps() * 2);

            if (currentRow % rowsPerStrip == 0)
                eol.setMps(eol.getMps() + 1);

            eol.setIndex(eol.getIndex() + 1);
        }

        writer.writeBits(eol);
    }

    /**
     * Writes a run length for the given color (0 selects the white table) as makeup codes and one
     * terminating code. Lengths at or above extended entry 12 repeat that code; then come at most
     * one extended and one color makeup code, each subtracting its switch flag, and the remainder
     * indexes the terminating code.
     */
    private static void writeRunLength(BitPackWriter writer, int color, int value) {
        final int[] table;
        if (color == 0) {
            table = CcittConstants.getWhiteCodes();
        } else {
            table = CcittConstants.getBlackCodes();
        }

        final CodeState extended = CodeState.fromTable(CcittConstants.getExtendedMakeupCodes(), 12);

        while (value >= extended.getSwitchFlag()) {
            value -= extended.getSwitchFlag();
            writer.writeBits(extended);
        }

        if (value >= CodeState.fromTable(CcittConstants.getExtendedMakeupCodes(), 0).getSwitchFlag()) {
            // (value >> 6) - 28 maps 1792 to 1855 onto entry 0 and each further 64 onto the next
            // entry.
            final CodeState state = CodeState.fromTable(CcittConstants.getExtendedMakeupCodes(), (value >> 6) - 28);
            writer.writeBits(state);
            value -= state.getSwitchFlag();
        }

        if (value >= CodeState.fromTable(table, 64).getSwitchFlag()) {
            // (value >> 6) + 63 maps 64 to 127 onto entry 64, e.g. 130 gives 2 + 63 = 65.
            final CodeState state = CodeState.fromTable(table, (value >> 6) + 63);
            writer.writeBits(state);
            value -= state.getSwitchFlag();
        }

        writer.writeBits(CodeState.fromTable(table, value));
    }

    /**
     * Writes the createInitialContext prefix and then two runs: the held run with getNextState's
     * color, since faxState has already advanced past it, and the current run with the current
     * color.
     */
    private static void writeLineCodes(BitPackWriter writer, StateCycle currentPosition, int currentRun, int referenceRun) {
        writer.writeBits(CodeState.createInitialContext());
        writeRunLength(writer, currentPosition.getNextState(), currentRun);
        writeRunLength(writer, currentPosition.getCurrent(), referenceRun);
    }

    /**
     * Two-dimensional counterpart of encodeRunsOneD over buffer[offset, offsetLimit):
     * referenceLine holds the previous row's runs, currentLine (null when not recording) receives
     * this row's runs at index[0], and previousRowLimit[0] is the search position in
     * referenceLine. State for a row split across calls is restored from fields here and stored
     * back at the end. Returns the pixel count consumed.
     */
    private int encodeRunsTwoD(int[] buffer, int offset, int offsetLimit, int bitsPerScanLine, BitPackWriter writer, int[] referenceLine, int[] previousRowLimit, int[] currentLine, int[] index, boolean advance) {
        int other = faxState.getLimit();
        int current = runLength;
        int realValue = heldRun;
        boolean isPass = pendingHorizontal;

        for (int i = offset; i < offsetLimit; i++) {
            int color = buffer[i];
            // weighted luminance scaled by 100
            int luminosity = ((color >> 16) & 0xff) * 30 + ((color >> 8) & 0xff) * 59 + (color & 0xff) * 11;

            // A pixel starts a new run when its luminance differs from the current limit by more
            // than 12750, e.g. limit 0 and a white pixel at 25500.
            if (MathUtils.abs(luminosity - other) > 255.0 / 2.0 * 100.0) {
                if (currentLine != null)
                    currentLine[index[0]++] = current;

                // The previous change asked for full runs, so the held run and this one go out
                // together.
                if (isPass) {
                    writeLineCodes(writer, faxState, realValue, current);
                    isPass = false;
                } else {
                    final int[] temp1 = {current};
                    final int[] temp2 = {colorRunIndex};
                    // columnCount - current is the column where the closing run began.
                    isPass = codePassMode(columnCount - temp1[0], temp1, temp2, referenceLine, previousRowLimit, writer);
                    current = temp1[0];
                    colorRunIndex = temp2[0];
                    // Full runs are needed: hold this run until the next change closes the second
                    // one.
                    if (isPass)
                        realValue = current;
                }

                faxState.advance();
                other = faxState.getLimit();
                current = 0;
            }

            current++;
            columnCount++;

            // The row end counts as a final change.
            if (columnCount == bitsPerScanLine) {
                if (currentLine != null)
                    currentLine[index[0]++] = current;

                if (isPass) {
                    writeLineCodes(writer, faxState, realValue, current);
                    isPass = false;
                } else {
                    final int[] temp1 = {current};
                    final int[] temp2 = {colorRunIndex};
                    isPass = codePassMode(columnCount - temp1[0], temp1, temp2, referenceLine, previousRowLimit, writer);
                    final int passValue = temp1[0];
                    colorRunIndex = temp2[0];
                    // No later change in this row can close the pair, so the last run is written
                    // with a zero-length run after it.
                    if (isPass) {
                        faxState.advance();
                        writeLineCodes(writer, faxState, passValue, 0);
                        isPass = false;
                    }
                }

                faxState.reset();
                other = faxState.getLimit();

                if (advance)
                    writer.advanceByte();

                writer.finish();
                current = 0;
                columnCount = 0;
                colorRunIndex = 0;
            }
        }

        // Saves the open run state so the next call continues the same row.
        runLength = current;
        pendingHorizontal = isPass;
        heldRun = realValue;
        return offsetLimit - offset;
    }

    /**
     * Codes buffer[offset, offsetLimit) as one-dimensional runs: each color change writes the
     * finished run and advances faxState, and the row end writes the last run and closes the row.
     * When currentLine is given each run length is also stored from index on, and the final index
     * is kept in runIndex. Returns the pixel count consumed.
     */
    private int encodeRunsOneD(int[] buffer, int offset, int offsetLimit, int bitsPerScanLine, BitPackWriter writer, int[] currentLine, int index) {
        int lastState = faxState.getLimit();
        int runLength = this.runLength;

        for (int i = offset; i < offsetLimit; i++) {
            final int color = buffer[i];
            // weighted luminance scaled by 100
            int delta = ((color >> 16) & 0xff) * 30 + ((color >> 8) & 0xff) * 59 + (color & 0xff) * 11 - lastState;

            if (delta < 0)
                delta = -delta;

            // If a row's first pixel already crosses the threshold, a zero-length run of the
            // starting color is written first.
            if (delta > 255.0 / 2.0 * 100.0) {
                if (currentLine != null)
                    currentLine[index++] = runLength;

                writeRunLength(writer, faxState.getCurrent(), runLength);
                faxState.advance();
                lastState = faxState.getLimit();
                runLength = 0;
            }

            runLength++;
            columnCount++;

            if (columnCount == bitsPerScanLine) {
                if (currentLine != null)
                    currentLine[index++] = runLength;

                writeRunLength(writer, faxState.getCurrent(), runLength);
                // Each row is moved on to the next byte and finished before faxState and the
                // column count reset.
                writer.advanceByte();
                writer.finish();
                faxState.reset();
                lastState = faxState.getLimit();
                runLength = 0;
                columnCount = 0;
            }
        }

        this.runLength = runLength;
        this.runIndex = index;
        return offsetLimit - offset;
    }

    @Override
    public void decodeByteRows(byte[] bytes, Rectangle2 scanlineRectangle, RowSink sink, RawDataSettings2 rawData) {
        throw new NotImplementedException();
    }
}
