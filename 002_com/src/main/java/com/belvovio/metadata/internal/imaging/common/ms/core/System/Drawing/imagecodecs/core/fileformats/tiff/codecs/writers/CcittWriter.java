/*
 * Encodes two-color TIFF image data with CCITT compression 2 (one-dimensional runs per row), 3
 * (EOL-delimited rows, optionally two-dimensional) or 4 (two-dimensional against the previous
 * row). encodeRows may be given any number of pixels. Its loop cuts each batch at row boundaries,
 * and fields keep the open run, row position, reference-row runs and a pending horizontal code
 * between calls. Each pixel's weighted luminance is compared with the current color's value to
 * find where runs end. encodeOneDRows writes runs directly through writeRun, while encodeTwoDRows
 * asks encodeRunPair for pass or vertical codes and otherwise writes a horizontal code through
 * writeRowCodes.
 */
package com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.writers;

import com.belvovio.metadata.internal.imaging.common.ms.System.MathHelper;
import com.belvovio.metadata.internal.imaging.common.ms.System.EncodingDataMissingException;
import com.belvovio.metadata.internal.imaging.common.ms.System.StringHelper;
import com.belvovio.metadata.internal.imaging.common.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.support.ms.lang.ValueConverter;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.FrameContext;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.interfaces.RowSink;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffEncoder;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.ccitt.FaxEncoder;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.ccitt.CodeWriter;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.ccitt.CodeWord;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.consts.CcittTables;

public class CcittWriter extends TiffEncoder {
    /**
     * Tracks the color of the run being coded and its luminance value; it is toggled at each color
     * change and reset at every row end.
     */
    private final FaxEncoder faxEncoder;
    /**
     * Run lengths of the row being coded against, in pixel order, so a position on that row is a
     * running sum of them. The just-finished recorded row replaces it, and in Group 4 the single
     * run {width} replaces it at each strip start.
     */
    private int[] referenceRuns;
    /**
     * Runs of the current row, recorded so the row can serve as the next reference. width + 1
     * slots suffice: each pixel adds at most one change, plus the run stored at row end.
     */
    private int[] codingRuns;
    /**
     * Next write slot in codingRuns, kept across calls so a row split over two calls keeps filling
     * the same array.
     */
    private int codingRunIndex;
    /**
     * Next unread entry of referenceRuns; reset to 0 at each row start.
     */
    private int referenceRunIndex;
    /**
     * Pixels encoded over all calls. Its remainder by width gives the column, and its remainder by
     * width times the rows per group or strip gives the row's place within that group.
     */
    private int encodedPixels;
    private int rowPixelCount;
    /**
     * Length of the run still open when a call ends; the next call resumes counting from it.
     */
    private int runLength;
    /**
     * Position on the reference row reached by summing referenceRuns up to referenceRunIndex;
     * cleared to 0 at row end.
     */
    private int pendingRunLength;
    private CodeWriter codeWriter;
    /**
     * True when encodeRunPair could not use a vertical code, so the held run must be sent together
     * with the next run as a horizontal code.
     */
    private boolean pendingHorizontal;
    /**
     * Length of the run held for that horizontal code.
     */
    private int heldRun;

    public CcittWriter(TiffOptions options, int width, int height) {
        super(options, width, height);
        faxEncoder = new FaxEncoder(getWidth(), getOptions().getPhotometric() == 0);
    }

