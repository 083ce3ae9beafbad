/*
 * Declares a context that joins Predicate and Converter with a source range. It keeps
 * StyleDeclaration entries keyed by class name, which can be read, set, removed or reset one name
 * at a time.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sources.CssSourceRange;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.styles.StyleDeclaration;

public interface CssRuleContext extends Predicate, Converter {
    CssSourceRange getSourceRange();

    StyleDeclaration getDeclaration(String className);

    void setDeclaration(String className, StyleDeclaration declaration);

    void removeDeclaration(String className);

    void reset(String className);
}
