/*
 * Maps keywords onto other keyword values for a few property ids. For ids 99 to 101, keyword 178
 * is replaced by converting the PAGE_BREAK ident through the converter with the resolver's style.
 * For ids 39 and 40, keyword ids 73, 120 and 7 map to EVEN_PAGE, ODD_PAGE and PAGE. Every other
 * combination returns null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.resolvers;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.CssValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.CssKeywordFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.Value;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssKeywords;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PropertyResolver;

public class PageTypeHandler extends InheritResolver {

    @Override
    public Value resolve(int propertyId, Value value, CssValueConverter context, PropertyResolver resolver) {
        switch (propertyId) {
            case 101:
            case 100:
            case 99:
                // Other keywords for these ids break out of the switch and reach the null at the
                // end.
                if (value.getKeywordId() == 178) {
                    return context.convert(resolver, CssKeywords.Idents.PAGE_BREAK, resolver.getStyle());
                }

                break;

            case 40:
            case 39:
                switch (value.getKeywordId()) {
                    case 73:
                        return CssKeywordFactory.create(44, "EVEN_PAGE");

                    case 120:
                        return CssKeywordFactory.create(100, "ODD_PAGE");

                    case 7:
                        return CssKeywordFactory.create(104, "PAGE");
                }

                break;
        }

        return null;
    }
}
