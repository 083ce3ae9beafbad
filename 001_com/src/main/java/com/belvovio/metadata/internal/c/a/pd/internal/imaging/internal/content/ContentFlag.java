package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.HandlerRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.FlagValue;

/**
 * Represents a flag descriptor that is either inherited or holds a parsed value.
 */
class ContentFlag extends Descriptor {
    private FlagValue value;

    private boolean inherit;

    /**
     * Initializes a new instance of the {@link ContentFlag} class.
     *
     * @param source The source {@link CssValue}.
     */
    private ContentFlag(CssValue source) {
        super(source);
        this.value = new FlagValue();
        // Identity match on the auto keyword gives inherit and keeps the default value object.
        if (CssValues.Colors.auto == source) {
            this.inherit = true;
        } else {
            this.value = (FlagValue) HandlerRegistry.findHandler(FlagValue.class).parse(getStringValue());
        }
    }

    /**
     * Parses the specified source.
     *
     * @param source Source {@link CssValue}.
     * @return Instance of {@link ContentFlag}.
     */
    static ContentFlag create(CssValue source) {
        return new ContentFlag(source);
    }

    /**
     * Gets the value.
     *
     * @return The value.
     */
    public FlagValue getValue() {
        return value;
    }

    /**
     * Gets a value indicating whether this instance value is inherit.
     *
     * @return <c>true</c> if this instance is inherit; otherwise, <c>false</c>.
     */
    public boolean isInherit() {
        return inherit;
    }
}
