/*
 * Encodes bi-level images as TIFF CCITT data. Compression 2 writes each row as alternating run
 * codes. Compression 3 adds T4Options-driven row headers, fill padding and optional
 * two-dimensional rows. Compression 4 codes rows two-dimensionally against the previous row. A row
 * may be split across encode calls, so position, linePos, runLength, refPos, pendingHorizontal and
 * heldRun carry the exact place, the open run and any half-written horizontal pair from one call
 * to the next. encodeRuns writes plain runs and can record their lengths; encodeRows compares each
 * run with a reference row of run lengths through encodeModeCode and writes codes via
 * writeRowCodes and writeRun.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.tiffencode;

import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.psd.internal.ccitt.CcittTables;
import com.belvovio.metadata.internal.c.a.psd.internal.codec.BiLevelState;
import com.belvovio.metadata.internal.c.a.psd.internal.codec.BitStreamWriter;
import com.belvovio.metadata.internal.c.a.psd.internal.codec.CodeState;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.processing.BufferProcessor;
import com.belvovio.metadata.internal.c.a.psd.internal.tiff.TiffEncoder;
import com.belvovio.metadata.internal.c.a.psd.internal.tiff2.TiffOptions;

/**
 * The CCITT bi-level encoder (compression 2, 3 and 4).
 */
public class CcittEncoder extends TiffEncoder {
    /**
     * Shared by encodeRuns and encodeRows: currentLevel gives the value each pixel is compared
     * against, advance is called at every run end and reset at every row end.
     */
    private final BiLevelState state;
    /**
     * Pixels consumed over all calls; position % width is the column and position / width the row,
     * so chunk limits and row-start work in encode depend on it.
     */
    private int position;
    /**
     * Absolute column reached while walking the reference row's run lengths in encodeModeCode; set
     * back to 0 at each row end.
     */
    private int refPos;
    /**
     * Column of the next pixel in the current row; it moves per pixel inside encodeRows and
     * encodeRuns, while position only moves by whole chunks.
     */
    private int linePos;
    /**
     * Length of the run still open when a call ends, restored at the start of the next call.
     */
    private int runLength;
    /**
     * Run lengths of the reference row, read in order by encodeModeCode; when built per row it has
     * width + 1 slots because a row of width pixels yields at most width runs.
     */
    private int[] refChanges;
    /**
     * Run lengths of the row being 2-D coded; it becomes refChanges once that row is finished.
     */
    private int[] codingChanges;
    /**
     * Next read index into refChanges and next write index into codingChanges; both travel to
     * encodeRows in one-element arrays so the callee's changes come back.
     */
    private int refIndex;
    private int codingIndex;
    /**
     * Created on the first encode call and bound to that call's output.
     */
    private BitStreamWriter bitWriter;
    /**
     * Set when encodeModeCode chose horizontal mode for a run whose pair is not yet written;
     * heldRun keeps that first run so a later pixel or call can finish the pair.
     */
    private boolean pendingHorizontal;
    private int heldRun;

    public CcittEncoder(TiffOptions options, int width, int height) {
        super(options, width, height);
        boolean blackIsZero = (getOptions().getPhotometricInterpretation() == 0);
        this.state = new BiLevelState(getWidth(), blackIsZero);
    }

