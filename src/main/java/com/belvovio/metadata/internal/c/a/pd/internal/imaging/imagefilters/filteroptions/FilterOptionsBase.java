package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imagefilters.filteroptions;

/**
 * Base Filter Options Class
 */
public abstract class FilterOptionsBase {
    /**
     * Root type for all filter option classes. It holds no state.
     */
    public FilterOptionsBase() {
    }
}
