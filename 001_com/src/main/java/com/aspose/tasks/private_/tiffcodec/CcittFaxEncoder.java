/*
 * Encodes image rows with CCITT fax coding of packed RGB samples: compression 2 writes each row as
 * one-dimensional run lengths, 3 adds T.4 end-of-line codes with optional two-dimensional rows,
 * and 4 codes rows two-dimensionally against the row above. encodeSamples may get buffers that
 * stop mid-row, so the image position, the column, the open run and any held horizontal-mode run
 * live in fields and carry over between calls. A colour change is found by comparing each pixel's
 * weighted luminance with the coding state's reference colour, and every code goes through one bit
 * writer created on the first call.
 */
package com.aspose.tasks.private_.tiffcodec;

import com.aspose.tasks.exceptions.ArgumentException2;
import com.aspose.tasks.exceptions.NotImplementedException2;
import com.aspose.tasks.exceptions.NotSupportedException2;
import com.aspose.tasks.private_.ccitt.CcittBitWriter;
import com.aspose.tasks.private_.ccitt.CcittCode;
import com.aspose.tasks.private_.ccitt.CcittCodingState;
import com.aspose.tasks.private_.imaging.codec.ImageProperties;
import com.aspose.tasks.private_.tiff.color.ImageEncoderBase;
import com.aspose.tasks.private_.faxtables.CcittCodeTables;
import com.aspose.tasks.private_.font2.Rectangle2;
import com.aspose.tasks.private_.tiff.TiffImageOptions;
import com.aspose.tasks.private_.tiffenums.TiffCompressions;
import com.aspose.tasks.private_.convert.EnumHelper;
import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.writers.PartialDataWriter;

public class CcittFaxEncoder extends ImageEncoderBase {

    //region Fields
    private final CcittCodingState codingState;
    /**
     * Run lengths of the reference row for two-dimensional coding; filled directly by a 1D row,
     * replaced by currentRuns when a recorded 2D row ends, or set to {width} at a T.6 strip start.
     */
    private int[] referenceRuns;
    /**
     * Run lengths of the 2D row being coded, sized width + 1; filled only for rows that a later
     * row uses as reference.
     */
    private int[] currentRuns;
    /**
     * Count of runs stored so far in the row being recorded (into referenceRuns for 1D rows, into
     * currentRuns for 2D rows), kept so a row split over calls continues at the right index.
     */
    private int refPos;
    /**
     * Index into referenceRuns where the reference search of the current row stands; set to 0 at
     * every row start.
     */
    private int runPos;
    /**
     * Pixels encoded so far across all calls; its remainder by the width is the column where the
     * next buffer begins.
     */
    private int pixelPos;
    private int columnInRow;
    private int runLength;
    /**
     * Position on the reference row reached by tryCodeRunPair in the current row; cleared at each
     * row end.
     */
    private int refRunLength;
    private CcittBitWriter bitWriter;
    /**
     * True when tryCodeRunPair could not code the last run, which is then held in heldRun and
     * written together with the next run in horizontal mode.
     */
    private boolean pendingHorizontal;
    private int heldRun;

    //endregion

    //region Constructor
    public CcittFaxEncoder(TiffImageOptions options, int width, int height) {
        super(options, width, height);
        // The flag passed is true only for photometric interpretation 0.
        this.codingState = new CcittCodingState(this.getWidth(), (getOptions()).getPhotometric() == 0);
    }

    //endregion

    //region Methods