    @Override
    public void encode(int[] pixels, PixelFormat format, BufferProcessor output) {
        if (bitWriter == null) {
            bitWriter = new BitStreamWriter(output, getWidth());
        }

        // Compression numbers follow TIFF: 2 is modified Huffman run-length, 3 is T.4 and 4 is
        // T.6.
        switch (getCompression()) {
            case 2:
                // Each row is written as alternating runs with byte alignment at its end; null
                // changes means no run lengths are recorded.
                encodeRuns(pixels, 0, pixels.length, getWidth(), bitWriter, null, 0);
                return;
            case 3:
                // TIFF T4Options bit 2 asks for fill bits before each row header, bit 0 selects
                // two-dimensional coding and bit 1 (uncompressed mode) is rejected below.
                long t4Options = getOptions().getT4Options();
                int fillBits = (t4Options & 4L) == 4L ? 1 : 0;
                int k = 1;

                if ((t4Options & 1L) == 1L) {
                    // With 2-D coding each group of k = rows-per-strip rows starts with one 1-D
                    // row, and the rows after it are coded against their predecessor.
                    k = getRowsPerStrip();
                } else if ((t4Options & 2L) == 2L) {
                    throw new NotSupportedException("The Uncompressed options are not supported by CCITT codec at the moment.");
                }

                for (int start = 0, end = 0; start < pixels.length; start = end) {
                    // Each chunk stops at the end of the current row: with width 100 and position
                    // 250, end = start + 50, so the row-start work below runs once per row.
                    end = MathUtil.min(pixels.length, start + getWidth() - position % getWidth());
                    if (position % getWidth() == 0) {
                        if (fillBits != 0) {
                            // zero fill needs to align to byte boundary
                            int pad = 4 - (bitWriter.bitPosition() % 8);
                            // Worked values: bitPosition % 8 of 0 gives pad 4, and 6 gives -2,
                            // which becomes 6; the pad goes out as a CodeState with level 0 and
                            // mode pad.
                            if (pad < 0) {
                                //we are in the middle of the byte, need to fill the byte
                                pad += 8;
                            }

                            CodeState code = new CodeState();
                            code.setLevel(0);
                            code.setMode(pad);
                            bitWriter.writeBits(code);
                        }

                        // Header bits depend on whether this row index is a multiple of k;
                        // refIndex restarts so the new row walks its reference from the first run.
                        writeRowHeader(bitWriter, t4Options, k, position / getWidth());
                        refIndex = 0;
                    }

                    // The first row of each k-row group is coded 1-D, recording its run lengths in
                    // a fresh refChanges that the next row uses as reference.
                    if (position % (getWidth() * k) < getWidth()) {
                        // 1-D encoding
                        if (position % getWidth() == 0) {
                            refChanges = new int[getWidth() + 1];
                        }

                        // changeIndex restarts at 0 on a row's first chunk and otherwise continues
                        // from codingIndex, which encodeRuns updates when it returns.
                        position += encodeRuns(pixels, start, end, getWidth(), bitWriter, refChanges, position % getWidth() == 0 ? 0 : codingIndex);
                    } else if (position % (getWidth() * k) < getWidth() * (k - 1)) {
                        // 2-D encoding
                        if (position % getWidth() == 0) {
                            codingChanges = new int[getWidth() + 1];
                            codingIndex = 0;
                        }

                        int[] refIndexHolder = new int[]{refIndex};
                        int[] codingIndexHolder = new int[]{codingIndex};
                        position += encodeRows(pixels, start, end, getWidth(), bitWriter, refChanges, refIndexHolder, codingChanges, codingIndexHolder, true, false);
                        refIndex = refIndexHolder[0];
                        codingIndex = codingIndexHolder[0];
                        // The swap waits until the whole row is done, since a partial row's
                        // codingChanges is still being filled.
                        if (position % getWidth() == 0)
                            refChanges = codingChanges; //swap
                    } else {
                        // The last row of each k-row group is coded against refChanges without
                        // recording its own runs, because the next group restarts with a 1-D row.
                        int[] refIndexHolder = new int[]{refIndex};
                        int[] codingIndexHolder = new int[]{codingIndex};
                        position += encodeRows(pixels, start, end, getWidth(), bitWriter, refChanges, refIndexHolder, null, codingIndexHolder, true, true);
                        refIndex = refIndexHolder[0];
                        codingIndex = codingIndexHolder[0];
                    }
                }
                return;
            case 4:
                int rowsPerStrip = getRowsPerStrip();
                for (int start = 0, end = 0; start < pixels.length; start = end) {
                    if (position % getWidth() == 0) {
                        refIndex = 0;
                    }

                    end = MathUtil.min(pixels.length, start + getWidth() - position % getWidth());
                    // At each strip start the reference is a single run of width pixels, a row
                    // with no changes.
                    if (position % (getWidth() * rowsPerStrip) == 0) {
                        refChanges = new int[1];
                        refChanges[0] = getWidth();
                    }

                    // Runs are recorded for every row except the last image row and the last row
                    // of each strip, whose runs no later row reads.
                    if (position < ((getHeight() - 1) * getWidth()) && position % (getWidth() * rowsPerStrip) < getWidth() * (rowsPerStrip - 1)) {
                        if (position % getWidth() == 0) {
                            codingChanges = new int[getWidth() + 1];
                            codingIndex = 0;
                        }

                        int[] refIndexHolder = new int[]{refIndex};
                        int[] codingIndexHolder = new int[]{codingIndex};
                        position += encodeRows(pixels, start, end, getWidth(), bitWriter, refChanges, refIndexHolder, codingChanges, codingIndexHolder, false, false);
                        refIndex = refIndexHolder[0];
                        codingIndex = codingIndexHolder[0];
                        if (position % getWidth() == 0)
                            refChanges = codingChanges; //swap
                    } else {
                        int[] refIndexHolder = new int[]{refIndex};
                        int[] codingIndexHolder = new int[]{codingIndex};
                        position += encodeRows(pixels, start, end, getWidth(), bitWriter, refChanges, refIndexHolder, null, codingIndexHolder, true, true);
                        refIndex = refIndexHolder[0];
                        codingIndex = codingIndexHolder[0];
                    }
                }
                return;
        }

        // Any compression other than 2, 3 or 4 reaches here.
        throw new ArgumentException(StringFormatter.format("Compression {0} is not supported", new Object[]{Integer.valueOf(getCompression())}));
    }

