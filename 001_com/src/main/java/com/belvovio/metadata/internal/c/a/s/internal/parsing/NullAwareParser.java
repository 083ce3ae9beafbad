/*
 * Adds one case on top of numeric parsing: a type-12 token returns the shared NULL constant rather
 * than reaching NumericParser, which has no case for it and would throw.
 */
package com.belvovio.metadata.internal.c.a.s.internal.parsing;

import com.belvovio.metadata.internal.c.a.s.internal.objects.PdfObject;
import com.belvovio.metadata.internal.c.a.s.internal.objects.PdfObjectTypes;
import com.belvovio.metadata.internal.c.a.s.internal.lexing.Token;
import com.belvovio.metadata.internal.c.a.s.internal.contexts.ParseContext;

public abstract class NullAwareParser extends NumericParser {
    @Override
    public PdfObject parse(Token token, ParseContext context) {
        switch (token.getType()) {
            case 12:
                return PdfObjectTypes.Constants.NULL;
            default:
                return super.parse(token, context);
        }
    }
}
