/*
 * Encodes pixel rows as CCITT fax bit streams chosen by the TIFF compression code: 2 gives
 * one-dimensional run-length rows, 3 gives T.4 rows with an end-of-line header and optional
 * two-dimensional groups, and 4 gives two-dimensional rows coded against a reference row. encode
 * may receive a row in pieces, so the pixel count, the open run and any pending horizontal pair
 * live in fields between calls. Each pixel's weighted luminance is compared with the ScanLine's
 * current value, and a jump starts a new run. Runs are written either as Huffman run lengths
 * (writeRunLength) or as pass, vertical or horizontal codes relative to the reference row's runs
 * (flushRun, writeLine).
 */
package com.belvovio.metadata.internal.codec.tiff;

import com.belvovio.metadata.internal.imaging.engine.core.internal.common.MathHelper;
import com.belvovio.metadata.internal.imaging.engine.core.internal.common.StringHelper;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.Rectangle2;
import com.belvovio.metadata.internal.imaging.engine.core.internal.codec.CodecBase;
import com.belvovio.metadata.internal.c.a.e.internal.fax.BitWriter;
import com.belvovio.metadata.internal.c.a.e.internal.fax.CodeWord;
import com.belvovio.metadata.internal.c.a.e.internal.fax.ScanLine;
import com.belvovio.metadata.internal.imaging.engine.core.internal.ccitttables.CcittTables;
import com.belvovio.metadata.internal.imaging.engine.core.internal.options.TiffOptions;
import com.belvovio.metadata.internal.imaging.engine.core.internal.output.RowSink;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.imaging.engine.core.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.imaging.engine.core.system.exceptions.NotSupportedException2;

public class CcittFaxCodec extends CodecBase
{
    /**
     * Holds the current run color and its comparison value; built with the width and whether the
     * photometric option is 0, advanced at each run change and reset at each row end.
     */
    private final ScanLine coder;

    /**
     * Run lengths of the row that 2D rows are coded against; in compression 4 each group starts
     * from the single run {width}, one run spanning the whole row.
     */
    private int[] refLine;

    /**
     * Run lengths recorded while the current 2D row is coded; it becomes refLine once the row
     * completes. It holds width + 1 entries because a row of width pixels has at most width runs
     * plus a leading zero-length run.
     */
    private int[] codingLine;

    /**
     * Next write index into codingLine, or into refLine for 1D rows, kept so a row split over
     * calls continues where it stopped.
     */
    private int runIndex;

    /**
     * Index into refLine of the next reference run read by flushRun; reset to 0 at each row start.
     */
    private int bitCount;

    /**
     * Pixels consumed across calls for compressions 3 and 4: rowOffset % width is the column and
     * rowOffset / width the row number. Compression 2 does not advance it.
     */
    private int rowOffset;

    /**
     * Pixels coded so far in the current row by either encoder; reaching width ends the row and
     * resets it to 0.
     */
    private int codedCount;

    /**
     * Length of the run still open when a call ends, resumed by the next call.
     */
    private int prevRun;

    /**
     * Edge position in the reference row (b1) reached by summing reference runs, carried between
     * flushRun calls within a row and cleared at row end.
     */
    private int carryRun;

    /**
     * Created on the first encode with that call's sink; every later call writes through it,
     * whatever sink it passes.
     */
    private BitWriter bitWriter;
    /**
     * These two keep a horizontal pair open across calls: its first run waits in heldRun until the
     * second run ends.
     */
    private boolean horizontalPending;
    private int heldRun;

    public CcittFaxCodec(TiffOptions options, int width, int height)
    {
        super(options, width, height);
        coder = new ScanLine(getWidth(), getOptions().getPhotometric() == 0);
    }

