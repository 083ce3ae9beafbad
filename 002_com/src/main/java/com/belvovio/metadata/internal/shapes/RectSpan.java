/*
 * Holds four int coordinates and orders them by left, then top, ignoring right and bottom;
 * compareTo casts its argument to RectSpan. The Band constructor copies start row, start column,
 * end row and end column into left, top, right and bottom in that order, and toString appends them
 * as left,top right,bottom.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.core.common.shapes.text.builders.StringBuilderUtil;

final class RectSpan implements Comparable {
    int left;
    int top;
    int right;
    int bottom;

    @Override
    public int compareTo(Object obj) {
        RectSpan sp = (RectSpan)obj;
        if (this.left > sp.left) {
            return 1;
        } else if (this.left < sp.left) {
            return -1;
        } else if (this.top > sp.top) {
            return 1;
        } else if (this.top < sp.top) {
            return -1;
        }
        return 0;
    }

    public RectSpan() {
    }

    public RectSpan(Band rect) {
        this(rect.startRow, rect.startColumn, rect.endRow, rect.endColumn);
    }

    public RectSpan(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(left);
        sb.append(",");
        sb.append(top);
        sb.append(' ');
        sb.append(right);
        sb.append(",");
        sb.append(bottom);
        return StringBuilderUtil.asString(sb);
    }
}
