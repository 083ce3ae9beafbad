/*
 * Turns rows of packed RGB pixels into a CCITT fax bit stream, using modified Huffman (2), Group 3
 * (3) or Group 4 (4) coding as the image settings select. Each pixel is classed as one of two
 * colors by comparing its luminance with the current color's reference luminance in pixelState,
 * and each color change ends a run. encodeRowPlain writes runs directly through writeRunLength.
 * encodeRowBlock codes each run against the previous row's runs, using codeRun for pass and
 * vertical codes and writeCodes for horizontal codes. Input may end mid-row, so the column, the
 * run state and any pending horizontal state are kept in fields and carry over between encodeRows
 * calls.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.tiffcodec;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.external.imaging.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.external.imaging.core.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.external.imaging.core.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.external.imaging.core.internal.lang.StringUtils;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.external.imaging.core.internal.codec2.BlockSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePalette;
import com.belvovio.metadata.internal.external.imaging.core.internal.encoding.TiffEncoderBase;
import com.belvovio.metadata.internal.external.imaging.core.internal.faxtables.FaxTables;
import com.belvovio.metadata.internal.external.imaging.core.internal.ccitt.BitWriter;
import com.belvovio.metadata.internal.external.imaging.core.internal.ccitt.CodeWord;
import com.belvovio.metadata.internal.external.imaging.core.internal.ccitt.CodingState;
import com.belvovio.metadata.internal.external.imaging.core.internal.imageinfo.ImageInfo;

/**
 * This encoder produces CCITT-encoded data
 */
public class CcittEncoder extends TiffEncoderBase {
    /**
     * Holds the current color and its reference luminance; it is toggled at every color change and
     * reset by resetRow at each row end.
     */
    private final CodingState pixelState;

    /**
     * Run lengths of the reference row, alternating in color from its first run. Group 4 resets it
     * at each strip start to {stride}, one run spanning the whole width.
     */
    private int[] refRuns;
    /**
     * Runs recorded for the row being coded; once that row is complete it replaces refRuns as the
     * next row's reference.
     */
    private int[] codingRuns;
    /**
     * Next write index into the recorded-run array, kept between calls so that a row split over
     * two calls keeps appending.
     */
    private int refIndex;
    /**
     * During 2D coding this is the read index into refRuns, passed to codeRun as its refIndex; it
     * is reset to 0 at each row start.
     */
    private int runLength;
    /**
     * Total pixels consumed over all calls; its remainders by stride and by the group size give
     * the column and the row within the group.
     */
    private int pixelCount;
    private int columnCount;
    private int runAccumulator;
    /**
     * Reference-row column reached by summing refRuns, passed to codeRun as numc.
     */
    private int runIndex;
    private BitWriter bitWriter;
    /**
     * True when the last run was too far from the reference change point and must go out later in
     * a horizontal code with the next run; heldRun stores that run's length.
     */
    private boolean pendingHorizontal;
    private int heldRun;

    /**
     * Initializes a new instance of the {@code CcittEncoder} class.
     *
     * @param info   Information about the image
     * @param width  Image width
     * @param height Image height
     */
    public CcittEncoder(ImageInfo info, int width, int height) {
        super(info, width, height);
        // Photometric 0 is WhiteIsZero
        pixelState = new CodingState(getWidth(), getImageInfo().getPhotometric() == 0);
    }

