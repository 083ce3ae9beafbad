/*
 * Consumes a run of consecutive whitespace characters and returns their text as a single word
 * token from TokenFactory.createWord.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.functions;

import com.belvovio.metadata.internal.c.a.pd.internal.csschars.CharClassifier;
import com.belvovio.metadata.internal.c.a.pd.internal.cssinput.CharReader;
import com.belvovio.metadata.internal.c.a.pd.internal.cssinput.Token;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparsing.ValueParser;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.ParserContext;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.TokenFactory;

/**
 * Represents the parser for whitespace tokens.
 */
public class IdentifierParser extends ValueParser {

    public Token parse(ParserContext context) {
        CharReader reader = context.reader();
        // Unlike the other parsers here, start is the current offset rather than one past it.
        int start = reader.offset();
        int line = reader.line();
        int column = reader.column();

        while (true) {
            int next = reader.peek();
            // peek does not consume, so the first non-whitespace character, or the end of input
            // signalled by -1, is left for the next parser.
            if (next == -1 || !CharClassifier.isWhitespace(next)) {
                break;
            }

            reader.next();
        }

        return TokenFactory.createWord(reader.substring(start, reader.offset()), line, column, start, reader.offset());
    }

    @Override
    public Object parseValue(ParserContext chunk) {
        return parse(chunk);
    }
}