    /**
     * Encode a region of input buffer with samples
     *
     * @param samples Samples to write.
     * @param area    The area to be written.
     * @param out     The output.
     */
    @Override
    public void encodeSamples(int[] samples, Rectangle2 area, PartialDataWriter out) {
        // Built once, so every later buffer appends to the same bit stream and the out argument of
        // later calls is not used.
        if (this.bitWriter == null) {
            this.bitWriter = new CcittBitWriter(out, this.getWidth());
        }

        switch (this.getCompression()) {
            case 2:
                // Compression 2 codes the whole buffer in one call, because encodeRowRunsOneD
                // finds row ends itself; null means no run lengths are recorded.
                encodeRowRunsOneD(samples, 0, samples.length, this.getWidth(), bitWriter, null, 0);
                break;
            case 3:
                int fillBits = 0;
                int groupSize = 1; 
                // T4 option bits: 1 selects two-dimensional coding, 4 adds fill bits before each
                // EOL, and 2 (uncompressed) is rejected only when bit 1 is clear.
                long flags = getOptions().getT4Options();
                if ((flags & 4L) == 4L) {
                    fillBits = 1;
                }

                if ((flags & 1L) == 1L) {
                    // With two-dimensional coding each strip forms one group: its first row is
                    // coded 1D and the rest 2D against the row above.
                    groupSize = this.getRowsPerStrip();
                } else if ((flags & 2L) == 2L) {
                    throw new NotImplementedException2("The Uncompressed options are not supported by CCITT codec at the moment.");
                }

                // Cuts the buffer at row ends so each piece lies within one row; e.g. width 100
                // and pixelPos 250 give a first piece of 50 pixels, then whole rows.
                for (int start = 0, end = 0; start < samples.length; start = end) {
                    end = MathUtil.min(samples.length, start + this.getWidth() - pixelPos % this.getWidth());
                    if (pixelPos % this.getWidth() == 0) {

                        if (fillBits != 0) {
                            //region Write leading bits
                            //determine number of leading zeroes (fill bits) needed to byte align the eol
                            int fill = 4 - (bitWriter.getBitCount() % 8);

                            // Wraps into 0..7: with 6 bits pending, 4 - 6 = -2 becomes 6, and 6 +
                            // 6 + a 12-bit EOL make 24 bits, a whole number of bytes.
                            if (fill < 0) {
                                fill += 8;
                            }

                            CcittCode leading = new CcittCode();
                            leading.setCode(0);
                            leading.setBitLength(fill);
                            bitWriter.write(leading);

                            //endregion
                        }

                        // Every row starts with an EOL whose tag bit depends on the row index;
                        // runPos restarts because the new row searches its reference from the
                        // beginning.
                        writeEol(bitWriter, flags, groupSize, pixelPos / this.getWidth());
                        runPos = 0;
                    }

                    // The row's place in the group picks the mode: first row 1D, middle rows 2D
                    // and kept as the next reference, last row 2D without keeping. With groupSize
                    // 1 every row is 1D.
                    if (pixelPos % (this.getWidth() * groupSize) < this.getWidth()) //determine the encoding mode
                    {

                        //1D encoding
                        if (pixelPos % this.getWidth() == 0) {
                            // A fresh array per 1D row collects its runs for the next 2D row; a
                            // piece that continues a row keeps the array and appends from refPos.
                            referenceRuns = new int[this.getWidth() + 1];
                        }

                        pixelPos += encodeRowRunsOneD(samples, start, end, this.getWidth(), bitWriter,
                                referenceRuns, pixelPos % this.getWidth() == 0 ? 0 : refPos);
                    } else if (pixelPos % (this.getWidth() * groupSize) < (this.getWidth() * (groupSize - 1))) {
                        //2D encoding
                        if (pixelPos % this.getWidth() == 0) {
                            currentRuns = new int[this.getWidth() + 1];
                            refPos = 0;
                        }

                        // Single-element arrays let encodeRowRuns update runPos and refPos, which
                        // are copied back after the call.
                        int[] tempRunPos = new int[]{runPos};
                        int[] tempRefPos = new int[]{refPos};
                        pixelPos += encodeRowRuns(samples, start, end, this.getWidth(), bitWriter,
                                referenceRuns, tempRunPos, currentRuns, tempRefPos, true);

                        runPos = tempRunPos[0];
                        refPos = tempRefPos[0];

                        // The recorded row becomes the reference only once its last pixel is
                        // coded, so a row split over calls keeps its old reference until done.
                        if (pixelPos % this.getWidth() == 0)
                            referenceRuns = currentRuns;
                    } else {
                        // save last pass
                        int[] tempRunPos = new int[]{runPos};
                        int[] tempRefPos = new int[]{refPos};
                        pixelPos += encodeRowRuns(samples, start, end, this.getWidth(), bitWriter,
                                referenceRuns, tempRunPos, null, tempRefPos, true);

                        runPos = tempRunPos[0];
                        refPos = tempRefPos[0];
                    }
                }

                break;
            case 4:

                groupSize = this.getRowsPerStrip();

                for (int start = 0, end = 0; start < samples.length; start = end) {
                    if (pixelPos % this.getWidth() == 0) {
                        runPos = 0;
                    }

                    end = MathUtil.min(samples.length, start + this.getWidth() - pixelPos % this.getWidth());

                    if (pixelPos % (this.getWidth() * groupSize) == 0) {
                        // A single run spanning the full width is the reference for the first row
                        // of each strip.
                        referenceRuns = new int[1];
                        referenceRuns[0] = this.getWidth();
                    }

                    // Rows other than the last image row and the last row of a strip are coded 2D
                    // with their runs recorded and no EOL.
                    if (pixelPos < (this.getHeight() - 1) * this.getWidth()
                            && (pixelPos % (this.getWidth() * groupSize)) < (this.getWidth() * (groupSize - 1))) {
                        if (pixelPos % this.getWidth() == 0) {
                            currentRuns = new int[this.getWidth() + 1];
                            refPos = 0;
                        }

                        int[] tempRunPos = new int[]{runPos};
                        int[] tempRefPos = new int[]{refPos};
                        pixelPos += encodeRowRuns(samples, start, end, this.getWidth(), bitWriter,
                                referenceRuns, tempRunPos, currentRuns, tempRefPos, false);

                        runPos = tempRunPos[0];
                        refPos = tempRefPos[0];

                        if (pixelPos % this.getWidth() == 0)
                            referenceRuns = currentRuns;
                    } else {
                        // save last pass
                        int[] tempRunPos = new int[]{runPos};
                        int[] tempRefPos = new int[]{refPos};
                        // The last row of a strip or image records nothing and passes withEol
                        // true, so finishLine runs after it.
                        pixelPos += encodeRowRuns(samples, start, end, this.getWidth(), bitWriter,
                                referenceRuns, tempRunPos, null, tempRefPos, true);

                        runPos = tempRunPos[0];
                        refPos = tempRefPos[0];
                    }
                }

                break;
            default:
                throw new ArgumentException2(StringFormatter.format("Compression {0} is not supported",
                        new Object[]{EnumHelper.getName(TiffCompressions.class, this.getCompression())}));
        }
    }

