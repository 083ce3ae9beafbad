/*
 * Parses the non-inherited property named crop (id 86, default auto) from a single token. Type 12
 * gives inherit, and type 35 accepts only auto. Types 38 and 41 read a four-value argument list
 * into a RectValue, or into an InsetRectValue for inset-rect(. Each side value goes through
 * parseRectValue, which accepts auto or defers to the CssCompositeProperty parser. Any other token
 * type fails with unexpectedTokenError.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.shaded.document.css.internal.primitives.InsetRectValue;
import com.belvovio.metadata.internal.shaded.document.css.internal.primitives.RectValue;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssCompositeProperty;
import com.belvovio.metadata.internal.shaded.document.css.internal.values.CssNumericValue;
import com.belvovio.metadata.internal.shaded.document.css.internal.values.CssValue;
import com.belvovio.metadata.internal.shaded.document.css.internal.values.keywords.CssKeywords;
import com.belvovio.metadata.internal.shaded.document.css.ms.System.StringHelper;

public class Clip extends CssCompositeProperty
{
    @Override
    public String getName() {
        return "crop";
    }
    
    @Override
    public int getId() {
        return 86;
    }
    
    @Override
    public boolean isInherited() {
        return false;
    }
    
    @Override
    public CssValue getDefaultValue() {
        return CssKeywords.AUTO;
    }
    
    @Override
    public CssValue parseValue(final CssToken token, final CssContext context) {
        switch (token.getType()) {
            case 12: {
                return CssKeywords.INHERIT;
            }
            case 35: {
                if (StringHelper.equals(token.getText(), CssKeywords.AUTO.getKeywordText(), (short) 3)) {
                    return (CssValue)CssKeywords.AUTO;
                }
                // Any keyword text other than auto is rejected here rather than handed on to the
                // superclass.
                throw unknownKeywordError(token.getText());
            }
            case 38:
            case 41: {
                // a generic function token is only accepted as inset-rect(
                if (token.getType() == 41 && !StringHelper.equals(token.getFunctionName(), "inset-rect(", (short) 3)) {
                    throw unexpectedTokenError(token);
                }
                CssNumericValue top;
                CssNumericValue right;
                CssNumericValue bottom;
                CssNumericValue left;
                // The argument chain must read value, separator, value, separator, value,
                // separator, value, where each separator is a type-0 token; for values a, b, c, d
                // this gives top a, right b, bottom c, left d.
                CssToken tok = token.getFirstArgument();
                // An empty argument list fails before any side is parsed.
                if (tok == null) {
                    throw invalidSyntaxError("rect");
                }
                top = this.parseRectValue(tok, context);
                tok = tok.getNext();
                // A missing separator, or a token of another type in its place, rejects the list;
                // with only three values the chain ends with null at the third separator check.
                if (tok == null || tok.getType() != 0) {
                    throw invalidSyntaxError("rect");
                }
                tok = tok.getNext();
                if (tok == null) {
                    throw invalidSyntaxError("rect");
                }
                right = this.parseRectValue(tok, context);
                tok = tok.getNext();
                if (tok == null || tok.getType() != 0) {
                    throw invalidSyntaxError("rect");
                }
                tok = tok.getNext();
                if (tok == null) {
                    throw invalidSyntaxError("rect");
                }
                bottom = this.parseRectValue(tok, context);
                tok = tok.getNext();
                if (tok == null || tok.getType() != 0) {
                    throw invalidSyntaxError("rect");
                }
                tok = tok.getNext();
                if (tok == null) {
                    throw invalidSyntaxError("rect");
                }
                left = this.parseRectValue(tok, context);
                // A token after the fourth value is rejected, so exactly four values are accepted.
                if (tok.getNext() != null) {
                    throw invalidSyntaxError("rect");
                }
                // The token type tested at the switch picks the result class; both classes take
                // the sides in top, right, bottom, left order.
                if (token.getType() == 41) {
                    return (CssValue)new InsetRectValue(top, right, bottom, left);
                }
                return (CssValue)new RectValue(top, right, bottom, left);
            }
            default: {
                throw unexpectedTokenError(token);
            }
        }
    }
    
    /**
     * Reads one side: a type-35 token must spell auto and yields the AUTO constant, and anything
     * else is parsed by the superclass and cast to CssNumericValue, so that parser must return a
     * numeric value here.
     */
    private CssNumericValue parseRectValue(final CssToken tok, final CssContext context) {
        if (tok.getType() == 35) {
            if (StringHelper.equals(tok.getText(), CssKeywords.AUTO.getKeywordText(), (short) 3)) {
                return CssKeywords.AUTO;
            }
            throw unknownKeywordError(tok.getText());
        }
        else {
            return (CssNumericValue)super.parseValue(tok, context);
        }
    }
}
