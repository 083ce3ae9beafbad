/*
 * Handles null and reference tokens ahead of Atan2Function's parsing. Type 12 gives NULL, type 35
 * must resolve through the subclass's reference table, and any other type goes to the superclass.
 */
package com.belvovio.metadata.internal.c.a.s.internal.parsing;

import com.belvovio.metadata.internal.c.a.s.internal.collections.LookupTable;
import com.belvovio.metadata.internal.c.a.s.internal.objects.PdfObject;
import com.belvovio.metadata.internal.c.a.s.internal.objects.PdfObjectTypes;
import com.belvovio.metadata.internal.c.a.s.internal.lexing.Token;
import com.belvovio.metadata.internal.c.a.s.internal.contexts.ParseContext;

public abstract class ReferenceParser extends Atan2Function {
    public abstract LookupTable<PdfObject> getReferenceTable();

    @Override
    public PdfObject parse(Token token, ParseContext context) {
        switch (token.getType()) {
            case 12:
                return PdfObjectTypes.Constants.NULL;
            case 35:
                // The key is the token value as it arrives, without IntegerConverter formatting; a
                // missing entry throws rather than falling through.
                PdfObject ret = getReferenceTable().get(token.getValue());
                if (null == ret) {
                    throw this.createError(token.getValue());
                }
                return ret;
            default:
                return super.parse(token, context);
        }

    }
}
