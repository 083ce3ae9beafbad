/*
 * Sorts a CSS numeric string such as "12px" or "1.5e3" into one token type. scanToken picks a path
 * from the first character, scanDigits and scanFraction read the number's digits, and scanUnit
 * reads an optional exponent and a unit suffix that must end the input. The result tells whether
 * the number was an integer (13), had a fraction or exponent (14), had a recognised unit, or had
 * trailing text (42). getPushback then gives the suffix length, so the base class's getText
 * returns only the numeric part. Every step works on the shared currentChar and the base buffer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.scanners;

import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSErrorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextSource;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException2;

/**
 * Spaces are not skipped here, because the TextSource constructor passes false.
 */
public class CssNumberScanner extends AbstractCssScanner {

    public CssNumberScanner(TextSource source) {
        super(source);
    }

    @Override
    protected void scanToken() {
        try {
            // The first character picks the path. Signs are single-character tokens, so "-5px"
            // takes two nextToken calls: type 2 with text "-", then type 17 with text "5".
            switch (this.currentChar) {
                case EOF:
                    this.tokenType = -1;
                    return;
                // A sign is its own token. The advance moves the current character past the sign,
                // and getPushback later leaves that character out of the text.
                case '+':
                    this.tokenType = 1;
                    advance();
                    return;
                case '-':
                    this.tokenType = 2;
                    advance();
                    return;
                case '.':
                    // A leading dot followed by a digit, as in ".5", is a fraction with no integer
                    // part; it ends as type 14 when nothing follows.
                    switch (advance()) {
                        case '0':
                        case '1':
                        case '2':
                        case '3':
                        case '4':
                        case '5':
                        case '6':
                        case '7':
                        case '8':
                        case '9':
                            this.tokenType = scanFraction();
                            return;
                    }
                    // A dot not followed by a digit becomes token 43, and scanning moves one more
                    // character forward.
                    this.tokenType = 43;
                    advance();
                    return;
                // A leading digit starts an integer part. That digit is already buffered, and
                // scanDigits reads from the next character on.
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    this.tokenType = scanDigits();
                    return;
            }
        } catch (InvalidDataException2 e) {
            throw CSSErrorFactory.wrap(e);
        }
    }

    /**
     * Loops until a non-digit appears. For "42px" it reads '2', stops at 'p' and leaves 'p' as the
     * current character for scanUnit.
     */
    private int scanDigits() {
        while (true) {
            switch (advance()) {
                // A dot after integer digits must be followed by at least one digit. "3." or "3.x"
                // raises the parse error built from the whole source, while a dot that starts the
                // input gives token 43 instead.
                case '.':
                    switch (advance()) {
                        case '0':
                        case '1':
                        case '2':
                        case '3':
                        case '4':
                        case '5':
                        case '6':
                        case '7':
                        case '8':
                        case '9':
                            break;
                        default:
                            throw CSSErrorFactory.createParseError(getSource());
                    }

                    // The digit after the dot is already the current character, and scanFraction
                    // goes on from it.
                    return scanFraction();
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    break;
                // Any other character, including EOF, ends the integer part. finishNumber passes
                // integer=true, so a bare integer such as "42" gives 13.
                default:
                    return finishNumber(true);
            }
        }
    }

    /**
     * Reads the rest of the fraction's digits; the caller has already read the first one.
     */
    private int scanFraction() {
        while (true) {
            switch (advance()) {
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    break;
                default:
                    // Passing false makes a plain fraction such as "2.50" end as 14 rather than
                    // 13.
                    return finishNumber(false);
            }
        }
    }

    private int finishNumber(boolean integer) {
        return scanUnit(integer, false);
    }

