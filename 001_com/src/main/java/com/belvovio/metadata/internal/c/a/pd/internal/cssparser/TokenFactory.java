/*
 * Models the tokens produced by a CSS tokenizer. Each token carries a type code, its text, a row
 * and column, and start and end values, all stored through TokenBase. The constructor is private,
 * so instances come from the static create methods, each of which fixes the type code and passes a
 * null source. Tokens that need more than text use nested subclasses: NumericToken adds a kind and
 * a Decimal value, DimensionToken adds a unit, TypedToken adds a kind, and UnicodeRangeToken adds
 * two int fields. The factories leave these extras at their defaults, so the tokenizer fills them
 * in through setters after creation.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cssparser;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Decimal;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.TokenSource;

public class TokenFactory extends com.belvovio.metadata.internal.c.a.pd.internal.parsing.TokenBase {

    /**
     * Private, so only the static factories here and the nested subclasses can build a token. All
     * seven arguments go straight to TokenBase, and every factory in this class passes null for
     * source.
     */
    private TokenFactory(short type, String text, int row, int col, int start, int end, TokenSource source) {
        super(type, text, row, col, start, end, source);
    }

    public static TokenFactory createWhitespaceToken(String data, int row, int col, int start, int end) {
        return new TokenFactory(WHITESPACE_TOKEN, data, row, col, start, end, null);
    }

    public static TokenFactory createStringToken(String data, int row, int col, int start, int end) {
        return new TokenFactory(STRING_TOKEN, data, row, col, start, end, null);
    }

    public static TokenFactory createBadStringToken(String data, int row, int col, int start, int end) {
        return new TokenFactory(BAD_STRING_TOKEN, data, row, col, start, end, null);
    }

    /**
     * Hash tokens are built as TypedToken so a kind can be recorded on them; the kind stays
     * KIND_NUMBER until setKind is called.
     */
    public static TypedToken createHashToken(String data, int row, int col, int start, int end) {
        return new TypedToken(HASH_TOKEN, data, row, col, start, end, null);
    }

    /**
     * Narrows the int to a char and forwards it; the cast keeps only the low 16 bits. Example:
     * 0x2B becomes '+' and gives a delim token with the one-character text "+".
     */
    public static TokenFactory createDelimTokenFromCodePoint(int token, int row, int col, int start, int end) {
        return createDelimTokenFromChar((char) token, row, col, start, end);
    }

    /**
     * StringHelper.repeat with a count of 1 builds the token text from the single char.
     */
    public static TokenFactory createDelimTokenFromChar(char token, int row, int col, int start, int end) {
        return createDelimToken(StringHelper.repeat(token, 1), row, col, start, end);
    }

    public static TokenFactory createDelimToken(String token, int row, int col, int start, int end) {
        return new TokenFactory(DELIM_TOKEN, token, row, col, start, end, null);
    }

    public static TokenFactory createSuffixMatchToken(String token, int row, int col, int start, int end) {
        return new TokenFactory(SUFFIX_MATCH_TOKEN, token, row, col, start, end, null);
    }

    public static TokenFactory createSubstringMatchToken(String token, int row, int col, int start, int end) {
        return new TokenFactory(SUBSTRING_MATCH_TOKEN, token, row, col, start, end, null);
    }

    /**
     * Takes the paren char as an int and narrows it the same way as createDelimTokenFromCodePoint,
     * so the text is that one character.
     */
    public static TokenFactory createLeftParenToken(int token, int row, int col, int start, int end) {
        return new TokenFactory(LEFT_PAREN_TOKEN, StringHelper.repeat((char) token, 1), row, col, start, end, null);
    }

    public static TokenFactory createRightParenToken(int token, int row, int col, int start, int end) {
        return new TokenFactory(RIGHT_PAREN_TOKEN, StringHelper.repeat((char) token, 1), row, col, start, end, null);
    }

    /**
     * Number and percentage tokens share NumericToken and differ only in type code. Both start
     * with kind KIND_PERCENTAGE and a fresh Decimal, so the tokenizer must set the kind and value
     * itself.
     */
    public static NumericToken createNumberToken(String data, int row, int col, int start, int end) {
        return new NumericToken(NUMBER_TOKEN, data, row, col, start, end, null);
    }

    public static NumericToken createPercentageToken(String data, int row, int col, int start, int end) {
        return new NumericToken(PERCENTAGE_TOKEN, data, row, col, start, end, null);
    }

    /**
     * The unit stays null until setUnit is called; kind and value default as in NumericToken.
     */
    public static DimensionToken createDimensionToken(String data, int row, int col, int start, int end) {
        return new DimensionToken(DIMENSION_TOKEN, data, row, col, start, end, null);
    }

    public static TokenFactory createCommaToken(String token, int row, int col, int start, int end) {
        return new TokenFactory(COMMA_TOKEN, token, row, col, start, end, null);
    }

    /**
     * Ident, function, at-keyword, URL and bad-URL tokens are all TypedToken, differing only in
     * type code.
     */
    public static TypedToken createIdentToken(String data, int row, int col, int start, int end) {
        return new TypedToken(IDENT_TOKEN, data, row, col, start, end, null);
    }

    public static TypedToken createFunctionToken(String data, int row, int col, int start, int end) {
        return new TypedToken(FUNCTION_TOKEN, data, row, col, start, end, null);
    }

    public static TypedToken createAtKeywordToken(String data, int row, int col, int start, int end) {
        return new TypedToken(AT_KEYWORD_TOKEN, data, row, col, start, end, null);
    }

    public static TypedToken createUrlToken(String data, int row, int col, int start, int end) {
        return new TypedToken(URL_TOKEN, data, row, col, start, end, null);
    }

    public static TypedToken createBadUrlToken(String data, int row, int col, int start, int end) {
        return new TypedToken(BAD_URL_TOKEN, data, row, col, start, end, null);
    }

    public static TokenFactory createCdoToken(String data, int row, int col, int start, int end) {
        return new TokenFactory(CDO_TOKEN, data, row, col, start, end, null);
    }

    public static TokenFactory createCdcToken(String data, int row, int col, int start, int end) {
        return new TokenFactory(CDC_TOKEN, data, row, col, start, end, null);
    }

    public static TokenFactory createCommentToken(String data, int row, int col, int start, int end) {
        return new TokenFactory(COMMENT_TOKEN, data, row, col, start, end, null);
    }

    public static TokenFactory createColumnToken(String data, int row, int col, int start, int end) {
        return new TokenFactory(COLUMN_TOKEN, data, row, col, start, end, null);
    }

    /**
     * The colon, semicolon, bracket and brace factories receive the char itself and wrap it as
     * one-character text. The comma, match, CDO, CDC and comment factories receive their text
     * ready-made.
     */
    public static TokenFactory createColonToken(char token, int row, int col, int start, int end) {
        return new TokenFactory(COLON_TOKEN, StringHelper.repeat(token, 1), row, col, start, end, null);
    }

    public static TokenFactory createSemicolonToken(char token, int row, int col, int start, int end) {
        return new TokenFactory(SEMICOLON_TOKEN, StringHelper.repeat(token, 1), row, col, start, end, null);
    }

    public static TokenFactory createLeftBracketToken(char token, int row, int col, int start, int end) {
        return new TokenFactory(LEFT_BRACKET_TOKEN, StringHelper.repeat(token, 1), row, col, start, end, null);
    }

    public static TokenFactory createRightBracketToken(char token, int row, int col, int start, int end) {
        return new TokenFactory(RIGHT_BRACKET_TOKEN, StringHelper.repeat(token, 1), row, col, start, end, null);
    }

    public static TokenFactory createPrefixMatchToken(String data, int row, int col, int start, int end) {
        return new TokenFactory(PREFIX_MATCH_TOKEN, data, row, col, start, end, null);
    }

    public static TokenFactory createLeftBraceToken(char token, int row, int col, int start, int end) {
        return new TokenFactory(LEFT_BRACE_TOKEN, StringHelper.repeat(token, 1), row, col, start, end, null);
    }

    public static TokenFactory createRightBraceToken(char token, int row, int col, int start, int end) {
        return new TokenFactory(RIGHT_BRACE_TOKEN, StringHelper.repeat(token, 1), row, col, start, end, null);
    }

    /**
     * Only text and position are set here. The range fields stay 0 until the tokenizer calls
     * setStart and setEnd.
     */
    public static UnicodeRangeToken createUnicodeRangeToken(String data, int row, int col, int start, int end) {
        return new UnicodeRangeToken(data, row, col, start, end, null);
    }

    public static TokenFactory createDashMatchToken(String data, int row, int col, int start, int end) {
        return new TokenFactory(DASH_MATCH_TOKEN, data, row, col, start, end, null);
    }

    public static TokenFactory createIncludeMatchToken(String data, int row, int col, int start, int end) {
        return new TokenFactory(INCLUDE_MATCH_TOKEN, data, row, col, start, end, null);
    }

    /**
     * Renders as "<name, row, col>" followed by the data. Example: a whitespace token at row 3,
     * column 5 with data " " prints "<whitespace-token, 3, 5> ".
     */
    @Override
    public String toString() {
        String str = StringHelper.Empty;

        // Maps each type code to a name. A code outside 1-32 falls to default and leaves the name
        // empty, giving "<, row, col>" plus the data.
        switch (getType()) {
            case WHITESPACE_TOKEN:
                str = "whitespace-token";
                break;
            case STRING_TOKEN:
                str = "string-token";
                break;
            case BAD_STRING_TOKEN:
                str = "bad-string-token";
                break;
            case HASH_TOKEN:
                str = "hash-token";
                break;
            case DELIM_TOKEN:
                str = "delim-token";
                break;
            case SUFFIX_MATCH_TOKEN:
                str = "suffix-match-token";
                break;
            case LEFT_PAREN_TOKEN:
                str = "(-token";
                break;
            case RIGHT_PAREN_TOKEN:
                str = ")-token";
                break;
            case SUBSTRING_MATCH_TOKEN:
                str = "substring-match-token";
                break;
            case NUMBER_TOKEN:
                str = "number-token";
                break;
            case DIMENSION_TOKEN:
                str = "dimension-token";
                break;
            case PERCENTAGE_TOKEN:
                str = "percentage-token";
                break;
            case COMMA_TOKEN:
                str = "comma-token";
                break;
            case IDENT_TOKEN:
                str = "ident-token";
                break;
            case FUNCTION_TOKEN:
                str = "function-token";
                break;
            case AT_KEYWORD_TOKEN:
                str = "at-keyword-token";
                break;
            case URL_TOKEN:
                str = "url-token";
                break;
            case BAD_URL_TOKEN:
                str = "bad-url-token";
                break;
            case CDC_TOKEN:
                str = "CDC-token";
                break;
            case CDO_TOKEN:
                str = "CDO-token";
                break;
            case COMMENT_TOKEN:
                str = "comment-token";
                break;
            case COLUMN_TOKEN:
                str = "column-token";
                break;
            case SEMICOLON_TOKEN:
                str = "semicolon-token";
                break;
            case COLON_TOKEN:
                str = "colon-token";
                break;
            case LEFT_BRACKET_TOKEN:
                str = "[-token";
                break;
            case RIGHT_BRACKET_TOKEN:
                str = "]-token";
                break;
            case PREFIX_MATCH_TOKEN:
                str = "prefix-match-token";
                break;
            case LEFT_BRACE_TOKEN:
                str = "{-token";
                break;
            case RIGHT_BRACE_TOKEN:
                str = "}-token";
                break;
            case UNICODE_RANGE_TOKEN:
                str = "unicode-range-token";
                break;
            case DASH_MATCH_TOKEN:
                str = "dash-match-token";
                break;
            case INCLUDE_MATCH_TOKEN:
                str = "include-match-token";
                break;
            default:
                break;
        }

        // Null data is shown as "<no text>" so the output never contains the string "null".
        String content = getData();
        if (content == null) {
            content = "<no text>";
        }

        return StringHelper.concat(new String[]{
                "<", str,
                ", ", IntFormatter.format(getRow()),
                ", ", IntFormatter.format(getCol()),
                ">", content});
    }

    /**
     * Type codes 1 to 32 are all distinct, one per token kind. As bytes they widen into the short
     * type parameter without loss.
     */
    public static final byte WHITESPACE_TOKEN = 1;
    public static final byte STRING_TOKEN = 2;
    public static final byte BAD_STRING_TOKEN = 3;
    public static final byte HASH_TOKEN = 4;
    public static final byte DELIM_TOKEN = 5;
    public static final byte SUFFIX_MATCH_TOKEN = 6;
    public static final byte LEFT_PAREN_TOKEN = 7;
    public static final byte RIGHT_PAREN_TOKEN = 8;
    public static final byte SUBSTRING_MATCH_TOKEN = 9;
    public static final byte NUMBER_TOKEN = 10;
    public static final byte DIMENSION_TOKEN = 11;
    public static final byte PERCENTAGE_TOKEN = 12;
    public static final byte COMMA_TOKEN = 13;
    public static final byte IDENT_TOKEN = 14;
    public static final byte FUNCTION_TOKEN = 15;
    public static final byte AT_KEYWORD_TOKEN = 16;
    public static final byte URL_TOKEN = 17;
    public static final byte BAD_URL_TOKEN = 18;
    public static final byte CDC_TOKEN = 19;
    public static final byte CDO_TOKEN = 20;
    public static final byte COMMENT_TOKEN = 21;
    public static final byte COLUMN_TOKEN = 22;
    public static final byte SEMICOLON_TOKEN = 23;
    public static final byte COLON_TOKEN = 24;
    public static final byte LEFT_BRACKET_TOKEN = 25;
    public static final byte RIGHT_BRACKET_TOKEN = 26;
    public static final byte PREFIX_MATCH_TOKEN = 27;
    public static final byte LEFT_BRACE_TOKEN = 28;
    public static final byte RIGHT_BRACE_TOKEN = 29;
    public static final byte UNICODE_RANGE_TOKEN = 30;
    public static final byte DASH_MATCH_TOKEN = 31;
    public static final byte INCLUDE_MATCH_TOKEN = 32;

    /**
     * Kind codes are a separate numbering from the type codes. NumericToken starts with
     * KIND_PERCENTAGE and TypedToken starts with KIND_NUMBER.
     */
    public static final byte KIND_INTEGER = 1;
    public static final byte KIND_NUMBER = 2;
    public static final byte KIND_PERCENTAGE = 3;
    public static final byte KIND_DIMENSION = 4;

    /**
     * Carries a kind and a Decimal value alongside the text. Number, percentage and, through
     * DimensionToken, dimension tokens use it.
     */
    public static class NumericToken extends TokenFactory {
        public NumericToken(short type, String text, int row, int col, int start, int end, TokenSource source) {
            super(type, text, row, col, start, end, source);
            // Every NumericToken starts as KIND_PERCENTAGE, whatever its type code; for example,
            // createNumberToken yields type NUMBER_TOKEN with kind 3.
            setKind(KIND_PERCENTAGE);
        }

        private byte kind;
        /**
         * Starts as a new Decimal, so getValue has an object to call copy on before setValue is
         * ever called.
         */
        private Decimal value = new Decimal();

        public byte getKind() {
            return kind;
        }

        public void setKind(byte value) {
            this.kind = value;
        }

        public Decimal getValue() {
            return value.copy();
        }

        /**
         * Passing null throws NullPointerException, because copy is called on the argument.
         */
        public void setValue(Decimal value) {
            this.value = value.copy();
        }
    }

    /**
     * Declares its own kind field, separate from NumericToken's. The two hierarchies do not share
     * kind storage or accessors.
     */
    public static class TypedToken extends TokenFactory {
        public TypedToken(short type, String text, int row, int col, int start, int end, TokenSource source) {
            super(type, text, row, col, start, end, source);
            setKind(KIND_NUMBER);
        }

        private byte kind;

        public byte getKind() {
            return kind;
        }

        public void setKind(byte value) {
            this.kind = value;
        }
    }

    /**
     * Inherits kind and value from NumericToken, so a dimension token also starts as
     * KIND_PERCENTAGE with a fresh Decimal.
     */
    public static class DimensionToken extends NumericToken {
        public DimensionToken(short type, String text, int row, int col, int start, int end, TokenSource source) {
            super(type, text, row, col, start, end, source);
        }

        private String unit;

        public String getUnit() {
            return unit;
        }

        public void setUnit(String value) {
            this.unit = value;
        }
    }

    /**
     * The type is always UNICODE_RANGE_TOKEN, so the factory passes no type code.
     */
    public static class UnicodeRangeToken extends TokenFactory {
        public UnicodeRangeToken(String text, int row, int col, int start, int end, TokenSource source) {
            super(UNICODE_RANGE_TOKEN, text, row, col, start, end, source);
        }

        /**
         * This field is separate from the start value passed to the constructor, which goes to
         * TokenBase; it is 0 until setStart is called.
         */
        private int start;

        public int getStart() {
            return start;
        }

        public void setStart(int value) {
            this.start = value;
        }

        /**
         * Likewise separate from the constructor's end argument, and 0 until setEnd is called.
         */
        private int end;

        public int getEnd() {
            return end;
        }

        public void setEnd(int value) {
            this.end = value;
        }
    }
}
