/*
 * Scans a CSS number with an optional sign and unit suffix from a PdfValue's text, and leaves a
 * numeric kind code in the inherited line field. scanToken chooses by the first character: a sign,
 * a number starting with a digit (scanIntegerPart), or a number starting with a dot (scanDigits).
 * Both number paths end in scanUnit, which matches the suffix regardless of case and returns a
 * code for a bare integer, a bare real, each known unit, or 42 for anything else. getLookahead
 * turns the code back into the suffix's length, and scanning failures surface as
 * CssSyntaxException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tokenizers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.AbstractTokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.slots.PdfValue;

public class UnitTokenizer extends AbstractTokenizer {

    public UnitTokenizer(PdfValue value) {
        super(value);
    }

    @Override
    protected void scanToken() {
        try {
            switch (this.current) {
                case '+':
                    // Plus is kind 1 and minus is kind 2, and each is its own token, so "-5px" is
                    // read as a minus, then the number on the next scan.
                    this.line = 1;
                    this.readChar();
                    break;

                case '-':
                    this.line = 2;
                    this.readChar();
                    break;

                case '.':
                    // A dot starts a number only when a digit follows: ".5em" goes on in
                    // scanDigits and ends as 15. A dot followed by anything else gives kind 43,
                    // and the character after the dot is consumed as well.
                    switch (this.readChar()) {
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
                            this.line = scanDigits();
                            return;

                        default:
                            this.line = 43;
                            this.readChar();
                            return;
                    }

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
                    // The number may still become a real if scanIntegerPart meets a dot.
                    this.line = scanIntegerPart();
                    break;

                case -1:
                    // End of input gives kind -1.
                    this.line = -1;
                    break;
            }
        } catch (Throwable e) {
            throw CssExceptions.fromThrowable(e);
        }
    }

    int scanIntegerPart() {
        // Each pass reads one character; digits continue the loop, and the first non-digit decides
        // the path.
        while (true) {
            switch (this.readChar()) {
                case '.':
                    // A dot inside a number must be followed by a digit: "3.x" throws with the
                    // text scanned so far from getText().
                    switch (this.readChar()) {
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
                            throw CssExceptions.fromMessage(getText());
                    }

                    // The fraction goes on in scanDigits, so the result uses the real-number
                    // codes: "12.5px" returns 17 and "12.5" returns 14.
                    return scanDigits();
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
                    continue;
                default:
                    // With no dot the number stays an integer: "12px" returns 17 and "12" returns
                    // 13.
                    return scanUnit(true);
            }
        }
    }

    /**
     * Reads the fractional digits, then calls scanUnit with false, so a real number with no suffix
     * yields 14 instead of 13.
     */
    int scanDigits() {
        while (true) {
            switch (this.readChar()) {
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
                    continue;
                default:
                    return scanUnit(false);
            }
        }
    }

    // Matches the unit suffix after a number; 13 or 14 for a bare integer or real number, 42 for an unknown suffix.
    int scanUnit(boolean isNumber) {
        // Each branch consumes one suffix letter by letter with readChar, and returns its code
        // only if current is -1 right after the last letter. Otherwise control breaks out to the
        // shared tail. For example, "5pt" returns 21, while "5pts" reaches the tail with 's'
        // current and returns 42.
        switch (this.current) {

            // The single-character suffix "%" gives 23.
            case '%':
                this.readChar();
                if (this.current == -1) {
                    return 23;
                }
                break;
            // After 'c', the next letter picks "ch" (49) or "cm" (19).
            case 'C':
            case 'c':
                switch (this.readChar()) {

                    case 'H':
                    case 'h':
                        this.readChar();
                        if (this.current == -1) {
                            return 49;
                        }
                        break;
                    case 'M':
                    case 'm':
                        this.readChar();
                        if (this.current == -1) {
                            return 19;
                        }
                        break;
                }
                break;
            // After 'd', "deg" gives 28; after "dp", the next letter picks "dpcm" (45), "dpi" (44)
            // or "dppx" (46).
            case 'D':
            case 'd':
                switch (this.readChar()) {

                    case 'E':
                    case 'e':
                        switch (this.readChar()) {

                            case 'G':
                            case 'g':
                                this.readChar();
                                if (this.current == -1) {
                                    return 28;
                                }
                                break;
                        }
                        break;
                    case 'P':
                    case 'p':
                        switch (this.readChar()) {

                            case 'C':
                            case 'c':
                                switch (this.readChar()) {

                                    case 'M':
                                    case 'm':
                                        this.readChar();
                                        if (this.current == -1) {
                                            return 45;
                                        }
                                        break;
                                }
                                break;
                            case 'I':
                            case 'i':
                                this.readChar();
                                if (this.current == -1) {
                                    return 44;
                                }
                                break;
                            case 'P':
                            case 'p':
                                switch (this.readChar()) {

                                    case 'X':
                                    case 'x':
                                        this.readChar();
                                        if (this.current == -1) {
                                            return 46;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // "em" gives 15 and "ex" gives 16.
            case 'E':
            case 'e':
                switch (this.readChar()) {

                    case 'M':
                    case 'm':
                        this.readChar();
                        if (this.current == -1) {
                            return 15;
                        }
                        break;
                    case 'X':
                    case 'x':
                        this.readChar();
                        if (this.current == -1) {
                            return 16;
                        }
                        break;
                }
                break;
            // Only "grad" is accepted here, and it gives 29.
            case 'G':
            case 'g':
                switch (this.readChar()) {

                    case 'R':
                    case 'r':
                        switch (this.readChar()) {

                            case 'A':
                            case 'a':
                                switch (this.readChar()) {

                                    case 'D':
                                    case 'd':
                                        this.readChar();
                                        if (this.current == -1) {
                                            return 29;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // "hz" gives 33.
            case 'H':
            case 'h':
                switch (this.readChar()) {

                    case 'Z':
                    case 'z':
                        this.readChar();
                        if (this.current == -1) {
                            return 33;
                        }
                        break;
                }
                break;
            // "in" gives 18.
            case 'I':
            case 'i':
                switch (this.readChar()) {

                    case 'N':
                    case 'n':
                        this.readChar();
                        if (this.current == -1) {
                            return 18;
                        }
                        break;
                }
                break;
            // "khz" gives 34.
            case 'K':
            case 'k':
                switch (this.readChar()) {

                    case 'H':
                    case 'h':
                        switch (this.readChar()) {

                            case 'Z':
                            case 'z':
                                this.readChar();
                                if (this.current == -1) {
                                    return 34;
                                }
                                break;
                        }
                        break;
                }
                break;
            // "mm" gives 20 and "ms" gives 31, so "ms" never reaches the single-letter 's' branch.
            case 'M':
            case 'm':
                switch (this.readChar()) {

                    case 'M':
                    case 'm':
                        this.readChar();
                        if (this.current == -1) {
                            return 20;
                        }
                        break;
                    case 'S':
                    case 's':
                        this.readChar();
                        if (this.current == -1) {
                            return 31;
                        }
                        break;
                }
                break;
            // "pc" gives 22, "pt" gives 21 and "px" gives 17.
            case 'P':
            case 'p':
                switch (this.readChar()) {

                    case 'C':
                    case 'c':
                        this.readChar();
                        if (this.current == -1) {
                            return 22;
                        }
                        break;
                    case 'T':
                    case 't':
                        this.readChar();
                        if (this.current == -1) {
                            return 21;
                        }
                        break;
                    case 'X':
                    case 'x':
                        this.readChar();
                        if (this.current == -1) {
                            return 17;
                        }
                        break;
                }
                break;
            // "rad" gives 30 and "rem" gives 48.
            case 'R':
            case 'r':
                switch (this.readChar()) {
                    case 'A':
                    case 'a':
                        switch (this.readChar()) {

                            case 'D':
                            case 'd':
                                this.readChar();
                                if (this.current == -1) {
                                    return 30;
                                }
                                break;
                        }
                        break;
                    case 'E':
                    case 'e':
                        switch (this.readChar()) {

                            case 'M':
                            case 'm':
                                this.readChar();
                                if (this.current == -1) {
                                    return 48;
                                }
                                break;
                        }
                        break;
                }
                break;
            // A lone "s" gives 32.
            case 'S':
            case 's':
                this.readChar();
                if (this.current == -1) {
                    return 32;
                }
                break;
        }

        // When the number runs straight to the end of input with no suffix, the result is 13 after
        // an integer part and 14 after a fraction.
        if (this.current == -1) {
            return isNumber ? 13 : 14;
        }

        // Otherwise the rest of the text is consumed, so a suffix such as "5foo" becomes a single
        // token of kind 42.
        skipToEnd();
        return 42;
    }

    // Length of the sign or unit suffix that ends the current token.
    @Override
    protected int getLookahead() {
        // Codes outside the groups below, such as 13, 14, 42, 43 and -1, leave the count at 0.
        int count = 0;

        // Each group equals the length of the text scanUnit matched: 1 for signs, "%" and "s"; 2
        // for the two-letter units; 3 for "deg", "rad", "khz", "dpi" and "rem"; 4 for "grad",
        // "dpcm" and "dppx". For example, "12deg" has kind 28 and gives 3.
        switch (this.line) {
            case 1:
            case 2:
            case 23:
            case 32:
                count++;
                break;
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
            case 28:
            case 30:
            case 34:
            case 44:
            case 48:
                count += 3;
                break;
            case 29:
            case 45:
            case 46:
                count += 4;
                break;

            default:
                break;
        }

        return count;
    }
}
