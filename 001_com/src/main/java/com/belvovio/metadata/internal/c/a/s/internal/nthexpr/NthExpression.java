/*
 * Parses expressions of the form an+b into a slope, an n marker and an offset, each with its own
 * presence flag, then writes them back with format and tests indexes with matches. parse reads
 * lexer tokens in a fixed order: optional sign, optional constant, optional n, optional signed
 * offset. The odd and even keywords recurse on their equivalent expressions. The flags matter
 * because an absent slope and a zero slope behave differently in matches.
 */
package com.belvovio.metadata.internal.c.a.s.internal.nthexpr;

import com.belvovio.metadata.internal.common.ported.sdk.internal.parsing.ExpressionLexer;
import com.belvovio.metadata.internal.common.ported.sdk.internal.runtime.ByteConverter;
import com.belvovio.metadata.internal.common.ported.sdk.internal.text.TextBuilder;
import com.belvovio.metadata.internal.common.ported.sdk.ms.System.Int32;

public class NthExpression {
    private int slope;
    private int offset;
    private boolean hasSlope;
    private boolean hasN;
    private boolean hasOffset;

    /**
     * The lexer is disposed in the finally block on every exit, including the early returns; the
     * odd and even branches parse with their own lexers.
     */
    public static NthExpression parse(String exp) {
        NthExpression _expression = new NthExpression();
        ExpressionLexer lexer = new ExpressionLexer(exp);
        try {
            int n;
            boolean nPresent = false;
            // sign of the leading term, multiplied by the constant once one is read
            int value = 1;

            switch (n = lexer.nextToken()) {
                case 1:
                    nPresent = true;
                    value = 1;
                    n = lexer.nextToken();
                    break;
                case 2:
                    nPresent = true;
                    value = -1;
                    n = lexer.nextToken();
                    break;
                case 5:
                    //  odd, even
                    return parse("2n+1");
                case 6:
                    return parse("2n");
                default:
                    break;
            }

            //  leading constant
            if (n == 3) {
                nPresent = true;
                // The sign token seeds value with 1 or -1 and the constant is multiplied in, so
                // "-3n" gives slope -3 and a lone "-5" gives offset -5.
                value *= Int32.parse(lexer.getTokenText());
                n = lexer.nextToken();
            }

            if (n == -1) {
                //  [ offset ]
                _expression.offset = value;
                _expression.hasOffset = true;
                return _expression;
            }

            //  ['n' { whitespace }]?
            if (n == 4) {
                // A signed n such as "-n" still sets the slope because the sign set nPresent; a
                // bare "n" with no sign or constant leaves the slope unset.
                if (nPresent) {
                    _expression.slope = value;
                    _expression.hasSlope = true;
                }
                _expression.hasN = true;
                n = lexer.nextToken();
            }

            if (n == -1) {
                return _expression;
            }

            //  [ [ * ]? ['n' { whitespace }]? offset ]

            switch (n) {
                case 1:
                    //  positive offset
                    _expression.hasOffset = true;
                    // The sign token is skipped to reach the number, so "2n+3" yields offset 3 and
                    // "2n-3" yields -3.
                    lexer.nextToken();
                    _expression.offset = Int32.parse(lexer.getTokenText());
                    break;
                case 2:
                    //  negative offset
                    _expression.hasOffset = true;
                    lexer.nextToken();
                    _expression.offset = -Int32.parse(lexer.getTokenText());
                    break;
                case -1:
                    break;
            }
            return _expression;
        } finally {
            if (lexer != null) {
                lexer.dispose();
            }

        }
    }

    public final String format() {
        TextBuilder result = new TextBuilder();

        if (hasSlope) {
            result.appendInt(slope);
        }
        if (hasN) {
            result.appendChar('N');
        }
        if (hasOffset) {
            if (offset >= 0) {
                result.appendString("+");
            }
            result.appendInt(offset);
        }

        return result.toString();
    }

    /**
     * Without n the expression is a single index; otherwise it solves index = slope*k + offset for
     * a whole k of at least zero, with an absent slope acting as 1.
     */
    public final boolean matches(int index) {
        if (!hasN)
            return index == offset;

        if (hasSlope && slope == 0) {
            if (hasOffset)
                return (index == offset);

            return false;
        }

        float idx = index;

        if (hasOffset)
            idx -= offset;

        if (hasSlope)
            idx /= slope;

        if (idx < 0) {
            return false;
        }

        // The quotient must have no fractional part: for 2n+1, index 7 gives (7-1)/2 = 3 and
        // matches, while index 4 gives 1.5 and does not.
        return idx - ByteConverter.castToInt32(idx, 13) == 0;
    }
}