    /**
     * Encodes color samples into bytes and then passes to the sink
     *
     * @param colors    Array of pixel values
     * @param rectangle Rectangle of pixels to encode
     * @param sink      Sink used for output
     */
    @Override
    public void encodeRows(int[] colors, Rectangle rectangle, BlockSink sink) {
        int stride = getWidth();
        // Created once, from the first call's sink; the sinks passed to later calls are not used.
        if (bitWriter == null) {
            bitWriter = new BitWriter(sink, stride);
        }

        switch (getCompression()) {
            default:
                throw new ArgumentOutOfRangeException(StringUtils.format("Compression {0} is not supported",
                        new Object[]{getCompression()}));
            case 2: // CCITT modified Huffman RLE
                // The whole array is coded one-dimensionally with no runs recorded; encodeRowPlain
                // byte-aligns and ends each row itself, and no line header is written.
                encodeRowPlain(colors, 0, colors.length, stride, bitWriter, null, 0);
                break;
            case 3: // CCITT Group 3
                long options = getImageInfo().getGroup3Options();
                // Bit 2: fill bits, bit 0: 2D encoding, bit 1: uncompressed mode
                boolean byteAlign = (options & 4L) == 4L;
                // With 1, every row starts a group and is coded 1D. With the 2D bit set, the first
                // row of each strip is coded 1D and the following rows 2D.
                int linesPerK = 1;

                if ((options & 1L) == 1L) {
                    linesPerK = getRowsPerStrip();
                } else if ((options & 2L) == 2L) {
                    throw new NotSupportedException("The Uncompressed options are not supported by CCITT codec at the moment.");
                }

                // Cuts the input at row boundaries so that each coder call stays within one row:
                // with stride 100 and pixelCount 250, endIndex is index+50.
                for (int index = 0, endIndex = 0; index < colors.length; index = endIndex) {
                    endIndex = MathUtils.min(colors.length, index + stride - pixelCount % stride);
                    if (pixelCount % stride == 0) {
                        if (byteAlign) {
                            // Pads so that the EOL code (12 bits) ends on a byte boundary: with 3
                            // bits pending, 4-3 = 1 zero bit, leaving 4+12 = 16.
                            int zeroBits = 4 - bitWriter.getBitCount() % 8;
                            // This is negative when more than 4 bits are pending: with 6 pending,
                            // 4-6 = -2 becomes 6 zero bits, and 6+6+12 = 24 bits ends on a byte
                            // boundary.
                            if (zeroBits < 0) {
                                zeroBits += 8;
                            }

                            CodeWord word = new CodeWord();
                            word.setCode(0);
                            word.setLength(zeroBits);

                            bitWriter.write(word);
                        }

                        writeRowHeader(bitWriter, options, linesPerK, pixelCount / stride);
                        // Restarts the read position in the reference runs for the new row.
                        runLength = 0;
                    }

                    // The first row of each group is coded 1D and its runs go into a fresh
                    // refRuns. stride + 1 entries cover a zero-length first run plus one run per
                    // column.
                    if (pixelCount % (stride * linesPerK) < stride) {
                        if (pixelCount % stride == 0) {
                            refRuns = new int[stride + 1];
                        }

                        pixelCount += encodeRowPlain(colors, index, endIndex, stride, bitWriter, refRuns, pixelCount % stride == 0 ? 0 : refIndex);
                    } else if (pixelCount % (stride * linesPerK) < stride * (linesPerK - 1)) {
                        if (pixelCount % stride == 0) {
                            codingRuns = new int[stride + 1];
                            refIndex = 0;
                        }

                        // One-element arrays let encodeRowBlock update these indices in place; the
                        // values are copied back to the fields after the call.
                        int[] ref0 = {runLength};
                        int[] ref1 = {refIndex};
                        pixelCount += encodeRowBlock(colors, index, endIndex, stride, bitWriter, refRuns, ref0, codingRuns, ref1, true);
                        runLength = ref0[0];
                        refIndex = ref1[0];

                        // Only a completed row becomes the reference; a partial row keeps
                        // appending to codingRuns on the next call.
                        if (pixelCount % stride == 0)
                            refRuns = codingRuns;
                    } else {
                        int[] ref0 = {runLength};
                        int[] ref1 = {refIndex};
                        // The last row of a group is coded 2D but not recorded, since the next row
                        // starts a new group with 1D coding.
                        pixelCount += encodeRowBlock(colors, index, endIndex, stride, bitWriter, refRuns, ref0, null, ref1, true);
                        runLength = ref0[0];
                        refIndex = ref1[0];
                    }
                }
                break;
            case 4: // CCITT Group 4
                int n = getRowsPerStrip();

                int nStride = stride * n;
                // Rows are recorded only before the image's last row and before the last row of
                // each strip, the rows that later rows reference.
                int linesLeftAtBlockStart = getHeight() - 1;
                int ncdiff = stride * (n - 1);

                for (int index = 0, endIndex = 0; index < colors.length; index = endIndex) {
                    if (pixelCount % stride == 0) {
                        runLength = 0;
                    }

                    endIndex = MathUtils.min(colors.length, index + stride - pixelCount % stride);
                    if (pixelCount % nStride == 0) {
                        refRuns = new int[1];
                        refRuns[0] = stride;
                    }

                    if (pixelCount < linesLeftAtBlockStart * stride && pixelCount % nStride < ncdiff) {
                        if (pixelCount % stride == 0) {
                            codingRuns = new int[stride + 1];
                            refIndex = 0;
                        }

                        int[] ref0 = {runLength};
                        int[] ref1 = {refIndex};
                        // Recorded rows pass byteAlign false and stay bit-packed; the else branch
                        // passes true, so the last row of a strip ends on a byte.
                        pixelCount += encodeRowBlock(colors, index, endIndex, stride, bitWriter, refRuns, ref0, codingRuns, ref1, false);
                        runLength = ref0[0];
                        refIndex = ref1[0];

                        if (pixelCount % stride == 0)
                            refRuns = codingRuns;
                    } else {
                        int[] ref0 = {runLength};
                        int[] ref1 = {refIndex};
                        pixelCount += encodeRowBlock(colors, index, endIndex, stride, bitWriter, refRuns, ref0, null, ref1, true);
                        runLength = ref0[0];
                        refIndex = ref1[0];
                    }
                }
                break;
        }
    }

