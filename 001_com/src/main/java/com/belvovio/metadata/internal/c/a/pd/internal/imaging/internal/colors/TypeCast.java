/*
 * Declares one CssDeclarationBlock accessor, which CssContext inherits.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

public interface TypeCast {
    CssDeclarationBlock getDeclarationBlock();
}
