/*
 * Declares a ParentRule subtype that also exposes one declaration block.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

public interface CssBlockRule extends ParentRule {
    /**
     * Gets the declaration block.
     */
    CssDeclarationBlock getDeclarationBlock();
}
