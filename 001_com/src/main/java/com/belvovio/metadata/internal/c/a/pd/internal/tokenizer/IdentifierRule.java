/*
 * Builds an identifier token from the span the rule input's matcher has already recognised,
 * committing the reader right after the match. When the match reports parens, the text is trimmed
 * from its end: closing parens only while they outnumber opening ones, a fixed set of punctuation
 * chars always, and a trailing "&name;" reference. The token's end offset comes from the trimmed
 * length plus the matcher's extra length, and the matcher's skip count is copied onto the token.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.tokenizer;

import com.belvovio.metadata.internal.c.a.pd.internal.chars.CharClassifier;
import com.belvovio.metadata.internal.c.a.pd.internal.input.CharReader;
import com.belvovio.metadata.internal.c.a.pd.internal.lexer.RuleInput;
import com.belvovio.metadata.internal.c.a.pd.internal.lexer.RuleMatcher;
import com.belvovio.metadata.internal.c.a.pd.internal.lexer.Token;
import com.belvovio.metadata.internal.c.a.pd.internal.lexer.TokenRule;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Rule that turns the text found by the matcher into a token, trimming
 * trailing punctuation, unbalanced closing parens and a trailing entity
 * reference where appropriate.
 */
public class IdentifierRule extends TokenRule {

	@Override
	protected Token scan(RuleInput input) {
		CharReader reader = input.reader();
		int line = reader.line();
		int column = reader.column();
		int startOffset = reader.offset();

		RuleMatcher.RuleMatch match = input.matcher().match();
		reader.commit();

		String source = match.text();
		int endOffset = source.length();

		// Trim unbalanced trailing parens and common punctuation
		if (match.hasParens()) {
			// parens ends up as opening minus closing parens over the whole text, so a negative
			// value is the number of unmatched closing parens.
			int parens = 0;
			for (int i = 0; i < source.length(); i++) {
				char c = source.charAt(i);
				switch (c) {
					case '(':
						parens++;
						break;
					case ')':
						parens--;
						break;
				}
			}

			// For "see(foo)).", there is one '(' and two ')', so parens is -1; the '.' is dropped,
			// one ')' brings parens to 0, and the next ')' stops the loop, leaving "see(foo)".
			boolean trim = true;
			while (trim) {
				char c = source.charAt(endOffset - 1);
				switch (c) {
					case ')':
						trim = parens < 0;
						if (trim) {
							parens++;
							endOffset--;
						}
						break;
					case ',':
					case ':':
					case '?':
					case '!':
					case '*':
					case '.':
					case '_':
					case '~':
						endOffset--;
						break;
					// The scan runs back from the char before ';' over letters and digits. If it
					// meets a '&' after at least one of them, the text is cut before the '&' and
					// trimming goes on, so "x.com/a&amp;" becomes "x.com/a"; a bare "&;" or any
					// other char stops trimming with the ';' kept.
					case ';': {
						// Drop a trailing "&name;" reference
						trim = false;
						boolean named = false;
						for (int i = endOffset - 2; i >= 0; i--) {
							char c2 = source.charAt(i);
							if (c2 == '&') {
								if (named) {
									trim = true;
									endOffset = i;
								}
								break;
							} else if (CharClassifier.isLetter(c2) || CharClassifier.isDigit(c2)) {
								named = true;
								continue;
							}
							break;
						}
						break;
					}
					default:
						trim = false;
						break;
				}
			}

			source = StringHelper.substring(source, 0, endOffset);
		}

		// The end offset is startOffset plus the trimmed length minus one plus the matcher's extra
		// length, so trimmed chars are not counted in it.
		Token.IdentifierToken token = Token.identifier(source, line, column, startOffset, startOffset + source.length() - 1 + match.extraLength());
		token.setSkip(match.skipCount());
		return token;
	}
}
