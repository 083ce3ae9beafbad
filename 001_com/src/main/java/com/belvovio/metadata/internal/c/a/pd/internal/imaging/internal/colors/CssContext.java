/*
 * Declares a context that maps class-name strings to StyleDeclaration objects through a paired
 * getter and setter. It also supplies a declaration block, a string comparer and a TiffDirectory.
 * Through TypeCast it inherits a second declaration-block getter alongside
 * getContextDeclarationBlock.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.styles.StyleDeclaration;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff.TiffDirectory;

public interface CssContext extends TypeCast {
    StyleDeclaration getDeclaration(String className);
    void setDeclaration(String className, StyleDeclaration value);

    CssDeclarationBlock getContextDeclarationBlock();
    CssStringComparer getComparer();
    TiffDirectory getDirectory();
}
