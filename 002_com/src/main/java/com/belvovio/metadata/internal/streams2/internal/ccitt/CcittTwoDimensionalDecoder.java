/*
 * Decodes one two-dimensional coded row of a bilevel image against the changes of the row above,
 * writing runs through the shared BitCursor. The caller first passes the reference row to
 * startRow, then calls decodeTwoDimensionalRow, which reads codes from the StripTracker until the
 * current position reaches the column count. Reference changes are run lengths taken in pairs, so
 * referencePosition usually moves forward two entries at a time. Vertical, pass and horizontal
 * codes move currentPosition and keep changeIndex on the reference pair near it. Decoding errors
 * are reported and end the row by setting currentPosition to the column count.
 */
package com.belvovio.metadata.internal.streams2.internal.ccitt;

import com.belvovio.metadata.internal.streams2.LoadOptions2;
import com.belvovio.metadata.internal.streams2.internal.ccitttables.CodeTables;
import com.belvovio.metadata.internal.streams2.internal.ccittio.BitCursor;
import com.belvovio.metadata.internal.streams2.internal.ccittio.CodeEntry;
import com.belvovio.metadata.internal.streams2.internal.ccittio.CodeToken;
import com.belvovio.metadata.internal.streams2.internal.ccittio.StripTracker;
import com.belvovio.metadata.internal.streams2.internal.ccittdecoders.CcittDecoderBase;

public class CcittTwoDimensionalDecoder extends CcittDecoderBase {
    /**
     * Row width in pixels; the decode loop stops once currentPosition reaches it.
     */
    private final int columnCount;
    /**
     * Run lengths of the reference row; null until startRow is called, in which case decoding
     * reports an error.
     */
    private int[] referenceChanges;
    /**
     * Index of the next unread reference run; referencePosition is the column reached by summing
     * the runs before it, and currentPosition is the column decoded so far in this row.
     */
    private int changeIndex;
    private int referencePosition;
    private int currentPosition;

    public CcittTwoDimensionalDecoder(BitCursor outCursor, int image2dWidth, StripTracker tracker, LoadOptions2 imageOptions) {
        super(tracker, outCursor, imageOptions);
        this.columnCount = image2dWidth;
    }

    /**
     * Sets reference pixel changes.
     * @param changes The changes.
     */
    public final void startRow(int[] changes) {
        // Resets all positions so each row starts at column 0 against the new reference.
        this.referenceChanges = changes;
        this.changeIndex = 0;
        this.referencePosition = 0;
        this.currentPosition = 0;
    }

    /**
     * Decodes 2d-row.
     */
    public final void decodeTwoDimensionalRow() {
        // Without a reference row nothing can be decoded, so the row is marked finished instead of
        // looping.
        if (referenceChanges == null) {
            reportError("Cannot perform 2d decoding. Missing changes from previous row.");
            this.currentPosition = this.columnCount;
            return;
        }

        StripTracker sr = this.tracker;
        BitCursor cr = getBitCursor();
        int[] codeTable = CodeTables.getCodeSequence();
        int[] changes = referenceChanges;
        int lengthChanges = changes.length;

        while (this.currentPosition < columnCount) {
            CodeToken token = sr.readCode(7, true);
            int errorCode = token.errorCode;
            int code = token.code;
            // A token of kind 2 ends the row: a non-zero error code goes to throwDecodeError,
            // otherwise the message is only reported.
            if (token.kind == 2) {
                if (errorCode != 0) {
                    throwDecodeError(errorCode, token.message);
                } else {
                    reportError(token.message);
                }

                this.currentPosition = this.columnCount;
                break;
            }

            CodeEntry c = CodeEntry.lookup(codeTable, code);
            // The code is consumed only after lookup, using the low eight bits of the entry's
            // length as the bit count.
            sr.skipBits(c.bitLength () & 0xFF);

            switch (c.mode()) {
                case 3: // vertical, no offset
                    this.advanceVertical(0);
                    break;

                case 4: // vertical, to the right
                    this.advanceVertical(c.runLength ());
                    break;

                case 5: // vertical, to the left
                    this.advanceVertical(-c.runLength ());
                    break;

                case 2: // horizontal
                    int mode1;
                    int mode2;
                    // The two mode values passed to readCode are swapped by the cursor's current
                    // color, so the two runs of a horizontal code are read in opposite order for
                    // the two colors.
                    if (cr.getCurrentColor() == 0) {
                        mode1 = 12;
                        mode2 = 13;
                    } else {
                        mode1 = 13;
                        mode2 = 12;
                    }

                    if (consumeHorizontalMode(mode1) && consumeHorizontalMode(mode2)) {
                        // After both runs, whole reference pairs ending at or before the new
                        // position are skipped; the bound leaves at least one entry unread.
                        while (this.changeIndex < lengthChanges - 1 && this.referencePosition + changes[this.changeIndex] <= this.currentPosition) {
                            this.referencePosition += changes[this.changeIndex++];
                            this.referencePosition += changes[this.changeIndex++];
                        }
                    }

                    break;

                case 1: // pass
                    // Pass needs a full pair of reference runs. Example: runs 3 and 4, with
                    // reference and current both at 0, move both positions to 7 and the index to
                    // 2.
                    if (this.changeIndex + 1 >= lengthChanges) {
                        reportError("Cannot do pass. There is no more changes exist.");
                        this.currentPosition = this.columnCount;
                    } else {
                        this.referencePosition += changes[this.changeIndex++];
                        this.referencePosition += changes[this.changeIndex++];
                        int b = this.referencePosition - this.currentPosition;
                        cr.advance(b);
                        this.currentPosition += b;
                    }

                    break;

                case 12: // end of line
                    // End of line fills the rest of the row so the outer loop ends.
                    int delta = this.columnCount - this.currentPosition;
                    if (delta > 0) {
                        cr.advance(delta);
                        this.currentPosition += delta;
                    }

                    break;
            }
        }
    }

