/*
 * Reads a CSS value that is either a bare keyword or a function call into a FilterType, plus an
 * identifier for the function form.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.HandlerRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssFunction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.FilterType;

public class IdentifierValue extends FillBase {
    /**
     * Starts as a fresh instance, and both branches replace it with the handler's result.
     */
    private FilterType value = new FilterType();
    private String identifier;

    private IdentifierValue(CssValue source) {
        super(source);
        // For a function such as name(arg), the name selects the FilterType and the keyword of the
        // first argument is kept as the identifier.
        if (ValueConverter.isInstanceOf(source, CssFunction.class)) {
            CssFunction function = (CssFunction) source;
            this.value = (FilterType) HandlerRegistry.findHandler(FilterType.class).parse(function.getName());
            this.identifier = function.getArguments()[0].getKeyword();
        } else {
            // A bare keyword only sets the type, so getIdentifier returns null.
            this.value = (FilterType) HandlerRegistry.findHandler(FilterType.class).parse(source.getKeyword());
        }
    }

    public static IdentifierValue of(CssValue source) {
        return new IdentifierValue(source);
    }

    public FilterType getValue() {
        return this.value;
    }

    public String getIdentifier() {
        return this.identifier;
    }
}
