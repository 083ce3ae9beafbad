/*
 * Declares one callback that turns a sender and a LoadRequest into a LoadResult.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

public interface CssDeclarationOwner {
    LoadResult load(Object sender, LoadRequest args);
}
