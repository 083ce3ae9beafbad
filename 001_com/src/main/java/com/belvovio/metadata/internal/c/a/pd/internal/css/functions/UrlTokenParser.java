/*
 * Reads the body of a url(...) after its opening parenthesis and returns either a value token
 * holding the address or a bad-url token. After skipping leading whitespace, an unquoted address
 * is collected character by character into a TextBuilder, while a quoted one is read by
 * ParserContext.Strings.read. Every error path calls skipUntilClose, which consumes through ')' so
 * that the reader resumes after the whole url.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.functions;

import com.belvovio.metadata.internal.c.a.pd.internal.csschars.CharClassifier;
import com.belvovio.metadata.internal.c.a.pd.internal.cssinput.CharReader;
import com.belvovio.metadata.internal.c.a.pd.internal.cssinput.Token;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparsing.ValueParser;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.ParseError;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.ParserContext;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.TokenFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

/**
 * Represents the parser for url tokens.
 */
public class UrlTokenParser extends ValueParser {

    public Token parse(ParserContext context) {
        CharReader reader = context.reader();
        int start = reader.offset();
        int line = reader.line();
        int column = reader.column();
        // The token starts empty with its end at start, so input that ends right after "url("
        // yields an empty value.
        TokenFactory.ValueToken token = TokenFactory.createValue(StringHelper.Empty, line, column, start, start);
        ParserContext.Whitespace.skip(context);
        int next = reader.peek();

        if (-1 == next) {
            return token;
        }

        if ('"' != next && '\'' != next) {
            TextBuilder text = new TextBuilder();
            next = reader.next();
            while (true) {
                if (-1 != next && ')' != next) {
                    // Whitespace may only trail the address: after skipping it, the next character
                    // must be ')' or the end of input. So "url( a )" gives "a", while "url( a b )"
                    // reports 'b' and yields a bad url.
                    if (CharClassifier.isWhitespace(next)) {
                        ParserContext.Whitespace.skip(context);
                        next = reader.peek();

                        if (')' != next && -1 != next) {
                            // The message receives the column before the line.
                            context.errors().add(new ParseError(StringHelper.format("Invalid character '{0}' at '{1},{2}.'", new Object[] { Character.valueOf((char) next), reader.column(), reader.line() })));
                            skipUntilClose(context);
                            return TokenFactory.createBadUrl(reader.substring(start, reader.offset()), line, column, start, reader.offset());
                        }

                        // This consumes the ')' so the token's end falls after it, matching the
                        // other exit below, where reader.next() had already consumed the ')'.
                        reader.next();
                        token.setValue(text.toString());
                        token.setEnd(reader.offset());
                        break;
                    } else if ('"' == next || '\'' == next || '(' == next || CharClassifier.isNonPrintable(next)) {
                        context.errors().add(new ParseError(StringHelper.format("Invalid character '{0}' at '{1},{2}.'", new Object[] { Character.valueOf((char) next), reader.column(), reader.line() })));
                        skipUntilClose(context);
                        return TokenFactory.createBadUrl(reader.substring(start, reader.offset()), line, column, start, reader.offset());
                    } else if ('\\' == next) {
                        // A backslash that does not form a valid escape adds nothing to the text.
                        // A valid escape is decoded and its code point is appended as a single
                        // char.
                        if (CharClassifier.isValidEscape(next, reader.peekAt(1))) {
                            text.append((char) ParserContext.Escapes.decode(context).intValue());
                        }
                    } else {
                        text.append((char) next);
                    }

                    next = reader.next();
                } else {
                    token.setValue(text.toString());
                    token.setEnd(reader.offset());
                    break;
                }
            }
        } else {
            // reader.next() consumes the opening quote and passes it to the string reader.
            Token quoted = ParserContext.Strings.read(context, reader.next());

            // a bad quoted string makes the whole url bad
            if (3 == quoted.getType()) {
                skipUntilClose(context);
                return TokenFactory.createBadUrl(reader.substring(start, reader.offset()), line, column, start, reader.offset());
            }

            token.setValue(quoted.getValue());
            ParserContext.Whitespace.skip(context);
            next = reader.peek();

            // Only whitespace may separate the closing quote from ')'.
            if (')' != next && -1 != next) {
                skipUntilClose(context);
                return TokenFactory.createBadUrl(reader.substring(start, reader.offset()), line, column, start, reader.offset());
            }

            reader.next();
            token.setEnd(reader.offset());
        }

        return token;
    }

    /**
     * Consumes characters up to and including ')' or the end of input. Escapes are decoded along
     * the way, so an escaped ')' does not end the skip.
     */
    private void skipUntilClose(ParserContext context) {
        while (true) {
            int c = context.reader().next();
            if (-1 != c && ')' != c) {
                if (CharClassifier.isValidEscape(c, context.reader().peekAt(1))) {
                    ParserContext.Escapes.decode(context);
                }
            } else {
                break;
            }
        }
    }

    @Override
    public Object parseValue(ParserContext chunk) {
        return parse(chunk);
    }
}
