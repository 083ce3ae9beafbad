/*
 * Parses a token into a PdfObject with no fallback. Type 12 gives NULL, types 24 and 36 wrap the
 * token value in an IntObject, type 35 resolves a formatted name through the reference table, and
 * every other type throws.
 */
package com.belvovio.metadata.internal.c.a.s.internal.parsing;

import com.belvovio.metadata.internal.c.a.s.internal.objects.PdfObject;
import com.belvovio.metadata.internal.c.a.s.internal.objects.PdfObjectTypes;
import com.belvovio.metadata.internal.c.a.s.internal.lexing.ParseErrors;
import com.belvovio.metadata.internal.c.a.s.internal.lexing.Token;
import com.belvovio.metadata.internal.c.a.s.internal.contexts.ParseContext;
import com.belvovio.metadata.internal.c.a.s.internal.numbers.IntObject;
import com.belvovio.metadata.internal.c.a.s.ms.System.IntegerConverter;

public abstract class ObjectParser extends ObjectParserBase {
    @Override
    public PdfObject parse(Token token, ParseContext context) {
        switch (token.getType()) {
            case 12:
                return PdfObjectTypes.Constants.NULL;
            case 24:
            case 36:
                return new IntObject(token.getValue());
            case 35:
                // A miss here is fatal rather than falling through, and the error carries the
                // unformatted token value.
                PdfObject ret = getReferenceTable().get(
                        IntegerConverter.format(token.getValue()));
                if (ret == null) {
                    throw this.createError(token.getValue());
                }
                return ret;
            default:
                throw ParseErrors.forType(token.getType());
        }
    }
}
