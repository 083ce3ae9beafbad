/*
 * Represents a border as a line item that always reports itself as a border. When a layout context
 * is applied, the work goes to the item's container if that container is a BorderStyler, along
 * with this item's position. Text output wraps the base description in "Border[...]".
 */
package com.belvovio.metadata.internal.c.a.pd.internal.border;

import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.Attributes;
import com.belvovio.metadata.internal.c.a.pd.internal.casts.Casts;
import com.belvovio.metadata.internal.c.a.pd.internal.layout14.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ElementProperties;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

public class Border extends BorderBase {
    public Border(
            SetFFunction setF, Attributes attributes, Line line, boolean isLeading,
            boolean requireLineBreak, ElementProperties properties) {
        super(setF, attributes, line, isLeading, requireLineBreak, properties);
    }

    @Override
    public void applyContext(LayoutContext context) {
        // tryCast yields null when the container is not a BorderStyler, and then the context is
        // ignored.
        BorderStyler styler = Casts.tryCast(getContainer(), BorderStyler.class);
        if (styler != null) {
            styler.apply(getPosition(), context);
        }
    }

    @Override
    public boolean isBorder() {
        return true;
    }

    @Override
    public String toString() {
        // For example, a base string "x" becomes "Border[x]".
        TextBuilder sb = new TextBuilder("Border[");
        sb.append(super.toString());
        sb.append("]");

        return sb.toString();
    }
}
