/*
 * Builds the text segment for a content cell, reusing a placeholder registered on the page context
 * under the cell's key. createSegment stores the result in the inherited segment field, and
 * usesExisting records which branch produced it.
 */
package com.belvovio.metadata.internal.layout.border;

import com.belvovio.metadata.internal.c.a.s.internal.content.ContentNode;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutContext;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutItem;
import com.belvovio.metadata.internal.c.a.s.internal.output.OutputTarget;
import com.belvovio.metadata.internal.c.a.s.internal.segments.FormattedSegment;
import com.belvovio.metadata.internal.c.a.s.internal.segments.Segment;
import com.belvovio.metadata.internal.c.a.s.internal.segments.TextSegment;

public class TextElementBuilder
        extends ImageData
{
    public TextElementBuilder(ContentNode cell)
    {
        super(cell);
        this.cell = cell;
    }

    @Override
    public Segment createSegment(LayoutContext layoutParams)
    {
        segment = createElement(item);
        return segment;
    }

    private Segment createElement(LayoutItem layout)
    {
        Object existsPlaceholder = null;
        int width = getSegmentSize();

        TextSegment text;

        // The first cell with a given key registers a formatted segment as that key's placeholder
        // and measures its height on the fixed text "MMM". Later cells with that key copy the
        // placeholder's content into a plain segment and measure that text instead.
        if (!getPageContext().hasPlaceholder(cell.getKey()))
        {
            text = new FormattedSegment(cell.getKey(), format, false);
            getPageContext().registerPlaceholder(cell.getKey(), (OutputTarget) text);

            int height = measureText("MMM");

            text.setSize(width);
            text.setExtent(height);
            usesExisting = false;
        }
        else
        {
            String placeholderText = getPageContext().getPlaceholder(cell.getKey()).getContent();
            text = new TextSegment();

            int height = measureText(placeholderText);

            text.setSize(width);
            text.setText(placeholderText, 0, width);
            text.setExtent(height);
            usesExisting = true;
        }

        // Both branches attach the segment before it is returned.
        attachSegment(text);
        return text;
    }
}
