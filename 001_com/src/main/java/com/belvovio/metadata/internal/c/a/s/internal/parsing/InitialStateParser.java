/*
 * Parses a token into a PdfObject. Type 12 yields the shared NULL constant, type 35 resolves a
 * name through the subclass's reference table, and every other type falls through to numeric
 * parsing.
 */
package com.belvovio.metadata.internal.c.a.s.internal.parsing;

import com.belvovio.metadata.internal.c.a.s.internal.collections.LookupTable;
import com.belvovio.metadata.internal.c.a.s.internal.objects.PdfObject;
import com.belvovio.metadata.internal.c.a.s.internal.objects.PdfObjectTypes;
import com.belvovio.metadata.internal.c.a.s.internal.lexing.Token;
import com.belvovio.metadata.internal.c.a.s.internal.contexts.ParseContext;
import com.belvovio.metadata.internal.c.a.s.ms.System.IntegerConverter;

public abstract class InitialStateParser extends NumericParser {
    public abstract LookupTable<PdfObject> getReferenceTable();

    @Override
    public PdfObject parse(Token token, ParseContext context) {
        switch (token.getType()) {
            case 12:
                return PdfObjectTypes.Constants.NULL;
            case 35:
                // The table is checked before the literal test, so a table entry keyed "initial"
                // wins over the INITIAL constant; a name that matches neither raises the error
                // built from the raw token value.
                String name = IntegerConverter.format(token.getValue());
                PdfObject ret = getReferenceTable().get(name);
                if (ret != null) {
                    return ret;
                } else if ("initial".equals(name)) {
                    return PdfObjectTypes.Constants.INITIAL;
                } else {
                    throw this.createError(token.getValue());
                }
            default:
                return super.parse(token, context);
        }
    }
}
