/*
 * Turns ARGB pixels into CCITT bilevel bit streams: each pixel's weighted luminance is compared
 * with the current level held by codingState to find where runs change colour, and the codes go
 * out through one shared BitStreamWriter. encode chooses the scheme from the compression value and
 * cuts the input at row boundaries. encodeRuns1D writes white and black run codes through
 * writeRunCodes. encodeRuns2D compares each run with the previous row's run list, using
 * encodeRunPair for pass or vertical codes and encodeHorizontalMode otherwise. Rows may arrive
 * over several encode calls, so the column, the open run, the reference read position and any owed
 * horizontal code are kept in fields. A row that another row will use as its reference records its
 * run lengths for that row.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tiffcodec;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.i.internal.bitcodec.BilevelRunBase;
import com.belvovio.metadata.internal.c.a.i.internal.bitcodec.BitStreamWriter;
import com.belvovio.metadata.internal.c.a.i.internal.bitcodec.RunEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.output.DataSink;
import com.belvovio.metadata.internal.c.a.i.internal.options.EncoderParams;
import com.belvovio.metadata.internal.c.a.i.internal.tables.CcittTables;

/**
 * Implements CCITT 1D/2D encoder (bilevel).
 */
public class CcittEncoder extends com.belvovio.metadata.internal.c.a.i.internal.encoding.StreamEncoder {
    
    /**
     * Holds the colour of the run being coded; it is advanced at every detected transition and
     * reset at each row end, and its level is what pixel luminance is compared with.
     */
    private final BilevelRunBase codingState;
    /**
     * Run lengths of the reference row in order from the row start; the 2D coder walks it with
     * pendingRun as the index and lastRunOffset as the column reached.
     */
    private int[] referenceRuns;
    /**
     * Run lengths recorded while 2D-coding a row that is not the last of its group or strip; it
     * becomes referenceRuns once that row is complete.
     */
    private int[] currentRuns;
    /**
     * Next write slot in the run array being recorded, kept across calls so that a row split over
     * two calls goes on from where it stopped.
     */
    private int runIndex;
    /**
     * Read index into referenceRuns for the row being 2D-coded; set back to 0 at the start of
     * every row.
     */
    private int pendingRun;
    /**
     * Pixels consumed over all encode calls; the remainder by the column count is the column where
     * the next input starts, and the quotient is the row number.
     */
    private int linePosition;
    /**
     * Column within the current row, shared by both coders; reaching the width triggers end-of-row
     * handling and sets it back to 0.
     */
    private int columnPosition;
    /**
     * Length of the run still open when a call ran out of input, carried into the next call.
     */
    private int currentRunLength;
    /**
     * Column reached in the reference row by summing its runs, which is the b1 position that
     * encodeRunPair starts from; cleared at each row end.
     */
    private int lastRunOffset;
    private BitStreamWriter bitWriter;
    /**
     * True when encodeRunPair chose horizontal mode but the a1a2 run is not yet known, so the
     * horizontal code is owed at the next transition or at the row end.
     */
    private boolean pendingHorizontal;
    /**
     * The a0a1 length held back for that owed horizontal code.
     */
    private int heldRun;

    /**
     * Initializes a new instance of the {@code CcittEncoder} class.
     *
     * @param options The options.
     * @param width   The bitmap width.
     * @param height  The bitmap height.
     */
    public CcittEncoder(EncoderParams options, int width, int height) {
        super(options, width, height);
        // The flag tells BilevelRunBase whether the photometric value is 0; the coders here use
        // only its level, colour indices, advance and reset.
        codingState = new BilevelRunBase(this.getColumns(), this.getParameters().getPhotometric() == 0);
    }

