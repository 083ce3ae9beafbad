/*
 * Splits a character stream into typed tokens for a C-like scripting syntax. It covers the
 * keywords for, int, new and var, single-character punctuation, decimal, octal and hex numbers,
 * quoted strings, block and line comments, whitespace, line terminators and slash-delimited
 * regular expression literals. matchToken asks the secondary prediction table which rule fits the
 * upcoming input, then calls that rule's read method. The read method consumes characters and
 * stores a token type in result.state and an action code in result.value. nextToken records the
 * last default-channel token so that isRegexAllowed can tell a regex opener from a division slash.
 * computeState feeds that decision back into the prediction table, so initState must build both
 * tables before the first token is read.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svgpath;

import com.belvovio.metadata.internal.c.a.pd.internal.runtime.CharStream;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.EarlyExitException;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.FailedPredicateException;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.IntStream;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Lexer;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.MissingTokenException;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ParseContext;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ParseNode;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuleState;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.SharedState;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.UnexpectedTokenException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Extends the runtime Lexer and overrides its nextToken and matchToken. The subclass supplies the
 * rule methods, the two prediction tables and the special-state callback that links the table to
 * the regex context check.
 */
public class RegexParser extends Lexer {
    /**
     * These are the token type codes written into result.state by the read methods and tested by
     * isRegexAllowed. EOF is -1, below every other code here, and every character range tested in
     * this class starts at 0, so an end-of-input lookahead never satisfies one of them.
     */
    public static final int EOF = -1;
    public static final int TOKEN_TYPE_4 = 4;
    public static final int PLUS = 5;
    public static final int TOKEN_TYPE_6 = 6;
    public static final int AMPERSAND = 7;
    public static final int TOKEN_TYPE_8 = 8;
    public static final int TOKEN_TYPE_9 = 9;
    public static final int TOKEN_TYPE_10 = 10;
    public static final int ASSIGN = 11;
    public static final int TOKEN_TYPE_12 = 12;
    public static final int TOKEN_TYPE_13 = 13;
    public static final int TOKEN_TYPE_14 = 14;
    public static final int TOKEN_TYPE_15 = 15;
    public static final int TOKEN_TYPE_16 = 16;
    public static final int TOKEN_TYPE_17 = 17;
    public static final int TOKEN_TYPE_18 = 18;
    public static final int TOKEN_TYPE_19 = 19;
    public static final int TOKEN_TYPE_20 = 20;
    public static final int TOKEN_TYPE_21 = 21;
    public static final int TOKEN_TYPE_22 = 22;
    public static final int TOKEN_TYPE_23 = 23;
    public static final int TOKEN_TYPE_24 = 24;
    public static final int TOKEN_TYPE_25 = 25;
    public static final int TOKEN_TYPE_26 = 26;
    public static final int COLON = 27;
    public static final int COMMA = 28;
    public static final int TOKEN_TYPE_29 = 29;
    public static final int TOKEN_TYPE_30 = 30;
    public static final int TOKEN_TYPE_31 = 31;
    public static final int TOKEN_TYPE_32 = 32;
    public static final int TOKEN_TYPE_33 = 33;
    public static final int TOKEN_TYPE_34 = 34;
    public static final int TOKEN_TYPE_35 = 35;
    public static final int DECIMAL_LITERAL = 36;
    public static final int TOKEN_TYPE_37 = 37;
    public static final int TOKEN_TYPE_38 = 38;
    public static final int SLASH = 39;
    public static final int TOKEN_TYPE_40 = 40;
    public static final int TOKEN_TYPE_41 = 41;
    public static final int DOT = 42;
    public static final int TOKEN_TYPE_43 = 43;
    public static final int TOKEN_TYPE_44 = 44;
    public static final int TOKEN_TYPE_45 = 45;
    public static final int TOKEN_TYPE_46 = 46;
    public static final int LINE_TERMINATOR = 47;
    public static final int TOKEN_TYPE_48 = 48;
    public static final int TOKEN_TYPE_49 = 49;
    public static final int TOKEN_TYPE_50 = 50;
    public static final int TOKEN_TYPE_51 = 51;
    public static final int TOKEN_TYPE_52 = 52;
    public static final int TOKEN_TYPE_53 = 53;
    public static final int TOKEN_TYPE_54 = 54;
    public static final int TOKEN_TYPE_55 = 55;
    public static final int TOKEN_TYPE_56 = 56;
    public static final int TOKEN_TYPE_57 = 57;
    public static final int TOKEN_TYPE_58 = 58;
    public static final int FOR = 59;
    public static final int TOKEN_TYPE_60 = 60;
    public static final int TOKEN_TYPE_61 = 61;
    public static final int TOKEN_TYPE_62 = 62;
    public static final int TOKEN_TYPE_63 = 63;
    public static final int GREATER = 64;
    public static final int TOKEN_TYPE_65 = 65;
    public static final int TOKEN_TYPE_66 = 66;
    public static final int TOKEN_TYPE_67 = 67;
    public static final int HEX_LITERAL = 68;
    public static final int IDENTIFIER = 69;
    public static final int TOKEN_TYPE_70 = 70;
    public static final int TOKEN_TYPE_71 = 71;
    public static final int TOKEN_TYPE_72 = 72;
    public static final int TOKEN_TYPE_73 = 73;
    public static final int TOKEN_TYPE_74 = 74;
    public static final int TOKEN_TYPE_75 = 75;
    public static final int TOKEN_TYPE_76 = 76;
    public static final int TOKEN_TYPE_77 = 77;
    public static final int TOKEN_TYPE_78 = 78;
    public static final int INT = 79;
    public static final int TOKEN_TYPE_80 = 80;
    public static final int TILDE = 81;
    public static final int TOKEN_TYPE_82 = 82;
    public static final int TOKEN_TYPE_83 = 83;
    public static final int TOKEN_TYPE_84 = 84;
    public static final int LBRACE = 85;
    public static final int LBRACKET = 86;
    public static final int TOKEN_TYPE_87 = 87;
    public static final int TOKEN_TYPE_88 = 88;
    public static final int TOKEN_TYPE_89 = 89;
    public static final int TOKEN_TYPE_90 = 90;
    public static final int LPAREN = 91;
    public static final int TOKEN_TYPE_92 = 92;
    public static final int LESS = 93;
    public static final int TOKEN_TYPE_94 = 94;
    public static final int PERCENT = 95;
    public static final int TOKEN_TYPE_96 = 96;
    public static final int STAR = 97;
    public static final int TOKEN_TYPE_98 = 98;
    public static final int BLOCK_COMMENT = 99;
    public static final int TOKEN_TYPE_100 = 100;
    public static final int TOKEN_TYPE_101 = 101;
    public static final int TOKEN_TYPE_102 = 102;
    public static final int TOKEN_TYPE_103 = 103;
    public static final int TOKEN_TYPE_104 = 104;
    public static final int NEW = 105;
    public static final int NOT = 106;
    public static final int TOKEN_TYPE_107 = 107;
    public static final int TOKEN_TYPE_108 = 108;
    public static final int TOKEN_TYPE_109 = 109;
    public static final int TOKEN_TYPE_110 = 110;
    public static final int TOKEN_TYPE_111 = 111;
    public static final int OCTAL_LITERAL = 112;
    public static final int PIPE = 113;
    public static final int TOKEN_TYPE_114 = 114;
    public static final int TOKEN_TYPE_115 = 115;
    public static final int TOKEN_TYPE_116 = 116;
    public static final int TOKEN_TYPE_117 = 117;
    public static final int TOKEN_TYPE_118 = 118;
    public static final int TOKEN_TYPE_119 = 119;
    public static final int TOKEN_TYPE_120 = 120;
    public static final int TOKEN_TYPE_121 = 121;
    public static final int TOKEN_TYPE_122 = 122;
    public static final int TOKEN_TYPE_123 = 123;
    public static final int QUESTION = 124;
    public static final int RBRACE = 125;
    public static final int RBRACKET = 126;
    public static final int TOKEN_TYPE_127 = 127;
    public static final int TOKEN_TYPE_128 = 128;
    public static final int REGEX_LITERAL = 129;
    public static final int TOKEN_TYPE_130 = 130;
    public static final int RPAREN = 131;
    public static final int TOKEN_TYPE_132 = 132;
    public static final int SEMICOLON = 133;
    public static final int TOKEN_TYPE_134 = 134;
    public static final int TOKEN_TYPE_135 = 135;
    public static final int TOKEN_TYPE_136 = 136;
    public static final int TOKEN_TYPE_137 = 137;
    public static final int TOKEN_TYPE_138 = 138;
    public static final int TOKEN_TYPE_139 = 139;
    public static final int TOKEN_TYPE_140 = 140;
    public static final int LINE_COMMENT = 141;
    public static final int TOKEN_TYPE_142 = 142;
    public static final int TOKEN_TYPE_143 = 143;
    public static final int TOKEN_TYPE_144 = 144;
    public static final int STRING_LITERAL = 145;
    public static final int MINUS = 146;
    public static final int TOKEN_TYPE_147 = 147;
    public static final int TOKEN_TYPE_148 = 148;
    public static final int TOKEN_TYPE_149 = 149;
    public static final int TOKEN_TYPE_150 = 150;
    public static final int TOKEN_TYPE_151 = 151;
    public static final int TOKEN_TYPE_152 = 152;
    public static final int TOKEN_TYPE_153 = 153;
    public static final int TOKEN_TYPE_154 = 154;
    public static final int TOKEN_TYPE_155 = 155;
    public static final int TOKEN_TYPE_156 = 156;
    public static final int TOKEN_TYPE_157 = 157;
    public static final int TOKEN_TYPE_158 = 158;
    public static final int TOKEN_TYPE_159 = 159;
    public static final int TOKEN_TYPE_160 = 160;
    public static final int VAR = 161;
    public static final int TOKEN_TYPE_162 = 162;
    public static final int TOKEN_TYPE_163 = 163;
    public static final int TOKEN_TYPE_164 = 164;
    public static final int TOKEN_TYPE_165 = 165;
    public static final int WHITE_SPACE = 166;
    public static final int TOKEN_TYPE_167 = 167;
    public static final int CARET = 168;
    public static final int TOKEN_TYPE_169 = 169;
    public static final int TOKEN_TYPE_170 = 170;

    /**
     * No source is passed to the base class here. initState still runs, so primaryTable and
     * secondaryTable are never null after construction.
     */
    public RegexParser() {
        initState();
    }

    /**
     * Delegates with null options, so the base constructor and initState both run through the
     * two-argument form.
     */
    public RegexParser(CharStream source) {
        this(source, null);
    }

    /**
     * The base class receives the source and options first. initState then builds the tables that
     * matchToken and readNumber consult, which is why it must follow super rather than run before
     * it.
     */
    public RegexParser(CharStream source, SharedState options) {
        super(source, options);
        initState();
    }

    /**
     * Holds the most recent token returned by nextToken on channel 0. It starts as null, which
     * isRegexAllowed treats as the start of input. Tokens on other channels never overwrite it, so
     * only default-channel tokens shape the regex-versus-division decision.
     */
    private ParseNode lastToken;