    /**
     * Consumes characters in a horizontal sequence of changes.
     * @param mode The mode passed to the code reader.
     * @return Whether the run was consumed successfully.
     */
    private boolean consumeHorizontalMode(int mode) {
        // Sums make-up lengths until a terminating code arrives, then advances and commits the
        // cursor by the total. Returns false after a read error or an end-of-line code, both of
        // which also mark the row finished.
        int characters = 0;
        boolean result = true;

        BitCursor cr = this.getBitCursor();
        // Color 1 reads from table A; any other color reads from table B.
        int[] table = cr.getCurrentColor() == 1
                ? CodeTables.getExtraTableA() : CodeTables.getExtraTableB();

        boolean finished = false;
        while (!finished) {
            CodeToken token = tracker.readCode(mode, true);
            int code = token.code;
            int err = token.kind;
            // A non-positive code or a non-zero kind stops both the run and the row.
            if (code <= 0 || err != 0) {
                reportError(token.message);
                this.currentPosition = this.columnCount;
                result = false;
                finished = true;
                continue;
            }

            CodeEntry c = CodeEntry.lookup(table, code);
            tracker.skipBits(c.bitLength () & 0xFF);

            switch (c.mode()) {
                case 9:
                case 10:
                case 11:
                    // make-up code: accumulate and keep reading
                    characters += c.runLength();
                    break;

                case 0:
                case 12:
                    this.reportError("EOL has been found");
                    this.currentPosition = this.columnCount;
                    finished = true;
                    result = false;
                    continue;

                case 7:
                case 8:
                    // terminating code: emit the run
                    characters += c.runLength();
                    cr.advance(characters);
                    cr.commit();
                    this.currentPosition += characters;
                    finished = true;
                    break;
            }
        }

        return result;
    }

    /**
     * Advances current position vertically.
     * @param moveBy Move by pixels.
     */
    private void advanceVertical(int moveBy) {
        // Finds the next reference change to the right of the current position and moves there
        // shifted by moveBy. Example: reference 0, index 0, runs 5 and 3, current 0, moveBy 1. The
        // change is at 5 and the new position is 6, so the cursor advances 6, the reference
        // becomes 5 and the index becomes 1.
        int position = this.referencePosition;
        int[] changes = this.referenceChanges;
        int index = this.changeIndex;
        if (index < changes.length) {
            position += changes[index];
        }

        int rowIndex = 1;
        // At the start of a row the first change is used as is unless the shift would land left of
        // column 0; otherwise pairs are skipped until the change lies right of the current
        // position.
        if (this.currentPosition > 0 || position + moveBy < 0) {
            while (index + rowIndex + 1 < changes.length && (position <= this.currentPosition
                    || position + moveBy <= this.currentPosition)) {
                position += changes[index + rowIndex++];
                position += changes[index + rowIndex++];
            }
        }

        int newPosition = position + moveBy;
        int delta = newPosition - this.currentPosition;
        // A move that does not go forward is rejected unless decoding is still at the first
        // reference entry.
        if (delta <= 0 && index > 0) {
            reportError("Vertical code is incorrect.");
            this.currentPosition = this.columnCount;
        } else {
            this.getBitCursor().advance(delta);
            this.getBitCursor().commit();
            this.currentPosition = newPosition;

            // Keeps referencePosition at or before currentPosition. It steps back one run if
            // needed, or otherwise forward by one run and then by whole pairs.
            if (this.referencePosition > this.currentPosition) {
                if (index == 0) {
                    this.reportError("Cannot adjust reference position backwards. No more changes exist.");
                    this.currentPosition = this.columnCount;
                } else {
                    this.referencePosition -= changes[--index];
                }
            } else if (index < changes.length) {
                this.referencePosition += changes[index++];
                while (this.referencePosition < this.columnCount && index < changes.length - 1
                        && this.referencePosition + changes[index] <= this.currentPosition) {
                    this.referencePosition += changes[index++];
                    this.referencePosition += changes[index++];
                }
            }
        }

        // Stores the advanced index for the next code.
        this.changeIndex = index;
    }
}