    /**
     * Encodes specified pixels into destination.
     *
     * @param bytes       The pixel bytes to encode.
     * @param byteDecoder The byte decoder for pixels to encode.
     * @param output      The destination.
     */
    @Override
    public void encode(int[] bytes, ArrayEntry byteDecoder, DataSink output) {
        
        // Made once and reused, so partial bytes and row state carry over between calls that each
        // supply part of the image.
        if (bitWriter == null) {
            bitWriter = new BitStreamWriter(output, this.getColumns());
        }
        
        // Value 2 writes every row as 1D runs, 3 writes T.4 rows each preceded by an EOL, and 4
        // writes T.6 rows coded against the previous row; any other value throws.
        switch (this.getCompression()) {
            case 2:
                // The whole input is passed as the range 0 to bytes.length; encodeRuns1D splits
                // rows by itself and records no runs.
                this.encodeRuns1D(bytes, 0, bytes.length, this.getColumns(), bitWriter, null, 0);
                break;
            
            case 3:
                long bitFlags = this.getParameters().getOptions();
                // Option bit 4 pads before each EOL, bit 1 turns on 2D coding in groups of
                // rowsPerStrip rows, and bit 2 is rejected.
                boolean encodeByteAligned = (bitFlags & 4) == 4;
                int rowsPerGroup = 1;
                
                // Without bit 1 the group size stays 1, so every row is the first of its group and
                // is coded 1D.
                if ((bitFlags & 1) == 1) {
                    rowsPerGroup = this.getRowsPerStrip();
                } else if ((bitFlags & 2) == 2) {
                    throw new NotSupportedException2("The Uncompressed options are not supported by CCITT codec at the moment.");
                }
                
                // fax 3 - 2D encoding
                for (int offset = 0, runLen = 0; offset < bytes.length; offset = runLen) {
                    // runLen is an exclusive end index, not a length, and it stops at the end of
                    // the current row. Example: with 100 columns, linePosition 250 and offset 0,
                    // the end is 50, which finishes row 2.
                    runLen = MathHelper.min(bytes.length, offset + this.getColumns() - this.linePosition % this.getColumns());
                    if (this.linePosition % this.getColumns() == 0) {
                        if (encodeByteAligned) {
                            // Pads with zero bits so that the 12-bit EOL that follows ends on a
                            // byte boundary: at bit position 3, mod is 4 - 3 = 1, and 3 + 1 + 12
                            // = 16.
                            int mod = 4 - this.bitWriter.getBitPosition() % 8;
                            if (mod < 0) {
                                mod += 8;
                            }
                            
                            RunEntry fill = new RunEntry();
                            fill.setColorBit(0);
                            fill.setLength(mod);
                            this.bitWriter.writeBits(fill);
                        }
                        
                        // Each row is preceded by an EOL; with 2D on, its tag bit marks whether
                        // the row number is divisible by rowsPerGroup.
                        this.writeEolPrefix(this.bitWriter, bitFlags, rowsPerGroup, this.linePosition / this.getColumns());
                        // A new row reads the reference row again from its first run.
                        this.pendingRun = 0;
                    }
                    
                    // The first row of each group is coded 1D, and its runs are recorded so that
                    // the next row can be 2D-coded against it.
                    if (this.linePosition % (this.getColumns() * rowsPerGroup) < this.getColumns()) // first row of group
                    {
                        if (this.linePosition % this.getColumns() == 0) {
                            // columns + 1 slots cover a row of n pixels, since such a row has at
                            // most n + 1 runs counting a leading zero-length run; a row resumed
                            // from an earlier call keeps writing at this.runIndex.
                            this.referenceRuns = new int[this.getColumns() + 1];
                        }
                        
                        // use 1D encoding
                        this.linePosition += this.encodeRuns1D(bytes, offset, runLen, this.getColumns(), this.bitWriter, this.referenceRuns, this.linePosition % this.getColumns() == 0 ? 0 : this.runIndex);
                    } else if (this.linePosition % (this.getColumns() * rowsPerGroup) < this.getColumns() * (rowsPerGroup - 1)) // all but the last row of each group
                    {
                        // Middle rows of a group are 2D-coded and their runs recorded, so that
                        // each becomes the reference for the row after it.
                        if (this.linePosition % this.getColumns() == 0) {
                            this.currentRuns = new int[this.getColumns() + 1];
                            this.runIndex = 0;
                        }
                        
                        // use 2-D encoding
                        int[] pendingRunRef = new int[] { this.pendingRun };
                        int[] runIndexRef = new int[] { this.runIndex };
                        // The one-element arrays let encodeRuns2D and encodeRunPair update the
                        // indices in place; the values are copied back right after the call.
                        this.linePosition += this.encodeRuns2D(bytes, offset, runLen, this.getColumns(), this.bitWriter, this.referenceRuns, pendingRunRef, this.currentRuns, runIndexRef, true, false);
                        this.pendingRun = pendingRunRef[0];
                        this.runIndex = runIndexRef[0];
                        // The recorded row replaces the reference only once it is complete,
                        // because a partial row must keep comparing against the old one.
                        if (this.linePosition % this.getColumns() == 0)
                            this.referenceRuns = this.currentRuns;
                    } else // last line of each group
                    {
                        // use 2-D encoding
                        int[] pendingRunRef = new int[] { this.pendingRun };
                        int[] runIndexRef = new int[] { this.runIndex };
                        // The last row of a group records nothing, because the next row starts a
                        // new group with 1D coding.
                        this.linePosition += this.encodeRuns2D(bytes, offset, runLen, this.getColumns(), this.bitWriter, this.referenceRuns, pendingRunRef, null, runIndexRef, true, true);
                        this.pendingRun = pendingRunRef[0];
                        this.runIndex = runIndexRef[0];
                    }
                }
                
                break;
            
            case 4:
                // fax4 - 2D encoding
                int stripSize = this.getRowsPerStrip();
                
                // Uses the same row-cutting loop as T.4, but writes no EOL codes.
                for (int offset = 0, runLen = 0; offset < bytes.length; offset = runLen) {
                    if (this.linePosition % this.getColumns() == 0) {
                        // new line
                        this.pendingRun = 0;
                    }
                    
                    runLen = MathHelper.min(bytes.length, offset + this.getColumns() - this.linePosition % this.getColumns());
                    // At each strip start the reference is one run that spans the whole width, an
                    // imaginary white row, so no strip depends on rows from the previous one.
                    if (this.linePosition % (this.getColumns() * stripSize) == 0) {
                        // new strip - row -1 is fill
                        this.referenceRuns = new int[1];
                        this.referenceRuns[0] = this.getColumns();
                    }
                    
                    // A row counts as a middle row only if it is neither the image's last row nor
                    // the last row of its strip. With rowsPerStrip 1 the second test is always
                    // false, so every row takes the end-of-strip branch.
                    if ((this.linePosition < ((this.getRows() - 1) * this.getColumns())) && (this.linePosition % (this.getColumns() * stripSize) < this.getColumns() * (stripSize - 1))) {
                        // middle of strip
                        if (this.linePosition % this.getColumns() == 0) {
                            this.currentRuns = new int[this.getColumns() + 1];
                            this.runIndex = 0;
                        }
                        
                        // use 2-D encoding
                        int[] pendingRunRef = new int[] { this.pendingRun };
                        int[] runIndexRef = new int[] { this.runIndex };
                        this.linePosition += this.encodeRuns2D(bytes, offset, runLen, this.getColumns(), this.bitWriter, this.referenceRuns, pendingRunRef, this.currentRuns, runIndexRef, false, false);
                        this.pendingRun = pendingRunRef[0];
                        this.runIndex = runIndexRef[0];
                        if (this.linePosition % this.getColumns() == 0)
                            this.referenceRuns = this.currentRuns;
                    } else // end of strip
                    {
                        // use 2-D encoding
                        int[] pendingRunRef = new int[] { this.pendingRun };
                        int[] runIndexRef = new int[] { this.runIndex };
                        // End-of-strip rows record nothing and pass finalizeStrip, so the strip
                        // ends byte-aligned; middle rows pass false and stay unaligned.
                        this.linePosition += this.encodeRuns2D(bytes, offset, runLen, this.getColumns(), this.bitWriter, this.referenceRuns, pendingRunRef, null, runIndexRef, true, true);
                        this.pendingRun = pendingRunRef[0];
                        this.runIndex = runIndexRef[0];
                    }
                }
                
                break;
            
            default:
                throw new ArgumentException2(StringHelper.format("Compression {0} is not supported", new Object[] { Integer.valueOf(this.getCompression()) }));
        }
    }