    // A regular expression literal may not follow a token that ends an operand.
    private boolean isRegexAllowed() {
        // With no earlier default-channel token, a leading slash can only open a regex. For
        // example, input "/ab/" at the very start is read as one regex literal.
        if (this.lastToken == null) {
            return true;
        }
        // The cases that return false are number, string, identifier and closing bracket or
        // parenthesis types, plus four unnamed codes. After any of them a slash is division: in
        // "(a)/2" the last token is RPAREN, so the slash becomes SLASH. After "=" the default
        // branch returns true, so "x = /a/" yields a regex literal.
        switch (this.lastToken.getType()) {
            case DECIMAL_LITERAL:
            case TOKEN_TYPE_54:
            case HEX_LITERAL:
            case IDENTIFIER:
            case TOKEN_TYPE_108:
            case OCTAL_LITERAL:
            case RBRACKET:
            case RPAREN:
            case STRING_LITERAL:
            case TOKEN_TYPE_152:
            case TOKEN_TYPE_156:
                return false;
            default:
                return true;
        }
    }

    @Override
    public ParseNode nextToken() {
        // The base class produces the token, and in doing so drives matchToken and the read
        // methods below. This override only watches the result.
        ParseNode token = super.nextToken();
        // Only tokens on channel 0 update lastToken. A token on any other channel passes through
        // unrecorded, so it cannot change whether the next slash starts a regex.
        if (token.getChannel() == 0) {
            this.lastToken = token;
        }
        return token;
    }

    /**
     * Handles identifiers whose first character is outside ASCII letters, '$', '_' and backslash;
     * readIdentifierOrKeyword sends those here. The first character must satisfy CharHelper's
     * identifier-start test. After that, readIdentifierPart consumes characters one at a time
     * until the lookahead fits neither the ASCII set nor CharHelper's part test.
     */
    private void readIdentifier() {
        if (isIdentifierStart(input.lookAhead(1))) {
            matchAny();
            while (true) {
                int c = input.lookAhead(1);
                // The codes are ASCII: 48-57 are digits, 65-90 are 'A'-'Z', 92 is backslash, 95 is
                // '_', 97-122 are 'a'-'z' and 36 is '$'. Any other character continues the
                // identifier only if CharHelper accepts it as an identifier part.
                if (!((c >= 48 && c <= 57) || (c >= 65 && c <= 90) || c == 92 || c == 95
                        || (c >= 97 && c <= 122) || isIdentifierPart(c)
                        || c == 36)) {
                    break;
                }
                readIdentifierPart();
            }
        } else {
            // Reached when the first character is not an identifier start, so nothing has been
            // consumed when the exception leaves.
            throw new UnexpectedTokenException();
        }
    }

    /**
     * The cast keeps only the low 16 bits. An end-of-input lookahead of -1 therefore becomes the
     * character U+FFFF before it reaches CharHelper.
     */
    private boolean isIdentifierPart(int c) {
        return CharHelper.isIdentifierPartChar((char) c);
    }

    /**
     * Uses the same narrowing cast as isIdentifierPart, so the -1 end marker is tested as U+FFFF.
     */
    private boolean isIdentifierStart(int c) {
        return CharHelper.isIdentifierStartChar((char) c);
    }

    @Override
    public String getGrammarFileName() {
        return "";
    }

    /**
     * Picks exactly one token rule for the upcoming input. secondaryTable.predict returns an
     * alternative number from 1 to 117, and each case calls the read method for that rule.
     * Alternatives 1 to 107 are the fixed tokens and keywords. 108 to 117 are whitespace, line
     * terminators, the two comment forms, identifiers, three number forms, strings and regexes.
     * For example, input starting with "{" should predict 51 and call readToken85, which records
     * LBRACE.
     */
    @Override
    public void matchToken() {

        // For table states that need context, predict reaches computeState through the handler
        // installed in initState. That callback is where isRegexAllowed influences whether a slash
        // leads to readRegexLiteral or to a plain SLASH or division token rule.
        switch (secondaryTable.predict(input)) {
            case 1:
                readToken4();
                break;
            case 2:
                readToken5();
                break;
            case 3:
                readToken6();
                break;
            case 4:
                readToken7();
                break;
            case 5:
                readToken8();
                break;
            case 6:
                readToken11();
                break;
            case 7:
                readToken14();
                break;
            case 8:
                readToken15();
                break;
            case 9:
                readToken19();
                break;
            case 10:
                readToken21();
                break;
            case 11:
                readToken22();
                break;
            case 12:
                readToken24();
                break;
            case 13:
                readToken26();
                break;
            case 14:
                readToken27();
                break;
            case 15:
                readToken28();
                break;
            case 16:
                readToken29();
                break;
            case 17:
                readToken30();
                break;
            case 18:
                readToken32();
                break;
            case 19:
                readToken33();
                break;
            case 20:
                readToken37();
                break;
            case 21:
                readToken38();
                break;
            case 22:
                readToken39();
                break;
            case 23:
                readToken40();
                break;
            case 24:
                readToken41();
                break;
            case 25:
                readToken42();
                break;
            case 26:
                readToken43();
                break;
            case 27:
                readToken45();
                break;
            case 28:
                readToken46();
                break;
            case 29:
                readToken48();
                break;
            case 30:
                readToken51();
                break;
            case 31:
                readToken53();
                break;
            case 32:
                readToken54();
                break;
            case 33:
                readToken56();
                break;
            case 34:
                readToken57();
                break;
            case 35:
                readToken58();
                break;
            case 36:
                readToken59();
                break;
            case 37:
                readToken62();
                break;
            case 38:
                readToken63();
                break;
            case 39:
                readToken64();
                break;
            case 40:
                readToken65();
                break;
            case 41:
                readToken73();
                break;
            case 42:
                readToken74();
                break;
            case 43:
                readToken75();
                break;
            case 44:
                readToken76();
                break;
            case 45:
                readToken77();
                break;
            case 46:
                readToken78();
                break;
            case 47:
                readToken79();
                break;
            case 48:
                readToken80();
                break;
            case 49:
                readToken81();
                break;
            case 50:
                readToken84();
                break;
            case 51:
                readToken85();
                break;
            case 52:
                readToken86();
                break;
            case 53:
                readToken89();
                break;
            case 54:
                readToken90();
                break;
            case 55:
                readToken91();
                break;
            case 56:
                readToken93();
                break;
            case 57:
                readToken94();
                break;
            case 58:
                readToken95();
                break;
            case 59:
                readToken96();
                break;
            case 60:
                readToken97();
                break;
            case 61:
                readToken98();
                break;
            case 62:
                readToken101();
                break;
            case 63:
                readToken104();
                break;
            case 64:
                readToken105();
                break;
            case 65:
                readToken106();
                break;
            case 66:
                readToken107();
                break;
            case 67:
                readToken108();
                break;
            case 68:
                readToken113();
                break;
            case 69:
                readToken114();
                break;
            case 70:
                readToken115();
                break;
            case 71:
                readToken120();
                break;
            case 72:
                readToken121();
                break;
            case 73:
                readToken123();
                break;
            case 74:
                readToken124();
                break;
            case 75:
                readToken125();
                break;
            case 76:
                readToken126();
                break;
            case 77:
                readToken130();
                break;
            case 78:
                readToken131();
                break;
            case 79:
                readToken132();
                break;
            case 80:
                readToken133();
                break;
            case 81:
                readToken134();
                break;
            case 82:
                readToken135();
                break;
            case 83:
                readToken136();
                break;
            case 84:
                readToken137();
                break;
            case 85:
                readToken138();
                break;
            case 86:
                readToken139();
                break;
            case 87:
                readToken140();
                break;
            case 88:
                readToken144();
                break;
            case 89:
                readToken146();
                break;
            case 90:
                readToken147();
                break;
            case 91:
                readToken148();
                break;
            case 92:
                readToken149();
                break;
            case 93:
                readToken150();
                break;
            case 94:
                readToken152();
                break;
            case 95:
                readToken153();
                break;
            case 96:
                readToken154();
                break;
            case 97:
                readToken155();
                break;
            case 98:
                readToken156();
                break;
            case 99:
                readToken157();
                break;
            case 100:
                readToken158();
                break;
            case 101:
                readToken161();
                break;
            case 102:
                readToken162();
                break;
            case 103:
                readToken163();
                break;
            case 104:
                readToken165();
                break;
            case 105:
                readToken167();
                break;
            case 106:
                readToken168();
                break;
            case 107:
                readToken169();
                break;
            // Alternatives 108 to 117 call the multi-character rules. Unlike the fixed tokens,
            // these loop or branch over their input and throw runtime exceptions when the text
            // does not fit.
            case 108:
                skipWhitespace();
                break;
            case 109:
                readLineTerminator();
                break;
            case 110:
                readBlockComment();
                break;
            case 111:
                readLineComment();
                break;
            case 112:
                readIdentifierOrKeyword();
                break;
            case 113:
                readNumber();
                break;
            case 114:
                readOctalNumber();
                break;
            case 115:
                readHexNumber();
                break;
            case 116:
                readStringLiteral();
                break;
            // readRegexLiteral checks isRegexAllowed again itself, so this path throws
            // FailedPredicateException rather than misreading the slash if the context does not
            // allow a regex.
            case 117:
                readRegexLiteral();
                break;
            // Any alternative number outside 1 to 117 consumes nothing and leaves result as it
            // was.
            default:
                break;
        }
    }

