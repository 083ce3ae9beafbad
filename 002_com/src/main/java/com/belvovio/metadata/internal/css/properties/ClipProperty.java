/*
 * Parses the clip property, which is not inherited and starts as AUTO. parseValue dispatches on
 * the token type: type 12 yields INHERIT, and a type-35 token must match AUTO's name. A type-38
 * token is read as rect() with exactly four operands, each passed to parseOperand. Any other type
 * throws. parseOperand accepts AUTO by name and sends everything else to the base composite
 * parser.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssCompositeProperty;
import com.belvovio.metadata.internal.c.a.s.internal.shapes.CssRect;
import com.belvovio.metadata.internal.c.a.s.internal.values.CssNumericValue;
import com.belvovio.metadata.internal.c.a.s.internal.values.CssValue;
import com.belvovio.metadata.internal.c.a.s.internal.values.CssValues.CssKeywords;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class ClipProperty extends CssCompositeProperty {
    @Override
    public String getPropertyName() {
        return "clip";
    }

    @Override
    public int getId() {
        return 71;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return CssKeywords.AUTO;
    }

    @Override
    public CssValue parseValue(CssToken token, CssContext context) {
        CssToken arg;
        // The token must be non-null, since its type is read first.
        switch (token.getTokenType()) {
            case 12:
                return CssKeywords.INHERIT;
            case 35:
                if (StringHelper.equals(token.getValue(), CssKeywords.AUTO.getName(), (short) 3))
                    return CssKeywords.AUTO;
                // A type-35 token with any other value is rejected.
                throw invalidKeyword(token.getValue());
            case 38:
                // rect(): four operands separated by tokens of type 0
                if ((arg = token.getFirstChild()) == null)
                    throw invalidFunction("rect");
                // Each stage parses one operand, then requires a type-0 token followed by another
                // operand. A missing separator, or a separator with nothing after it, throws. For
                // children a, sep, b, sep, c, sep, d the stages yield num1 through num4, giving
                // CssRect(a, b, c, d).
                CssNumericValue num1 = this.parseOperand(arg, context);
                CssToken next = arg.getNext();
                if (next != null && next.getTokenType() == 0) {
                    if ((arg = next.getNext()) == null)
                        throw invalidFunction("rect");
                    CssNumericValue num2 = this.parseOperand(arg, context);
                    next = arg.getNext();
                    if (next != null && next.getTokenType() == 0) {
                        if ((arg = next.getNext()) == null)
                            throw invalidFunction("rect");
                        CssNumericValue num3 = this.parseOperand(arg, context);
                        next = arg.getNext();
                        if (next != null && next.getTokenType() == 0) {
                            if ((arg = next.getNext()) == null)
                                throw invalidFunction("rect");
                            CssNumericValue num4 = this.parseOperand(arg, context);
                            // Any token after the fourth operand rejects the whole function.
                            if (arg.getNext() == null)
                                return new CssRect(num1, num2, num3, num4);
                            throw invalidFunction("rect");
                        }
                        throw invalidFunction("rect");
                    }
                    throw invalidFunction("rect");
                }
                throw invalidFunction("rect");
            default:
                throw unexpectedToken(token);
        }
    }

    /**
     * Returns AUTO for a type-35 token that matches its name, so auto may stand for any of the
     * four operands. Other type-35 values throw.
     */
    private CssNumericValue parseOperand(CssToken token, CssContext context) {
        if (token.getTokenType() == 35) {
            if (StringHelper.equals(token.getValue(), CssKeywords.AUTO.getName(), (short) 3))
                return CssKeywords.AUTO;
            throw invalidKeyword(token.getValue());
        }
        // The cast requires the base parser to return a CssNumericValue for every non-keyword
        // operand. Any other result fails with ClassCastException.
        return (CssNumericValue)super.parseValue(token, context);
    }
}
