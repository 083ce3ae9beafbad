/*
 * Decodes a row coded against a reference row held as run lengths. refPosition sums the lengths
 * consumed so far, so refPosition + changes[changeIndex] is the next reference change. Each mode
 * code, found with a 7-bit lookup, advances the bit source and curPosition: pass jumps past the
 * next pair of lengths, horizontal reads two run-length codes, vertical places a change near the
 * reference one, and opcode 12 fills to the row's end. Any error sets curPosition to width, which
 * ends the row loop.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.ccitt;

import com.belvovio.metadata.internal.imaging.core.psd.PixelOptions;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bitstream.BitReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bitstream.BitSource;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bitstream.CodeEntry;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bitstream.CodeResult;
import com.belvovio.metadata.internal.imaging.core.psd.internal.codes.CodeTables;

/**
 Decodes a two-dimensionally coded row against the change positions of a reference row.
 The decoder keeps its state until the row is decoded.
*/
class TwoDimensionalRowDecoder extends StripDecoderBase {
    private final int width;
    /**
     * Run lengths of the reference row, consumed mostly in pairs; null means there is no
     * reference, and decodeRow then only reports an error.
     */
    private int[] changes;
    /**
     * Index of the next unconsumed length in changes.
     */
    private int changeIndex;
    /**
     * Sum of the consumed lengths, that is, how far along the reference row decoding has reached.
     */
    private int refPosition;
    /**
     * Columns of the current row already advanced in the bit source.
     */
    private int curPosition;

    public TwoDimensionalRowDecoder(BitSource bitSource, int width, BitReader bitReader, PixelOptions options) {
        super(bitReader, bitSource, options);
        this.width = width;
    }

    /**
     Sets the change positions of the reference row used to decode this row.
     @param changes the reference row's changes
     */
    public final void setReferenceChanges(int[] changes) {
        this.changes = changes;
        // Zeroing all three restarts decoding at column 0 of both rows.
        changeIndex = 0;
        refPosition = 0;
        curPosition = 0;
    }

    /**
     Decodes the bits of the current row.
     */
    public final void decodeRow() {

        if (changes != null) {
            while (curPosition < width) {
                CodeResult result = reader.lookup(7, true).ToCodeResult();
                if (result.kind == 2) {
                    // A nonzero value in an error result is used as the recovery mode instead of
                    // the configured one.
                    if (result.value != 0) {
                        handleError(result.value, result.message);
                    } else {
                        this.reportError(result.message);
                    }
                    // Setting curPosition to width stops the loop from reading further codes after
                    // an error.
                    curPosition = width;
                    break;
                }
                int data = result.length;
                // The peeked bits are matched against the mode table, and only the matched code's
                // size is then consumed.
                CodeEntry cmd = CodeEntry.find(CodeTables.modeCodes(), data);
                reader.skipBits(cmd.getSize() & 0xff);
                switch (cmd.getOpcode()) {
                    case 1:
                        // pass mode
                        if (changeIndex + 1 >= changes.length) {
                            this.reportError("Cannot do pass. There is no more changes exist.");
                            curPosition = width;
                        } else {
                            // Pass needs two more lengths. With changes {10, 5, 3, 0} and both
                            // positions at 0, it moves to 15 and advances the bit source 15 pixels
                            // without calling endLine.
                            refPosition += changes[changeIndex++];  //change b1
                            refPosition += changes[changeIndex++];  //change b2
                            int stretch = refPosition - curPosition;
                            getBitSource().advance(stretch);
                            curPosition += stretch;
                        }
                        break;
                    case 2:
                        // horizontal mode
                        int codeSize = 13;
                        int extraCodeSize = 12;
                        // Colour 0 reads its first run with 12-bit lookups and its second with
                        // 13-bit ones; for other colours the sizes swap.
                        if (getBitSource().getColor() == 0) {
                            codeSize = 12;
                            extraCodeSize = 13;
                        }
                        if (decodeHorizontal(codeSize) && decodeHorizontal(extraCodeSize)) {
                            // After both runs, whole pairs of reference lengths ending at or
                            // before curPosition are skipped, so the reference is ahead of the new
                            // position again.
                            while (changeIndex < changes.length - 1 && refPosition + changes[changeIndex] <= curPosition) {
                                refPosition += changes[changeIndex++];
                                refPosition += changes[changeIndex++];
                            }
                        }
                        break;
                    case 3:
                        decodeVertical(0);
                        break;
                    case 4:
                        decodeVertical(cmd.getArg());
                        break;
                    case 5:
                        decodeVertical(-cmd.getArg());
                        break;
                    case 12:
                        // Opcode 12 advances across the rest of the row; for example, 40 pixels
                        // when curPosition is 60 and width is 100.
                        int gap = width - curPosition;
                        if (gap > 0) {
                            getBitSource().advance(gap);
                            curPosition += gap;
                        }
                        break;
                    default:
                        // Other opcodes only consume their bits and leave every position
                        // unchanged.
                        break;
                }
            }
        } else {
            this.reportError("Cannot perform 2d decoding. Missing changes from previous row.");
            curPosition = width;
        }
    }

