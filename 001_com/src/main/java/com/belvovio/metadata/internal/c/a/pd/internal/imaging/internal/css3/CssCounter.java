/*
 * Represents a counter() value with a required name and an optional style, rendering it as
 * counter(name) or counter(name, style). Both parts are read through getStringValue, so each must
 * be a typed value that supports that accessor, and the name must not be null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssTypedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.FunctionNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.CssException;

public class CssCounter extends AbstractTypedValue {
    private final CssTypedValue name;
    private final CssTypedValue style;

    public CssCounter(CssTypedValue name, CssTypedValue style) {
        super((short) 25);
        this.name = name;
        this.style = style;
    }

    @Override
    public String toCssString() {
        TextBuilder builder = new TextBuilder();
        builder.append("counter(");
        builder.append(name.getStringValue());
        // A null style drops both the comma and the style, so the name item gives counter(item).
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
        // The third slot is null because a single counter has no separator.
        return FunctionNode.of(name.getStringValue(), style != null ? style.getStringValue() : null, null);
    }
}
