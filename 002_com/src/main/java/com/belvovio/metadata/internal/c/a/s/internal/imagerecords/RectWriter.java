/*
 * Writes a rectangle as left, top, right and bottom, in that order, through writeInt.
 * PatternWriter uses it for a pattern's bounds.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imagerecords;

import com.belvovio.metadata.internal.c.a.s.internal.common.RecordData;
import com.belvovio.metadata.internal.c.a.s.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.s.internal.records.Rect;

public class RectWriter extends RecordWriter {
    public void write(BinaryWriter writer, RecordData recordData) {
        Rect rect = (Rect) recordData;
        writer.writeInt(rect.getLeft());
        writer.writeInt(rect.getTop());
        writer.writeInt(rect.getRight());
        writer.writeInt(rect.getBottom());
    }
}
