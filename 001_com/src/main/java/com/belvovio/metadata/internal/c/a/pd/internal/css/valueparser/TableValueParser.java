package com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.keywords.CssKeywordMap;

import java.util.Locale;

/**
 Parses a keyword or a dimension value.
 */
public abstract class TableValueParser extends DimensionValueParser {
    /**
     Gets the keyword lookup table.
     */
    public abstract CssKeywordMap<CSSValue> getLookupTable();

    /**
     Parses the given term into its equivalent CSS value.
     @param term The term that should be parsed.
     @return The CSS value that has been parsed from the given term.
     */
	@Override
    public CSSValue parseValue(CSSTerm term, CascadeResolver resolver) {
        switch (term.type()) {
            case 35:
                // The lookup uses the term's value lowercased. An unknown keyword throws rather
                // than being treated as a dimension.
                CSSValue res = getLookupTable().get(term.value().toLowerCase(Locale.ROOT));
                if (res == null) {
                    throw ofKeyword(term.value());
                }
                return res;
            default:
                // Terms that are not identifiers are parsed as dimensions.
                return super.parseValue(term, resolver);
        }
    }
}
