/*
 * Exposes three CssTypedValue slots through separate getters, with no setters.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

public interface CssConstants {
    CssTypedValue getFirst();

    CssTypedValue getSecond();

    CssTypedValue getThird();
}
