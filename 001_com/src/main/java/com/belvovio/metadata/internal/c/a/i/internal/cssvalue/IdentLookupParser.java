/*
 * Resolves an identifier (type 35) through a case-insensitive table lookup. On a miss, and for
 * every other token type, it defers to LayoutOptions.parse, so an unknown identifier does not fail
 * here.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cssvalue;

import com.belvovio.metadata.internal.imaging.raster2.internal.css.StyleSheetContext;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.values.CategoryFunction;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.lookup.KeyedList;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.stringutil.StringConcat;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.tokens.Token;

public abstract class IdentLookupParser extends LayoutOptions {
    /**
     * Keys must be lowercase, because the token text is lowercased before the lookup.
     */
    protected abstract KeyedList<CategoryFunction> getIdentTable();

    @Override
    public CategoryFunction parse(Token token, StyleSheetContext context) {
        if (token.getType() == 35) {
            CategoryFunction ident = getIdentTable().get(StringConcat.toLower(token.getText()));
            if (ident != null) {
                return ident;
            }
        }
        // Reached both for non-identifiers and for identifiers missing from the table.
        return super.parse(token, context);
    }
}