    @Override
    public void encodeRows(int[] pixels, FrameContext frameContext, RowSink sink) {
        // Created once, so the sink passed on the first call receives all output and sinks passed
        // on later calls are not used.
        if (codeWriter == null) {
            codeWriter = new CodeWriter(sink, getWidth());
        }
        switch (getCompression()) {
            // CCITT modified Huffman run-length encoding
            case 2: {
                encodeOneDRows(pixels, 0, pixels.length, getWidth(), codeWriter, null, 0);
                break;
            }
            // CCITT Group 3 fax
            case 3: {
                long faxT4Options = getOptions().getFaxT4Options();
                // fill bits: pad before each EOL so that it ends on a byte boundary
                boolean byteAlign = (faxT4Options & 4L) == 4L;
                // Every rowGroupSize-th row, counting from 0, is coded one-dimensionally; a value
                // of 1 means every row is.
                int rowGroupSize = 1;
                // two-dimensional coding
                if ((faxT4Options & 1L) == 1L)
                    rowGroupSize = getRowsPerStrip();
                // uncompressed mode
                else if ((faxT4Options & 2L) == 2L)
                    throw new EncodingDataMissingException("The Uncompressed options are not supported by CCITT codec at the moment.");

                for (int pixelIndex = 0, rowEnd = 0; pixelIndex < pixels.length; pixelIndex = rowEnd) {
                    // Each pass covers at most the rest of the current row: with width 100 and
                    // encodedPixels 250, 50 pixels are done, so rowEnd = pixelIndex + 50, or the
                    // array end if that comes first.
                    rowEnd = MathHelper.min(pixels.length, pixelIndex + getWidth() - encodedPixels % getWidth());

                    // At each row start, including the first row, the EOL (after optional fill)
                    // comes before the row's codes.
                    if (encodedPixels % getWidth() == 0) {
                        if (byteAlign) {
                            // Pads so that the 12-bit EOL ends on a byte boundary. For example, 13
                            // bits written gives 4 - 5 = -1, which becomes 7 fill bits and makes
                            // 20 + 12 = 32. With 19 bits written, 4 - 3 = 1 fill bit makes 20 + 12
                            // = 32.
                            int fillBits = 4 - (codeWriter.getBitCount() % 8);
                            if (fillBits < 0) {
                                fillBits += 8;
                            }
                            CodeWord fill = new CodeWord();
                            fill.setValue(0);
                            fill.setLength(fillBits);
                            codeWriter.write(fill);
                        }

                        writeEol(codeWriter, faxT4Options, rowGroupSize, encodedPixels / getWidth());
                        // Two-dimensional coding of the new row reads its reference from the first
                        // run.
                        referenceRunIndex = 0;
                    }
                    // First row of each group: it is coded one-dimensionally and its runs go into
                    // a fresh referenceRuns for the rows after it. The index argument restarts at
                    // 0 at a row start and otherwise continues where the previous call stopped.
                    if (encodedPixels % (getWidth() * rowGroupSize) < getWidth()) {
                        if (encodedPixels % getWidth() == 0) {
                            referenceRuns = new int[getWidth() + 1];
                        }
                        encodedPixels += encodeOneDRows(pixels, pixelIndex, rowEnd, getWidth(), codeWriter,
                                referenceRuns, encodedPixels % getWidth() == 0 ? 0 : codingRunIndex);
                    } else if (encodedPixels % (getWidth() * rowGroupSize) < getWidth() * (rowGroupSize - 1)) {
                        if (encodedPixels % getWidth() == 0) {
                            codingRuns = new int[getWidth() + 1];
                            codingRunIndex = 0;
                        }
                        final int[] referenceIndex = {referenceRunIndex};
                        final int[] codingIndex = {codingRunIndex};
                        encodedPixels += encodeTwoDRows(pixels, pixelIndex, rowEnd, getWidth(), codeWriter,
                                referenceRuns, referenceIndex, codingRuns, codingIndex, true, false);
                        referenceRunIndex = referenceIndex[0];
                        codingRunIndex = codingIndex[0];
                        // The swap waits until the whole row is done, since a partial row's runs
                        // are incomplete.
                        if (encodedPixels % getWidth() == 0)
                            referenceRuns = codingRuns;
                    } else {
                        // Last row of the group: no row after it in the group uses its runs, so
                        // they are not recorded.
                        final int[] referenceIndex = {referenceRunIndex};
                        final int[] codingIndex = {codingRunIndex};
                        encodedPixels += encodeTwoDRows(pixels, pixelIndex, rowEnd, getWidth(), codeWriter,
                                referenceRuns, referenceIndex, null, codingIndex, true, true);
                        referenceRunIndex = referenceIndex[0];
                        codingRunIndex = codingIndex[0];
                    }
                }
                break;
            }
            // CCITT Group 4 fax
            case 4: {
                int rowsPerStrip = getRowsPerStrip();
                for (int pixelIndex = 0, rowEnd = 0; pixelIndex < pixels.length; pixelIndex = rowEnd) {
                    if (encodedPixels % getWidth() == 0) {
                        referenceRunIndex = 0;
                    }
                    rowEnd = MathHelper.min(pixels.length, pixelIndex + getWidth() - encodedPixels % getWidth());
                    // Every strip starts from a reference row of one run spanning the full width,
                    // so no strip depends on rows of an earlier strip.
                    if (encodedPixels % (getWidth() * rowsPerStrip) == 0) {
                        referenceRuns = new int[1];
                        referenceRuns[0] = getWidth();
                    }
                    // Rows other than the image's last row and each strip's last row are recorded
                    // as the next reference and are not byte aligned. Those last rows are not
                    // recorded and are padded to a byte boundary.
                    if (encodedPixels < (getHeight() - 1) * getWidth()
                            && encodedPixels % (getWidth() * rowsPerStrip) < getWidth() * (rowsPerStrip - 1)) {
                        if (encodedPixels % getWidth() == 0) {
                            codingRuns = new int[getWidth() + 1];
                            codingRunIndex = 0;
                        }
                        final int[] referenceIndex = {referenceRunIndex};
                        final int[] codingIndex = {codingRunIndex};
                        encodedPixels += encodeTwoDRows(pixels, pixelIndex, rowEnd, getWidth(), codeWriter,
                                referenceRuns, referenceIndex, codingRuns, codingIndex, false, false);
                        referenceRunIndex = referenceIndex[0];
                        codingRunIndex = codingIndex[0];
                        if (encodedPixels % getWidth() == 0)
                            referenceRuns = codingRuns;
                    } else {
                        final int[] referenceIndex = {referenceRunIndex};
                        final int[] codingIndex = {codingRunIndex};
                        encodedPixels += encodeTwoDRows(pixels, pixelIndex, rowEnd, getWidth(), codeWriter,
                                referenceRuns, referenceIndex, null, codingIndex, true, true);
                        referenceRunIndex = referenceIndex[0];
                        codingRunIndex = codingIndex[0];
                    }
                }
                break;
            }
            default:
                // Compression values other than 2, 3 and 4 are rejected.
                throw new ArgumentOutOfRangeException(StringHelper.format("Compression {0} is not supported", ValueConverter.cloneValue(getCompression())));
        }
    }