    @Override
    public void encode(int[] data, Rectangle2 rect, RowSink sink)
    {
        if (bitWriter == null) {
            bitWriter = new BitWriter(sink, getWidth());
        }
        switch (getCompression())
        {
            // Compression 2: every row is one-dimensional, with byte alignment done inside
            // encodeRowsOneD at each row end.
            case 2:
                encodeRowsOneD(data, 0, data.length, getWidth(), bitWriter, null, 0);
                return;
            case 3:
            {
                // T4 option bits: 1 turns on 2D groups of rowsPerStrip rows, 2 is rejected, and 4
                // pads with zero bits before each end-of-line header.
                long t4Options = getOptions().getT4Options();
                boolean fillBits = (t4Options & 4L) == 4L;
                int groupRows = 1;
                if ((t4Options & 1L) == 1L)
                {
                    groupRows = getRowsPerStrip();
                }
                else if ((t4Options & 2L) == 2L)
                {
                    throw new NotSupportedException2("The Uncompressed options are not supported by CCITT codec at the moment.");
                }
                for (int i = 0, j = 0; i < data.length; i = j)
                {
                    // j stops at the end of the current row, so each chunk lies within one row;
                    // with width 100 and rowOffset 250, the chunk holds at most 50 pixels.
                    j = MathHelper.min(data.length, i + getWidth() - rowOffset % getWidth());
                    // Padding and the header are written only at a row's first pixel, not when a
                    // call resumes mid-row.
                    if (rowOffset % getWidth() == 0)
                    {
                        // 校准位图到字节边界
                        if (fillBits)
                        {
                            // The fill length is 4 minus bit position mod 8, wrapped into 0..7.
                            // Position 3 gives 1 zero bit; position 6 gives 6.
                            int fillCount = 4 - bitWriter.getBitPosition() % 8;
                            if (fillCount < 0)
                            {
                                fillCount += 8;
                            }
                            CodeWord codeWord = new CodeWord();
                            codeWord.setBits(0);
                            codeWord.setCode(fillCount);
                            bitWriter.writeBits(codeWord);
                        }
                        // 写开始头
                        writeHeader(bitWriter, t4Options, groupRows, rowOffset / getWidth());
                        // The reference-run index restarts for the new row.
                        bitCount = 0;
                    }
                    // The first row of each group is coded 1D and its runs fill refLine; with
                    // groupRows 1 (2D off), every row takes this branch.
                    if (rowOffset % (getWidth() * groupRows) < getWidth()) {
                        // 处理1D行
                        if (rowOffset % getWidth() == 0) {
                            refLine = new int[getWidth() + 1];
                        }
                        // Runs are stored from index 0 at a row start, or from runIndex when the
                        // row resumes from an earlier call.
                        rowOffset += encodeRowsOneD(data, i, j, getWidth(), bitWriter, refLine, rowOffset % getWidth() == 0 ? 0 : runIndex);

                    }
                    else if (rowOffset % (getWidth() * groupRows) < getWidth() * (groupRows - 1)) {
                        // 处理2D行
                        if (rowOffset % getWidth() == 0) {
                            codingLine = new int[getWidth() + 1];
                            runIndex = 0;
                        }
                        // One-element holders pass bitCount and runIndex by reference so
                        // encodeRows can advance them; the updated values are copied back
                        // afterwards.
                        int[] refIndexHolder = {bitCount};
                        var runIndexHolder = new int[] { runIndex };
                        rowOffset += encodeRows(data, i, j, getWidth(), bitWriter, refLine, refIndexHolder, codingLine, runIndexHolder, true, false);
                        bitCount = refIndexHolder[0];
                        runIndex = runIndexHolder[0];
                        // Only after the whole row is coded do its runs become the reference for
                        // the next row.
                        if (rowOffset % getWidth() == 0)
                            refLine = codingLine;
                    } else {
                        // 处理最后2D行
                        int[] refIndexHolder = {bitCount};
                        var runIndexHolder = new int[] { runIndex };
                        // The group's last row is coded 2D with no run list kept, since no later
                        // row in the group reads it.
                        rowOffset += encodeRows(data, i, j, getWidth(), bitWriter, refLine, refIndexHolder, null, runIndexHolder, true, true);
                        bitCount = refIndexHolder[0];
                        runIndex = runIndexHolder[0];
                    }
                }
                return;
            }
            case 4:
            {
                // Compression 4 writes no end-of-line headers; every row is 2D, and the reference
                // row is reset at each group of rowsPerStrip rows.
                int groupRows = getRowsPerStrip();
                for (int i = 0, j = 0; i < data.length; i = j)
                {
                    if (rowOffset % getWidth() == 0) {
                        bitCount = 0;
                    }
                    j = MathHelper.min(data.length, i + getWidth() - rowOffset % getWidth());
                    if (rowOffset % (getWidth() * groupRows) == 0) {
                        // A group starts against a reference of one run spanning the full width.
                        refLine = new int[1];
                        refLine[0] = getWidth();
                    }
                    // The image's last row and each group's last row skip run recording and
                    // byte-align at row end; the other rows pass byteAlign false.
                    if (rowOffset >= (getHeight() - 1) * getWidth() || rowOffset % (getWidth() * groupRows) >= getWidth() * (groupRows - 1)) {
                        // 处理最后2D行
                        int[] refIndexHolder = {bitCount};
                        var runIndexHolder = new int[] { runIndex };
                        rowOffset += encodeRows(data, i, j, getWidth(), bitWriter, refLine, refIndexHolder, null, runIndexHolder, true, true);
                        bitCount = refIndexHolder[0];
                        runIndex = runIndexHolder[0];
                    } else {
                        // 处理2D行
                        if (rowOffset % getWidth() == 0) {
                            codingLine = new int[getWidth() + 1];
                            runIndex = 0;
                        }

                        int[] refIndexHolder = {bitCount};
                        var runIndexHolder = new int[] { runIndex };
                        rowOffset += encodeRows(data, i, j, getWidth(), bitWriter, refLine, refIndexHolder, codingLine, runIndexHolder, false, false);
                        bitCount = refIndexHolder[0];
                        runIndex = runIndexHolder[0];
                        if (rowOffset % getWidth() == 0)
                            refLine = codingLine;
                    }
                }
                return;
            }
            default:
                // Any other compression value is rejected.
                throw new ArgumentOutOfRangeException(StringHelper.format("Compression {0} is not supported",
                        new Object[] { NumberUtil.boxInt(getCompression()) }));
        }
    }

