/*
 * Declares one int-returning comparison of two strings, exposed to callers through
 * CssContext.getComparer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

public interface CssStringComparer {
    int compare(String x, String y);
}
