/*
 * Walks the draw items of a RecordList2. It descends into each AngleRange that has children and
 * yields those children in place of the range itself. recordIndex marks the current top-level item
 * and nestedIndex the next child, and the child returned just before decides where the walk goes
 * next. After a Brush it jumps to the final item. When a group runs out after a TableReader, it
 * moves to the next item. After any other child it skips ahead to the next range with children.
 * onError drops the rest of the current item, and remove is refused.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.records;

import com.belvovio.metadata.internal.file.formats.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.file.formats.psd.internal.metafile.DrawItem;
import com.belvovio.metadata.internal.file.formats.psd.internal.blocks.AngleRange;
import com.belvovio.metadata.internal.file.formats.psd.internal.errors.PsdFormatException;
import com.belvovio.metadata.internal.file.formats.psd.internal.objects.Brush;
import com.belvovio.metadata.internal.file.formats.psd.internal.objects.PsdObject;
import com.belvovio.metadata.internal.file.formats.psd.internal.objects.TableReader;

import java.util.List;
import java.util.NoSuchElementException;

public class RecordIterator implements RecordCursor {
    private List<DrawItem> records;
    private List<PsdObject> nested;
    private int recordIndex = 0;
    private int nestedIndex = 0;

    public RecordIterator(RecordList2 recordList2) {
        records = recordList2.items;
    }

    @Override
    public void onError(Exception exc) throws PsdFormatException {
        skipRecord();
    }

    @Override
    public void remove() {
        throw new NotSupportedException("'remove' is not supported");
    }

    @Override
    public boolean hasNext() {
        // False once the top-level index passes the end, or when the walk is inside the final
        // item's children and those are used up or a Brush was just returned.
        return hasMoreRecords() && !isLastRecordDone();
    }

    private boolean isLastRecordDone() {
        // Applies only inside the final item's children and after one child has been returned,
        // because nestedIndex - 1 is read next.
        if (this.nested == null || this.nestedIndex == 0 || this.recordIndex != this.records.size() - 1) {
            return false;
        }
        PsdObject psdObject = this.nested.get(this.nestedIndex - 1);
        return !hasMoreNested() || psdObject instanceof Brush;
    }

    private boolean hasMoreRecords() {
        return this.recordIndex < this.records.size();
    }

    private boolean hasMoreNested() {
        return this.nestedIndex < this.nested.size();
    }


    @Override
    public Object next() {
        return nextRecord();
    }

    public DrawItem nextRecord() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return this.nested == null ? nextFromRecords() : nextFromNested();
    }

    private DrawItem nextFromRecords() {
        DrawItem psdObject = this.records.get(this.recordIndex);
        // A range with null children is returned like a plain item. A range with children is never
        // returned itself; its first child is returned instead.
        if (!(psdObject instanceof AngleRange) || ((AngleRange) psdObject).getChildren() == null) {
            this.recordIndex++;
            return psdObject;
        }
        enterNested((AngleRange) psdObject);
        return nextFromNested();
    }

    private DrawItem nextFromNested() {
        // On a new group nestedIndex is 0, so the first child is returned directly.
        if (this.nestedIndex > 0) {
            PsdObject psdObject = this.nested.get(this.nestedIndex - 1);
            if ((psdObject instanceof TableReader) && !hasMoreNested()) {
                // skipRecord moves past the current range, and nextRecord checks hasNext again, so
                // either the next item comes back or NoSuchElementException is thrown.
                skipRecord();
                return nextRecord();
            } else if (!(psdObject instanceof Brush)) {
                if (!hasMoreNested()) {
                    // findNextNested leaves recordIndex on the next range with children, or on the
                    // final item, and nextFromRecords returns that item.
                    findNextNested();
                    return nextFromRecords();
                }
            } else {
                // A Brush ends the group. With [H, R1(c1, Brush, c2), R2, R3], the call after the
                // Brush returns R3, and c2 and R2 are never returned.
                exhaust();
                return nextRecord();
            }
        }
        PsdObject nextFromNested = this.nested.get(this.nestedIndex);
        this.nestedIndex++;
        return nextFromNested;
    }

    private void enterNested(AngleRange angleRange) {
        this.nestedIndex = 0;
        this.nested = angleRange.getChildren();
    }

    private void resetNested() {
        this.nestedIndex = 0;
        this.nested = null;
    }

    private void skipRecord() {
        resetNested();
        this.recordIndex++;
    }

    private AngleRange findNextNested() {
        resetNested();
        this.recordIndex++;
        // Plain items in between are passed over: with [H, R1(children), P, R2(children)], leaving
        // R1 lands on R2 and P is never returned.
        while (this.recordIndex < this.records.size()) {
            DrawItem psdObject = this.records.get(this.recordIndex);
            if ((psdObject instanceof AngleRange) && ((AngleRange) psdObject).getChildren() != null) {
                return (AngleRange) psdObject;
            }
            this.recordIndex++;
        }
        exhaust();
        return null;
    }

    private void exhaust() {
        resetNested();
        // Points at the final item rather than past its end, so nextFromRecords can still return
        // it.
        this.recordIndex = this.records.size() - 1;
    }

}
