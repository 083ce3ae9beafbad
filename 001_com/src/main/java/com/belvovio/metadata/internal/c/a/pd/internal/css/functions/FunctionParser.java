/*
 * Reads a name and looks one character ahead for '(' to turn it into a function token or an
 * identifier token. When the name is "url" in any letter case, it instead hands the rest to
 * ParserContext.UnquotedUrls.read and returns that token.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.functions;

import com.belvovio.metadata.internal.c.a.pd.internal.cssinput.CharReader;
import com.belvovio.metadata.internal.c.a.pd.internal.cssinput.Token;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparsing.ValueParser;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.ParserContext;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.TokenFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Represents the parser for identifier, function and url tokens.
 */
public class FunctionParser extends ValueParser {

    public Token parse(ParserContext context) {
        CharReader reader = context.reader();
        int start = reader.offset() + 1;
        int line = reader.line();
        int column = reader.column();
        String name = ParserContext.Names.read(context);

        // comparison mode 5: ordinal, ignoring case
        if (3 == name.length() && StringHelper.isEqualWithComparison("url", name, (short) 5) && '(' == reader.peekAt(1)) {
            reader.next();
            return ParserContext.UnquotedUrls.read(context);
        } else if ('(' == reader.peekAt(1)) {
            reader.next();
            return TokenFactory.createFunction(name, line, column, start, reader.offset());
        }

        return TokenFactory.createIdentifier(name, line, column, start, reader.offset());
    }

    @Override
    public Object parseValue(ParserContext chunk) {
        return parse(chunk);
    }
}
