/*
 * Splits an nth pattern into tokens for NthExpression: plus and minus signs, runs of digits, the
 * letter n, the words odd and even, and end of input. scanToken inspects the inherited current
 * character, advances with readChar (whose return value is the new current character), and stores
 * the token kind in the inherited line field. Letters are matched regardless of case, and spaces
 * before a token are skipped. getLookahead then gives the base class a count for each kind.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tokenizers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.AbstractTokenizer;

public class NthTokenizer extends AbstractTokenizer
{

    /**
     * These kind codes go into line; TOKEN_END is -1, the same value current holds at end of
     * input.
     */
    public static final int TOKEN_END = -1;
    public static final int TOKEN_NONE = 0;
    public static final int TOKEN_PLUS = 1;
    public static final int TOKEN_MINUS = 2;
    public static final int TOKEN_NUMBER = 3;
    public static final int TOKEN_N = 4;
    public static final int TOKEN_ODD = 5;
    public static final int TOKEN_EVEN = 6;

    public NthTokenizer(String string) {

        super(string, true);
    }

    @Override
    protected void scanToken() {
        switch (this.current)
        {
            case ' ':
                this.readChar();
                // Each space costs one recursive call before the real token is scanned.
                this.scanToken();
                break;
            case '+':
                this.line = TOKEN_PLUS;
                this.readChar();
                break;
            case '-':
                this.line = TOKEN_MINUS;
                this.readChar();
                break;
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
                // The first digit is already current. scanDigits reads on until a non-digit, so
                // the next scan starts on the character after the number: for "12n" it stops on
                // 'n'.
                this.scanDigits();
                break;
            case 'E':
            case 'e':
                // Each readChar consumes one more letter of "even", and a mismatch at any step
                // drops through to TOKEN_NONE.
                switch (this.readChar())
                {
                    case 'V':
                    case 'v':
                        switch (this.readChar())
                        {
                            case 'E':
                            case 'e':
                                switch (this.readChar())
                                {
                                    case 'N':
                                    case 'n':
                                        this.readChar();
                                        // TOKEN_EVEN is set only when the word reaches the end of
                                        // the input.
                                        if (this.current == -1)
                                        {
                                            this.line = TOKEN_EVEN;
                                        }
                                        return;
                                }
                                break;
                        }
                        break;
                }
                this.line = TOKEN_NONE;
                break;
            case 'N':
            case 'n':
                this.line = TOKEN_N;
                this.readChar();
                break;
            case 'O':
            case 'o':
                // Matched letter by letter like "even", and a mismatch ends at TOKEN_NONE.
                switch (this.readChar())
                {
                    case 'D':
                    case 'd':
                        switch (this.readChar())
                        {
                            case 'D':
                            case 'd':
                                this.readChar();
                                // TOKEN_ODD is set only when the word reaches the end of the
                                // input.
                                if (this.current == -1)
                                {
                                    this.line = TOKEN_ODD;
                                }
                                return;
                        }
                        break;
                }
                this.line = TOKEN_NONE;
                break;
            case -1:
                this.line = TOKEN_END;
                break;
            default:
                // Any other character gives TOKEN_NONE.
                this.line = TOKEN_NONE;
                break;
        }
    }

    void scanDigits()
    {
        // scanned becomes true on the first character that is not a digit, and that character
        // stays current.
        boolean scanned = false;
        do
        {
            switch (this.readChar())
            {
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
                    scanned = true;
                    break;
            }
        }
        while (!scanned);

        this.line =TOKEN_NUMBER;
    }

    @Override
    protected int getLookahead()
    {
        // Once the input is exhausted this returns 0, whatever kind line holds.
        if (this.current == -1)
        {
            return 0;
        }

        // Signs, numbers and n count 1, even counts 4 and odd counts 3; the other kinds use the
        // base class count.
        switch (this.line)
        {
            case TOKEN_PLUS:
                // +
            case TOKEN_MINUS:
                // -
            case TOKEN_NUMBER:
            case TOKEN_N:
                return 1;
            case TOKEN_EVEN:
                return 4;
            case TOKEN_ODD:
                return 3;

            default:
                return super.getLookahead();
        }
    }
}