    /**
     * Picks pass or vertical mode for the run ending at a1. count is a0, runLength is a1 - a0, and
     * offset and runIndex are b1 and the read index into the reference runs. It may write several
     * pass codes, each moving a0 to b2, before one vertical code. It returns true instead when b1
     * lies more than 3 from a1.
     */
    private static boolean encodeRunPair(int count, int[] runLength, int[] offset, int[] runs, int[] runIndex, BitStreamWriter bitWriter) {
        boolean vertpass = false;
        // b is a1, the column where the current run ends.
        int b = count + runLength[0];
        boolean done = true;

        // look for pass encoding
        while (done) {
            done = false;
            if (runIndex[0] < runs.length) {
                // Moves b1 one run further along the reference row.
                offset[0] += runs[runIndex[0]++]; // get next run of changing elements
            }

            // If b1 overshot a0, step back two runs at a time, keeping the same colour parity,
            // while the element two runs back still lies right of a0.
            while ((offset[0] > count) && (runIndex[0] > 2) && (offset[0] - runs[runIndex[0] - 1] - runs[runIndex[0] - 2] > count)) {
                offset[0] -= runs[runIndex[0] - 1] + runs[runIndex[0] - 2];
                runIndex[0] -= 2;
            }

            // Step forward two runs at a time until b1 lies right of a0; this is skipped when a0
            // is column 0.
            while ((count > 0) && (offset[0] <= count) && (runIndex[0] < runs.length - 1)) {
                offset[0] += runs[runIndex[0]++];
                offset[0] += runs[runIndex[0]++];
            }

            // v is b2, the changing element after b1; past the last reference run it equals b1.
            int v = offset[0];
            if (runIndex[0] < runs.length) {
                v += runs[runIndex[0]];
            }

            // When b2 lies left of a1, pass mode applies. Example: with a0 = 0, a1 = 10 and
            // reference runs 2, 3, 7, b1 = 2 and b2 = 5, so a pass code is written, a0 becomes 5
            // and runLength drops to 5.
            if (v < b) {
                bitWriter.writeBits(RunEntry.ofFour());
                runLength[0] -= (v - count);
                count = offset[0] = v;
                runIndex[0]++;
                done = true;
            }
        }


        // not a pass code.
        // look for vertical mode code
        int d = offset[0] - b;
        // d is b1 - a1; a vertical code covers only -3 to 3.
        if (d < -3 || d > 3) { // horizontal coding, written by the caller
            // Undoes the last step so the next search starts again from the same reference run.
            offset[0] -= runs[--runIndex[0]];
            vertpass = true;
        } else { // encode vertical
            bitWriter.writeBits(RunEntry.fromIndex(d));
        }

        return vertpass;
    }

