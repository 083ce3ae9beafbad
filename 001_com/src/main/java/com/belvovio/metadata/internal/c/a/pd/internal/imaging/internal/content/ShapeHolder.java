/*
 * Holds either a single length or an OptionSet114 collection parsed from a CSS value, and
 * singleMode tells which one applies. A composite style is converted from its string form by the
 * OptionSet114 handler found in HandlerRegistry. Any other value is converted by
 * LengthValue.fromCode. The private setters keep singleMode in step with the field they write.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.HandlerRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OptionSet114;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.style.StyleValue;

public class ShapeHolder extends FillBase {
    public static ShapeHolder create(CssValue value){ return new ShapeHolder(value); }
    private ShapeHolder(CssValue value) {
        super(value);
        // This field starts as a fresh OptionSet114, so getCollection returns an instance even in
        // single mode.
        collection = new OptionSet114();
        if (isCompositeStyle()) {
            setCollection((OptionSet114) HandlerRegistry.findHandler(OptionSet114.class).convert(
                    getStringValue()));
        } else {
            // Here the value must be a StyleValue for the cast.
            setSingle(LengthValue.fromCode((StyleValue) value));
        }
    }

    private LengthValue single;

    public LengthValue getSingle() {
        return single;
    }

    /**
     * Setting the single value also switches singleMode on.
     */
    private void setSingle(LengthValue value) {
        singleMode = true;
        single = value;
    }

    private OptionSet114 collection;

    public OptionSet114 getCollection() {
        return collection;
    }

    private void setCollection(OptionSet114 value) {
        singleMode = false;
        collection = value;
    }

    private boolean singleMode;

    public boolean isSingleMode() {
        return singleMode;
    }
}
