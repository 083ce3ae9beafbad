package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

public interface CssTextDeclarationRule extends ParentRule {
    /**
     * Gets or sets the declarations as text.
     */
    String getText();
    /**
     * Text is the only settable view; the declaration block has no setter.
     */
    void setText(String value);

    /**
     * Gets the body of the declaration.
     */
    CssDeclarationBlock getDeclarationBlock();
}