    /**
     * When this is called, the state already holds the colour of the a1a2 run, so a0a1 is coded
     * with nextColorIndex and a1a2 with getColorIndex.
     */
    private static void encodeHorizontalMode(BitStreamWriter bitWriter, BilevelRunBase codingState, int a, int b) {

        // output ofThree code, a0a1, and a1a2
        bitWriter.writeBits(RunEntry.ofThree());
        writeRunCodes(bitWriter, codingState.nextColorIndex(), a);
        writeRunCodes(bitWriter, codingState.getColorIndex(), b);
    }

    // Encode the row using 2-D (2 level) format
    private int encodeRuns2D(int[] input, int offset, int len, int width, BitStreamWriter bitWriter, int[] runs, int[] runIndex, int[] currentRun2D, int[] currentRun2DIndex, boolean finalizeStrip, boolean lastRow) {
        // Restores the state saved by the previous call; offset to len is an exclusive index
        // range.
        boolean vertpass = this.pendingHorizontal;
        int color1 = this.codingState.getLevel();
        int runLen = this.currentRunLength;
        int color0 = this.heldRun;
        for (int idx = offset; idx < len; idx++) {
            int argb = input[idx];
            // Luminance times 100 with weights 30, 59 and 11, so (255, 255, 255) gives 25500.
            int luminance = ((argb >> 16 & 0xff) * 30 + (argb >> 8 & 0xff) * 59 + (argb & 0xff) * 11);
            // A transition is a change of more than 12750, half of 25500. Example: from a level of
            // 0, grey 128 (12800) counts as a change, but 127 (12700) does not.
            if (MathHelper.abs(luminance - color1) > 12750) {
                if (currentRun2D != null) {
                    // The run is recorded before it is coded, so the next row sees it even if it
                    // ends up inside a horizontal code.
                    currentRun2D[currentRun2DIndex[0]++] = runLen;
                }

                // A horizontal code was owed: this run is a1a2, so both runs are written now.
                if (vertpass) {
                    encodeHorizontalMode(bitWriter, this.codingState, color0, runLen);
                    vertpass = false;
                } else {
                    int[] runLenRef = new int[] { runLen };
                    int[] runOffsetRef = new int[] { this.lastRunOffset };
                    // a0 is the current column minus the run length, which is the column where
                    // this run began.
                    vertpass = encodeRunPair(this.columnPosition - runLenRef[0], runLenRef, runOffsetRef, runs, runIndex, bitWriter);
                    int remainingRun = runLenRef[0];
                    this.lastRunOffset = runOffsetRef[0];
                    if (vertpass) {
                        // Keeps a0a1, the part left after any pass codes, until a1a2 is known.
                        color0 = remainingRun;
                    }
                }
                this.codingState.advance();
                color1 = this.codingState.getLevel();
                runLen = 0;
            }
            runLen++;
            // do at end of row
            this.columnPosition++;
            if (this.columnPosition == width) {
                if (currentRun2D != null) {
                    currentRun2D[currentRun2DIndex[0]++] = runLen;
                }
                // At the row end, the last run is handled like a transition at the row edge.
                if (vertpass) {
                    encodeHorizontalMode(bitWriter, this.codingState, color0, runLen);
                    vertpass = false;
                } else {
                    int[] runLenRef = new int[] { runLen };
                    int[] runOffsetRef = new int[] { this.lastRunOffset };
                    vertpass = encodeRunPair(this.columnPosition - runLenRef[0], runLenRef, runOffsetRef, runs, runIndex, bitWriter);
                    int remainingRun = runLenRef[0];
                    this.lastRunOffset = runOffsetRef[0];
                    if (vertpass) {
                        // No transition can follow, so the horizontal code is written now with a
                        // zero-length a1a2, after advancing the state so the colour indices line
                        // up.
                        this.codingState.advance();
                        encodeHorizontalMode(bitWriter, this.codingState, remainingRun, 0);
                        vertpass = false;
                    }
                }
                // Every row starts again from the reset level.
                this.codingState.reset();
                color1 = this.codingState.getLevel();

                // at the end of the line
                if (finalizeStrip) {
                    // if at the end of the strip, byte align
                    bitWriter.alignToByte();
                }

                bitWriter.finish();
                runLen = 0;
                this.columnPosition = 0;

                // The next row measures b1 from column 0 again.
                this.lastRunOffset = 0;
            }
        }

        // Saved so that a row cut off at the end of the input continues with the same open run and
        // the same owed horizontal code.
        this.currentRunLength = runLen;
        this.pendingHorizontal = vertpass;
        this.heldRun = color0;
        // The number of pixels consumed, which encode adds to linePosition.
        return len - offset;
    }