    /**
     * Chooses codes for the run from startPos to limit = startPos + runLen[0] by walking refPos
     * through refChanges. While the change after refPos (candidate) lies before limit, it writes
     * the alternate code, moves startPos to candidate and shortens runLen[0]. Then, if refPos is
     * within 3 of limit, it writes the preset code for diff and returns false. Otherwise it steps
     * refPos back one run and returns true, so the caller writes the run inside a horizontal pair.
     */
    private static boolean encodeModeCode(int startPos, int[] runLen, int[] refPos,
                                          int[] refChanges, int[] refIndex, BitStreamWriter writer) {
        boolean horizontal = false;
        int limit = startPos + runLen[0];
        int more = 1;
        while (more != 0) {
            more = 0;
            // The bound check stops reads past the reference's last run; refPos then stays where
            // it is.
            if (refIndex[0] < refChanges.length) {
                refPos[0] += refChanges[refIndex[0]++];
            }

            // Steps back two runs at a time while the change two runs earlier still lies past
            // startPos; moving in pairs keeps the parity of refIndex.
            while (refPos[0] > startPos && refIndex[0] > 2 && refPos[0] - refChanges[refIndex[0] - 1] - refChanges[refIndex[0] - 2] > startPos) {
                refPos[0] -= refChanges[refIndex[0] - 1] + refChanges[refIndex[0] - 2];
                refIndex[0] -= 2;
            }

            // Moves forward in pairs until refPos passes startPos; this is skipped at column 0, so
            // a row's first run compares against the reference's first change.
            while (startPos > 0 && refPos[0] <= startPos && refIndex[0] < refChanges.length - 1) {
                refPos[0] += refChanges[refIndex[0]++];
                refPos[0] += refChanges[refIndex[0]++];
            }

            // Example: refPos 10 with next run 5 gives candidate 15; with limit 20 the alternate
            // code is written and the scan resumes from column 15.
            int candidate = refPos[0];
            if (refIndex[0] < refChanges.length) {
                candidate += refChanges[refIndex[0]];
            }

            if (candidate < limit) {
                writer.writeBits(CodeState.createAlternate());
                runLen[0] -= candidate - startPos;
                startPos = candidate;
                refPos[0] = candidate;

                // skip next "change"
                refIndex[0]++;

                more = 1;
            }
        }

        // Example: refPos 12 and limit 14 give diff -2 and a vertical code, while refPos 20 gives
        // 6 and falls to horizontal.
        int diff = refPos[0] - limit;
        if (diff >= -3 && diff <= 3) {
            // vertical code
            writer.writeBits(CodeState.fromPreset(diff));
        } else {
            // horizontal
            refPos[0] -= refChanges[--refIndex[0]];
            horizontal = true;
        }

        return horizontal;
    }

