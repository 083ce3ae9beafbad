/*
 * Carries one laid-out part of a table cell as ColumnItem.createPart builds it. It holds the
 * inclusive node range start..end in the table's node list, whether layout breaks at this part's
 * end, and the width and offset values that createPart computed. Two of the getters pick between
 * two stored offsets based on a boolean flag.
 */
package com.belvovio.metadata.internal.layout.columns;

import com.belvovio.metadata.internal.core.common.shared.internal.tables.TableContext;
import com.belvovio.metadata.internal.core.common.shared.internal.text.ByteStringBuilder;

public class PendingRun {
    public TableContext table;

    public int start;
    public int end;
    private int trailWidth;
    private int span;
    private int leadWidth;
    private int originX;
    private int leadOffset;
    private int startY;
    private int bottomOffset;
    private boolean breakAtEnd;

    /**
     * span receives the graft width that createPart computes, and leadOffset receives its x value.
     */
    public PendingRun(TableContext table, int start, int end, boolean breakAtEnd, int trailWidth, int span, int leadWidth, int originX, int leadOffset, int startY, int bottomOffset) {
        this.table = table;
        this.start = start;
        this.end = end;
        this.breakAtEnd = breakAtEnd;
        this.trailWidth = trailWidth;
        this.span = span;
        this.leadWidth = leadWidth;
        this.originX = originX;
        this.leadOffset = leadOffset;
        this.startY = startY;
        this.bottomOffset = bottomOffset;
    }

    public final boolean isFirst() {
        return start == 0;
    }

    public final boolean breaksAtEnd() {
        return breakAtEnd;
    }

    /**
     * True gives the x from createPart, which is padding plus spacing for the first part and the
     * end spacing otherwise; false gives the leading originX.
     */
    public final int getOffset(boolean align) {
        if (align) {
            return this.leadOffset;
        }

        return originX;
    }

    /**
     * True gives the bottom offset; false gives the top startY.
     */
    public final int getEdge(boolean align) {
        if (align) {
            return bottomOffset;
        }

        return startY;
    }

    public final int getTrailWidth() {
        return trailWidth;
    }

    public final int getSpan() {
        return span;
    }

    public final int getLeadWidth() {
        return leadWidth;
    }

    /**
     * F marks a part starting at node 0, and L marks a part that breaks at its end.
     */
    public String toString() {
        ByteStringBuilder sb = new ByteStringBuilder("IPart: ");
        sb.appendInt(start).append("-").appendInt(end);
        sb.append(" [").append(isFirst() ? "F" : "-").append(breaksAtEnd() ? "L" : "-");
        sb.append("] ").appendObject(table);
        return sb.toString();
    }
}
