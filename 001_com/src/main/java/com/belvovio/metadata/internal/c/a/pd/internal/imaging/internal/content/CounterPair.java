package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssTypedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.HandlerRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.PairValue;

/**
 * Represents ([stype] [start])|[pair] descriptor of CSS.
 */
public class CounterPair extends Descriptor {
    private PairValue first;
    private PairValue second;

    /**
     * Initializes a new instance of the {@link CounterPair} class
     *
     * @param source {@link CssValue}.
     */
    private CounterPair(CssValue source) {
        super(source);
        this.first = new PairValue();
        this.second = new PairValue();
        // Type 1 means a single value; both sides then share the same parsed instance.
        if (source.getType() == 1) {
            // Because first and second are the same object, a change made through one shows in the
            // other.
            this.first = this.second = (PairValue) HandlerRegistry.findHandler(PairValue.class).parse(getStringValue());
        } else {
            // Otherwise the source must be a list with at least two typed entries; entries after
            // the second are ignored.
            CssValueList pair = ValueConverter.tryCast(source, CssValueList.class);
            // If tryCast returns null for a non-list source, this line throws.
            this.first = (PairValue) HandlerRegistry.findHandler(PairValue.class).parse(((CssTypedValue) pair.get(0)).getStringValue());
            this.second = (PairValue) HandlerRegistry.findHandler(PairValue.class).parse(((CssTypedValue) pair.get(1)).getStringValue());
        }
    }

    /**
     * Parses the specified source.
     *
     * @param source Source {@link CssValue}.
     * @return Instance of {@link CounterPair}.
     */
    public static CounterPair create(CssValue source) {
        return new CounterPair(source);
    }

    /**
     * Gets the first.
     *
     * @return The first.
     **/
    public PairValue getFirst() {
        return first;
    }

    /**
     * Gets the second.
     *
     * @return The second.
     **/
    public PairValue getSecond() {
        return second;
    }
}