    /**
     * Encode a region of input buffer with samples
     *
     * @param bytes A byte input buffer representing the image which is being encoded.
     * @param area  The area to be encoded.
     * @param out   The output.
     */
    @Override
    public void encodeBytes(byte[] bytes, Rectangle2 area, PartialDataWriter out,
                  ImageProperties properties) {
        throw new NotSupportedException2();
    }

    /**
     * Codes the run that starts at column pos and ends at a1 = pos + length[0]: refSum walks the
     * reference row's run boundaries via refIndex, pass codes are written while the boundary after
     * the next (b2) lies before a1, and a vertical code follows when the nearer boundary b1 is
     * within 3 of a1. Returns true when that fails, after undoing the last step, so the caller
     * must use horizontal mode.
     */
    private static boolean tryCodeRunPair(int pos, int[] length, int[] refSum, int[] refRuns,
                                          int[] refIndex, CcittBitWriter writer) {
        boolean backtracked = false;
        int end = pos + length[0];
        boolean more = true;

        while (more) {
            more = false;

            if (refIndex[0] < refRuns.length) {
                refSum[0] += refRuns[refIndex[0]++];
            }

            // Steps back two runs at a time, keeping colour parity, while the boundary two runs
            // earlier still lies beyond pos.
            while ((refSum[0] > pos && refIndex[0] > 2) && refSum[0] - refRuns[refIndex[0] - 1]
                    - refRuns[refIndex[0] - 2] > pos) {
                refSum[0] -= (refRuns[refIndex[0] - 1] + refRuns[refIndex[0] - 2]);
                refIndex[0] -= 2;
            }

            // Steps forward two runs at a time until the boundary passes pos; skipped at column 0
            // so the row's first boundary is used.
            while ((pos > 0 && refSum[0] <= pos) && refIndex[0] < refRuns.length - 1) {
                refSum[0] += refRuns[refIndex[0]++];
                refSum[0] += refRuns[refIndex[0]++];
            }

            int candidate = refSum[0];
            if (refIndex[0] < refRuns.length) {
                candidate += refRuns[refIndex[0]];
            }


            // b2 lies before a1: pass mode moves pos to b2, shortens the run by the distance
            // covered and repeats the search.
            if (candidate < end) {
                writer.write(CcittCode.passMode());
                length[0] -= (candidate - pos);
                pos = candidate;
                refSum[0] = candidate;
                refIndex[0]++;
                more = true;
            }
        }

        int diff = refSum[0] - end;
        // E.g. refRuns {3, 5}, pos 0, length 4: b1 = 3, b2 = 8 is not before a1 = 4, so diff = -1
        // and vertical(-1) is written.
        if (diff >= -3 && diff <= 3) {
            writer.write(CcittCode.vertical(diff));
        } else {
            refSum[0] -= refRuns[--refIndex[0]];
            backtracked = true;
        }

        return backtracked;
    }

