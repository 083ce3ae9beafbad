/*
 * Reads Rect values stored as four 32-bit integers in left, top, right, bottom order, one after
 * another with 16 bytes per rectangle. Both methods read in that order, either for one rect or for
 * a count given by the caller.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Rect;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;

/// <summary>
/// Compact class to read Rect values from <see cref="BinaryReader"/>. 
/// </summary>
public class RectReader {
    public static Rect readRect(BinaryReader reader) {
        Rect rect = new Rect();
        // The setter calls follow the stream order, so reordering them would swap edges.
        rect.setLeft(reader.readInt32());
        rect.setTop(reader.readInt32());
        rect.setRight(reader.readInt32());
        rect.setBottom(reader.readInt32());
        return rect;
    }

    public static Rect[] readRectArray(int length, BinaryReader reader) {
        Rect[] rects = (Rect[]) SystemArray.unwrap(SystemArray.newArray(TypeCast.<Rect>getTypeDescriptor(Rect.class), length));
        for (int i = 0; i < rects.length; i++) {
            Rect rect = new Rect();
            rect.setLeft(reader.readInt32());
            rect.setTop(reader.readInt32());
            rect.setRight(reader.readInt32());
            rect.setBottom(reader.readInt32());
            // The rect just read is copied into the existing array slot through copyTo rather than
            // assigned to it.
            rect.copyTo(rects[i]);
        }

        return rects;
    }
}
