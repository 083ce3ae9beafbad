/*
 * Expands the cue shorthand into its two longhands: the value is split into tokens, a single token
 * is copied to both cue-before and cue-after, and two tokens go to them in order.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.embedded.markup.core.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.css.parser.CssDeclarationSink;
import com.belvovio.metadata.internal.css.parser.CssErrors;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.embedded.markup.core.internal.cssparser.CssTokens;
import com.belvovio.metadata.internal.embedded.markup.core.internal.csspropertybase.ShorthandProperty;
import com.belvovio.metadata.internal.embedded.markup.core.internal.styling.StyleContext;

public class CueProperty extends ShorthandProperty {
    @Override
    public String getPropertyName() {
        return "cue";
    }

    @Override
    public int getCode() {
        return 87;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void apply(StyleContext context, CssDeclarationSink sink, CssToken token, boolean important) {
        IGenericList<CssToken> tokens = CssTokens.splitTokens(token);
        // The third token is the one reported in the error, so 'a b c' fails naming c.
        if (tokens.size() > 2)
            throw CssErrors.invalidValue(tokens.get_Item(2).toString());
        // Duplicating the lone token makes index 1 valid, so 'x' sets both longhands to x.
        if (tokens.size() == 1)
            tokens.addItem(tokens.get_Item(0));
        // The important flag reaches both longhands unchanged.
        sink.setProperty("cue-before", tokens.get_Item(0), important);
        sink.setProperty("cue-after", tokens.get_Item(1), important);
    }
}
