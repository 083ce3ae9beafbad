/*
 * Turns a numeric run of CSS input into one of three tokens. ParserContext.Numbers.read first
 * consumes the digits and returns the number's text, its Decimal value and a unit byte. startsName
 * then looks ahead without consuming to choose the branch: a following name gives a named-number
 * token, a following '%' gives a percentage token, and anything else gives the token from
 * createDimension.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.functions;

import com.belvovio.metadata.internal.c.a.pd.internal.csschars.CharClassifier;
import com.belvovio.metadata.internal.c.a.pd.internal.cssinput.CharReader;
import com.belvovio.metadata.internal.c.a.pd.internal.cssinput.Token;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparsing.ValueParser;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.ParserContext;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.TokenFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Decimal;
import com.belvovio.metadata.internal.c.a.pd.internal.tuples.Tuple3;

/**
 * Represents the parser for numeric tokens.
 */
public class FunctionArgsParser extends ValueParser {

    public Token parse(ParserContext context) {
        CharReader reader = context.reader();
        int start = reader.offset() + 1;
        int line = reader.line();
        int column = reader.column();
        Tuple3 number = ParserContext.Numbers.read(context);

        // For "10px" the lookahead sees 'p' and 'x', so this branch reads "px". For "5-3" it sees
        // '-' then '3', the check fails, and the '-' is left for the next token.
        if (startsName(reader.peekAt(1), reader.peekAt(2), reader.peekAt(3))) {
            TokenFactory.NamedNumberToken token = TokenFactory.createNamedNumber((String) number.getFirst(), line, column, start, reader.offset());
            token.setNumber(((Decimal) number.getSecond()).toDouble());
            token.setUnit(((Byte) number.getThird()).byteValue());
            token.setName(ParserContext.Names.read(context));
            // The value is cut from start again so that it covers both the digits and the name
            // just read.
            token.setValue(reader.substring(start, reader.offset()));
            token.setEnd(reader.offset());
            return token;
        } else if ('%' == reader.peek()) {
            // The '%' is consumed before the substring is taken, so the percentage text includes
            // it.
            reader.next();
            TokenFactory.NumericToken token = TokenFactory.createPercentage(reader.substring(start, reader.offset()), line, column, start, reader.offset());
            token.setNumber(((Decimal) number.getSecond()).toDouble());
            return token;
        } else {
            TokenFactory.NumericToken token = TokenFactory.createDimension((String) number.getFirst(), line, column, start, reader.offset());
            token.setNumber(((Decimal) number.getSecond()).toDouble());
            token.setUnit(((Byte) number.getThird()).byteValue());
            return token;
        }
    }

    /**
     * Checks whether three code points would begin a name. A leading '-' must be followed by a
     * name character, another '-', or a backslash that is not followed by a newline.
     */
    private static boolean startsName(int first, int second, int third) {
        if (first == '-') {
            return Character.isLetter(second) || second == '_' || second >= 0x80 || second == '-'
                    || (second == '\\' && third != '\n');
        }
        if (first == '\\') {
            return second != '\n';
        }
        return Character.isLetter(first) || first == '_' || first >= 0x80;
    }

    @Override
    public Object parseValue(ParserContext chunk) {
        return parse(chunk);
    }
}