    /**
     * Codes one run of the current row against the reference runs. columnCount is where the run
     * starts and numRef is its length, so numRefRight is where it ends. When the reference run
     * after numc ends before numRefRight, a pass code is written and the start moves to that
     * point. The signed distance numc - numRefRight then goes out as a vertical code if it lies
     * within ±3; otherwise the last reference run is backed out and true asks for a horizontal
     * code. Example: start 0, length 10, refRuns {3, 2, ...}: numc becomes 3, and 3+2 = 5 < 10, so
     * a pass is written and the length drops to 5.
     */
    private static boolean codeRun(int columnCount, int[] numRef, int[] numc, int[] refRuns, int[] refIndex, BitWriter bitWriter) {
        boolean codeRefPixel = false;
        int numRefRight = columnCount + numRef[0];

        boolean foundIntersection = true;
        while (foundIntersection) {
            foundIntersection = false;

            if (refIndex[0] < refRuns.length) {
                numc[0] += refRuns[refIndex[0]++];
            }

            // Steps back two runs at a time, keeping color parity, while the position lies more
            // than two runs past the start.
            while (numc[0] > columnCount && refIndex[0] > 2 && numc[0] - refRuns[refIndex[0] - 1] - refRuns[refIndex[0] - 2] > columnCount) {
                numc[0] -= refRuns[refIndex[0] - 1] + refRuns[refIndex[0] - 2];
                refIndex[0] -= 2;
            }

            while (columnCount > 0 && numc[0] <= columnCount && refIndex[0] < refRuns.length - 1) {
                numc[0] += refRuns[refIndex[0]++];
                numc[0] += refRuns[refIndex[0]++];
            }

            int end = numc[0];
            if (refIndex[0] < refRuns.length) {
                end += refRuns[refIndex[0]];
            }

            if (end < numRefRight) {
                bitWriter.write(CodeWord.pass());
                // numRef shrinks by the passed span, so numRefRight stays fixed.
                numRef[0] -= end - columnCount;
                columnCount = end;
                numc[0] = end;
                refIndex[0]++;
                foundIntersection = true;
            }
        }

        int a1a2distance = numc[0] - numRefRight;
        if (a1a2distance < -3 || a1a2distance > 3) {
            codeRefPixel = true;
            numc[0] -= refRuns[--refIndex[0]];
        } else {
            CodeWord vertical = CodeWord.vertical(a1a2distance);
            bitWriter.write(vertical);
        }

        return codeRefPixel;
    }

    /**
     * Writes a horizontal code, then the held run in the opposite color (it was finished before
     * pixelState toggled), then whole in the current color.
     */
    private static void writeCodes(BitWriter bitWriter, CodingState pixelState, int pass, int whole) {
        bitWriter.write(CodeWord.horizontal());

        writeRunLength(bitWriter, pixelState.getOppositeColor(), pass);
        writeRunLength(bitWriter, pixelState.getCurrentColor(), whole);
    }