    /**
     * Picks the 2D code for a run ending at target = carriedFrom + run length (a1), writing pass
     * or vertical codes and returning true when horizontal coding is needed. runEnd holds the
     * reference edge b1 and nextRun the index of the next reference run; both are updated in place
     * through one-element arrays.
     */
    private static boolean flushRun(int carriedFrom, int[] carryRun, int[] runEnd, int[] refRuns, int[] nextRun, BitWriter bitWriter)
    {
        boolean needsHorizontal = false;
        int target = carriedFrom + carryRun[0];
        boolean passed = true;
        while (passed)
        {
            passed = false;
            if (nextRun[0] < refRuns.length)
            {
                runEnd[0] += refRuns[nextRun[0]++];
            }
            // Steps back two runs at a time while the earlier edge still lies past carriedFrom, so
            // the edge keeps its color parity.
            while (runEnd[0] > carriedFrom && nextRun[0] > 2 && runEnd[0] - refRuns[nextRun[0] - 1] - refRuns[nextRun[0] - 2] > carriedFrom)
            {
                runEnd[0] -= refRuns[nextRun[0] - 1] + refRuns[nextRun[0] - 2];
                nextRun[0] -= 2;
            }
            // Steps forward two runs at a time until the edge passes carriedFrom; skipped at a row
            // start, where carriedFrom is 0.
            while (carriedFrom > 0 && runEnd[0] <= carriedFrom && nextRun[0] < refRuns.length - 1)
            {
                runEnd[0] += refRuns[nextRun[0]++];
                runEnd[0] += refRuns[nextRun[0]++];
            }
            // nextEdge is b2, the edge after b1.
            int nextEdge = runEnd[0];
            if (nextRun[0] < refRuns.length) {
                nextEdge += refRuns[nextRun[0]];
            }
            // When b2 lies before target, the pass code (createWith4) is written, the run is
            // shortened and the search repeats from b2: carriedFrom 10, run 20 and b2 at 15 leave
            // a run of 15 starting at 15.
            if (nextEdge < target) {
                bitWriter.writeBits(CodeWord.createWith4());
                carryRun[0] -= nextEdge - carriedFrom;
                carriedFrom = nextEdge;
                runEnd[0] = nextEdge;
                nextRun[0]++;
                passed = true;
            }
        }
        // delta = b1 - target; a value from -3 to 3 selects a vertical code by index. Otherwise
        // the last reference run is taken back, returning runEnd to the previous edge, and the
        // caller codes the run horizontally.
        int delta = runEnd[0] - target;
        if (delta >= -3 && delta <= 3) {
            bitWriter.writeBits(CodeWord.fromIndex(delta));
            return needsHorizontal;
        }
        runEnd[0] -= refRuns[--nextRun[0]];
        return true;
    }

