/*
 * Declares a single accessor that supplies a StyleRule to callers.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

public interface CssStyleRuleProvider {
    StyleRule getStyleRule();
}
