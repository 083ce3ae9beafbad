package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

/**
 * Text and declaration body are both read-only.
 */
public interface CssFontFaceRule extends ParentRule {
    String getText();

    /**
     * Gets the body of the declaration.
     */
    CssDeclarationBlock getDeclarationBlock();
}