    /**
     * Codes pixels start to end-1 in 2D, never past one row. currentRow holds the reference runs
     * and codingWhiteRun the read index into them; codingRow, when not null, receives this row's
     * runs. The return value is added to pixelCount.
     */
    private int encodeRowBlock(int[] colors, int start, int end, int stride, BitWriter bitWriter, int[] currentRow, int[] codingWhiteRun, int[] codingRow, int[] codingWhiteRunIndex, boolean byteAlign) {
        int numa0 = pixelState.getReferenceLuminance();
        int numa1 = runAccumulator;
        int numa1previous = heldRun;
        // Restores the unfinished run and the held horizontal state, so a row split across calls
        // codes as if it came in one call.
        boolean codeRefPixel = pendingHorizontal;

        for (int index = start; index < end; index++) {
            int color = colors[index];
            // Luminance weighted 30/59/11 ranges from 0 to 25500, and a difference above 255*50,
            // half that range, counts as a color change. Pure red, for example, gives 7650.
            int lum = 30 * (color >> 16 & 0xFF) + 59 * (color >> 8 & 0xFF) + (color & 0xFF) * 11;
            if (MathUtils.abs(lum - numa0) > 255 * 50) {
                if (codingRow != null) {
                    codingRow[codingWhiteRunIndex[0]++] = numa1;
                }

                int nc = numa1;
                if (codeRefPixel) {
                    writeCodes(bitWriter, pixelState, numa1previous, nc);
                    codeRefPixel = false;
                } else {
                    int[] numc = {nc};
                    int[] refIndex = {runIndex};
                    // columnCount - nc is the column where the finished run began.
                    codeRefPixel = codeRun(columnCount - nc, numc, refIndex, currentRow, codingWhiteRun, bitWriter);
                    nc = numc[0];
                    runIndex = refIndex[0];
                    if (codeRefPixel) {
                        // The run is held rather than written; at the next color change writeCodes
                        // emits it together with the following run.
                        numa1previous = nc;
                    }
                }

                pixelState.toggle();
                numa0 = pixelState.getReferenceLuminance();
                numa1 = 0;
            }

            numa1++;
            columnCount++;

            if (columnCount == stride) {
                if (codingRow != null) {
                    codingRow[codingWhiteRunIndex[0]++] = numa1;
                }

                int nc = numa1;
                if (codeRefPixel) {
                    writeCodes(bitWriter, pixelState, numa1previous, nc);
                    codeRefPixel = false;
                } else {
                    int[] numc = {nc};
                    int[] refIndex = {runIndex};
                    codeRefPixel = codeRun(columnCount - nc, numc, refIndex, currentRow, codingWhiteRun, bitWriter);
                    nc = numc[0];
                    runIndex = refIndex[0];

                    // When the row's last run needs horizontal coding, toggling first makes it go
                    // out in its own color, followed by a zero-length run.
                    if (codeRefPixel) {
                        pixelState.toggle();

                        writeCodes(bitWriter, pixelState, nc, 0);
                        codeRefPixel = false;
                    }
                }

                pixelState.resetRow();
                numa0 = pixelState.getReferenceLuminance();

                // Group 3 always aligns here; Group 4 aligns only the rows it does not record.
                if (byteAlign) {
                    bitWriter.alignToByte();
                }

                bitWriter.endLine();
                numa1 = 0;
                columnCount = 0;
                runIndex = 0;
            }
        }

        // Saved so that the next call resumes the same run.
        runAccumulator = numa1;
        pendingHorizontal = codeRefPixel;
        heldRun = numa1previous;
        return end - start;
    }