    // Maps a unit suffix that ends the input to its token type; any other trailing text yields 42.
    private int scanUnit(boolean integer, boolean hasExponent) {
        // Each branch reads letters with advance in either case, so "5PX" and "5px" both give 17.
        // After the last unit letter it checks for EOF; "5pxa" reaches the final checks with 'a'
        // as the current character.
        switch (this.currentChar) {
            case 'C':
            case 'c':
                // "cm" and "ch" share their first letter and are told apart by the second; only
                // EOF straight after that letter counts.
                switch (advance()) {
                    case 'M':
                    case 'm':
                        advance();
                        if (this.currentChar == EOF) {
                            return 19;
                        }
                        break;
                    case 'H':
                    case 'h':
                        advance();
                        if (this.currentChar == EOF) {
                            return 49;
                        }
                        break;
                }
                break;
            case 'D':
            case 'd':
                switch (advance()) {
                    // Under d, the letter sequences p-p-x, p-i and p-c-m are told apart one
                    // character at a time. A mismatch at any depth breaks out to the final checks,
                    // with the mismatching character as currentChar.
                    case 'P':
                    case 'p':
                        switch (advance()) {
                            case 'P':
                            case 'p':
                                switch (advance()) {
                                    case 'X':
                                    case 'x':
                                        advance();
                                        if (this.currentChar == EOF) {
                                            return 46;
                                        }
                                        break;
                                }
                                break;
                            case 'I':
                            case 'i':
                                advance();
                                if (this.currentChar == EOF) {
                                    return 44;
                                }
                                break;
                            case 'C':
                            case 'c':
                                switch (advance()) {
                                    case 'M':
                                    case 'm':
                                        advance();
                                        if (this.currentChar == EOF) {
                                            return 45;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    case 'E':
                    case 'e':
                        switch (advance()) {
                            case 'G':
                            case 'g':
                                advance();
                                if (this.currentChar == EOF) {
                                    return 28;
                                }
                                break;
                        }
                        break;
                }
                break;
            // After e, the next character decides between the units em and ex and an exponent; a
            // sign or a digit starts an exponent.
            case 'E':
            case 'e':
                switch (advance()) {
                    case 'X':
                    case 'x':
                        advance();
                        if (this.currentChar == EOF) {
                            return 16;
                        }
                        break;
                    case 'M':
                    case 'm':
                        advance();
                        if (this.currentChar == EOF) {
                            return 15;
                        }
                        break;
                    // An exponent may start with a sign. "1e-3" reads '-', then '3', then reaches
                    // EOF, and through scanUnit(false, true) returns 14 even when the number
                    // before e is an integer.
                    case '-':
                    case '+':
                    case '0':
                    case '1':
                    case '2':
                    case '3':
                    case '4':
                    case '5':
                    case '6':
                    case '7':
                    case '8':
                    case '9':
                        // A second exponent is refused. With hasExponent set, "1e3e4" breaks out
                        // with '4' as the current character, and the leftover text makes it 42.
                        if (hasExponent) {
                            break;
                        }

                        while (true) {
                            switch (advance()) {
                                case '0':
                                case '1':
                                case '2':
                                case '3':
                                case '4':
                                case '5':
                                case '6':
                                case '7':
                                case '8':
                                case '9':
                                    break;
                                default:
                                    // Recursing with hasExponent set lets a unit follow the
                                    // exponent, so "1e3px" returns 17, and it blocks a further
                                    // exponent.
                                    return scanUnit(false, true);
                            }
                        }
                }
                break;
            case 'G':
            case 'g':
                switch (advance()) {
                    case 'R':
                    case 'r':
                        switch (advance()) {
                            case 'A':
                            case 'a':
                                switch (advance()) {
                                    case 'D':
                                    case 'd':
                                        advance();
                                        if (this.currentChar == EOF) {
                                            return 29;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            case 'H':
            case 'h':
                switch (advance()) {
                    case 'Z':
                    case 'z':
                        advance();
                        if (this.currentChar == EOF) {
                            return 33;
                        }
                        break;
                }
                break;
            case 'I':
            case 'i':
                switch (advance()) {
                    case 'N':
                    case 'n':
                        advance();
                        if (this.currentChar == EOF) {
                            return 18;
                        }
                        break;
                }
                break;
            case 'K':
            case 'k':
                switch (advance()) {
                    case 'H':
                    case 'h':
                        switch (advance()) {
                            case 'Z':
                            case 'z':
                                advance();
                                if (this.currentChar == EOF) {
                                    return 34;
                                }
                                break;
                        }
                        break;
                }
                break;
            case 'M':
            case 'm':
                switch (advance()) {
                    case 'S':
                    case 's':
                        advance();
                        if (this.currentChar == EOF) {
                            return 31;
                        }
                        break;
                    case 'M':
                    case 'm':
                        advance();
                        if (this.currentChar == EOF) {
                            return 20;
                        }
                        break;
                }
                break;
            case 'P':
            case 'p':
                switch (advance()) {
                    case 'C':
                    case 'c':
                        advance();
                        if (this.currentChar == EOF) {
                            return 22;
                        }
                        break;
                    case 'T':
                    case 't':
                        advance();
                        if (this.currentChar == EOF) {
                            return 21;
                        }
                        break;
                    case 'X':
                    case 'x':
                        advance();
                        if (this.currentChar == EOF) {
                            return 17;
                        }
                        break;
                }
                break;
            case 'R':
            case 'r':
                switch (advance()) {
                    case 'A':
                    case 'a':
                        switch (advance()) {
                            case 'D':
                            case 'd':
                                advance();
                                if (this.currentChar == EOF) {
                                    return 30;
                                }
                                break;
                        }
                        break;
                    case 'E':
                    case 'e':
                        switch (advance()) {
                            case 'M':
                            case 'm':
                                advance();
                                if (this.currentChar == EOF) {
                                    return 48;
                                }
                                break;
                        }
                        break;
                }
                break;
            // The single letter s is a whole unit, so only EOF straight after it gives 32; "5ms"
            // is caught earlier by the m branch.
            case 'S':
            case 's':
                advance();
                if (this.currentChar == EOF) {
                    return 32;
                }
                break;
            // A percent sign needs nothing after it, so "50%" gives 23.
            case '%':
                advance();
                if (this.currentChar == EOF) {
                    return 23;
                }
                break;
        }

        // Reached when no unit matched or when a unit was followed by more text. At EOF, whether
        // the number had a fraction or exponent decides between 13 and 14.
        if (this.currentChar == EOF) {
            return integer ? 13 : 14;
        }

        // Otherwise the rest of the input is read so the token runs to the end. getPushback
        // returns 0 for 42, so all of that text stays in the token.
        skipRemaining();
        return 42;
    }

    // Number of trailing buffered characters (sign lookahead or unit suffix) left out of the token text.
    @Override
    protected int getPushback() {
        // Each count equals the length of the suffix that gives that type, so for "12px" (type 17,
        // count 2) the text is "12".
        int count = 0;
        switch (this.tokenType) {
            // Types 1 and 2 drop the one character read after the sign; 23 and 32 drop '%' and
            // 's'.
            case 1:
            case 2:
            case 23:
            case 32:
                count++;
                break;
            // Two-letter suffixes: em, ex, px, in, cm, mm, pt, pc, ms, hz and ch.
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 31:
            case 33:
            case 49:
                count += 2;
                break;
            // Three-letter suffixes: deg, rad, khz, dpi and rem.
            case 28:
            case 30:
            case 34:
            case 44:
            case 48:
                count += 3;
                break;
            // Four-letter suffixes: grad, dpcm and dppx. Any other type, such as 13, 14, 42 or 43,
            // keeps every buffered character from the token start on.
            case 29:
            case 45:
            case 46:
                count += 4;
                break;
        }
        return count;
    }

}
