/*
 * Expands the rest shorthand into the rest-before and rest-after longhands. Each longhand receives
 * a single token, and the caller's important flag is passed to both.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.vendor.rendering.html.Collections.Generic.IndexedCollection;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssShorthandProperty;
import com.belvovio.metadata.internal.css.parser.CssDeclarationSink;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.css.parser.CssTokenUtils;

public class RestProperty extends CssShorthandProperty {
    @Override
    public java.lang.String getCssName() {
        return "rest";
    }

    @Override
    public int getPropertyId() {
        return 218;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void expand(CssContext context, CssDeclarationSink propertySink, CssToken value, boolean important) {
        // A token with a successor marks a value of two or more tokens; a lone token has none.
        if (value.getNext() != null) {
            IndexedCollection<CssToken> tokens = CssTokenUtils.toList(value);
            // The first token goes to rest-before and the second to rest-after. Any tokens after
            // the second are ignored.
            setLonghandToken(propertySink, "rest-before", (CssToken) tokens.get_Item(0), important);
            setLonghandToken(propertySink, "rest-after", (CssToken) tokens.get_Item(1), important);
        } else {
            // With one token, that same token is written to both longhands, so "rest: x" means
            // before and after are both x.
            setLonghandToken(propertySink, "rest-before", value, important);
            setLonghandToken(propertySink, "rest-after", value, important);
        }
    }
}
