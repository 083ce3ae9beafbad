package com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSErrorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.CssStringValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 Parses a selection.
 */
public abstract class IdentifierValueParser extends CssKeywordProperty {
    /**
     Parses the given term into its equivalent CSS value.
     @param term The term that should be parsed.
     @return The CSS value that has been parsed from the given term.
     */
	@Override
    public CSSValue parseValue(CSSTerm term, CascadeResolver resolver) {
        switch (term.type()) {
            case 24:
                // Types 24 and 36 are both kept as plain string values, unchanged.
                return new CssStringValue(term.value());
            case 36:
                return new CssStringValue(term.value());
            case 35:
                // Keywords are lowercased before the lookup, so matching ignores case. An unknown
                // keyword throws instead of returning null.
                CSSValue res = getLookupTable().get(StringHelper.toLower(term.value()));
                if (res == null) {
                    throw ofKeyword(term.value());
                }
                return res;
        }
        // Every other term type is rejected, so this parser never falls back to a base class.
        throw CSSErrorFactory.unexpected(term.type());
    }
}