    /**
     * Writes the default code and then two runs, the first tagged with state.nextIndex() and the
     * second with state.getIndex(); it is called only after encodeModeCode returned true.
     */
    private static void writeRowCodes(BitStreamWriter writer, BiLevelState state, int run1, int run2) {
        writer.writeBits(CodeState.createDefault());
        writeRun(writer, state.nextIndex(), run1);
        writeRun(writer, state.getIndex(), run2);
    }

    /**
     * Builds a CodeState with level 1 and mode 12. When T4Options bit 0 is set, level becomes 2,
     * or 3 on rows whose index is a multiple of k, and mode becomes 13. For example, k = 4 gives
     * level 3 on rows 0, 4 and 8.
     */
    private void writeRowHeader(BitStreamWriter writer, long t4Options, int k, int row) {
        CodeState code = new CodeState();

        code.setLevel(1);
        code.setMode(0x0C);
        if ((t4Options & 1L) == 1) {
            code.setLevel(2 * code.getLevel());
            if (row % k == 0) {
                code.setLevel(code.getLevel() + 1);
            }
            code.setMode(code.getMode() + 1);
        }

        writer.writeBits(code);
    }

    /**
     * Writes one run from the table chosen by color, where 0 picks whiteCodes and anything else
     * blackCodes. It writes copies of modeCodes entry 12 while run is at least its phase, then at
     * most one modeCodes entry at (run >> 6) - 28, then at most one table entry at (run >> 6) +
     * 63, and finally the entry indexed by what remains. For example, run 200 maps to entry 66 in
     * the third step.
     */
    private static void writeRun(BitStreamWriter writer, int color, int run) {
        int[] table;

        if (color == 0) {
            table = CcittTables.whiteCodes();
        } else {
            table = CcittTables.blackCodes();
        }

        // make up code
        CodeState prefix = CodeState.fromArray(CcittTables.modeCodes(), 12);
        while (run >= prefix.getPhase()) {
            run -= prefix.getPhase();
            writer.writeBits(prefix);
        }

        if (run >= CodeState.fromArray(CcittTables.modeCodes(), 0).getPhase()) {
            CodeState extra = CodeState.fromArray(CcittTables.modeCodes(), (run >> 6) - 28);
            writer.writeBits(extra);
            run -= extra.getPhase();
        }

        if (run >= CodeState.fromArray(table, 64).getPhase()) {
            CodeState makeup = CodeState.fromArray(table, (run >> 6) + 63);
            writer.writeBits(makeup);
            run -= makeup.getPhase();
        }

        // run code
        writer.writeBits(CodeState.fromArray(table, run));
    }