    /**
     * Codes pixels 1D, writing each run through writeRunLength as the color changes and optionally
     * recording it for the next 2D row. If column 0 already differs from the reference, a
     * zero-length first run is written. Every row end byte-aligns and calls endLine.
     */
    private int encodeRowPlain(int[] colors, int start, int end, int stride, BitWriter bitWriter, int[] codingRow, int codingWhiteRunIndex) {
        int numa0 = pixelState.getReferenceLuminance();
        int numa1 = runAccumulator;

        for (int index = start; index < end; index++) {
            int color = colors[index];
            int lum = 30 * (color >> 16 & 0xFF) + 59 * (color >> 8 & 0xFF) + (color & 0xFF) * 11;
            int diff = lum - numa0;
            if (diff < 0) {
                diff = -diff;
            }

            if (diff > 255 * 50) {
                if (codingRow != null) {
                    codingRow[codingWhiteRunIndex++] = numa1;
                }

                writeRunLength(bitWriter, pixelState.getCurrentColor(), numa1);

                pixelState.toggle();
                numa0 = pixelState.getReferenceLuminance();
                numa1 = 0;
            }

            numa1++;
            columnCount++;

            if (columnCount == stride) {
                if (codingRow != null) {
                    codingRow[codingWhiteRunIndex++] = numa1;
                }

                writeRunLength(bitWriter, pixelState.getCurrentColor(), numa1);
                bitWriter.alignToByte();
                bitWriter.endLine();

                pixelState.resetRow();
                numa0 = pixelState.getReferenceLuminance();
                numa1 = 0;
                columnCount = 0;
            }
        }

        runAccumulator = numa1;
        // Hands the write index back to encodeRows, which passes it in again when a row continues.
        refIndex = codingWhiteRunIndex;
        return end - start;
    }

    /**
     * Writes the 12-bit end-of-line code with value 1. With the 2D option it appends a tag bit, 1
     * for a row that starts a group and 0 otherwise, giving 13 bits with value 3 or 2.
     */
    private void writeRowHeader(BitWriter bitWriter, long options, int linesPerK, int lineCount) {
        CodeWord header = new CodeWord();
        header.setCode(1);
        header.setLength(12);
        // Bit 0 of the Group 3 options: 2D encoding
        if ((options & 1L) == 1L) {
            header.setCode(header.getCode() * 2);
            if (lineCount % linesPerK == 0) {
                header.setCode(header.getCode() + 1);
            }

            header.setLength(header.getLength() + 1);
        }

        bitWriter.write(header);
    }

    /**
     * colorIndex 0 selects the white tables and any other value the black tables. Each emitted
     * code's run length is subtracted, so the final terminating lookup gets only what the earlier
     * makeup and terminating codes left.
     */
    private static void writeRunLength(BitWriter bitWriter, int colorIndex, int runLength) {
        int[] term;
        if (colorIndex == 0) {
            term = FaxTables.getWhiteTerminatingCodes();
        } else {
            term = FaxTables.getBlackTerminatingCodes();
        }

        // Makeup codeword at index 12
        CodeWord makeup = CodeWord.fromTable(FaxTables.getMakeupCodes(), 12);

        // Find makeup codes for runs of length bigger than the maximum makeup codeword
        while (runLength >= makeup.getRunLength()) {
            runLength -= makeup.getRunLength();
            bitWriter.write(makeup);
        }

        // makeup >= 64
        if (runLength >= CodeWord.fromTable(FaxTables.getMakeupCodes(), 0).getRunLength()) {
            // Makeup code for the multiple of 64
            CodeWord addendum = CodeWord.fromTable(FaxTables.getMakeupCodes(), (runLength >> 6) - 28);
            bitWriter.write(addendum);
            runLength -= addendum.getRunLength();
        }

        // terminating >= 64
        if (runLength >= CodeWord.fromTable(term, 64).getRunLength()) {
            // Entries past index 63 hold multiples of 64
            CodeWord addendum = CodeWord.fromTable(term, (runLength >> 6) + 63);
            bitWriter.write(addendum);
            runLength -= addendum.getRunLength();
        }

        // terminating <64
        bitWriter.write(CodeWord.fromTable(term, runLength));
    }

    /**
     * Encodes color samples into bytes and then passes to the sink
     *
     * @param bytes     Array of bytes
     * @param rectangle Rectangle of bytes to encode
     * @param sink      Sink used for output
     * @param palette   Color table
     */
    @Override
    public void encodeBytes(byte[] bytes, Rectangle rectangle, BlockSink sink, ImagePalette palette) {
        // Byte input is refused; only encodeRows produces output.
        throw new NotImplementedException();
    }
}
