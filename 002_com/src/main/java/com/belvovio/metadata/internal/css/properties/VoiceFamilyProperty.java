/*
 * Parses voice-family into a list of voices. The token chain is turned into a collection and
 * enumerated once. Each identifier-like token is mapped through the table of generic voices,
 * falling back to a family-name identifier, and collected into an item list that is wrapped as a
 * CssValueList. The enumerator is disposed in a finally block when it is Disposable, so early
 * returns and thrown errors also release it.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.thirdparty.html.runtime.Collections.Generic.Collection2;
import com.belvovio.metadata.internal.thirdparty.html.runtime.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.thirdparty.html.runtime.internal.values.CssValue;
import com.belvovio.metadata.internal.thirdparty.html.runtime.internal.values.CssValueList;
import com.belvovio.metadata.internal.thirdparty.html.runtime.internal.values.CssValues;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.thirdparty.html.runtime.internal.valuetypes.CssIdentifier;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.css.parser.CssTokenUtils;
import com.belvovio.metadata.internal.thirdparty.html.runtime.ms.System.Disposable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import java.util.Iterator;

public class VoiceFamilyProperty extends CssKeywordProperty {
    private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

    static {
        keywords.add("male", CssValues.CssKeywords.MALE);
        keywords.add("female", CssValues.CssKeywords.FEMALE);
        keywords.add("child", CssValues.CssKeywords.CHILD);
    }

    @Override
    public String getName() {
        return "voice-family";
    }

    @Override
    public int getId() {
        return 276;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue parseValue(CssToken value, CssContext context) {
        Collection2<CssToken> tokens = CssTokenUtils.toCollection(value);
        // Collected in token order; for "male fred" it ends as MALE followed by the family name
        // fred.
        ItemList<CssValue> values = new ItemList<>();

        Iterator iterator = tokens.getEnumerator();
        try {
            while (iterator.hasNext()) {
                CssToken token = (CssToken) iterator.next();
                switch (token.getKind()) {
                    // Kind-0 tokens are skipped and add nothing.
                    case 0:
                        continue;
                    case 12:
                        // this token replaces any family names collected so far
                        if (values.size() != 0) {
                            values.clear();
                        }

                        // The result is a one-item list holding INHERIT, not the bare keyword, so
                        // every normal return of parseValue is a CssValueList.
                        values.addItem(CssValues.CssKeywords.INHERIT);
                        return new CssValueList(values);
                    case 35:
                    // Kinds 35 and 36 take the same path. The lookup below uses the raw token
                    // text, with no normalization.
                    case 36: {
                        // a known generic voice, otherwise a named family
                        CssValue result = (CssValue) this.getKeywords().lookup(token.getText());
                        if (result == null) {
                            result = CssIdentifier.createFamilyName(token.getText());
                        }

                        values.addItem(result);
                        continue;
                    }
                    default:
                        // Any other kind throws, and the finally block still disposes the
                        // enumerator.
                        throw unexpectedTokenError(token.getKind());
                }
            }
        } finally {
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return new CssValueList(values);
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }

    @Override
    public CssValue getInitialValue() {
        // Builds a new empty list on each call, so there are no voices until one is set.
        return new CssValueList();
    }
}