    /**
     * Chooses pass or vertical codes for one color change. start is the run's start column and
     * start + runLength[0] is the change column; pendingRunLength[0] and referenceRunIndex[0] walk
     * the reference row. While the reference change after the next one lies before the change
     * column, a pass code is written and start moves there. When the nearest reference change is
     * more than 3 pixels away, it steps back one reference run and returns true so the caller
     * writes a horizontal code; runLength[0] then holds the run left after any pass codes.
     */
    private static boolean encodeRunPair(int start, int[] runLength, int[] pendingRunLength,
                                         int[] referenceRuns, int[] referenceRunIndex, CodeWriter codeWriter) {
        boolean passMode = false;
        int codingEnd = start + runLength[0];
        boolean repeat = true;
        while (repeat) {
            repeat = false;
            if (referenceRunIndex[0] < referenceRuns.length) {
                pendingRunLength[0] += referenceRuns[referenceRunIndex[0]++];
            }

            // Steps back two runs at a time, keeping the same color parity, while the reference
            // position two runs earlier is still past start.
            while (pendingRunLength[0] > start && referenceRunIndex[0] > 2
                    && pendingRunLength[0] - referenceRuns[referenceRunIndex[0] - 1]
                    - referenceRuns[referenceRunIndex[0] - 2] > start) {
                pendingRunLength[0] -= referenceRuns[referenceRunIndex[0] - 1]
                        + referenceRuns[referenceRunIndex[0] - 2];
                referenceRunIndex[0] -= 2;
            }

            // Moves forward two runs at a time until the reference position passes start; this is
            // skipped for a change at column 0.
            while (start > 0 && pendingRunLength[0] <= start && referenceRunIndex[0] < referenceRuns.length - 1) {
                pendingRunLength[0] += referenceRuns[referenceRunIndex[0]++];
                pendingRunLength[0] += referenceRuns[referenceRunIndex[0]++];
            }

            // candidate is the reference change that follows pendingRunLength[0].
            int candidate = pendingRunLength[0];
            if (referenceRunIndex[0] < referenceRuns.length) {
                candidate += referenceRuns[referenceRunIndex[0]];
            }
            // Example: start 0 and run 20 give codingEnd 20; with reference changes at 5 and 12,
            // candidate 12 < 20 writes a pass code, runLength becomes 20 - 12 = 8 and start
            // becomes 12.
            if (candidate < codingEnd) {
                codeWriter.write(CodeWord.getPassCode());
                runLength[0] -= candidate - start;
                start = candidate;
                pendingRunLength[0] = candidate;
                referenceRunIndex[0]++;
                repeat = true;
            }
        }

        // delta is the reference change minus the coding change: 18 against 20 gives -2, a
        // vertical code, while 10 against 20 gives -10, which is out of range and leads to a
        // horizontal code.
        int delta = pendingRunLength[0] - codingEnd;
        if (delta >= -3 && delta <= 3) {
            codeWriter.write(CodeWord.getVerticalCode(delta));
        } else {
            // Undoes the last reference step before the change is handed to horizontal coding.
            pendingRunLength[0] -= referenceRuns[--referenceRunIndex[0]];
            passMode = true;
        }

        return passMode;
    }

