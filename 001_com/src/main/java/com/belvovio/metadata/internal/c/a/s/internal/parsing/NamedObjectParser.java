/*
 * Resolves type-35 tokens against a named-object table and hands every other token to ParserBase.
 */
package com.belvovio.metadata.internal.c.a.s.internal.parsing;

import com.belvovio.metadata.internal.c.a.s.internal.collections.LookupTable;
import com.belvovio.metadata.internal.c.a.s.internal.objects.PdfObject;
import com.belvovio.metadata.internal.c.a.s.internal.lexing.Token;
import com.belvovio.metadata.internal.c.a.s.internal.contexts.ParseContext;
import com.belvovio.metadata.internal.c.a.s.ms.System.IntegerConverter;

public abstract class NamedObjectParser extends ParserBase {
    protected abstract LookupTable<PdfObject> getNamedTable();

    @Override
    public PdfObject parse(Token token, ParseContext context) {
        if (token.getType() == 35) {
            PdfObject result = getNamedTable().get(IntegerConverter.format(token.getValue()));
            // A name missing from the table is not an error here: the same token falls through to
            // the base parser unchanged and gets a second chance there.
            if (result != null) {
                return result;
            }
        }

        return super.parse(token, context);
    }
}
