/*
 * Represents a counters() value with a name, a required separator and an optional style. The name
 * and separator must be non-null typed values whose getStringValue succeeds.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssTypedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.FunctionNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.CssException;

public class CssCounters extends AbstractTypedValue {
    private final CssTypedValue name;
    private final CssTypedValue style;
    private final CssTypedValue separator;

    public CssCounters(CssTypedValue name, CssTypedValue style, CssTypedValue separator) {
        super((short) 25);
        this.name = name;
        this.style = style;
        this.separator = separator;
    }

    @Override
    public String toCssString() {
        TextBuilder builder = new TextBuilder();
        builder.append("counters(");
        builder.append(name.getStringValue());
        // In the text the separator comes before the style, so name item, separator . and style
        // roman give counters(item, ., roman). getRectValue instead takes them in name, style,
        // separator order.
        builder.append(", ");
        builder.append(separator.getStringValue());
        // Without a style the output ends after the separator, as in counters(item, .).
        if (style != null) {
            builder.append(", ");
            builder.append(style.getStringValue());
        }
        builder.append(")");
        return builder.toString();
    }

    @Override
    public void setText(String text) {
        throw new CssException(15);
    }

    @Override
    public FunctionNode getRectValue() {
        return FunctionNode.of(name.getStringValue(), style != null ? style.getStringValue() : null, separator.getStringValue());
    }
}
