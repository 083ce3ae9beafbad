/*
 * Expands the columns shorthand, id 80, into column-width and column-count declarations. With a
 * single token, that token becomes column-width. Otherwise the token chain is turned into a list,
 * and its first two entries feed the two longhands in that order.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.core.markup.engine.Collections.Generic.Collection;
import com.belvovio.metadata.internal.css.parser.CssDeclarationSink;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.css.parser.CssTokenUtils;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssShorthandProperty;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;

public class ColumnsProperty extends CssShorthandProperty {
    @Override
    public String getPropertyName() {
        return "columns";
    }

    @Override
    public int getPropertyId() {
        return 80;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void expandShorthand(CssContext context, CssDeclarationSink declarationSink, CssToken cssToken, boolean b) {
        CssToken next = cssToken.getNext();
        if (next == null) {
            addDeclaration(declarationSink, "column-width", cssToken, b);
        } else {
            // For example, a chain of two tokens yields column-width from the first token and
            // column-count from the second; entries after the second are not read.
            Collection<CssToken> items = CssTokenUtils.toList(cssToken);
            addDeclaration(declarationSink, "column-width", items.get_Item(0), b);
            addDeclaration(declarationSink, "column-count", items.get_Item(1), b);
        }
    }
}
