package com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.CSSValueFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;

import java.util.Locale;

/**
 Parses a selection.
 */
public abstract class StringValueParser extends CssKeywordProperty {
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
                // The identifier is lowercased before the lookup. Type 36 values are built through
                // the value factory rather than looked up.
                res = getLookupTable().get(term.value().toLowerCase(Locale.ROOT));
                if (res == null) {
                    throw ofKeyword(term.value());
                }
                return res;
            case 36:
                return CSSValueFactory.create(term.value());
        }
        // Any other term type is rejected.
        throw ofCode(term.type());
    }
}