    /**
     * Reads one run as a sequence of codes from the white or black table, chosen by the bit
     * source's colour. Opcodes 9 to 11 add their length to skip and keep reading; opcodes 7 and 8
     * add the final length, advance the bit source by the total and end the run. For example,
     * opcode 9 with arg 64 followed by opcode 7 with arg 5 advances 69 pixels. Returns false after
     * an error or an end-of-line code, having set curPosition to width.
     */
    private boolean decodeHorizontal(int codeSize) {

        int[] codes = CodeTables.whiteCodes();
        if (getBitSource().getColor() == 1) {
            codes = CodeTables.blackCodes();
        }
        boolean horizontal = true;
        boolean decoding = true;
        int skip = 0;
        while (decoding) {
            CodeResult result = reader.lookup(codeSize, true).ToCodeResult();
            // A peeked value of zero or less counts as an error, just as a nonzero kind does.
            if (result.length <= 0 || result.kind != 0) {
                this.reportError(result.message);
                curPosition = width;
                decoding = false;
                horizontal = false;
            } else {
                CodeEntry cmd = CodeEntry.find(codes, result.length);
                reader.skipBits(cmd.getSize() & 0xff);
                switch (cmd.getOpcode()) {
                    case 0:
                    case 12:
                        this.reportError("EOL has been found");
                        curPosition = width;
                        decoding = false;
                        horizontal = false;
                        break;
                    case 7:
                    case 8:
                        // skip is updated inside the call, so curPosition below gets the same
                        // total.
                        getBitSource().advance(skip += cmd.getArg());
                        getBitSource().endLine();
                        curPosition += skip;
                        decoding = false;
                        break;
                    case 9:
                    case 10:
                    case 11:
                        skip += cmd.getArg();
                        break;
                    // Other opcodes consume their bits without adding to the run.
                    default:
                        break;
                }
            }
        }
        return horizontal;
    }

    /**
     Decodes a vertical mode code: the next change is placed at the reference change b1 shifted by the given delta.
     @param delta offset from the reference change
     */
    private void decodeVertical(int delta) {
        // b1 starts at the next reference change, or at refPosition when all lengths have been
        // consumed.
        int b1 = refPosition;
        if (changeIndex < changes.length) {
            b1 += changes[changeIndex];
        }
        int p = 1;
        // At the start of a row, b1 is kept even at column 0 unless the shifted position would be
        // negative. Otherwise b1 moves on in pairs until both b1 and b1 + delta lie past
        // curPosition.
        if (curPosition > 0 || b1 + delta < 0) {
            while (changeIndex + p + 1 < changes.length && (b1 <= curPosition || b1 + delta <= curPosition)) {
                b1 += changes[changeIndex + p++];
                b1 += changes[changeIndex + p++];
            }
        }
        // For example, refPosition 0, changes {10, 5, ...}, curPosition 0 and delta -1 give b1 =
        // 10, so the new change lands at 9 and 9 pixels are advanced.
        int newPosition = b1 + delta;
        int avail = newPosition - curPosition;
        // An advance of zero or less is accepted only while changeIndex is 0; later it is reported
        // as an incorrect code.
        if (avail > 0 || changeIndex <= 0) {
            getBitSource().advance(avail);
            getBitSource().endLine();
            curPosition = newPosition;
            // If the reference is now ahead of the new change, the last consumed length is taken
            // back. Otherwise one length is consumed, and further pairs ending at or before
            // curPosition are skipped.
            if (refPosition > curPosition) {
                if (changeIndex == 0) {
                    this.reportError("Cannot adjust reference position backwards. No more changes exist.");
                    curPosition = width;
                } else {
                    int refShift = changes[--changeIndex];
                    refPosition -= refShift;
                }
            } else if (changeIndex < changes.length) {
                int refShift = changes[changeIndex++];
                refPosition += refShift;
                while (refPosition < width && changeIndex < changes.length - 1 && refPosition + changes[changeIndex] <= curPosition) {
                    refShift = changes[changeIndex++];
                    refPosition += refShift;
                    refShift = changes[changeIndex++];
                    refPosition += refShift;
                }
            }
        } else {
            this.reportError("Vertical code is incorrect.");
            curPosition = width;
        }
    }
}
