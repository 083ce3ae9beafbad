package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;

/**
 * Counter descriptor holding a flagged or incremented state.
 */
public class CounterStyle extends Descriptor {
    private boolean flagged;

    private boolean incremented;

    private Integer increment = 0;

    /**
     * Initializes a new instance of the {@link CounterStyle} class
     *
     * @param source Source {@link CssValue}.
     */
    private CounterStyle(CssValue source) {
        super(source);
        // For a collection both flags stay false.
        if (!isCollection()) {
            // Identity check against the shared flagged keyword; every other single value counts
            // as incremented.
            if (CssValues.Colors.flagged == source) {
                flagged = true;
            } else {
                incremented = true;
            }
        }
    }

    /**
     * Parses the specified source.
     *
     * @param source Source {@link CssValue}.
     * @return Instance of {@link CounterStyle}.
     */
    public static CounterStyle create(CssValue source) {
        return new CounterStyle(source);
    }

    public boolean isIncremented() {
        return incremented;
    }

    public boolean isFlagged() {
        return flagged;
    }

    /**
     * Always 0, because nothing in this class changes it.
     */
    public Integer getIncrement() {
        return increment;
    }
}
