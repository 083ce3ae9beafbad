/*
 * Parses an an+b expression, or the odd and even keywords, into a coefficient, an n flag and a
 * constant, pulling tokens from SpecialLexer; format writes those parts back out. Each part has a
 * presence flag, so format only emits what the parsed expression contained.
 */
package com.belvovio.metadata.internal.c.a.i.internal.nthparse;

import com.belvovio.metadata.internal.c.a.i.internal.convert.Converter;
import com.belvovio.metadata.internal.c.a.i.internal.text.TextBuilder;
import com.belvovio.metadata.internal.c.a.i.internal.lexer.SpecialLexer;

public class NthExpression {

	/* the flags record which parts were present in the original expression */
	private int coefficient;
	private boolean hasCoefficient;
	private boolean hasN;
	private boolean hasConstant;
	private int constant;

	public static NthExpression parse(String expression) {
		NthExpression result = new NthExpression();

		SpecialLexer lexer = new SpecialLexer(expression);
		try {
			boolean signed = false;
			int sign = 1;
			int token = lexer.nextToken();

			switch (token) {
				case SpecialLexer.PLUS:
					signed = true;
					sign = +1;
					token = lexer.nextToken();
					break;

				case SpecialLexer.MINUS:
					signed = true;
					sign = -1;
					token = lexer.nextToken();
					break;

				// Keywords are rewritten and parsed again, so odd gives coefficient 2 and constant
				// 1.
				case SpecialLexer.ODD:
					return parse("2n+1");

				case SpecialLexer.EVEN:
					return parse("2n");
			}

			// A digit run multiplies the sign, e.g. "-3n" leaves sign -3; signed then marks that n
			// has an explicit coefficient.
			if (token == SpecialLexer.DIGITS) {
				signed = true;
				sign *= Converter.toInt(lexer.tokenText());

				token = lexer.nextToken();
			}

			if (token == SpecialLexer.EOF) {
				result.constant = sign;
				result.hasConstant = true;
				return result;
			}

			if (token == SpecialLexer.N) {
				// A bare n leaves hasCoefficient false, while "-n" records coefficient -1.
				if (signed) {
					result.coefficient = sign;
					result.hasCoefficient = true;
				}
				result.hasN = true;

				token = lexer.nextToken();
			}

			if (token == SpecialLexer.EOF) {
				return result;
			}

			if (token == SpecialLexer.PLUS) {
				result.hasConstant = true;

				// The token after the sign is read as an integer, e.g. "2n-5" stores constant -5.
				lexer.nextToken();
				result.constant = Converter.toInt(lexer.tokenText());

			} else if (token == SpecialLexer.MINUS) {
				result.hasConstant = true;

				lexer.nextToken();
				result.constant = -Converter.toInt(lexer.tokenText());
			}

			return result;

		} finally {
			lexer.dispose();
		}
	}

	public String format() {
		TextBuilder result = new TextBuilder();

		if (hasCoefficient) {
			result.appendInt(coefficient);
		}

		if (hasN) {
			result.appendChar('N');
		}

		if (hasConstant) {
			// Non-negative constants need an explicit plus, so "2n+1" formats as "2N+1" and "-n-3"
			// as "-1N-3".
			if (constant >= 0) {
				result.append("+");
			}
			result.appendInt(constant);
		}

		return result.toString();
	}
}