    /**
     * Codes the pixels from..to of one row chunk in two dimensions and returns to - from. Each
     * finished run is stored in codingChanges when given, then either completes a pending
     * horizontal pair or goes to encodeModeCode; a pair still pending at row end is closed with a
     * zero second run. The run, pending flag and held run are saved to fields so a row can span
     * calls.
     */
    private int encodeRows(int[] pixels, int from, int to, int width,
                           BitStreamWriter writer, int[] refChanges, int[] refIndexHolder,
                           int[] codingChanges, int[] codingIndexHolder, boolean alignRows,
                           boolean endOfStrip) {
        // encoding state
        int level = state.currentLevel();
        // Restored from fields because the previous call may have stopped mid-row.
        int run = runLength;

        int runCopy = heldRun;
        boolean pending = pendingHorizontal;
        int p = from;
        // Weights 30, 59 and 11 add to 100, so the weighted sum runs from 0 for black to 25500 for
        // pure white. A run ends when that sum is more than 12750 from level; bits of px above 23
        // are ignored.
        while (p < to) {
            // iterate through input samples
            int px = pixels[p];

            // a weighted luminance far from the current level ends the run
            if (MathUtil.abs(((px >> 16) & 255) * 30 + ((px >> 8) & 255) * 59 + (px & 255) * 11 - level) > 12750) {
                // If a row's first pixel already differs from the starting level, a zero-length
                // run is recorded and coded first.
                if (codingChanges != null) {
                    codingChanges[codingIndexHolder[0]++] = run;
                }

                if (pending) {
                    // previous horizontal run
                    // write part of the mode code for the horizontal run
                    writeRowCodes(writer, state, runCopy, run);
                    pending = false;
                } else {
                    int[] runHolder = new int[]{run};
                    int[] posHolder = new int[]{refPos};
                    // linePos - run is the column where the finished run began, since linePos has
                    // already passed all of its pixels.
                    pending = encodeModeCode(linePos - runHolder[0], runHolder, posHolder, refChanges, refIndexHolder, writer);
                    int lastRun = runHolder[0];
                    refPos = posHolder[0];
                    if (pending) {
                        runCopy = lastRun;
                    }
                }

                // The level switches before run restarts at 0, so the current pixel becomes the
                // first of the new run.
                state.advance();
                level = state.currentLevel();
                run = 0;
            }

            run++;
            linePos++;
            if (linePos == width) {
                // end of row
                if (codingChanges != null) {
                    // last "change" in the row
                    codingChanges[codingIndexHolder[0]++] = run;
                }

                if (pending) {
                    // finish the pending horizontal run
                    writeRowCodes(writer, state, runCopy, run);
                    pending = false;
                } else {
                    int[] runHolder = new int[]{run};
                    int[] posHolder = new int[]{refPos};
                    pending = encodeModeCode(linePos - runHolder[0], runHolder, posHolder, refChanges, refIndexHolder, writer);
                    int lastRun = runHolder[0];
                    refPos = posHolder[0];
                    if (pending) {
                        // write part of the mode code and 0-length run as previous run is horizontal
                        state.advance();
                        writeRowCodes(writer, state, lastRun, 0);
                        pending = false;
                    }
                }

                // reset encoding
                state.reset();
                level = state.currentLevel();

                if (alignRows) {
                    // align rows to byte boundary
                    writer.alignToByte();
                }
                // finish runs at every row end, while byte alignment before it happens only when
                // alignRows is set.
                writer.finish();

                run = 0;
                linePos = 0;
                // refPos returns to column 0 of the reference; refIndex is reset by encode at the
                // next row start.
                refPos = 0;
            }
            p++;
        }

        // save run
        runLength = run;
        pendingHorizontal = pending;
        heldRun = runCopy;
        return to - from;
    }

    /**
     * Writes each run of the pixels from..to as one run code, ending every row with its last run,
     * a byte alignment and finish. When changes is given, each run length is stored from
     * changeIndex on, and the final index is kept in codingIndex for the next chunk of the same
     * row. Returns to - from.
     */
    private int encodeRuns(int[] pixels, int from, int to, int width, BitStreamWriter writer, int[] changes, int changeIndex) {
        // encoding state
        int level = state.currentLevel();

        int run = runLength;
        int p = from;
        while (p < to) {
            // iterate through input samples
            int px = pixels[p];

            // a weighted luminance far from the current level ends the run
            if (MathUtil.abs(((px >> 16) & 255) * 30 + ((px >> 8) & 255) * 59 + (px & 255) * 11 - level) > 12750) {
                if (changes != null) {
                    changes[changeIndex++] = run;
                }

                // getIndex is read before advance, so the run is coded with the index it was
                // collected under.
                writeRun(writer, state.getIndex(), run);
                state.advance();
                level = state.currentLevel();
                run = 0;
            }

            run++;
            linePos++;
            if (linePos == width) {
                // end each row with last run
                if (changes != null) {
                    // last "change" in the row
                    changes[changeIndex++] = run;
                }

                writeRun(writer, state.getIndex(), run);

                // align rows to byte boundary
                writer.alignToByte();

                writer.finish();

                // reset encoding
                state.reset();
                level = state.currentLevel();

                run = 0;
                linePos = 0;
            }
            p++;
        }

        // save run
        runLength = run;
        codingIndex = changeIndex;
        return to - from;
    }
}
