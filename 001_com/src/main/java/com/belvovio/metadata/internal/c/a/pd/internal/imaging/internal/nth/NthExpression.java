/*
 * Parses patterns such as "2n+1", "-n+3", "5", "odd" and "even" with NthTokenizer into an optional
 * coefficient, variable and constant, writes them back as text, and tests indices against them.
 * parse builds the instance, toCssString renders it, and matches checks whether an index equals
 * coefficient * k + constant for some non-negative whole k. The three flags record which parts
 * were present: matches treats a missing coefficient as a factor of 1 and a missing constant as 0.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.nth;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tokenizers.NthTokenizer;

public class NthExpression {
    private int coefficient;
    private int constant;
    private boolean hasCoefficient;
    private boolean hasVariable;
    private boolean hasConstant;


    public static NthExpression parse(String sequence) {
        NthExpression expr = new NthExpression();
        NthTokenizer tok = new NthTokenizer(sequence);

        try {
            // hasCoef and coef hold a sign or number read before it is known whether an n follows.
            boolean hasCoef = false;
            int coef = 1;
            int lookahead = tok.nextToken();

            switch (lookahead) {
                case NthTokenizer.TOKEN_PLUS:
                    hasCoef = true;
                    coef = 1;
                    lookahead = tok.nextToken();
                    break;
                case NthTokenizer.TOKEN_MINUS:
                    hasCoef = true;
                    coef = -1;
                    lookahead = tok.nextToken();
                    break;
                case NthTokenizer.TOKEN_ODD:
                    // odd and even are rewritten as 2n+1 and 2n and parsed again.
                    return NthExpression.parse("2n+1");
                case NthTokenizer.TOKEN_EVEN:
                    return NthExpression.parse("2n");
            }

            if (lookahead == NthTokenizer.TOKEN_NUMBER) {
                // Could be coefficient or constant
                hasCoef = true;
                // Multiplying lets a sign read earlier apply to the number: "-4n" gives -1 * 4 =
                // -4.
                coef *= IntFormatter.parse(tok.getTokenValue());
                lookahead = tok.nextToken();
            }

            // A number or sign with no n after it is the constant, so "-5" gives a constant of -5.
            if (lookahead == NthTokenizer.TOKEN_END) {
                expr.constant = coef;
                expr.hasConstant = true;
                return expr;
            }
            if (lookahead == NthTokenizer.TOKEN_N) {
                // That was coefficient
                if (hasCoef) {
                    expr.coefficient = coef;
                    expr.hasCoefficient = true;
                }
                expr.hasVariable = true;
                lookahead = tok.nextToken();
            }
            if (lookahead == NthTokenizer.TOKEN_END) {
                // Coefficient is already set
                return expr;
            }
            if (lookahead == NthTokenizer.TOKEN_PLUS) {
                expr.hasConstant = true;
                // This skips the sign token to reach the number that follows, whose text becomes
                // the constant, with the sign applied.
                tok.nextToken();
                expr.constant = IntFormatter.parse(tok.getTokenValue());
            } else if (lookahead == NthTokenizer.TOKEN_MINUS) {
                expr.hasConstant = true;
                tok.nextToken();
                expr.constant = -IntFormatter.parse(tok.getTokenValue());
            }
            return expr;
        } finally {
            // This runs on every exit, including the early returns and the recursive odd and even
            // path.
            tok.dispose();
        }
    }

    public String toCssString() {
        TextBuilder tb = new TextBuilder();

        if (hasCoefficient) {
            // "2n+1" renders as "2N+1". Negative constants carry their own minus sign from
            // appendInt, so only non-negative constants get "+", and a constant-only pattern "5"
            // renders as "+5".
            tb.appendInt(coefficient);
        }
        if (hasVariable) {
            tb.append('N');
        }
        if (hasConstant) {
            if (constant >= 0) {
                tb.append("+");
            }
            tb.appendInt(constant);
        }
        return tb.toString();
    }

    public boolean matches(int index) {
        if (!hasVariable) {
            return index == constant;
        }
        // A zero coefficient can only match its constant, and this check also avoids dividing by
        // zero below.
        if (hasCoefficient && coefficient == 0) {
            return hasConstant ? index == constant : false;
        }

        // This solves index = a * k + b for k in float. For 2n+1, index 5 gives (5 - 1) / 2 = 2, a
        // match; index 4 gives 1.5, no match; index 0 gives -0.5, rejected as negative.
        float textValue = index;
        if (hasConstant) {
            textValue = textValue - (float) constant;
        }
        if (hasCoefficient) {
            textValue = textValue / (float) coefficient;
        }
        if (textValue < 0.0f) {
            return false;
        }

        // k must have no fractional part, judged against its ValueConverter.floatToInt value.
        return (textValue - ValueConverter.floatToInt(textValue)) == 0.0f;
    }
}