    /**
     * Writes the createWith3 code as the horizontal prefix, then firstRun in coder.nextColor() and
     * secondRun in coder.getColor().
     */
    private static void writeLine(BitWriter bitWriter, ScanLine coder, int firstRun, int secondRun)
    {
        bitWriter.writeBits(CodeWord.createWith3());
        writeRunLength(bitWriter, coder.nextColor(), firstRun);
        writeRunLength(bitWriter, coder.getColor(), secondRun);
    }

    /**
     * Uses the white table when color is 0, else the black table. Makeup entry 12 repeats while
     * the run is at least its length. Next comes one makeup entry at (runLength >> 6) - 28 if the
     * run reaches entry 0's length, then one color-table entry at (runLength >> 6) + 63 if it
     * reaches entry 64's length; a remaining run of 200 picks index 66. A terminating code is
     * always written, even for a remainder of 0.
     */
    private static void writeRunLength(BitWriter bitWriter, int color, int runLength)
    {
        int[] table = (color == 0) ? CcittTables.whiteTable() : CcittTables.blackTable();
        var codeWord = CodeWord.fromTable(CcittTables.makeupTable(), 12);
        while (runLength >= codeWord.getExtra())
        {
            runLength -= codeWord.getExtra();
            bitWriter.writeBits(codeWord);
        }
        if (runLength >= CodeWord.fromTable(CcittTables.makeupTable(), 0).getExtra())
        {
            codeWord = CodeWord.fromTable(CcittTables.makeupTable(), (runLength >> 6) - 28);
            bitWriter.writeBits(codeWord);
            runLength -= codeWord.getExtra();
        }
        if (runLength >= CodeWord.fromTable(table, 64).getExtra())
        {
            codeWord = CodeWord.fromTable(table, (runLength >> 6) + 63);
            bitWriter.writeBits(codeWord);
            runLength -= codeWord.getExtra();
        }
        bitWriter.writeBits(CodeWord.fromTable(table, runLength));
    }

    /**
     * Writes a 12-bit end-of-line header with value 1, setCode holding the bit count as in the
     * fill step. With 2D coding it grows to 13 bits: the value doubles to 2, plus 1 when rowNumber
     * starts a group, marking that row as the 1D one.
     */
    private void writeHeader(BitWriter bitWriter, long t4Options, int groupRows, int rowNumber)
    {
        var header = new CodeWord();
        header.setBits(1);
        header.setCode(12);
        // 如果使用了 2D 编码，则写入参数
        if ((t4Options & 1L) == 1L)
        {
            header.setBits(header.getBits() * 2);
            if (rowNumber % groupRows == 0)
            {
                header.setBits(header.getBits() + 1);
            }
            header.setCode(header.getCode() + 1);
        }
        bitWriter.writeBits(header);
    }

