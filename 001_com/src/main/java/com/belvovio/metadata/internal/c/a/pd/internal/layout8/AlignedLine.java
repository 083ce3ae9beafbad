package com.belvovio.metadata.internal.c.a.pd.internal.layout8;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ListSlice;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.Canvas2;

/// <summary>
/// Represents a line that can be aligned.
/// </summary>
public class AlignedLine implements LayoutItem {
    /**
     * Totals of the metrics of the trimmed items only; measureItems resets it before each pass.
     */
    private final LineMetricsImpl metrics = new LineMetricsImpl();
    private ListSlice<LineItem> items;
    /**
     * Subrange of items with non-zero-kind items cut from both ends; every measure and place step
     * uses this one, never items.
     */
    private ListSlice<LineItem> lineItems;
    private double top;
    private double offset;
    private double width;
    private double flexWidth;
    private double fixedWidth;
    private boolean complete;

    public AlignedLine(double maxWidth, ListSlice<LineItem> items) {
        this.items = items;
        width = maxWidth;
        // Trimming must come before measuring, so that cut items add nothing to the fixed and
        // flexible widths.
        trimLineEnds();
        measureItems();
    }

    /// <summary>
    /// Performs the alignment of the line's items.
    /// </summary>
    /// <param name="aligner">Alignment direction.</param>
    public void applyAlignment(int aligner) {
        // Width of the trimmed items; if it exceeds width, centre and end give a negative start
        // offset.
        double occupied = flexWidth + fixedWidth;
        switch (aligner) {
            case 0:
                // Place at line start:
                placeItems(0);
                break;
            case 1:
                // Place in center:
                placeItems((width - occupied) / 2);
                break;
            case 2:
                // Place at end:
                placeItems(width - occupied);
                break;
            case 3:
            // Cases 3 to 6 all justify, so they differ only in what callers pass, not here.
            case 4:
            case 5:
            case 6:
                // Justify items:
                justifyItems();
                break;
            default:
                // Invalid value:
                throw new ArgumentOutOfRangeException("alignment");
        }
    }

    /// <summary>
    /// Builds the render output.
    /// </summary>
    /// <returns>Formatted text line.</returns>
    public ApsNode buildNode() {
        Canvas2 canvas = new Canvas2();
        // Add line items:
        for (int i = 0; i < lineItems.size(); i++) {
            canvas.addNode((ApsNode) lineItems.get(i).buildNode());
        }

        // Position the whole output:
        canvas.setMatrix(new Matrix2());
        // The whole line is moved by its offset and top; item offsets stay relative to the line
        // start.
        canvas.getMatrix().translate((float) getOffset(), (float) getTop());
        return canvas;
    }

    /// <summary>
    /// Measures the elements placed on the line.
    /// </summary>
    private void measureItems() {
        flexWidth = 0;
        fixedWidth = 0;
        metrics.reset();
        // Measure the line items:
        for (int i = 0; i < lineItems.size(); i++) {
            LineItem item = lineItems.get(i);
            // Collect line metrics:
            metrics.add(item.getMetrics());
            // Collect different widths:
            switch (item.getKind()) {
                case 0:
                    // Measure a fixed item:
                    fixedWidth += item.getWidth();
                    break;
                case 1:
                    // Measure a flexible item:
                    flexWidth += item.getWidth();
                    break;
                default:
                    // Invalid item type:
                    throw new ArgumentOutOfRangeException();

            }
        }
    }

    /// <summary>
    /// Justifies the content by evenly aligning its boundaries.
    /// </summary>
    private void justifyItems() {
        // Calculate space between fixed items (e.g. words):
        // NOTE: 'spaceSize' may be negative (if overlapped occurs)
        double spaceSize = (width - fixedWidth) / flexWidth;
        double xPos = 0;
        // Place (and stretch if necessary) line items:
        for (int i = 0; i < lineItems.size(); i++) {
            LineItem item = lineItems.get(i);
            // Strectch flexible items to fill the line:
            if (item.getKind() == 1) {
                // Flexible items are scaled by a factor, not widened by a fixed amount, so wider
                // gaps stay wider.
                item.setWidth(item.getWidth() * spaceSize);
            } else {
                item.setWidth(item.getWidth());
            }
            item.setOffset(xPos);
            // The cursor moves by the extent the item reports after its width is set, not by the
            // width passed in.
            xPos += item.getExtent();
        }
    }

    /// <summary>
    /// Sequentially places the items on the line.
    /// Actually, moves a virtual cursor over the line.
    /// </summary>
    /// <param name="initialOffset">Offset of the first element.</param>
    private void placeItems(double initialOffset) {
        double virtualCursor = initialOffset;
        // Position every element above the line:
        for (int i = 0; i < lineItems.size(); i++) {
            LineItem item = lineItems.get(i);
            item.setOffset(virtualCursor);
            item.setWidth(item.getWidth());
            // Move the virtual caret by the size of the current item:
            virtualCursor += item.getExtent();
        }
    }

    /// <summary>
    /// Removes free elements that are located at the begin/end of the line.
    /// Flexible elements shall have no gaps between text parts.
    /// </summary>
    private void trimLineEnds() {
        lineItems = items.copy();
        // Cut spaces from the line beginning:
        while (getLineItems().hasItems() && lineItems.first().getKind() != 0)
            lineItems.removeFirst(1);

        // Cut spaces from the line ending:
        while (getLineItems().hasItems() && lineItems.last().getKind() != 0)
            lineItems.removeLast(1);
    }

    /// <summary>
    /// Gets the measured values of the line.
    /// </summary>
    public LineMetrics getMetrics() {
        return metrics;
    }

    /// <summary>
    /// Determines whether is fully filled element ready to move into the next container.
    /// </summary>
    public boolean isComplete() {
        return complete;
    }

    /// <summary>
    /// Marks whether is fully filled element ready to move into the next container.
    /// </summary>
    public void setComplete(boolean fullFilled) {
        complete = fullFilled;
    }

    public double getTop() {
        return top;
    }

    public void setTop(double value) {
        top = value;
    }

    public double getOffset() {
        return offset;
    }

    public void setOffset(double newOffset) {
        offset = newOffset;
    }

    /// <summary>
    /// Gets the items that are laid out as the result of the operation.
    /// </summary>
    public ListSlice<LineItem> getLineItems() {
        return lineItems;
    }

    public ListSlice<LineItem> getItems() {
        return items;
    }
}