    /**
     * Every readTokenN follows one pattern. It sets k to its token type constant and action to 0,
     * calls match for the rule's text, and only after match returns stores k in result.state and
     * the action in result.value. If match throws, result keeps its previous contents.
     */
    public void readToken4() {
        int k = TOKEN_TYPE_4;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    /**
     * Expects '+' (code 43) and records PLUS.
     */
    public void readToken5() {
        int k = PLUS;
        int action = 0;
        match(43);
        result.state = k;
        result.value = action;
    }

    public void readToken6() {
        int k = TOKEN_TYPE_6;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    /**
     * Expects '&' (code 38) and records AMPERSAND.
     */
    public void readToken7() {
        int k = AMPERSAND;
        int action = 0;
        match(38);
        result.state = k;
        result.value = action;
    }

    public void readToken8() {
        int k = TOKEN_TYPE_8;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    /**
     * Expects '=' (code 61) and records ASSIGN.
     */
    public void readToken11() {
        int k = ASSIGN;
        int action = 0;
        match(61);
        result.state = k;
        result.value = action;
    }

    public void readToken14() {
        int k = TOKEN_TYPE_14;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken15() {
        int k = TOKEN_TYPE_15;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken19() {
        int k = TOKEN_TYPE_19;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken21() {
        int k = TOKEN_TYPE_21;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken22() {
        int k = TOKEN_TYPE_22;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken24() {
        int k = TOKEN_TYPE_24;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken26() {
        int k = TOKEN_TYPE_26;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    /**
     * Expects ':' (code 58) and records COLON.
     */
    public void readToken27() {
        int k = COLON;
        int action = 0;
        match(58);
        result.state = k;
        result.value = action;
    }

    /**
     * Expects ',' (code 44) and records COMMA.
     */
    public void readToken28() {
        int k = COMMA;
        int action = 0;
        match(44);
        result.state = k;
        result.value = action;
    }

    public void readToken29() {
        int k = TOKEN_TYPE_29;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken30() {
        int k = TOKEN_TYPE_30;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken32() {
        int k = TOKEN_TYPE_32;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken33() {
        int k = TOKEN_TYPE_33;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken37() {
        int k = TOKEN_TYPE_37;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken38() {
        int k = TOKEN_TYPE_38;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    /**
     * Expects '/' (code 47) and records SLASH. readRegexLiteral also calls this for both
     * delimiters of a regex. The SLASH value it writes is later overwritten with REGEX_LITERAL, so
     * the two rules must keep storing their own type last.
     */
    public void readToken39() {
        int k = SLASH;
        int action = 0;
        match(47);
        result.state = k;
        result.value = action;
    }

    public void readToken40() {
        int k = TOKEN_TYPE_40;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken41() {
        int k = TOKEN_TYPE_41;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    /**
     * Expects '.' (code 46) and records DOT.
     */
    public void readToken42() {
        int k = DOT;
        int action = 0;
        match(46);
        result.state = k;
        result.value = action;
    }

    public void readToken43() {
        int k = TOKEN_TYPE_43;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken45() {
        int k = TOKEN_TYPE_45;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken46() {
        int k = TOKEN_TYPE_46;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken48() {
        int k = TOKEN_TYPE_48;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken51() {
        int k = TOKEN_TYPE_51;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken53() {
        int k = TOKEN_TYPE_53;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken54() {
        int k = TOKEN_TYPE_54;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken56() {
        int k = TOKEN_TYPE_56;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken57() {
        int k = TOKEN_TYPE_57;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken58() {
        int k = TOKEN_TYPE_58;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    /**
     * Matches the three letters of "for" and records FOR. The prediction table in matchToken
     * decides when this rule wins over readIdentifierOrKeyword for the same letters.
     */
    public void readToken59() {
        int k = FOR;
        int action = 0;
        match("for");
        result.state = k;
        result.value = action;
    }

    public void readToken62() {
        int k = TOKEN_TYPE_62;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken63() {
        int k = TOKEN_TYPE_63;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    /**
     * Expects '>' (code 62) and records GREATER.
     */
    public void readToken64() {
        int k = GREATER;
        int action = 0;
        match(62);
        result.state = k;
        result.value = action;
    }

    public void readToken65() {
        int k = TOKEN_TYPE_65;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken73() {
        int k = TOKEN_TYPE_73;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken74() {
        int k = TOKEN_TYPE_74;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken75() {
        int k = TOKEN_TYPE_75;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken76() {
        int k = TOKEN_TYPE_76;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken77() {
        int k = TOKEN_TYPE_77;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken78() {
        int k = TOKEN_TYPE_78;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    /**
     * Matches the letters of "int" and records INT. As with the other keywords, the choice over a
     * plain IDENTIFIER is made by the prediction table, not here.
     */
    public void readToken79() {
        int k = INT;
        int action = 0;
        match("int");
        result.state = k;
        result.value = action;
    }

    public void readToken80() {
        int k = TOKEN_TYPE_80;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    /**
     * Expects '~' (code 126) and records TILDE.
     */
    public void readToken81() {
        int k = TILDE;
        int action = 0;
        match(126);
        result.state = k;
        result.value = action;
    }

    public void readToken84() {
        int k = TOKEN_TYPE_84;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    /**
     * Expects '{' (code 123) and records LBRACE.
     */
    public void readToken85() {
        int k = LBRACE;
        int action = 0;
        match(123);
        result.state = k;
        result.value = action;
    }

    /**
     * Expects '[' (code 91) and records LBRACKET.
     */
    public void readToken86() {
        int k = LBRACKET;
        int action = 0;
        match(91);
        result.state = k;
        result.value = action;
    }

    public void readToken89() {
        int k = TOKEN_TYPE_89;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken90() {
        int k = TOKEN_TYPE_90;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    /**
     * Expects '(' (code 40) and records LPAREN.
     */
    public void readToken91() {
        int k = LPAREN;
        int action = 0;
        match(40);
        result.state = k;
        result.value = action;
    }

    /**
     * Expects '<' (code 60) and records LESS.
     */
    public void readToken93() {
        int k = LESS;
        int action = 0;
        match(60);
        result.state = k;
        result.value = action;
    }

    public void readToken94() {
        int k = TOKEN_TYPE_94;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    /**
     * Expects '%' (code 37) and records PERCENT.
     */
    public void readToken95() {
        int k = PERCENT;
        int action = 0;
        match(37);
        result.state = k;
        result.value = action;
    }

    public void readToken96() {
        int k = TOKEN_TYPE_96;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    /**
     * Expects '*' (code 42) and records STAR.
     */
    public void readToken97() {
        int k = STAR;
        int action = 0;
        match(42);
        result.state = k;
        result.value = action;
    }

    public void readToken98() {
        int k = TOKEN_TYPE_98;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken101() {
        int k = TOKEN_TYPE_101;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken104() {
        int k = TOKEN_TYPE_104;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    /**
     * Matches the letters of "new" and records NEW.
     */
    public void readToken105() {
        int k = NEW;
        int action = 0;
        match("new");
        result.state = k;
        result.value = action;
    }

    /**
     * Expects '!' (code 33) and records NOT.
     */
    public void readToken106() {
        int k = NOT;
        int action = 0;
        match(33);
        result.state = k;
        result.value = action;
    }

    public void readToken107() {
        int k = TOKEN_TYPE_107;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken108() {
        int k = TOKEN_TYPE_108;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    /**
     * Expects '|' (code 124) and records PIPE.
     */
    public void readToken113() {
        int k = PIPE;
        int action = 0;
        match(124);
        result.state = k;
        result.value = action;
    }

    public void readToken114() {
        int k = TOKEN_TYPE_114;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken115() {
        int k = TOKEN_TYPE_115;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken120() {
        int k = TOKEN_TYPE_120;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken121() {
        int k = TOKEN_TYPE_121;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken123() {
        int k = TOKEN_TYPE_123;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    /**
     * Expects '?' (code 63) and records QUESTION.
     */
    public void readToken124() {
        int k = QUESTION;
        int action = 0;
        match(63);
        result.state = k;
        result.value = action;
    }

    /**
     * Expects '}' (code 125) and records RBRACE.
     */
    public void readToken125() {
        int k = RBRACE;
        int action = 0;
        match(125);
        result.state = k;
        result.value = action;
    }

    /**
     * Expects ']' (code 93) and records RBRACKET. Because RBRACKET is in isRegexAllowed's list, a
     * slash right after this token is read as division.
     */
    public void readToken126() {
        int k = RBRACKET;
        int action = 0;
        match(93);
        result.state = k;
        result.value = action;
    }

    public void readToken130() {
        int k = TOKEN_TYPE_130;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    /**
     * Expects ')' (code 41) and records RPAREN, which also makes a following slash count as
     * division.
     */
    public void readToken131() {
        int k = RPAREN;
        int action = 0;
        match(41);
        result.state = k;
        result.value = action;
    }

    public void readToken132() {
        int k = TOKEN_TYPE_132;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    /**
     * Expects ';' (code 59) and records SEMICOLON.
     */
    public void readToken133() {
        int k = SEMICOLON;
        int action = 0;
        match(59);
        result.state = k;
        result.value = action;
    }

    public void readToken134() {
        int k = TOKEN_TYPE_134;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken135() {
        int k = TOKEN_TYPE_135;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken136() {
        int k = TOKEN_TYPE_136;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken137() {
        int k = TOKEN_TYPE_137;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken138() {
        int k = TOKEN_TYPE_138;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken139() {
        int k = TOKEN_TYPE_139;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken140() {
        int k = TOKEN_TYPE_140;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken144() {
        int k = TOKEN_TYPE_144;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    /**
     * Expects '-' (code 45) and records MINUS.
     */
    public void readToken146() {
        int k = MINUS;
        int action = 0;
        match(45);
        result.state = k;
        result.value = action;
    }

    public void readToken147() {
        int k = TOKEN_TYPE_147;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken148() {
        int k = TOKEN_TYPE_148;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken149() {
        int k = TOKEN_TYPE_149;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken150() {
        int k = TOKEN_TYPE_150;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken152() {
        int k = TOKEN_TYPE_152;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken153() {
        int k = TOKEN_TYPE_153;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken154() {
        int k = TOKEN_TYPE_154;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken155() {
        int k = TOKEN_TYPE_155;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken156() {
        int k = TOKEN_TYPE_156;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken157() {
        int k = TOKEN_TYPE_157;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken158() {
        int k = TOKEN_TYPE_158;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    /**
     * Matches the letters of "var" and records VAR.
     */
    public void readToken161() {
        int k = VAR;
        int action = 0;
        match("var");
        result.state = k;
        result.value = action;
    }

    public void readToken162() {
        int k = TOKEN_TYPE_162;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken163() {
        int k = TOKEN_TYPE_163;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken165() {
        int k = TOKEN_TYPE_165;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    public void readToken167() {
        int k = TOKEN_TYPE_167;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    /**
     * Expects '^' (code 94) and records CARET.
     */
    public void readToken168() {
        int k = CARET;
        int action = 0;
        match(94);
        result.state = k;
        result.value = action;
    }

    public void readToken169() {
        int k = TOKEN_TYPE_169;
        int action = 0;
        match("");
        result.state = k;
        result.value = action;
    }

    /**
     * Helper that matches a single backslash (code 92) without recording a token. It is used by
     * readCharacterClassStart, readEscapeSequence and readLineContinuation.
     */
    public void readBackslash() {
        match(92);
    }

    /**
     * Matches the double quote (code 34) that opens and closes a double-quoted string in
     * readStringLiteral.
     */
    public void readDoubleQuote() {
        match(34);
    }

    /**
     * Matches the single quote (code 39) that opens and closes a single-quoted string in
     * readStringLiteral.
     */
    public void readSingleQuote() {
        match(39);
    }

    /**
     * Matches a horizontal tab, code 9.
     */
    public void readTab() {
        match(9);
    }

    /**
     * Matches a vertical tab, code 11.
     */
    public void readVerticalTab() {
        match(11);
    }

    /**
     * Matches a form feed, code 12.
     */
    public void readFormFeed() {
        match(12);
    }

    /**
     * Matches a space, code 32.
     */
    public void readSpace() {
        match(32);
    }

    /**
     * Matches a no-break space, code 160 (U+00A0).
     */
    public void readNoBreakSpace() {
        match(160);
    }

    // Unicode space separators only.
    public void readWhitespaceChar() {
        // Accepts U+1680, U+180E, U+2000 through U+200A, U+202F, U+205F and U+3000, shown here in
        // decimal. Any other lookahead, including end of input, is rejected before consuming
        // anything.
        if (input.lookAhead(1) != 5760
                && input.lookAhead(1) != 6158
                && (input.lookAhead(1) < 8192 || input.lookAhead(1) > 8202)
                && input.lookAhead(1) != 8239
                && input.lookAhead(1) != 8287
                && input.lookAhead(1) != 12288) {
            // The error is handed to recover before it is thrown, the same order every
            // single-character check in this class uses.
            MissingTokenException error = new MissingTokenException(null, input);
            recover(error);
            throw error;
        }
        input.consume();
    }

    /**
     * Reads a run of one or more whitespace characters as a WHITE_SPACE token with action 99,
     * where the fixed tokens use 0. For example, with input "  \tx" it consumes two spaces and a
     * tab, leaving the counter at 3, and stops at 'x'.
     */
    public void skipWhitespace() {
        int k = WHITE_SPACE;
        int action = 99;
        int label_3_counter = 0;
        label_3:
        do {
            int alt3;

            // Accepts tab, vertical tab, form feed, space and no-break space together with the
            // Unicode separators that readWhitespaceChar accepts. Any other character ends the
            // loop.
            switch (input.lookAhead(1)) {
                case 9:
                case 11:
                case 12:
                case 32:
                case 160:
                case 5760:
                case 6158:
                case 8192:
                case 8193:
                case 8194:
                case 8195:
                case 8196:
                case 8197:
                case 8198:
                case 8199:
                case 8200:
                case 8201:
                case 8202:
                case 8239:
                case 8287:
                case 12288:
                    alt3 = 1;
                    break;
                default:
                    alt3 = 2;
                    break;
            }
            switch (alt3) {
                case 1:
                    // This check accepts exactly the set the switch above selected, so a character
                    // chosen as alternative 1 is always consumed here.
                    if (input.lookAhead(1) != 9
                            && !((input.lookAhead(1) >= 11
                            && input.lookAhead(1) <= 12)
                            || input.lookAhead(1) == 32
                            || input.lookAhead(1) == 160
                            || input.lookAhead(1) == 5760
                            || input.lookAhead(1) == 6158
                            || (input.lookAhead(1) >= 8192
                            && input.lookAhead(1) <= 8202)
                            || input.lookAhead(1) == 8239
                            || input.lookAhead(1) == 8287
                            || input.lookAhead(1) == 12288)) {
                        MissingTokenException error = new MissingTokenException(null, input);
                        recover(error);
                        throw error;
                    }
                    input.consume();
                    label_3_counter++;
                    break;
                default:
                    break label_3;
            }
        } while (true);
        // If the very first character is not whitespace, no token is produced and
        // EarlyExitException is thrown with decision 1.
        if (label_3_counter < 1) {
            throw new EarlyExitException(1, input);
        }
        result.state = k;
        result.value = action;
    }

    /**
     * Matches a line feed, code 10.
     */
    public void readLineFeedChar() {
        match(10);
    }

    /**
     * Matches a carriage return, code 13.
     */
    public void readCarriageReturn() {
        match(13);
    }

    /**
     * Matches U+2028, the Unicode line separator, code 8232.
     */
    public void readLineSeparator() {
        match(8232);
    }

    /**
     * Matches U+2029, the Unicode paragraph separator, code 8233.
     */
    public void readParagraphSeparator() {
        match(8233);
    }

    /**
     * Accepts any one of the four line terminator characters (LF, CR, U+2028, U+2029) and rejects
     * everything else without consuming it.
     */
    public void readLineTerminatorChar() {
        if (!(input.lookAhead(1) == 10
                || input.lookAhead(1) == 13 ||
                (input.lookAhead(1) >= 8232
                && input.lookAhead(1) <= 8233)))
        {
            MissingTokenException error = new MissingTokenException(null, input);
            recover(error);
            throw error;
        }
        input.consume();
    }

    /**
     * Produces one LINE_TERMINATOR token with action 99 for a single line break. For example,
     * "\r\n" gives one token covering both characters, while "\n" alone gives a one-character
     * token.
     */
    public void readLineTerminator() {
        int k = LINE_TERMINATOR;
        int action = 99;
        int alt47;

        // The choice depends only on the first character. An unrecognised one throws
        // UnexpectedTokenException with decision 2 before anything is consumed.
        switch (input.lookAhead(1)) {
            case 10:
                alt47 = 2;
                break;
            case 13:
                alt47 = 1;
                break;
            case 8232:
                alt47 = 3;
                break;
            case 8233:
                alt47 = 4;
                break;
            default:
                throw new UnexpectedTokenException("", 2, 0, input);
        }
        switch (alt47) {
            case 1:
                // A carriage return must be followed by a line feed here. For a lone CR followed
                // by another character, readCarriageReturn succeeds and the failure comes from
                // match inside readLineFeedChar.
                readCarriageReturn();
                readLineFeedChar();
                break;
            case 2:
                readLineFeedChar();
                break;
            case 3:
                readLineSeparator();
                break;
            case 4:
                readParagraphSeparator();
                break;

            default:
                break;
        }
        result.state = k;
        result.value = action;
    }

    /**
     * Produces a BLOCK_COMMENT token with action 99. The loop between the two match calls consumes
     * any character until it finds a '*' directly followed by '/', or reaches end of input.
     */
    public void readBlockComment() {
        int k = BLOCK_COMMENT;
        int action = 99;

        match("");
        label_5:
        do {
            int alt5 = 2;

            int c = input.lookAhead(1);
            if (c == 42) {
                int next = input.lookAhead(2);
                if (next == 47) {
                    alt5 = 2;
                } else if ((next >= 0 && next <= 46) || (next >= 48 && next <= 65535)) {
                    alt5 = 1;
                }
            } else if ((c >= 0 && c <= 41) || (c >= 43 && c <= 65535)) {
                // Every other character from 0 to 65535 is part of the comment body, including
                // line terminators. End of input (-1) leaves alt5 at 2 and ends the loop.
                alt5 = 1;
            }
            switch (alt5) {
                case 1:
                    matchAny();
                    break;
                default:
                    break label_5;
            }
        } while (true);
        // The second match runs with the input positioned at the star that stopped the loop.
        match("");
        result.state = k;
        result.value = action;
    }

    /**
     * Produces a LINE_COMMENT token with action 99. After the opening match, it consumes every
     * character up to, but not including, the next LF, CR, U+2028 or U+2029, or end of input. The
     * terminator is left for readLineTerminator, so it becomes its own token.
     */
    public void readLineComment() {
        int k = LINE_COMMENT;
        int action = 99;

        match("");
        label_9:
        do {
            int alt9;

            // The ranges skip 10 (LF), 13 (CR) and 8232-8233 (U+2028 and U+2029). The negative
            // end-of-input value fails every range and also ends the comment.
            if (!((input.lookAhead(1) >= 0 && input.lookAhead(1) <= 9)
                    || (input.lookAhead(1) >= 11 && input.lookAhead(1) <= 12)
                    || (input.lookAhead(1) >= 14 && input.lookAhead(1) <= 8231)
                    || (input.lookAhead(1) >= 8234 && input.lookAhead(1) <= 65535))) {
                alt9 = 2;
            } else {
                alt9 = 1;
            }
            switch (alt9) {
                case 1:
                    if (!((input.lookAhead(1) >= 0 && input.lookAhead(1) <= 9)
                            || (input.lookAhead(1) >= 11 && input.lookAhead(1) <= 12)
                            || (input.lookAhead(1) >= 14 && input.lookAhead(1) <= 8231)
                            || (input.lookAhead(1) >= 8234 && input.lookAhead(1) <= 65535))) {
                        MissingTokenException error = new MissingTokenException(null, input);
                        recover(error);
                        throw error;
                    }
                    input.consume();
                    break;
                default:
                    break label_9;
            }
        } while (true);
        result.state = k;
        result.value = action;
    }

    /**
     * Reads one identifier-start unit: an ASCII letter, '$', '_', or a backslash followed by 'u'
     * and four hex digits. Any other first character throws UnexpectedTokenException with decision
     * 5 before consuming anything.
     */
    public void readCharacterClassStart() {
        int alt0;

        switch (input.lookAhead(1)) {
            case 36:
                alt0 = 3;
                break;
            case 95:
                alt0 = 4;
                break;
            case 92:
                alt0 = 5;
                break;
            default:
                if (input.lookAhead(1) >= 97
                        && input.lookAhead(1) <= 122) {
                    alt0 = 1;
                } else if (input.lookAhead(1) >= 65
                        && input.lookAhead(1) <= 90) {
                    alt0 = 2;
                } else {
                    throw new UnexpectedTokenException("", 5, 0, input);
                }
        }
        switch (alt0) {
            case 1:
                matchRange(97, 122);
                break;
            case 2:
                matchRange(65, 90);
                break;
            case 3:
                match(36);
                break;
            case 4:
                match(95);
                break;
            case 5:
                readBackslash();
                match(117);
                readHexDigit();
                readHexDigit();
                readHexDigit();
                readHexDigit();
                break;
            default:
                break;
        }
    }

    public void readIdentifierPart() {
        int alt1;

        int c = input.lookAhead(1);
        if (c >= 48 && c <= 57) {
            alt1 = 1;
        } else if (c == 36 || (c >= 65 && c <= 90) || c == 92 || c == 95
                || (c >= 97 && c <= 122)) {
            alt1 = 2;
        } else {
            alt1 = 3;
        }
        switch (alt1) {
            case 1:
                readDecimalDigit();
                break;
            case 2:
                readCharacterClassStart();
                break;
            case 3:
                // Characters outside ASCII that CharHelper rejects throw FailedPredicateException
                // without being consumed. Callers only reach this branch after checking
                // isIdentifierPart themselves.
                if (!isIdentifierPart(input.lookAhead(1))) {
                    throw new FailedPredicateException(input, "", "");
                }
                matchAny();
                break;
            default:
                break;
        }
    }

    /**
     * Reads an identifier that starts with an ASCII letter, '$', '_' or an escape, followed by
     * zero or more parts. For "a1$ b" it reads 'a' as the start, '1' and '$' as parts, and stops
     * at the space.
     */
    public void readIdentifierRest() {
        readCharacterClassStart();
        label_3:
        do {
            int alt3;

            if ((input.lookAhead(1) >= 97
                    && input.lookAhead(1) <= 122)
                    || (input.lookAhead(1) >= 65
                    && input.lookAhead(1) <= 90)
                    || input.lookAhead(1) == 92
                    || (input.lookAhead(1) >= 48
                    && input.lookAhead(1) <= 57)
                    || input.lookAhead(1) == 95
                    || input.lookAhead(1) == 36) {
                alt3 = 1;
            } else if (isIdentifierPart(input.lookAhead(1))) {
                alt3 = 1;
            } else {
                alt3 = 2;
            }
            switch (alt3) {
                case 1:
                    readIdentifierPart();
                    break;
                default:
                    break label_3;
            }
        } while (true);
    }

    /**
     * Always records IDENTIFIER with action 0, even for text such as "for". Keywords have their
     * own rules, which the prediction table picks. The first character chooses the path: ASCII
     * start characters and backslash go to readIdentifierRest, and everything else goes to
     * readIdentifier and its CharHelper start test.
     */
    public void readIdentifierOrKeyword() {
        int k = IDENTIFIER;
        int action = 0;
        int alt69;

        int c = input.lookAhead(1);
        if (c == 36 || (c >= 65 && c <= 90) || c == 92 || c == 95 || (c >= 97 && c <= 122)) {
            alt69 = 1;
        } else {
            alt69 = 2;
        }
        switch (alt69) {
            case 1:
                readIdentifierRest();
                break;
            case 2:
                readIdentifier();
                break;
            default:
                break;
        }
        result.state = k;
        result.value = action;
    }

    /**
     * Consumes one ASCII digit '0'-'9' (codes 48-57). Otherwise it reports the error through
     * recover and throws.
     */
    public void readDecimalDigit() {
        if (input.lookAhead(1) >= 48
                && input.lookAhead(1) <= 57) {
            input.consume();
            return;
        }
        MissingTokenException error = new MissingTokenException(null, input);
        recover(error);
        throw error;
    }

    /**
     * Consumes one hex digit: '0'-'9', 'A'-'F' (65-70) or 'a'-'f' (97-102). Anything else,
     * including end of input, is rejected.
     */
    public void readHexDigit() {
        if ((input.lookAhead(1) >= 48 && input.lookAhead(1) <= 57)
                || (input.lookAhead(1) >= 65 && input.lookAhead(1) <= 70)
                || (input.lookAhead(1) >= 97 && input.lookAhead(1) <= 102)) {
            input.consume();
            return;
        }
        MissingTokenException error = new MissingTokenException(null, input);
        recover(error);
        throw error;
    }

    /**
     * Consumes one octal digit, '0'-'7' (codes 48-55). '8' and '9' are rejected.
     */
    public void readOctalDigit() {
        if (input.lookAhead(1) >= 48
                && input.lookAhead(1) <= 55) {
            input.consume();
            return;
        }
        MissingTokenException error = new MissingTokenException(null, input);
        recover(error);
        throw error;
    }

    /**
     * Reads an exponent: 'E' (69) or 'e' (101), an optional '+' (43) or '-' (45), then at least
     * one decimal digit. For "e+10x" it consumes 'e', '+', '1' and '0', and stops at 'x'.
     */
    public void readExponent() {
        if (input.lookAhead(1) == 69
                || input.lookAhead(1) == 101) {
            input.consume();
        } else {
            MissingTokenException error = new MissingTokenException(null, input);
            recover(error);
            throw error;
        }
        int alt13;

        // The sign is optional. With no sign, the digit loop starts directly after the 'e'.
        switch (input.lookAhead(1)) {
            case 43:
            case 45:
                alt13 = 1;
                break;
            default:
                alt13 = 2;
                break;
        }
        switch (alt13) {
            case 1:
                if (input.lookAhead(1) == 43
                        || input.lookAhead(1) == 45) {
                    input.consume();
                } else {
                    MissingTokenException error = new MissingTokenException(null, input);
                    recover(error);
                    throw error;
                }
                break;
            default:
                break;
        }
        int label_13_counter = 0;
        label_13:
        do {
            int alt13_1;

            if (input.lookAhead(1) >= 48 && input.lookAhead(1) <= 57) {
                alt13_1 = 1;
            } else {
                alt13_1 = 2;
            }
            switch (alt13_1) {
                case 1:
                    if (input.lookAhead(1) >= 48
                            && input.lookAhead(1) <= 57) {
                        input.consume();
                    } else {
                        MissingTokenException error = new MissingTokenException(null, input);
                        recover(error);
                        throw error;
                    }
                    label_13_counter++;
                    break;
                default:
                    break label_13;
            }
        } while (true);
        // An exponent marker with no digits after it, as in "1e+", throws EarlyExitException with
        // decision 10.
        if (label_13_counter < 1) {
            throw new EarlyExitException(10, input);
        }
    }

    /**
     * Reads the integer part of a decimal number: either a single '0' or a nonzero digit followed
     * by any digits. For "120" all three digits are consumed. For "05" only the '0' is consumed,
     * leaving '5' in the input.
     */
    public void readDecimalDigits () {
        int alt12;

        switch (input.lookAhead(1)) {
            case 48:
                alt12 = 1;
                break;
            default:
                if (input.lookAhead(1) >= 49
                        && input.lookAhead(1) <= 57) {
                    alt12 = 2;
                } else {
                    throw new UnexpectedTokenException("", 12, 0, input);
                }
        }
        switch (alt12) {
            case 1:
                match(48);
                break;
            case 2:
                matchRange(49, 57);
                label_12:
                do {
                    int alt12_1;

                    if (input.lookAhead(1) >= 48 && input.lookAhead(1) <= 57) {
                        alt12_1 = 1;
                    } else {
                        alt12_1 = 2;
                    }
                    switch (alt12_1) {
                        case 1:
                            if (input.lookAhead(1) >= 48
                                    && input.lookAhead(1) <= 57) {
                                input.consume();
                            } else {
                                MissingTokenException 
                                        error = new MissingTokenException(null, input);
                                recover(error);
                                throw error;
                            }
                            break;
                        default:
                            break label_12;
                    }
                } while (true);
                break;
            default:
                break;
        }
    }

    /**
     * Reads a DECIMAL_LITERAL in one of three shapes chosen by primaryTable.predict. Case 1 is
     * integer part, '.', optional fraction digits and optional exponent, as in "3.14e2" or "3.".
     * Case 2 is '.', at least one digit and an optional exponent, as in ".5". Case 3 is an integer
     * part with an optional exponent, as in "42E3".
     */
    public void readNumber() {
        int k = DECIMAL_LITERAL;
        int action = 0;
        int alt36;

        // primaryTable is the DecimalLiteralDfa from initState. It looks ahead far enough to
        // choose between the shapes before any character is consumed.
        switch (primaryTable.predict(input)) {
            case 1:
                readDecimalDigits();
                match(46);
                label_22:
                do {
                    int alt22;

                    if (input.lookAhead(1) >= 48 && input.lookAhead(1) <= 57) {
                        alt22 = 1;
                    } else {
                        alt22 = 2;
                    }
                    switch (alt22) {
                        case 1:
                            if (input.lookAhead(1) >= 48
                                    && input.lookAhead(1) <= 57) {
                                input.consume();
                            } else {
                                MissingTokenException 
                                        error = new MissingTokenException(null, input);
                                recover(error);
                                throw error;
                            }
                            break;
                        default:
                            break label_22;
                    }
                } while (true);
                switch (input.lookAhead(1)) {
                    case 69:
                    case 101:
                        alt36 = 1;
                        break;
                    default:
                        alt36 = 2;
                        break;
                }
                switch (alt36) {
                    case 1:
                        readExponent();
                        break;

                    default:
                        break;
                }
                break;
            // A leading dot needs at least one digit after it. Otherwise the loop ends with a zero
            // counter.
            case 2:
                match(46);
                int label_24_counter = 0;
                label_24:
                do {
                    int alt24;

                    if (input.lookAhead(1) >= 48 && input.lookAhead(1) <= 57) {
                        alt24 = 1;
                    } else {
                        alt24 = 2;
                    }
                    switch (alt24) {
                        case 1:
                            if (input.lookAhead(1) >= 48
                                    && input.lookAhead(1) <= 57) {
                                input.consume();
                            } else {
                                MissingTokenException 
                                        error = new MissingTokenException(null, input);
                                recover(error);
                                throw error;
                            }
                            label_24_counter++;
                            break;
                        default:
                            break label_24;
                    }
                } while (true);
                // A bare '.' with no digits after it throws EarlyExitException with decision 15 at
                // this point.
                if (label_24_counter < 1) {
                    throw new EarlyExitException(15, input);
                }
                switch (input.lookAhead(1)) {
                    case 69:
                    case 101:
                        alt36 = 1;
                        break;
                    default:
                        alt36 = 2;
                        break;
                }
                switch (alt36) {
                    case 1:
                        readExponent();
                        break;
                    default:
                        break;
                }
                break;
            // The integer-only form still accepts an exponent. "7e1" is therefore one
            // DECIMAL_LITERAL, while "7e" fails inside readExponent.
            case 3:
                readDecimalDigits();
                switch (input.lookAhead(1)) {
                    case 69:
                    case 101:
                        alt36 = 1;
                        break;
                    default:
                        alt36 = 2;
                        break;
                }
                switch (alt36) {
                    case 1:
                        readExponent();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        result.state = k;
        result.value = action;
    }

    /**
     * Reads an OCTAL_LITERAL: a '0' followed by one or more digits '0'-'7'. For "017" it consumes
     * all three characters. For "019" it consumes "01" and stops at '9'.
     */
    public void readOctalNumber () {
        int k = OCTAL_LITERAL;
        int action = 0;

        match(48);
        int label_19_counter = 0;
        label_19:
        do {
            int alt19;

            if (input.lookAhead(1) >= 48 && input.lookAhead(1) <= 55) {
                alt19 = 1;
            } else {
                alt19 = 2;
            }
            switch (alt19) {
                case 1:
                    if (input.lookAhead(1) >= 48
                            && input.lookAhead(1) <= 55) {
                        input.consume();
                    } else {
                        MissingTokenException error = new MissingTokenException(null, input);
                        recover(error);
                        throw error;
                    }
                    label_19_counter++;
                    break;
                default:
                    break label_19;
            }
        } while (true);
        // A '0' with no octal digit after it throws EarlyExitException with decision 19, so a lone
        // zero cannot be an OCTAL_LITERAL.
        if (label_19_counter < 1) {
            throw new EarlyExitException(19, input);
        }
        result.state = k;
        result.value = action;
    }

    /**
     * Reads a HEX_LITERAL that must begin with '0' followed by 'x' or 'X', then one or more hex
     * digits. Any other opening throws before the digit loop.
     */
    public void readHexNumber () {
        int k = HEX_LITERAL;
        int action = 0;
        int alt20;

        if (input.lookAhead(1) == 48) {
            // The second character picks the branch: 120 is 'x' and 88 is 'X'. If the first
            // character is '0' but the second is neither, the UnexpectedTokenException carries
            // state 1. If the first is not '0', it carries state 0.
            switch (input.lookAhead(2)) {
                case 120:
                    alt20 = 1;
                    break;
                case 88:
                    alt20 = 2;
                    break;

                default:
                    throw new UnexpectedTokenException("", 20, 1, input);
            }
            // Each branch runs its own match call before the digit loop. Which one runs depends
            // only on the case of the 'x'.
            switch (alt20) {
                case 1:
                    match("");
                    break;
                case 2:
                    match("");
                    break;
                default:
                    break;
            }
        } else {
            throw new UnexpectedTokenException("", 20, 0, input);
        }
        int label_20_counter = 0;

        label_20:
        do {
            int alt20_1;

            if (!((input.lookAhead(1) >= 48 && input.lookAhead(1) <= 57)
                    || (input.lookAhead(1) >= 65 && input.lookAhead(1) <= 70)
                    || (input.lookAhead(1) >= 97 && input.lookAhead(1) <= 102))) {
                alt20_1 = 2;
            } else {
                alt20_1 = 1;
            }
            switch (alt20_1) {
                case 1:
                    if ((input.lookAhead(1) >= 48 && input.lookAhead(1) <= 57)
                            || (input.lookAhead(1) >= 65 && input.lookAhead(1) <= 70)
                            || (input.lookAhead(1) >= 97 && input.lookAhead(1) <= 102)) {
                        input.consume();
                    } else {
                        MissingTokenException error = new MissingTokenException(null, input);
                        recover(error);
                        throw error;
                    }
                    label_20_counter++;
                    break;
                default:
                    break label_20;
            }
        } while (true);
        // A prefix with no hex digits after it, as in "0x;", throws EarlyExitException with
        // decision 21.
        if (label_20_counter < 1) {

            throw new EarlyExitException(21, input);

        }
        result.state = k;
        result.value = action;
    }

    /**
     * Consumes the character after a backslash in a simple escape. It accepts anything except LF,
     * CR, U+2028, U+2029, the digits 48-57, 'u' (117) and 'x' (120). Those excluded characters
     * lead to the octal, Unicode, hex or line-continuation paths in readEscapeSequence instead.
     * For example, the 'n' of "\n" and the quote of "\'" are consumed here.
     */
    public void readNumberFollow() {
        if ((input.lookAhead(1) >= 0 && input.lookAhead(1) <= 9)
                || (input.lookAhead(1) >= 11 && input.lookAhead(1) <= 12)
                || (input.lookAhead(1) >= 14 && input.lookAhead(1) <= 47)
                || (input.lookAhead(1) >= 58 && input.lookAhead(1) <= 116)
                || (input.lookAhead(1) >= 118 && input.lookAhead(1) <= 119) ||
                (input.lookAhead(1) >= 121 && input.lookAhead(1) <= 8231)
                || (input.lookAhead(1) >= 8234 && input.lookAhead(1) <= 65535)) {
            input.consume();
            return;
        }
        MissingTokenException error = new MissingTokenException(null, input);
        recover(error);
        throw error;
    }

    /**
     * Consumes one of '0'-'3' (codes 48-51), the only digits that may begin a three-digit octal
     * escape.
     */
    public void readZeroToThree() {
        if (input.lookAhead(1) >= 48
                && input.lookAhead(1) <= 51) {
            input.consume();
            return;
        }
        MissingTokenException error = new MissingTokenException(null, input);
        recover(error);
        throw error;
    }

    /**
     * Here k is a lookahead offset of 1, not a token type. The method chooses how many octal
     * digits to take, based on up to three characters of lookahead, before consuming any.
     */
    public void readEscapedOctal () {
        int k = 1;
        int alt26;

        // If the first digit is 0-3, a second octal digit gives two digits and a third gives
        // three. So "\101" takes three digits, while "\19" takes only '1' because '9' is not
        // octal. The longest escape, "377", equals 255, so a three-digit escape never exceeds one
        // byte.
        if(input.lookAhead(k)>=48 && input.lookAhead(k)<=51)
        {
            if (input.lookAhead(k+1) >= 48 && input.lookAhead(k+1) <= 55) {
                if (input.lookAhead(k+2) >= 48 && input.lookAhead(k+2) <= 55) {
                    alt26 = 4;
                } else {
                    alt26 = 2;
                }
            } else {
                alt26 = 1;
            }
        }else if (input.lookAhead(k)>=52 && input.lookAhead(k)<=55)
        {
            // A first digit of 4-7 allows at most two digits. "\477" consumes "47" (value 39) and
            // leaves the final '7' as ordinary string text.
            if (input.lookAhead(k+1) >= 48 && input.lookAhead(k+1) <= 55) {
                alt26 = 3;
            } else {
                alt26 = 1;
            }
        }
        else
        {
            // Unreachable from readEscapeSequence, which only enters this method on '0'-'7'. A
            // direct call on any other character throws with decision 22.
            throw new UnexpectedTokenException("", 22, 0, input);
        }

        switch (alt26) {
            case 1:
                readOctalDigit();
                break;
            case 2:
                readZeroToThree();
                readOctalDigit();
                break;
            case 3:
                matchRange(52, 55);
                readOctalDigit();
                break;
            case 4:
                readZeroToThree();
                readOctalDigit();
                readOctalDigit();
                break;
            default:
                break;
        }
    }

    /**
     * Consumes 'x' (120) and exactly two hex digits. "\x4" followed by a non-hex character fails
     * in the second readHexDigit.
     */
    public void readHexEscape () {
        match(120);
        readHexDigit();
        readHexDigit();
    }

    public void readUnicodeEscape () {
        match(117);
        readHexDigit();
        readHexDigit();
        readHexDigit();
        readHexDigit();
    }

    /**
     * Reads a backslash escape inside a string literal. After the backslash, the next character
     * chooses between a simple escape, an octal escape, a hex escape, a Unicode escape or an
     * escaped line break.
     */
    public void readEscapeSequence() {
        readBackslash();
        int alt5;

        // These ranges match readNumberFollow's, so the simple-escape branch takes every character
        // that none of the later branches claims.
        if ((input.lookAhead(1) >= 0 && input.lookAhead(1) <= 9)
                || (input.lookAhead(1) >= 11 && input.lookAhead(1) <= 12)
                || (input.lookAhead(1) >= 14 && input.lookAhead(1) <= 47)
                || (input.lookAhead(1) >= 58 && input.lookAhead(1) <= 116)
                || (input.lookAhead(1) >= 118 && input.lookAhead(1) <= 119)
                || (input.lookAhead(1) >= 121 && input.lookAhead(1) <= 8231)
                || (input.lookAhead(1) >= 8234 && input.lookAhead(1) <= 65535)) {
            alt5 = 1;
        } else if (input.lookAhead(1) >= 48
                && input.lookAhead(1) <= 55) {
            // '0'-'7' start an octal escape. '8' and '9' (56 and 57) match no branch, so "\8"
            // throws UnexpectedTokenException with decision 24. U+2028 or U+2029 after a backslash
            // also throws there.
            alt5 = 2;
        } else if (input.lookAhead(1) == 120) {
            alt5 = 3;
        } else if (input.lookAhead(1) == 117) {
            alt5 = 4;
        } else if (input.lookAhead(1) == 10
                || input.lookAhead(1) == 13) {
            alt5 = 5;
        } else {
            throw new UnexpectedTokenException("", 24, 0, input);
        }
        switch (alt5) {
            case 1:
                readNumberFollow();
                break;
            case 2:
                readEscapedOctal();
                break;
            case 3:
                readHexEscape();
                break;
            case 4:
                readUnicodeEscape();
                break;
            // An escaped line break is an optional CR followed by a required LF. "\\\r\n" and
            // "\\\n" are accepted, but a backslash and CR followed by anything other than LF fails
            // in readLineFeedChar. alt5 is reused here to record whether the CR is present.
            case 5:
                switch (input.lookAhead(1)) {

                    case 13:
                        alt5 = 1;
                        break;
                    default:
                        alt5 = 2;
                        break;
                }
                switch (alt5) {
                    case 1:
                        if (input.lookAhead(1) == 13) {
                            input.consume();
                        } else {
                            MissingTokenException error = new MissingTokenException(null, input);
                            recover(error);
                            throw error;
                        }
                        break;
                    default:
                        break;
                }
                readLineFeedChar();
                break;

            default:
                break;
        }
    }

    /**
     * Reads a STRING_LITERAL delimited by matching single or double quotes. Any other opening
     * character throws with decision 27. The body loop consumes plain characters and escapes, then
     * requires the closing quote. For 'it\'s', it consumes 'i' and 't', passes "\'" to
     * readEscapeSequence, consumes 's', and stops at the final quote.
     */
    public void readStringLiteral() {
        int k = STRING_LITERAL;
        int action = 0;
        int alt27;

        switch (input.lookAhead(1)) {
            case 39:
                alt27 = 1;
                break;
            default:
                if (input.lookAhead(1) == 34) {
                    alt27 = 2;
                } else {
                    throw new UnexpectedTokenException("", 27, 0, input);
                }
        }
        switch (alt27) {
            case 1:
                readSingleQuote();
                label_28:
                do {
                    int alt28;

                    // Plain characters in a single-quoted body are anything except the single
                    // quote (39), backslash (92), LF, CR, U+2028 and U+2029. A double quote is
                    // allowed inside.
                    if ((input.lookAhead(1) >= 0 && input.lookAhead(1) <= 9)
                            || (input.lookAhead(1) >= 11 && input.lookAhead(1) <= 12)
                            || (input.lookAhead(1) >= 14 && input.lookAhead(1) <= 38)
                            || (input.lookAhead(1) >= 40 && input.lookAhead(1) <= 91)
                            || (input.lookAhead(1) >= 93 && input.lookAhead(1) <= 8231)
                            || (input.lookAhead(1) >= 8234 && input.lookAhead(1) <= 65535)) {
                        alt28 = 1;
                    } else if (input.lookAhead(1) == 92) {
                        alt28 = 2;
                    } else {
                        // Alternative 3 covers the closing quote, any line terminator and end of
                        // input. The loop stops, and readSingleQuote then fails unless the stop
                        // was at a quote, so a string broken by a newline is rejected.
                        alt28 = 3;
                    }

                    switch (alt28) {
                        case 1:
                            if ((input.lookAhead(1) >= 0 && input.lookAhead(1) <= 9)
                                    || (input.lookAhead(1) >= 11 && input.lookAhead(1) <= 12)
                                    || (input.lookAhead(1) >= 14 && input.lookAhead(1) <= 38)
                                    || (input.lookAhead(1) >= 40 && input.lookAhead(1) <= 91)
                                    || (input.lookAhead(1) >= 93 && input.lookAhead(1) <= 8231)
                                    || (input.lookAhead(1) >= 8234 && input.lookAhead(1) <= 65535)) {
                                input.consume();
                            } else {
                                MissingTokenException error = new MissingTokenException(null, input);
                                recover(error);
                                throw error;
                            }
                            break;
                        case 2:
                            readEscapeSequence();
                            break;
                        default:
                            break label_28;
                    }
                } while (true);
                readSingleQuote();
                break;
            case 2:
                readDoubleQuote();
                label_29:
                do {
                    int alt29;

                    // The double-quoted body mirrors the single-quoted one, but excludes 34
                    // instead of 39. A single quote is therefore allowed inside double quotes.
                    if ((input.lookAhead(1) >= 0 && input.lookAhead(1) <= 9)
                            || (input.lookAhead(1) >= 11 && input.lookAhead(1) <= 12)
                            || (input.lookAhead(1) >= 14 && input.lookAhead(1) <= 33)
                            || (input.lookAhead(1) >= 35 && input.lookAhead(1) <= 91)
                            || (input.lookAhead(1) >= 93 && input.lookAhead(1) <= 8231)
                            || (input.lookAhead(1) >= 8234 && input.lookAhead(1) <= 65535)) {
                        alt29 = 1;
                    } else if (input.lookAhead(1) == 92) {
                        alt29 = 2;
                    } else {
                        alt29 = 3;
                    }

                    switch (alt29) {
                        case 1:
                            if ((input.lookAhead(1) >= 0 && input.lookAhead(1) <= 9)
                                    || (input.lookAhead(1) >= 11 && input.lookAhead(1) <= 12)
                                    || (input.lookAhead(1) >= 14 && input.lookAhead(1) <= 33)
                                    || (input.lookAhead(1) >= 35 && input.lookAhead(1) <= 91)
                                    || (input.lookAhead(1) >= 93 && input.lookAhead(1) <= 8231)
                                    || (input.lookAhead(1) >= 8234 && input.lookAhead(1) <= 65535)) {
                                input.consume();
                            } else {
                                MissingTokenException error = new MissingTokenException(null, input);
                                recover(error);
                                throw error;
                            }
                            break;
                        case 2:
                            readEscapeSequence();
                            break;
                        default:
                            break label_29;
                    }
                } while (true);
                readDoubleQuote();
                break;
            default:
                break;
        }
        result.state = k;
        result.value = action;
    }

    /**
     * Consumes a backslash and exactly one following character, anything except LF, CR, U+2028,
     * U+2029 or end of input. In a regex body this keeps "\/" from closing the literal.
     */
    public void readLineContinuation() {
        readBackslash();
        if ((input.lookAhead(1) >= 0 && input.lookAhead(1) <= 9)
                || (input.lookAhead(1) >= 11 && input.lookAhead(1) <= 12)
                || (input.lookAhead(1) >= 14 && input.lookAhead(1) <= 8231)
                || (input.lookAhead(1) >= 8234 && input.lookAhead(1) <= 65535)) {
            input.consume();
            return;
        }
        MissingTokenException error = new MissingTokenException(null, input);
        recover(error);
        throw error;
    }

    public void readRegexFirstChar() {
        int alt2;

        switch (input.lookAhead(1)) {
            case 92:
                alt2 = 2;
                break;
            default:
                if ((input.lookAhead(1) >= 0 && input.lookAhead(1) <= 9)
                        || (input.lookAhead(1) >= 11 && input.lookAhead(1) <= 12)
                        || (input.lookAhead(1) >= 14 && input.lookAhead(1) <= 41)
                        || (input.lookAhead(1) >= 43 && input.lookAhead(1) <= 46)
                        || (input.lookAhead(1) >= 48 && input.lookAhead(1) <= 91)
                        || (input.lookAhead(1) >= 93 && input.lookAhead(1) <= 8231)
                        || (input.lookAhead(1) >= 8234 && input.lookAhead(1) <= 65535)) {
                    alt2 = 1;
                } else {
                    throw new UnexpectedTokenException("", 28, 0, input);
                }
        }
        switch (alt2) {
            case 1:
                if ((input.lookAhead(1) >= 0 && input.lookAhead(1) <= 9) || (input
                        .lookAhead(1) >= 11 && input.lookAhead(1) <= 12)
                        || (input.lookAhead(1) >= 14 && input.lookAhead(1) <= 41)
                        || (input.lookAhead(1) >= 43 && input.lookAhead(1) <= 46)
                        || (input.lookAhead(1) >= 48 && input.lookAhead(1) <= 91)
                        || (input.lookAhead(1) >= 93 && input.lookAhead(1) <= 8231)
                        || (input.lookAhead(1) >= 8234 && input.lookAhead(1) <= 65535)) {
                    input.consume();
                } else {
                    MissingTokenException error = new MissingTokenException(null, input);
                    recover(error);
                    throw error;
                }
                break;
            case 2:
                readLineContinuation();
                break;

            default:
                break;
        }

    }

    public void readRegexChar() {
        int alt2;

        switch (input.lookAhead(1)) {
            case 92:
                alt2 = 2;
                break;
            default:
                if ((input.lookAhead(1) >= 0 && input.lookAhead(1) <= 9)
                        || (input.lookAhead(1) >= 11 && input.lookAhead(1) <= 12)
                        || (input.lookAhead(1) >= 14 && input.lookAhead(1) <= 46)
                        || (input.lookAhead(1) >= 48 && input.lookAhead(1) <= 91)
                        || (input.lookAhead(1) >= 93 && input.lookAhead(1) <= 8231)
                        || (input.lookAhead(1) >= 8234 && input.lookAhead(1) <= 65535)) {
                    alt2 = 1;
                } else {
                    throw new UnexpectedTokenException("", 29,
                            0, input);
                }
        }
        switch (alt2) {
            case 1:
                if ((input.lookAhead(1) >= 0 && input.lookAhead(1) <= 9) 
                        || (input.lookAhead(1) >= 11 && input.lookAhead(1) <= 12)
                        || (input.lookAhead(1) >= 14 && input.lookAhead(1) <= 46)
                        || (input.lookAhead(1) >= 48 && input.lookAhead(1) <= 91)
                        || (input.lookAhead(1) >= 93 && input.lookAhead(1) <= 8231)
                        || (input.lookAhead(1) >= 8234 && input.lookAhead(1) <= 65535)) {
                    input.consume();
                } else {
                    MissingTokenException error = new MissingTokenException(null, input);
                    recover(error);
                    throw error;
                }
                break;
            case 2:
                readLineContinuation();
                break;

            default:
                break;
        }
    }

    /**
     * Reads a REGEX_LITERAL: a slash, a first body character, further body characters, a closing
     * slash, then identifier characters as flags. For "/ab\/c/gi" it reads the slash, 'a', 'b',
     * the pair "\/", 'c', the closing slash, then 'g' and 'i' as flags.
     */
    public void readRegexLiteral() {
        int k = REGEX_LITERAL;
        int action = 0;

        // Repeats the context test so the rule also throws FailedPredicateException when the last
        // default-channel token ends an operand. The throw happens before any input is consumed.
        if (isRegexAllowed()) {
        } else {
            throw new FailedPredicateException(input, "",
                    "");
        }

        // The opening slash is matched through the SLASH rule. Its result.state write is replaced
        // by REGEX_LITERAL at the end of this method.
        readToken39();
        readRegexFirstChar();
        label_33:
        do {
            int alt33;

            // The body continues through any character except '/', LF, CR, U+2028, U+2029 or end
            // of input. A backslash falls in the accepted range and is then handled by
            // readRegexChar as a two-character pair.
            if ((input.lookAhead(1) >= 0 && input.lookAhead(1) <= 9)
                    || (input.lookAhead(1) >= 11 && input.lookAhead(1) <= 12)
                    || (input.lookAhead(1) >= 14 && input.lookAhead(1) <= 46)
                    || (input.lookAhead(1) >= 48 && input.lookAhead(1) <= 8231) 
                    || (input.lookAhead(1) >= 8234 && input.lookAhead(1) <= 65535)) {
                alt33 = 1;
            } else {
                alt33 = 2;
            }

            switch (alt33) {
                case 1:
                    readRegexChar();
                    break;
                default:
                    break label_33;
            }
        } while (true);
        // Reaching this point means the loop stopped at a slash, a line terminator or end of
        // input. Only a slash satisfies the closing match, so an unterminated regex fails here.
        readToken39();
        label_34:
        do {
            int alt34;

            if (input.lookAhead(1) == 36) {
                alt34 = 1;
            } else if ((input.lookAhead(1) >= 48 
                    && input.lookAhead(1) <= 57)) {
                alt34 = 1;
            } else if (input.lookAhead(1) == 95) {
                alt34 = 1;
            } else if ((input.lookAhead(1) >= 97 && input
                    .lookAhead(1) <= 122)) {
                alt34 = 1;
            } else if ((input.lookAhead(1) >= 65 && input
                    .lookAhead(1) <= 90)) {
                alt34 = 1;
            } else if (input.lookAhead(1) == 92) {
                alt34 = 1;
            } else if (isIdentifierPart(input.lookAhead(1))) {
                alt34 = 1;
            } else {
                alt34 = 2;
            }
            switch (alt34) {
                case 1:
                    readIdentifierPart();
                    break;
                default:
                    break label_34;
            }
        } while (true);
        // The stored type is REGEX_LITERAL with action 0, overwriting the SLASH stored by
        // readToken39 for the delimiters.
        result.state = k;
        result.value = action;
    }

    /**
     * Builds both prediction tables against this lexer: primaryTable for readNumber and
     * secondaryTable for matchToken. It then registers the callback that lets secondaryTable ask
     * computeState about special states. Both constructors call this, and it must run before
     * matchToken or readNumber use the tables.
     */
    private void initState() {
        primaryTable = new DecimalLiteralDfa(this);
        secondaryTable = new TokensDfa(this);
        // The anonymous handler keeps a reference to this lexer, so computeState sees the current
        // lastToken each time the table consults it.
        this.secondaryTable.specialStateHandler = new RuleState.SpecialStateHandler() {
            @Override
            public int specialStateTransition(RuleState rState, int state, IntStream input) {
                return RegexParser.this.computeState(rState, state, input);
            }
        };
    }

    /**
     * Resolves special states of the token table that depend on the next character and on
     * isRegexAllowed. It returns the next table state for the two states it knows. Any other
     * state, or a state with no resolved successor, is reported to the rule state and then thrown
     * as UnexpectedTokenException with decision 32.
     */
    protected int computeState(RuleState rState, int state, IntStream inputReader) {
        switch (state) {
            case 0: {
                // The lookahead is read first and the current index is bookmarked before rewind.
                // seek then returns to that bookmark, so after the decision the stream position is
                // as the table left it.
                int c = inputReader.lookAhead(1);
                int bookmark = inputReader.index();
                inputReader.rewind();
                int k;
                // In state 0, '=' (61), '*' (42) and '/' (47) each lead to a fixed successor. Any
                // other character that is not a line terminator leads to 72 only when
                // isRegexAllowed is true, and otherwise to 71. For example, after an IDENTIFIER
                // token a following 'a' yields 71.
                if (c == 61) {
                    k = 68;
                } else if (c == 42) {
                    k = 69;
                } else if (c == 47) {
                    k = 70;
                } else if (((c >= 0 && c <= 9) || (c >= 11 && c <= 12)
                        || (c >= 14 && c <= 41) || (c >= 43 && c <= 46)
                        || (c >= 48 && c <= 60) || (c >= 62 && c <= 8231) 
                        || (c >= 8234 && c <= 65535)) && isRegexAllowed()) {
                    k = 72;
                } else {
                    k = 71;
                }
                // The position is restored before returning, so prediction does not consume the
                // characters it examined.
                inputReader.seek(bookmark);
                if(k>=0)
                {
                    return k;
                }
                break;
            }
            case 1: {
                int c = inputReader.lookAhead(1);
                int bookmark = inputReader.index();
                inputReader.rewind();
                int k;
                // State 1 accepts any character except LF, CR, U+2028 and U+2029 for successor 72,
                // again only when isRegexAllowed is true. Every other case, including end of
                // input, yields 141.
                if (((c >= 0 && c <= 9) || (c >= 11 && c <= 12)
                        || (c >= 14 && c <= 8231) || (c >= 8234 && c <= 65535)) && isRegexAllowed()) {
                    k = 72;
                } else {
                    k = 141;
                }
                inputReader.seek(bookmark);
                if(k>=0)
                {
                    return k;
                }
                break;
            }
            default:
                break;
        }
        // The description comes from the rule state, and the decision number 32 matches the one
        // TokensDfa sets.
        UnexpectedTokenException error = new UnexpectedTokenException(rState.getDescription(),
                32, state, inputReader);
        rState.error(error);
        throw error;
    }

    /**
     * Packed source text for the DecimalLiteralDfa arrays. Each string is unpacked once at class
     * load by RuleState into the numeric tables below.
     */
    private static final String
            ENCODED_TEXT_1 = "";
    private static final String
            ENCODED_TEXT_2 = "";
    private static final String
            ENCODED_TEXT_3 = "";
    private static final String
            ENCODED_TEXT_4 = "";
    private static final String
            ENCODED_TEXT_5 = "";
    private static final String
            ENCODED_TEXT_6 = "";

    /**
     * Packed rows that unpackEncodedStringArray turns into the per-state transition table of
     * DecimalLiteralDfa.
     */
    private static final String[] encodedTexts = {"", "",
            "", "", "", "", ""};
    /**
     * Static fields initialize in textual order. These arrays come after the texts they read, and
     * they must stay declared before the DFA classes build tables from them.
     */
    private static final short[] encodedShortsA = RuleState.unpackEncodedString(ENCODED_TEXT_1);
    private static final short[] encodedShortsB = RuleState.unpackEncodedString(ENCODED_TEXT_2);
    /**
     * The min and max arrays are unpacked as unsigned chars rather than shorts, which is how
     * RuleState expects character bounds.
     */
    private static final char[] encodedCharsA = RuleState.unpackEncodedStringToUnsignedChars(ENCODED_TEXT_3);
    private static final char[] encodedCharsB = RuleState.unpackEncodedStringToUnsignedChars(ENCODED_TEXT_4);
    private static final short[] encodedShortsC = RuleState.unpackEncodedString(ENCODED_TEXT_5);
    private static final short[] encodedShortsD = RuleState.unpackEncodedString(ENCODED_TEXT_6);
    /**
     * Unpacks every row of encodedTexts into one short array per state.
     */
    private static final short[][] encodedShortTable = RuleState.
            unpackEncodedStringArray(encodedTexts);
    /**
     * Assembled at class load by StringHelper.concat5 from pieces. Because it is not a
     * compile-time constant, its declaration must stay above the unpacking of encodedShortsE, or
     * that call would see null.
     */
    private static final String ENCODED_TEXT_7 = StringHelper.concat5(new String[]{"",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            ""});
    private static final String
            ENCODED_TEXT_8 = "";
    private static final String
            ENCODED_TEXT_9 = StringHelper.concat5(new String[]{"",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "", ""});
    private static final String ENCODED_TEXT_10 = StringHelper.concat5(new String[]{"",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "", ""});
    private static final String ENCODED_TEXT_11 = StringHelper.concat5(new String[]{"",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "", ""});
    private static final String
            ENCODED_TEXT_12 = "";

    /**
     * Per-state transition rows for TokensDfa. Several rows are assembled by StringHelper.concat5
     * at class load, so this array must be declared before encodedShortTable2 unpacks it.
     */
    private static final String[] encodedTextTable = {StringHelper.concat5(new String[]{"",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "", ""}),
            "", "", "", "",
            "",
            "", "", "", "",
            "",
            StringHelper.concat5(new String[]{"",
            ""}), "", "",
            StringHelper.concat5(new String[]{"",
            ""}), "", "", "", "", "", "", "",
            "", "", "", "", "",
            "", "", "",
            "", "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "",
            StringHelper.concat5(new String[]{"",
            ""}), "", "", "",
            "", "", "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "", "",
            StringHelper.concat5(new String[]{"",
            ""}), "",
            StringHelper.concat5(new String[]{"",
            ""}), "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "",
            StringHelper.concat5(new String[]{"",
            ""}), "", "", "", "", "", "",
            "", "",
            StringHelper.concat5(new String[]{"",
            ""}), "", "", "", "", "",
            StringHelper.concat5(new String[]{"",
            ""}), "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            StringHelper.concat5(new String[]{"",
            ""}), "",
            StringHelper.concat5(new String[]{"",
            ""}), "", "", "", "",
            "", "", "",
            StringHelper.concat5(new String[]{"",
            ""}),
            StringHelper.concat5(new String[]{"",
            ""}), "",
            StringHelper.concat5(new String[]{"",
            ""}), "", "", "", "",
            "", "", "",
            StringHelper.concat5(new String[]{"",
            ""}),
            StringHelper.concat5(new String[]{"",
            ""}), "", "", "", "",
            "", "", "",
            StringHelper.concat5(new String[]{"",
            ""}), "", "", "", "", "",
            "", "",
            StringHelper.concat5(new String[]{"",
            ""}), "", "",
            StringHelper.concat5(new String[]{"",
            ""}), "", "", "", "",
            "", "", "", "", "", "",
            StringHelper.concat5(new String[]{"",
            ""}), "", "",
            StringHelper.concat5(new String[]{"",
            ""}), "", "", "",
            StringHelper.concat5(new String[]{"",
            ""}), "", "",
            StringHelper.concat5(new String[]{"",
            ""}), "", "",
            StringHelper.concat5(new String[]{"",
            ""}), "", "",
            StringHelper.concat5(new String[]{"",
            ""}), "",
            StringHelper.concat5(new String[]{"",
            ""}),
            StringHelper.concat5(new String[]{"",
            ""}), "", "", "", "",
            "", "", "", "", "",
            StringHelper.concat5(new String[]{"",
            ""}),
            StringHelper.concat5(new String[]{"",
            ""}),
            StringHelper.concat5(new String[]{"",
            ""}), "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "",
            StringHelper.concat5(new String[]{"",
            ""}), "",
            StringHelper.concat5(new String[]{"",
            ""}), "", "", "",
            StringHelper.concat5(new String[]{"",
            ""}), "", "", "", "",
            "",
            StringHelper.concat5(new String[]{"",
            ""}), "", "", "", "", "", "", "", "",
            "", "",
            StringHelper.concat5(new String[]{"",
            ""}),
            StringHelper.concat5(new String[]{"",
            ""}),
            StringHelper.concat5(new String[]{"",
            ""}), "", "", "", "", "", "",
            "",
            StringHelper.concat5(new String[]{"",
            ""}), "", "",
            StringHelper.concat5(new String[]{"",
            ""}), "", "", "",
            StringHelper.concat5(new String[]{"",
            ""}),
            StringHelper.concat5(new String[]{"",
            ""}), "",
            StringHelper.concat5(new String[]{"",
            ""}), "",
            StringHelper.concat5(new String[]{"",
            ""}), "",
            StringHelper.concat5(new String[]{"",
            ""}), "", "",
            StringHelper.concat5(new String[]{"",
            ""}), "", "", "",
            StringHelper.concat5(new String[]{"",
            ""}), "", "",
            StringHelper.concat5(new String[]{"",
            ""}), "", "", "",
            StringHelper.concat5(new String[]{"",
            ""}),
            StringHelper.concat5(new String[]{"",
            ""}), "", "", "", "", "",
            "",
            StringHelper.concat5(new String[]{"",
            ""}),
            StringHelper.concat5(new String[]{"",
            ""}), "", "", "", "", "", "", "", "",
            "", "",
            StringHelper.concat5(new String[]{"",
            ""}), "",
            StringHelper.concat5(new String[]{"",
            ""}),
            StringHelper.concat5(new String[]{"",
            ""}), "", "", "",
            StringHelper.concat5(new String[]{"",
            ""}), "", "", "", "", "",
            "", "", "",
            StringHelper.concat5(new String[]{"",
            ""}), "", "", "", "", "", "",
            StringHelper.concat5(new String[]{"",
            ""}),
            StringHelper.concat5(new String[]{"",
            ""}), "",
            StringHelper.concat5(new String[]{"",
            ""}), "",
            StringHelper.concat5(new String[]{"",
            ""}),
            StringHelper.concat5(new String[]{"",
            ""}), "", "", "", "", "", "", "",
            StringHelper.concat5(new String[]{"",
            ""}), ""};
    /**
     * Unpacks the TokensDfa texts in the same order as the DecimalLiteralDfa ones, after all the
     * texts they read are initialized.
     */
    private static final short[] encodedShortsE = RuleState.unpackEncodedString(ENCODED_TEXT_7);
    private static final short[] encodedShortsF = RuleState.unpackEncodedString(ENCODED_TEXT_8);
    private static final char[] encodedCharsC = RuleState.unpackEncodedStringToUnsignedChars(ENCODED_TEXT_9);
    private static final char[] encodedCharsD = RuleState.unpackEncodedStringToUnsignedChars(ENCODED_TEXT_10);
    private static final short[] encodedShortsG = RuleState.unpackEncodedString(ENCODED_TEXT_11);
    private static final short[] encodedShortsH = RuleState.unpackEncodedString(ENCODED_TEXT_12);
    /**
     * Converts each packed row into the transition table that TokensDfa reads when matchToken
     * predicts.
     */
    private static final short[][] encodedShortTable2 = RuleState.unpackEncodedStringArray(encodedTextTable);

    /**
     * Set in initState and consulted by readNumber to pick one of its three number shapes.
     */
    protected DecimalLiteralDfa primaryTable;
    /**
     * Set in initState and consulted by matchToken. Its special states are routed to computeState.
     */
    protected TokensDfa secondaryTable;

    /**
     * A prediction table wired to the first group of unpacked arrays. The arrays are static, so
     * every lexer instance shares the same tables, and only the recognizer reference differs per
     * instance.
     */
    protected static class DecimalLiteralDfa extends RuleState {
        public DecimalLiteralDfa(ParseContext recognizer) {
            this.recognizer = recognizer;
            // Decision 18 identifies this table inside the runtime.
            this.decisionNumber = 18;
            this.eot = encodedShortsA;
            this.eof = encodedShortsB;
            this.min = encodedCharsA;
            this.max = encodedCharsB;
            this.accept = encodedShortsC;
            this.special = encodedShortsD;
            this.transition = encodedShortTable;
        }
    }

    /**
     * A prediction table wired to the second group of unpacked arrays. It selects among
     * matchToken's 117 alternatives, and initState attaches its special-state handler.
     */
    protected static class TokensDfa extends RuleState {
        public TokensDfa(ParseContext recognizer) {
            this.recognizer = recognizer;
            // Decision 32, which computeState also puts into the exceptions it throws.
            this.decisionNumber = 32;
            this.eot = encodedShortsE;
            this.eof = encodedShortsF;
            this.min = encodedCharsC;
            this.max = encodedCharsD;
            this.accept = encodedShortsG;
            this.special = encodedShortsH;
            this.transition = encodedShortTable2;
        }
    }
}