    /**
     * Writes the held run with the previous colour's code table and the closing run with the
     * current colour's.
     */
    private static void writeHorizontalMode(CcittBitWriter writer, CcittCodingState state, int startLength, int endLength) {
        writer.write(CcittCode.horizontalMode());
        writeRunLength(writer, state.getPreviousColor(), startLength);
        writeRunLength(writer, state.getCurrentColor(), endLength);
    }

    /**
     * Codes pixels start..end-1 in two-dimensional modes, loading run, pending flag and held run
     * from fields and saving them at the end so a split row continues. runPosBox indexes refRuns,
     * runCountBox counts entries in currentRuns (null records nothing). Returns the pixels
     * consumed.
     */
    private int encodeRowRuns(int[] samples, int start, int end, int rowWidth,
                              CcittBitWriter writer, int[] refRuns, int[] runPosBox, int[] currentRuns,
                              int[] runCountBox, boolean withEol) {
        int refColor = this.codingState.getReferenceColor();

        int run = this.runLength;

        boolean pending = this.pendingHorizontal;
        int pendingStart = this.heldRun;
        for (int pos = start; pos < end; pos++) {
            int color = samples[pos];

            // Weights 30, 59 and 11 sum to 100, so luminance spans 0 to 25500; a distance above
            // 12750, half that range, counts as a colour change.
            int diff = ((color >> 16) & 255) * 30 + ((color >> 8) & 255) * 59 + (color & 255) * 11 - refColor;

            if (MathUtil.abs(diff) > 12750) {
                if (currentRuns != null) {
                    currentRuns[runCountBox[0]++] = run;
                }

                //the color is not the same as previous
                if (pending) {
                    // A held run and this one complete a horizontal-mode pair, so no reference
                    // search is made for this run.
                    writeHorizontalMode(writer, this.codingState, pendingStart, run);
                    pending = false;
                } else {
                    int[] tempRunLength = new int[]{run};
                    int[] tempRefRunLength = new int[]{refRunLength};
                    // On true, the run, possibly shortened by pass codes, is held to be paired
                    // with the next run.
                    pending = tryCodeRunPair(this.columnInRow - tempRunLength[0], tempRunLength,
                            tempRefRunLength, refRuns, runPosBox, writer);

                    run = tempRunLength[0];
                    refRunLength = tempRefRunLength[0];

                    if (pending) {
                        pendingStart = run;
                    }
                }

                // The changing pixel starts the next run: run is cleared here and the increment
                // below counts this pixel.
                this.codingState.toggleColor();
                refColor = this.codingState.getReferenceColor();
                run = 0;
            }

            run++;
            columnInRow++;

            if (columnInRow == rowWidth) {
                if (currentRuns != null) {
                    currentRuns[runCountBox[0]++] = run;
                }

                //end of line
                if (pending) {
                    writeHorizontalMode(writer, this.codingState, pendingStart, run);
                    pending = false;
                } else {
                    int[] tempRunLength = new int[]{run};
                    int[] tempRefRunLength = new int[]{refRunLength};
                    pending = tryCodeRunPair(this.columnInRow - tempRunLength[0], tempRunLength,
                            tempRefRunLength, refRuns, runPosBox, writer);
                    run = tempRunLength[0];
                    refRunLength = tempRefRunLength[0];
                    // A run still uncodable at the row end is written in horizontal mode paired
                    // with a zero-length run of the other colour, as no run follows it.
                    if (pending) {
                        this.codingState.toggleColor();
                        writeHorizontalMode(writer, this.codingState, run, 0);
                        pending = false;
                    }
                }

                this.codingState.resetRow();
                refColor = this.codingState.getReferenceColor();

                if (withEol) {
                    writer.finishLine();
                }

                writer.flushLine();
                run = 0;
                columnInRow = 0;
                refRunLength = 0;
            }
        }

        this.runLength = run;
        this.pendingHorizontal = pending;
        this.heldRun = pendingStart;

        return end - start;
    }

