/*
 * Marks a laid-out table header or footer, carrying the lines produced for it and reporting itself
 * as a table.
 */
package com.belvovio.metadata.internal.layout.columns;

import com.belvovio.metadata.internal.core.shared.platform.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.core.shared.platform.internal.layout.LayoutElement;
import com.belvovio.metadata.internal.core.shared.platform.internal.layout.LayoutEntry;
import com.belvovio.metadata.internal.core.shared.platform.internal.rendering.LayoutLine;
import com.belvovio.metadata.internal.core.shared.platform.internal.text.TextBuilder;

public class TableHeaderFooter extends LayoutEntry {
    /**
     * True for a header and false for a footer; toString depends on it.
     */
    public boolean header;

    public GenericList<LayoutLine> cellList;

    public TableHeaderFooter(LayoutElement createdFrom, boolean header, GenericList<LayoutLine> rowList) {
        super(createdFrom);

        this.header = header;
        this.cellList = rowList;
    }

    @Override
    public boolean isTable() {
        return true;
    }

    @Override
    public String toString() {
        // Builds debug text from the kind, the position and the held lines; no separators are
        // inserted between the parts.
        TextBuilder sb = new TextBuilder("Table");
        sb.append(this.header ? "Header" : "Footer");
        sb.append("Position:");
        sb.appendValue(this.getPosition()).append("(");
        sb.appendList(this.cellList);
        sb.append(")");
        return sb.toString();
    }
}
