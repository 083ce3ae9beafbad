package com.belvovio.metadata.internal.c.a.pd.internal.table;

import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutNode;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutPositionRef;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.pdf.html.rendering.LayoutBox;

/// <summary>
/// A table header or footer box.
/// </summary>
public class TableHeaderFooter extends LayoutPositionRef {
    /// <summary>
    /// <c>true</c> for table header; <c>false</c> for table footer.
    /// </summary>
    public boolean isHeader;
    /// <summary>
    /// The layout boxes.
    /// </summary>
    public GenericList<LayoutBox> positions;

    /**
     * Initializes a new instance of the {@link TableHeaderFooter} class.
     *
     * @param layoutNode
     *            The source layout node.
     * @param isHeader
     *            <c>true</c> for table header; <c>false</c> for table footer.
     * @param positions
     *            The layout boxes.
     */
    public TableHeaderFooter(LayoutNode layoutNode, boolean isHeader, GenericList<LayoutBox> positions) {
        super(layoutNode);
        this.isHeader = isHeader;
        // The list is stored as given and not copied, so later changes by the caller show up here.
        this.positions = positions;
    }

    /// <summary>
    /// Gets a value indicating wherever other break points can be resolved relative to this position.
    /// </summary>
    @Override
    public boolean isLast() {
        // Always true, so no further break point is resolved relative to a header or footer
        // position.
        return true;
    }
    /// <summary>
    /// Returns a <see cref="System.String"/> that represents this instance.
    /// </summary>
    /// <returns>
    /// A <see cref="System.String"/> that represents this instance.
    /// </returns>

    @Override
    public String toString() {
        TextBuilder builder = new TextBuilder("Table");
        builder.append(isHeader ? "Header" : "Footer");
        builder.append("Position:");
        // The position value is followed by the box list in parentheses, e.g.
        // "TableHeaderPosition:<position>(<boxes>)".
        builder.appendValue(getPosition()).append("(");
        builder.append(positions);
        builder.append(")");
        return builder.toString();
    }
}