    /**
     * Codes pixels start..end of one row in 2D modes and returns the number consumed. It resumes
     * the open run and any pending horizontal pair from fields and saves them back at the end.
     * refIndex and codingIndex are updated in place; a null codingLine skips run recording.
     */
    private int encodeRows(int[] data, int start, int end, int width, BitWriter bitWriter, int[] refLine, int[] refIndex, int[] codingLine, int[] codingIndex, boolean byteAlign, boolean lastRow)
    {
        int value = coder.getValue();
        int runLength = prevRun;
        boolean pendingHorizontal = horizontalPending;
        int firstRun = heldRun;
        for (int i = start; i < end; i++)
        {
            int pixel = data[i];
            // 加权亮度与当前参考值相差过大时开始新的游程
            int diff = ((pixel >> 16) & 255) * 30 + ((pixel >> 8) & 255) * 59 + (pixel & 255) * 11 - value;
            if (MathHelper.abs(diff) > 12750) {
                // A run of 0 is recorded when the row's first pixel already differs, which is why
                // run arrays hold width + 1 entries.
                if (codingLine != null) {
                    codingLine[codingIndex[0]++] = runLength;
                }
                // A horizontal pair waiting for its second run is completed with this run.
                if (pendingHorizontal) {
                    writeLine(bitWriter, coder, firstRun, runLength);
                    pendingHorizontal = false;
                } else {
                    int[] runHolder = {runLength};
                    int[] runEndHolder = {carryRun};
                    // codedCount does not yet count the current pixel, so codedCount - run is
                    // where the finished run began.
                    pendingHorizontal = flushRun(codedCount - runHolder[0], runHolder, runEndHolder, refLine, refIndex, bitWriter);
                    runLength = runHolder[0];
                    carryRun = runEndHolder[0];
                    if (pendingHorizontal) {
                        // Horizontal coding was requested: this run is held as the pair's first
                        // and both are written once the next run ends.
                        firstRun = runLength;
                    }
                }
                coder.advance();
                value = coder.getValue();
                runLength = 0;
            }
            runLength++;
            codedCount++;
            // Row end: the final run is flushed like any other.
            if (codedCount == width) {
                if (codingLine != null) {
                    codingLine[codingIndex[0]++] = runLength;
                }
                if (pendingHorizontal) {
                    writeLine(bitWriter, coder, firstRun, runLength);
                    pendingHorizontal = false;
                } else {
                    int[] runHolder = {runLength};
                    int[] runEndHolder = {carryRun};
                    pendingHorizontal = flushRun(codedCount - runHolder[0], runHolder, runEndHolder, refLine, refIndex, bitWriter);
                    runLength = runHolder[0];
                    carryRun = runEndHolder[0];
                    if (pendingHorizontal) {
                        // No further run remains in the row, so a pending pair is written at once,
                        // after advancing the coder, with a zero second run.
                        coder.advance();
                        writeLine(bitWriter, coder, runLength, 0);
                        pendingHorizontal = false;
                    }
                }
                // Color state, pixel count and reference edge reset for the next row, and the row
                // is closed with finish after optional byte alignment.
                coder.reset();
                value = coder.getValue();
                if (byteAlign) {
                    bitWriter.alignToByte();
                }
                bitWriter.finish();
                runLength = 0;
                codedCount = 0;
                carryRun = 0;
            }
        }
        // Saved so the next call continues the same row.
        prevRun = runLength;
        horizontalPending = pendingHorizontal;
        heldRun = firstRun;
        return end - start;
    }

    /**
     * Codes pixels start..end as plain run lengths of alternating color, also storing them in
     * nextRun from runPos when it is not null, for use as the next row's reference. Every row ends
     * byte-aligned, and runPos is saved to runIndex on return.
     */
    private int encodeRowsOneD(int[] pixels, int start, int end, int width, BitWriter bitWriter, int[] nextRun, int runPos)
    {
        int value = coder.getValue();
        int runLength = prevRun;
        for (int i = start; i < end; i++)
        {
            int pixel = pixels[i];
            int diff = ((pixel >> 16) & 255) * 30 + ((pixel >> 8) & 255) * 59 + (pixel & 255) * 11 - value;
            if (MathHelper.abs(diff) > 12750)
            {
                if (nextRun != null)
                {
                    nextRun[runPos++] = runLength;
                }
                writeRunLength(bitWriter, coder.getColor(), runLength);
                coder.advance();
                value = coder.getValue();
                runLength = 0;
            }
            runLength++;
            codedCount++;
            if (codedCount == width)
            {
                if (nextRun != null)
                {
                    nextRun[runPos++] = runLength;
                }
                writeRunLength(bitWriter, coder.getColor(), runLength);
                bitWriter.alignToByte();
                bitWriter.finish();
                coder.reset();
                value = coder.getValue();
                runLength = 0;
                codedCount = 0;
            }
        }
        prevRun = runLength;
        runIndex = runPos;
        return end - start;
    }
}