    /**
     * Codes pixels offset to len, with len exclusive, as plain run codes. When runs is given, each
     * length is stored at runIndex, and the next slot is saved to this.runIndex on return. Each
     * completed row is byte-aligned and finished.
     */
    private int encodeRuns1D(int[] input, int offset, int len, int width, BitStreamWriter bitWriter, int[] runs, int runIndex) {
        int color1 = this.codingState.getLevel();
        int runLen = this.currentRunLength;
        for (int idx = offset; idx < len; idx++) {
            int argb = input[idx];
            int luminance = ((argb >> 16 & 0xff) * 30 + (argb >> 8 & 0xff) * 59 + (argb & 0xff) * 11);
            // If a row's first pixel already differs from the reset level, the run written here
            // has length 0.
            if (MathHelper.abs(luminance - color1) > 12750) {
                // transition from high (1 level) to low (0 level) or
                // transition from low (0 level) to high (1 level)
                if (runs != null) {
                    runs[runIndex++] = runLen;
                }
                writeRunCodes(bitWriter, this.codingState.getColorIndex(), runLen);

                this.codingState.advance();
                color1 = this.codingState.getLevel();
                runLen = 0;
            }

            runLen++;
            this.columnPosition++;
            if (this.columnPosition == width) {
                if (runs != null) {
                    runs[runIndex++] = runLen;
                }

                writeRunCodes(bitWriter, this.codingState.getColorIndex(), runLen);
                bitWriter.alignToByte();
                
                bitWriter.finish();
                
                this.codingState.reset();
                color1 = this.codingState.getLevel();

                runLen = 0;
                this.columnPosition = 0;
            }
        }
        currentRunLength = runLen;
        this.runIndex = runIndex;
        return len - offset;
    }

