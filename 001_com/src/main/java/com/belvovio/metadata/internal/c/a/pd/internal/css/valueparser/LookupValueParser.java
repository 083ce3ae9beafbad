package com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.keywords.CssKeywordMap;

import java.util.Locale;

/**
 Parses a selection.
 */
public abstract class LookupValueParser extends UnitValueParser {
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
                CSSValue res;
                // Identifiers must be keywords from the table. An unknown one throws rather than
                // reaching the unit parser.
                res = getLookupTable().get(term.value().toLowerCase(Locale.ROOT));
                if (res == null) {
                    throw ofKeyword(term.value());
                }
                return res;
        }
        // Other terms are handled by the unit parser, which accepts types 44, 45 and 46.
        return super.parseValue(term, resolver);
    }
}