    /**
     * Codes pixels start..end-1 as plain alternating-colour run lengths, storing each run in
     * currentRuns from runIndex when it is not null and keeping the final index in refPos. If a
     * row's first pixel already differs from the reference colour, a zero-length run is written
     * first, since run is 0 then.
     */
    private int encodeRowRunsOneD(int[] samples, int start, int end, int rowWidth,
                                  CcittBitWriter writer, int[] currentRuns, int runIndex) {
        int refColor = this.codingState.getReferenceColor();
        int run = this.runLength;

        for (int pos = start; pos < end; pos++) {
            int color = samples[pos];

            int diff = ((color >> 16) & 255) * 30 + ((color >> 8) & 255) * 59 + (color & 255) * 11 - refColor;

            if (diff < 0) {
                diff = -diff;
            }

            if (diff > 12750) {
                //the colour is not the same as previous

                if (currentRuns != null) {
                    currentRuns[runIndex++] = run;
                }

                writeRunLength(writer, this.codingState.getCurrentColor(), run);
                this.codingState.toggleColor();
                refColor = this.codingState.getReferenceColor();
                run = 0;
            }

            run++;
            columnInRow++;

            if (columnInRow == rowWidth) {
                if (currentRuns != null) {
                    currentRuns[runIndex++] = run;
                }

                //end of line
                writeRunLength(writer, this.codingState.getCurrentColor(), run);
                writer.finishLine();
                writer.flushLine();
                this.codingState.resetRow();
                refColor = this.codingState.getReferenceColor();
                run = 0;
                columnInRow = 0;
            }
        }

        this.runLength = run;

        this.refPos = runIndex;
        return end - start;
    }

    /**
     * EOL is code 1 in 12 bits; two-dimensional coding appends a tag bit, 1 for a group's first
     * row (coded 1D), else 0. E.g. groupSize 4: row 8 gets 3 in 13 bits, row 9 gets 2.
     */
    private void writeEol(CcittBitWriter writer, long flags, int groupSize, int rowIndex) {
        CcittCode eol = new CcittCode();

        eol.setCode(1);
        eol.setBitLength(12);

        if ((flags & 1L) == 1L) {
            eol.setCode(eol.getCode() * 2);

            if (rowIndex % groupSize == 0) {
                eol.setCode(eol.getCode() + 1);
            }

            eol.setBitLength(eol.getBitLength() + 1);
        }

        writer.write(eol);
    }

    private static void writeRunLength(CcittBitWriter writer, int color, int length) {
        int[] table;
        if (color == 0) {
            table = CcittCodeTables.getWhiteCodes();
        } else {
            table = CcittCodeTables.getBlackCodes();
        }

        CcittCode code = CcittCode.fromTable(CcittCodeTables.getExtendedMakeupCodes(), 12);

        // Extended makeup entry 12 is written as often as it fits; the remainder is coded below.
        while (length >= code.getRunLength()) {
            length -= code.getRunLength();
            writer.write(code);
        }

        if (length >= CcittCode.fromTable(CcittCodeTables.getExtendedMakeupCodes(), 0).getRunLength()) {
            code = CcittCode.fromTable(CcittCodeTables.getExtendedMakeupCodes(), (length >> 6) -28);
            writer.write(code);
            length -= code.getRunLength();
        }

        if (length >= CcittCode.fromTable(table,64).getRunLength()) {
            // Index (length >> 6) + 63 picks the colour makeup entry, e.g. 3 + 63 = 66 for length
            // 200; what is left goes to the terminating code at its own index.
            code = CcittCode.fromTable(table,  (length >> 6) + 63);
            writer.write(code);
            length -= code.getRunLength();
        }

        writer.write(CcittCode.fromTable(table, length));
    }

    //endregion
}