    /**
     * Writes a 12-bit EOL with value 1. With flag bit 1 set, the code grows to 13 bits and ends in
     * a tag bit that is 1 on the first row of a group. Example: row 4 with rowsPerStrip 4 gives
     * the value 3 in 13 bits.
     */
    private void writeEolPrefix(BitStreamWriter bitWriter, long flags, int rowsPerStrip, int rowOffset) {
        RunEntry item = new RunEntry();
        item.setColorBit(1);
        item.setLength(12);
        if ((flags & 0x00000001) == 0x00000001) {
            item.setColorBit(item.getColorBit() * 2);
            if (rowOffset % rowsPerStrip == 0) {
                item.setColorBit(item.getColorBit() + 1);
            }
            item.setLength(item.getLength() + 1);
        }
        // write the EOL code
        bitWriter.writeBits(item);
    }

    /**
     * Splits runLength into makeup codes and one terminating code; colour 0 uses the white table
     * and any other colour the black table.
     */
    private static void writeRunCodes(BitStreamWriter bitWriter, int color, int runLength) {
        int[] codes;
        if (color == 0) {
            codes = CcittTables.getWhiteRunCodes();
        } else {
            codes = CcittTables.getBlackRunCodes();
        }

        // repeat the longest extended makeup code while it fits
        RunEntry longestMakeup = RunEntry.fromArray(CcittTables.getExtendedMakeupCodes(), 12);
        // Entry 12 of the extended makeup table is repeated while the run is at least as long as
        // it.
        while (runLength >= longestMakeup.getRunLength()) {
            runLength -= longestMakeup.getRunLength();
            bitWriter.writeBits(longestMakeup);
        }

        if (runLength >= RunEntry.fromArray(CcittTables.getExtendedMakeupCodes(), 0).getRunLength()) {
            // The index (runLength >> 6) - 28 is 0 for runs of 1792 to 1855 and goes up by one
            // every 64.
            RunEntry makeup = RunEntry.fromArray(CcittTables.getExtendedMakeupCodes(), (runLength >> 6) - 28);
            bitWriter.writeBits(makeup);
            runLength -= makeup.getRunLength();
        }

        if (runLength >= RunEntry.fromArray(codes, 64).getRunLength()) {
            // The index is (runLength >> 6) + 63, so a run of 100 gives 64; what remains after
            // this makeup is coded with the terminating code at that index.
            RunEntry makeup = RunEntry.fromArray(codes, (runLength >> 6) + 63);
            bitWriter.writeBits(makeup);
            runLength -= makeup.getRunLength();
        }

        // terminating code
        bitWriter.writeBits(RunEntry.fromArray(codes, runLength));
    }
}
