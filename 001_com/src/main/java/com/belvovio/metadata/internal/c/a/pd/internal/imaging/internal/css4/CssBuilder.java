/*
 * Contract for an object that builds CSS structures: it accepts a CssWriter, turns selector text
 * or a data stream into a StyleRule, parses an expression into a declaration block and exposes its
 * style sheet factory.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.globalization.CssNodeFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssDeclarationBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.StyleRule;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;

interface CssBuilder {
    void accept(CssWriter writer);

    StyleRule createSelector(String text);

    StyleRule createSelectorFromList(DataStream stream);

    CssDeclarationBlock parseExpression(String expression);

    CssNodeFactory getStyleSheet();
}