    /**
     * Writes the horizontal code and then both runs, each from its own color's table: firstRun
     * with faxEncoder's reference color and secondRun with its current color.
     */
    private static void writeRowCodes(CodeWriter codeWriter, FaxEncoder faxEncoder, int firstRun, int secondRun) {
        codeWriter.write(CodeWord.getHorizontalCode());
        writeRun(codeWriter, faxEncoder.getReferenceColor(), firstRun);
        writeRun(codeWriter, faxEncoder.getCurrentColor(), secondRun);
    }

    /**
     * Codes pixels [start, end) two-dimensionally against referenceRuns and saves runs into
     * codingRuns when it is not null. The open run, held run and pending flag are loaded from
     * fields and stored back at the end, so the next call resumes mid-row. Returns the number of
     * pixels consumed.
     */
    private int encodeTwoDRows(int[] pixels, int start, int end, int width, CodeWriter codeWriter,
                               int[] referenceRuns, int[] referenceRunIndex, int[] codingRuns, int[] codingRunIndex, boolean alignToByte, boolean finalRow) {
        int colorValue = faxEncoder.getColorValue();
        int currentRun = runLength;
        int runStart = heldRun;
        boolean passPending = pendingHorizontal;

        for (int p = start; p < end; p++) {
            // Worked threshold: white 0xFFFFFF weighs 255 * (30 + 59 + 11) = 25500 and grey
            // 0x808080 weighs 12800. Against a color value of 0 both exceed 12750 and end the run,
            // while 0x7F7F7F at 12700 does not.
            int pixel = pixels[p];
            // the pixel's weighted luminance (x100) is more than half the range away from the current color
            if (MathHelper.abs((((pixel >> 16) & 0xFF) * 30) + (((pixel >> 8) & 0xFF) * 59) + ((pixel & 0xFF) * 11)
                    - colorValue) > 12750) {
                // Stored before the toggle, so a zero-length first run is recorded when a row
                // starts on the other color.
                if (codingRuns != null)
                    codingRuns[codingRunIndex[0]++] = currentRun;
                // A held horizontal run is completed by this run, and no reference matching is
                // done for this change.
                if (passPending) {
                    writeRowCodes(codeWriter, faxEncoder, runStart, currentRun);
                    passPending = false;
                } else {
                    final int[] runLen = {currentRun};
                    final int[] pending = {pendingRunLength};
                    // rowPixelCount minus the run is the column where the ending run began; the
                    // change itself lies at rowPixelCount.
                    passPending = encodeRunPair(rowPixelCount - runLen[0], runLen, pending,
                            referenceRuns, referenceRunIndex, codeWriter);
                    int newRunStart = runLen[0];
                    pendingRunLength = pending[0];
                    // Keeps the run left after any pass codes as the first half of the horizontal
                    // pair.
                    if (passPending) {
                        runStart = newRunStart;
                    }
                }
                faxEncoder.toggleColor();
                colorValue = faxEncoder.getColorValue();
                currentRun = 0;
            }

            currentRun++;
            rowPixelCount++;

            // The row end counts as a final change at column width.
            if (rowPixelCount == width) {
                if (codingRuns != null)
                    codingRuns[codingRunIndex[0]++] = currentRun;
                if (passPending) {
                    writeRowCodes(codeWriter, faxEncoder, runStart, currentRun);
                    passPending = false;
                } else {
                    final int[] runLen = {currentRun};
                    final int[] pending = {pendingRunLength};
                    passPending = encodeRunPair(rowPixelCount - runLen[0], runLen, pending,
                            referenceRuns, referenceRunIndex, codeWriter);
                    int newRunStart = runLen[0];
                    pendingRunLength = pending[0];
                    // No further change follows in the row, so the held run is sent with a
                    // zero-length second run after toggling the color.
                    if (passPending) {
                        faxEncoder.toggleColor();
                        writeRowCodes(codeWriter, faxEncoder, newRunStart, 0);
                        passPending = false;
                    }
                }

                // Row state is reset here; padding to a byte boundary happens only when the caller
                // asked for it.
                faxEncoder.resetRow();
                colorValue = faxEncoder.getColorValue();
                if (alignToByte)
                    codeWriter.alignToByte();
                codeWriter.endRow();
                currentRun = 0;
                rowPixelCount = 0;
                pendingRunLength = 0;
            }
        }

        // Saves the open run and any pending horizontal code so a row split across calls
        // continues.
        runLength = currentRun;
        pendingHorizontal = passPending;
        heldRun = runStart;
        return end - start;
    }

