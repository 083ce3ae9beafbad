/*
 * Parses the inherited quotes property (id 216, default none) from a token chain. Type 12 yields
 * inherit, and type 35 is looked up in a table whose only keyword is none. A run of type-36 tokens
 * becomes a CssValueList of identifiers that must have an even count. Any other leading token type
 * is rejected with unexpectedTokenTypeError.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.shaded.document.css.internal.primitives.CssIdentifier;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.ListValueProperty;
import com.belvovio.metadata.internal.shaded.document.css.internal.values.CssValue;
import com.belvovio.metadata.internal.shaded.document.css.internal.values.CssValueList;
import com.belvovio.metadata.internal.shaded.document.css.internal.values.keywords.CssKeywords;

public class Quotes extends ListValueProperty
{
    private static final KeywordMap<CssValue> quotesValues;
    
    @Override
    public String getName() {
        return "quotes";
    }
    
    @Override
    public int getId() {
        return 216;
    }
    
    @Override
    public boolean isInherited() {
        return true;
    }
    
    @Override
    public CssValue getDefaultValue() {
        return CssKeywords.NONE;
    }
    
    @Override
    public KeywordMap<CssValue> getKeywords() {
        return Quotes.quotesValues;
    }
    
    @Override
    public CssValue parseValue(final CssToken token, final CssContext context) {
        CssValue result;
        switch (token.getType()) {
            case 12: {
                return CssKeywords.INHERIT;
            }
            case 35: {
                // The lookup goes through getKeywords, so only table keywords pass; any other text
                // gives null and is reported with the token's text.
                result = (CssValue)this.getKeywords().get(token.getText());
                if (result == null) {
                    throw unknownKeywordError(token.getText());
                }
                break;
            }
            case 36: {
                final CssValueList list = new CssValueList();
                // The walk starts at the first token, so the list always holds at least one entry,
                // and every following token must also be type 36 or parsing stops with an error.
                CssToken listElement = token;
                while (listElement != null) {
                    list.add(CssIdentifier.create(listElement.getText()));
                    listElement = listElement.getNext();
                    if (listElement != null && listElement.getType() != 36) {
                        throw unexpectedTokenTypeError(listElement.getType());
                    }
                }
                // quote strings come in open/close pairs
                if (list.getCount() % 2 == 1) {
                    // With three strings the count is 3, which is odd, so the error names the
                    // third string; two or four strings pass.
                    throw unpairedValueError(list.get(list.getCount() - 1).getCssText());
                }
                result = list;
                break;
            }
            default: {
                throw unexpectedTokenTypeError(token.getType());
            }
        }
        return result;
    }
    
    static {
        (quotesValues = new KeywordMap<CssValue>()).put("none", (CssValue)CssKeywords.NONE);
    }
}
