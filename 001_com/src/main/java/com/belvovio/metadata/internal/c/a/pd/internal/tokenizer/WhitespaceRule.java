/*
 * Produces a newline token for "\n", "\r" or "\r\n", and otherwise a space token for the run of
 * spaces and tabs at the reader. Line, column and offset are captured before reading, so each
 * token reports where it starts. The token text is cut from the reader between that offset and the
 * position after reading.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.tokenizer;

import com.belvovio.metadata.internal.c.a.pd.internal.input.CharReader;
import com.belvovio.metadata.internal.c.a.pd.internal.lexer.RuleInput;
import com.belvovio.metadata.internal.c.a.pd.internal.lexer.Token;
import com.belvovio.metadata.internal.c.a.pd.internal.lexer.TokenRule;

/**
 * Rule to tokenize line breaks and sequences of spaces and tabs
 */
public class WhitespaceRule extends TokenRule {

    @Override
    protected Token scan(RuleInput input) {
        CharReader reader = input.reader();
        int line = reader.line();
        int textColumn = reader.column();
        int startOffset = reader.offset();

        int c = reader.peek(0);
        if (c == '\n') {
            reader.read();
            return Token.newline(reader.substring(startOffset, reader.offset()), line, textColumn, startOffset,
                    reader.offset());
        } else if (c == '\r') {
            // A '\r' directly followed by '\n' is read as one two-char newline token, so "\r\n"
            // gives one line break rather than two.
            reader.read();
            if (reader.peek() == '\n') {
                reader.read();
            }
            return Token.newline(reader.substring(startOffset, reader.offset()), line, textColumn, startOffset,
                    reader.offset());
        } else {
            // The loop stops at end of input or at the first char that is neither space nor tab,
            // leaving that char unread.
            while (true) {
                c = reader.peek();
                if (c == -1 || ' ' != c && '\t' != c) {
                    break;
                }
                reader.read();
            }

            return Token.space(reader.substring(startOffset, reader.offset()), line, textColumn, startOffset,
                    reader.offset());
        }
    }
}
