package com.belvovio.metadata.internal.c.a.pd.internal.layout8;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ListSlice;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/// <summary>
/// Implements elementary algorithm that moves text fragments from line to line,
/// depending on the position the previous lines.
/// </summary>
public class LineBreaker implements LineBreakStrategy {
    private GenericList<AlignedLine> lines;
    private GenericList<LineItem> sourceItems;
    private int lineStart;
    private int index;
    private double flexTotal;
    /// <summary>
    /// Width of the current line.
    /// </summary>
    private double lineWidth;
    /// <summary>
    /// Width of the layout area of the current line.
    /// </summary>
    private double maxWidth;

    /// <summary>
    /// Breaks elements into lines (word wrap).
    /// </summary>
    /// <param name="items">Input elements.</param>
    /// <param name="offsets">Offset source used to set bounds for each line.</param>
    /// <returns>Elements arranged into lines.</returns>
    public GenericList<AlignedLine> breakLines(GenericList<LineItem> items, OffsetSource offsets) {
        reset(items);
        // Loop through all items and build lines:
        while (index < sourceItems.size()) {
            // Ask for the next value by which the layout edge is moved:
            maxWidth = offsets.nextValue();
            // Fill the line with a word (bacause we can't cut words):
            consumeWord();
            fillLine();
            // Attempt to "eat" spaces/punctuations after the line is filled:
            absorbSpaces();
            commitLine();
        }

        return lines;
    }

    /// <summary>
    /// Prepares the object for next operations.
    /// </summary>
    private void reset(GenericList<LineItem> items) {
        lines = new GenericList<AlignedLine>();
        sourceItems = items;
        lineStart = 0;
        index = 0;
        lineWidth = 0;
        flexTotal = 0;
    }

    /// <summary>
    /// Creates a cursor ranging from the beginning to the end of the line.
    /// </summary>
    private void commitLine() {
        // Create cursor that points to elements placed at the current line:
        ListSlice<LineItem> lineSlice = new ListSlice<LineItem>(sourceItems);
        lineSlice.setStart(lineStart);
        // The slice covers lineStart up to index; index is taken as the end of the range.
        lineSlice.setEnd(index);
        AlignedLine alignedLine = new AlignedLine(maxWidth, lineSlice);
        lines.addItem(alignedLine);
        // Flush width values and move layout area to the next line:
        lineStart = index;
        lineWidth = 0;
        flexTotal = 0;
    }

    /// <summary>
    /// Skips flexible items that are located at the beginning of the next word.
    /// Elements that follow a word, called flexible to be truncated.
    /// </summary>
    private void absorbSpaces() {
        while (index < sourceItems.size()) {
            LineItem nextItem = sourceItems.get_Item(index);
            // break if is not flexible element:
            if (nextItem.getKind() != 1)
                break;

            lineWidth += nextItem.getWidth();
            index++;
        }
    }

    /// <summary>
    /// Adds items to the current line to fill the width of the layout area.
    /// </summary>
    private void fillLine() {
        while (index < sourceItems.size()) {
            LineItem nextItem = sourceItems.get_Item(index);
            // break if next item wount to fit the line:
            if (lineWidth + nextItem.getWidth() > maxWidth)
                break;

            lineWidth += nextItem.getWidth();
            // Determine how much space can be stretch by spaces:
            flexTotal += nextItem.getWidth();
            index++;
        }
    }

    /// <summary>
    /// Adds the word to the current line.
    /// </summary>
    private void consumeWord() {
        while (index < sourceItems.size()) {
            LineItem nextItem = sourceItems.get_Item(index);
            lineWidth += nextItem.getWidth();
            flexTotal += nextItem.getWidth();
            // Leading flexible items are taken until and including the first non-flexible item.
            if (nextItem.getKind() != 1) {
                index++;
                break;
            }
            index++;
        }
    }
}