    /**
     * Writes each run as code words for its color, one-dimensionally, and records runs into
     * codingRuns when it is not null. The next run index is returned through the codingRunIndex
     * field and the open run through runLength.
     */
    private int encodeOneDRows(int[] pixels, int start, int end, int width, CodeWriter codeWriter,
                               int[] codingRuns, int codingRunIndex) {
        int colorValue = faxEncoder.getColorValue();
        int currentRun = runLength;

        for (int p = start; p < end; p++) {
            int pixel = pixels[p];
            if (MathHelper.abs((((pixel >> 16) & 0xFF) * 30) + (((pixel >> 8) & 0xFF) * 59) + ((pixel & 0xFF) * 11)
                    - colorValue) > 12750) {
                if (codingRuns != null)
                    codingRuns[codingRunIndex++] = currentRun;

                // A row whose first pixel differs from the starting color writes a zero-length run
                // first.
                writeRun(codeWriter, faxEncoder.getCurrentColor(), currentRun);
                faxEncoder.toggleColor();
                colorValue = faxEncoder.getColorValue();
                currentRun = 0;
            }

            currentRun++;
            rowPixelCount++;

            if (rowPixelCount == width) {
                if (codingRuns != null)
                    codingRuns[codingRunIndex++] = currentRun;

                writeRun(codeWriter, faxEncoder.getCurrentColor(), currentRun);

                // Every one-dimensionally coded row is padded to a byte boundary.
                codeWriter.alignToByte();
                codeWriter.endRow();
                faxEncoder.resetRow();
                colorValue = faxEncoder.getColorValue();
                currentRun = 0;
                rowPixelCount = 0;
            }
        }

        runLength = currentRun;
        this.codingRunIndex = codingRunIndex;
        return end - start;
    }

    /**
     * Writes a 12-bit EOL of value 1. With two-dimensional coding and rowGroupSize 4, rows 0, 4
     * and 8 get 13 bits of value 3, and the other rows get value 2.
     */
    private void writeEol(CodeWriter codeWriter, long options, int rowGroupSize, int rowIndex) {
        CodeWord eol = new CodeWord();
        eol.setValue(1);
        eol.setLength(12);
        // with two-dimensional coding a tag bit follows the EOL, set when the next row is coded one-dimensionally
        if ((options & 1L) == 1L) {
            eol.setValue(eol.getValue() * 2);
            if (rowIndex % rowGroupSize == 0)
                eol.setValue(eol.getValue() + 1);
            eol.setLength(eol.getLength() + 1);
        }

        codeWriter.write(eol);
    }

    /**
     * Writes a run as make-up codes followed by one terminating code, using the white table for
     * color 0 and the black table otherwise. The shared longest extended code (entry 12) is
     * repeated as needed, then at most one more extended code and at most one color make-up code
     * are written.
     */
    private static void writeRun(CodeWriter codeWriter, int color, int run) {
        int[] colorTable;
        if (color == 0) {
            colorTable = CcittTables.getWhiteCodes();
        } else {
            colorTable = CcittTables.getBlackCodes();
        }
        final CodeWord longMakeup = CodeWord.forRun(CcittTables.getExtendedMakeupCodes(),
                12);
        while (run >= longMakeup.getRunLength()) {
            run -= longMakeup.getRunLength();
            codeWriter.write(longMakeup);
        }

        if (run >= CodeWord.forRun(CcittTables.getExtendedMakeupCodes(), 0).getRunLength()) {
            // The entry index is run >> 6 minus 28; for example, run 2000 gives 31 - 28 = 3.
            final CodeWord extended = CodeWord.forRun(CcittTables.getExtendedMakeupCodes(), (run >> 6) - 28);
            codeWriter.write(extended);
            run -= extended.getRunLength();
        }

        if (run >= CodeWord.forRun(colorTable, 64).getRunLength()) {
            // Run 200 gives 200 >> 6 = 3 and entry 66; whatever is left after that entry's run
            // length goes to the terminating code.
            final CodeWord makeup = CodeWord.forRun(colorTable, (run >> 6) + 63);
            codeWriter.write(makeup);
            run -= makeup.getRunLength();
        }

        // Written for every run, even a run of 0, so each run ends with a terminating code.
        codeWriter.write(CodeWord.forRun(colorTable, run));
    }
}
