/*
 * Turns numeric tokens into number objects. Type 13 becomes a NumericObject from the token's int
 * value, types 14 through 23 become RealObjects from its float value, and any other type throws a
 * type error.
 */
package com.belvovio.metadata.internal.c.a.s.internal.parsing;

import com.belvovio.metadata.internal.c.a.s.internal.objects.PdfObject;
import com.belvovio.metadata.internal.c.a.s.internal.lexing.ParseErrors;
import com.belvovio.metadata.internal.c.a.s.internal.lexing.Token;
import com.belvovio.metadata.internal.c.a.s.internal.contexts.ParseContext;
import com.belvovio.metadata.internal.c.a.s.internal.numbers.NumericObject;
import com.belvovio.metadata.internal.c.a.s.internal.numbers.RealObject;

public abstract class NumericParser extends ValueParserBase {
    @Override
    public PdfObject parse(Token token, ParseContext context) {
        switch (token.getType()) {
            case 13:
                // Each created object gets a short code as its second argument; this integer case
                // and type 14 both use 1.
                return new NumericObject(token.getIntValue(),
                        (short) 1);
            case 14:
                return new RealObject(token.getFloatValue(),
                        (short) 1);
            // From type 15 on, the code does not rise in step with the type: 15, 16 and 17 give 3,
            // 4 and 5, 18 gives 8, 19 and 20 give 6 and 7, 21 and 22 give 9 and 10, and 23 gives
            // 2.
            case 15:
                return new RealObject(token.getFloatValue(),
                        (short) 3);
            case 16:
                return new RealObject(token.getFloatValue(),
                        (short) 4);
            case 17:
                return new RealObject(token.getFloatValue(),
                        (short) 5);
            case 18:
                return new RealObject(token.getFloatValue(),
                        (short) 8);
            case 19:
                return new RealObject(token.getFloatValue(),
                        (short) 6);
            case 20:
                return new RealObject(token.getFloatValue(),
                        (short) 7);
            case 21:
                return new RealObject(token.getFloatValue(),
                        (short) 9);
            case 22:
                return new RealObject(token.getFloatValue(),
                        (short) 10);
            case 23:
                return new RealObject(token.getFloatValue(),
                        (short) 2);
            default:
                throw ParseErrors.forType(token.getType());
        }
    }
}
