/*
 * Reads chars into a word token until the next char is a delimiter per CharClassifier, a stop char
 * per the inherited isStopChar, or end of input. Each char is tested with peek before it is read,
 * so the char that ends the word stays in the reader for the next rule.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.tokenizer;

import com.belvovio.metadata.internal.c.a.pd.internal.chars.CharClassifier;
import com.belvovio.metadata.internal.c.a.pd.internal.input.CharReader;
import com.belvovio.metadata.internal.c.a.pd.internal.lexer.RuleInput;
import com.belvovio.metadata.internal.c.a.pd.internal.lexer.Token;
import com.belvovio.metadata.internal.c.a.pd.internal.lexer.TokenRule;

/**
 * Rule to tokenize plain words: everything up to a delimiter, a stop char or
 * the end of input
 */
public class WordRule extends TokenRule {

    @Override
    protected Token scan(RuleInput input) {
        CharReader reader = input.reader();
        int line = reader.line();
        int textColumn = reader.column();
        int startOffset = reader.offset();

        while (true) {
            int c = reader.peek();

            // If ',' is a delimiter, then for "abc," three chars are read, the token text is
            // "abc", and the ',' is left for the next scan.
            if (CharClassifier.isDelimiter(c) || isStopChar(c) || -1 == c) {
                return Token.word(reader.substring(startOffset, reader.offset()), line, textColumn, startOffset,
                        reader.offset());
            }
            reader.read();
        }
    }
}
