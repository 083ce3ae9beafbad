/*
 * Parses the An+B microsyntax from a token stream into an (A, B) pair, then formats it back to
 * text or tests whether an index fits A·n+B. parse returns null for any form it does not accept,
 * so callers must check. The private constructor means instances come only from parse.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.nthchild;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.TokenFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.tokens.Token;
import com.belvovio.metadata.internal.c.a.pd.internal.tokens.TokenStream;
import com.belvovio.metadata.internal.c.a.pd.internal.tokens.TokenType;
import com.belvovio.metadata.internal.xml.BreakSegment;
import com.belvovio.metadata.internal.xml.EditableTuple;
import com.belvovio.metadata.internal.c.a.pd.internal.tuples.SegmentFactory;

/**
 The "An+B" microsyntax matcher.
 */
public class AnPlusB {

    /**
     * First holds A, the step per n, and Second holds B, the offset; format and matches read both.
     */
    private BreakSegment<Integer, Integer> terms;

    private AnPlusB(BreakSegment<Integer, Integer> terms) {
        this.terms = terms;
    }

    /**
     Parses the microsyntax from the token stream.
     */
    public static AnPlusB parse(TokenStream stream) {
        Token token = stream.current();
        String name = StringHelper.Empty;
        // A and B start at zero; each accepted branch sets them and converts them with toSegment.
        EditableTuple<Integer, Integer> coeffs = new EditableTuple<Integer, Integer>(0, 0);
        int sign = 0;
        if (token.type() == 10 && ((TokenFactory.NumberToken) token).unitType() == 3) {
            if (stream.peek() != TokenType.EOF) {
                return null;
            }
            return new AnPlusB(SegmentFactory.create(0, ValueConverter.toIntClamped(((TokenFactory.NumberToken) token).value(), 15)));
        } else if (token.type() == 14) {
            if (StringHelper.isEqualWithComparison("odd", token.text(), (short) 5)) {
                return new AnPlusB(SegmentFactory.create(2, 1));
            } else if (StringHelper.isEqualWithComparison("even", token.text(), (short) 5)) {
                return new AnPlusB(SegmentFactory.create(2, 0));
            }
        }

        // A plus delimiter followed by an identifier sets A to 1 and takes the identifier's
        // text as the name.
        if (token.type() == 5 && "+".equals(token.text()) && stream.peek().type() == 14) {
            coeffs.set_First(1);
            name = stream.peek().text();
        } else if (token.type() == 11 && ((TokenFactory.NumberToken) token).unitType() == 3) {
            coeffs.set_First(ValueConverter.toIntClamped(((TokenFactory.NumberToken) token).value(), 15));
            name = ((TokenFactory.DimensionToken) token).unit();
        } else if (token.type() == 14) {
            // A leading minus on the identifier gives A = -1 and is stripped, so "-n" leaves the
            // name "n".
            if (token.text().charAt(0) == '-') {
                coeffs.set_First(-1);
                name = StringHelper.substring(token.text(), 1);
            } else {
                coeffs.set_First(1);
                name = token.text();
            }
        }

        stream.advance();
        if (!StringHelper.isNullOrEmpty(name) && (name.charAt(0) == 'n' || name.charAt(0) == 'N')) {
            // After the n only a minus may follow, so a name such as "nx" is rejected with null.
            if (name.length() > 1 && name.charAt(1) != '-') {
                return null;
            }

            // A name such as "n-5" carries B itself: the text after n, "-5", is parsed and B
            // becomes -5.
            if (name.length() > 2) {
                int[] offset = {0};
                if (!IntFormatter.tryParse(StringHelper.substring(name, 1), offset)) {
                    return null;
                }
                coeffs.set_Second(offset[0]);
                return new AnPlusB(coeffs.toSegment());
            }

            // Name "n" leaves sign 0 for a following sign token to decide; "n-" fixes sign at -1.
            sign = name.length() == 1 ? 0 : -1;
            if (sign == 0 && stream.peek().type() == 5) {
                char ch = stream.peek().text().charAt(0);
                if (ch == '+') {
                    sign = 1;
                } else if (ch == '-') {
                    sign = -1;
                } else {
                    return null;
                }
            }

            // With no sign and no number after it, B is 0, so A = 3 with name "n" gives (3, 0).
            if (sign == 0 && stream.peek().type() != 10) {
                coeffs.set_Second(0);
                return new AnPlusB(coeffs.toSegment());
            }

            Token current = stream.current();
            if (current.type() == 10 && (((TokenFactory.NumberToken) current).unitType() & 0xFF) == 3) {
                // Returns null unless the number text starts with + or - exactly when sign is
                // still 0: an explicit sign forbids a second one, and no sign demands one.
                if (!(current.text().charAt(0) == '-' || current.text().charAt(0) == '+') == (sign == 0)) {
                    return null;
                }
                coeffs.set_Second(ValueConverter.toIntClamped(((TokenFactory.NumberToken) current).value(), 15));
                if (sign == -1) {
                    // With sign -1, a number of 4 becomes B = -4.
                    coeffs.set_Second(-coeffs.get_Second());
                }
                return stream.peek() != TokenType.EOF ? null : new AnPlusB(coeffs.toSegment());
            }
        }

        return null;
    }

    /**
     Formats the expression.
     @return The string representing the "An+B" expression.
     */
    public String format() {
        TextBuilder text = new TextBuilder();

        // A zero part is left out, so (2, 0) gives "2n", (0, -3) gives "-3" and (0, 0) gives an
        // empty string.
        if (terms.get_First() != 0) {
            text.appendFormat("{0}n", new Object[]{terms.get_First()});
        }

        if (terms.get_Second() != 0) {
            if (terms.get_Second() > 0) {
                text.appendFormat("+{0}", new Object[]{terms.get_Second()});
            } else {
                text.appendFormat("{0}", new Object[]{terms.get_Second()});
            }
        }

        return text.toString();
    }

    /**
     Checks if given number belongs to the expression.
     @param index The index to check.
     @return True if the index matches the expression; otherwise, false.
     */
    public boolean matches(int index) {
        if (terms.get_First() == 0) {
            return index == terms.get_Second();
        }

        // Solves index = A·n + B for n; with A = 2 and B = 1, index 5 gives 2.0 and index 4 gives
        // 1.5.
        float diff = (float) (index - terms.get_Second()) / terms.get_First();
        // A negative n means the index lies before the first term; index 0 with (2, 1) gives -0.5.
        if (diff < 0) {
            return false;
        }
        // Subtracting the clamped integer part leaves zero only when n is whole, so 2.0 matches
        // and 1.5 does not.
        return (diff - ValueConverter.toIntClamped(Float.valueOf(diff), 13)) == 0;
    }

}
