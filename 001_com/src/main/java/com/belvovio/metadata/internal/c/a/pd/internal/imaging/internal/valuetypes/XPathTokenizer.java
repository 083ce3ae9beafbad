package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Xml.XPathException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.ObjectMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.formats.ByteOrderConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.DoubleFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.TextBuilder;

class XPathTokenizer implements TokenSource {
    private int length;
    private int position;
    private String expression;
    private int currentToken;
    private int previousToken = 258;
    private Object tokenValue;
    private boolean previousWasOperator;
    private boolean currentIsOperator;
    private static final char EOL = 0;
    private static ObjectMap keywordMap = new ObjectMap();
    private static Object[] keywordTable = new Object[]{274, "and", 276, "or", 278, "div", 280, "mod", 296, "ancestor", 298, "ancestor-or-self", 300, "attribute", 302, "child", 304, "descendant", 306, "descendant-or-self", 308, "following", 310, "following-sibling", 312, "namespace", 314, "parent", 316, "preceding", 318, "preceding-sibling", 320, "self", 322, "comment", 324, "text", 326, "processing-instruction", 328, "node"};

    public XPathTokenizer(String expression) {

        this.expression = expression;
        this.position = 0;
        this.length = this.expression.length();
        this.skipWhitespace();
    }

    @Override
    public boolean advance() {
        this.currentIsOperator = false;
        this.tokenValue = null;
        this.currentToken = this.parseToken();
        this.skipWhitespace();
        this.previousToken = this.currentToken;
        this.previousWasOperator = this.currentIsOperator;
        return this.currentToken != 258;
    }

    private char getChar() {
        return this.position >= this.length ? 0 : this.expression.charAt(this.position++);
    }

    @Override
    public int token() {
        return this.currentToken;
    }

    @Override
    public Object value() {
        return this.tokenValue;
    }

    static {
        for(int index = 0; index < keywordTable.length; index += 2) {
            keywordMap.put(keywordTable[index + 1], keywordTable[index]);
        }

    }

    private boolean isFirstToken() {
        return this.previousToken == 258;
    }

    private int parseIdentifier() {
        String name = this.readIdentifier();
        Object keyword = keywordMap.get(name);
        int token = keyword == null ? 333 : (Integer)keyword;
        this.tokenValue = name;
        char next;
        if ((next = this.peekChar()) == ':') {
            if (this.peekChar(1) == ':') {
                if (keyword != null && this.isAxisName(token)) {
                    return token;
                } else {
                    throw new XPathException(StringHelper.concatAll(new String[]{"invalid axis name: '", name, "'"}));
                }
            } else {
                this.getChar();
                this.skipWhitespace();
                char afterColon;
                if ((afterColon = this.peekChar()) == '*') {
                    this.getChar();
                    this.tokenValue = new XPathQName(StringHelper.empty, name);
                    return 333;
                } else {
                    String localName;
                    if ((localName = this.readIdentifier()) == null) {
                        Object[] parts = new Object[]{"invalid QName: ", name, ":", afterColon};
                        throw new XPathException(StringHelper.concatObjects(parts));
                    } else {
                        next = this.peekChar();
                        this.tokenValue = new XPathQName(localName, name);
                        return next == '(' ? 269 : 333;
                    }
                }
            }
        } else if (!this.isFirstToken() && !this.previousWasOperator) {
            if (keyword != null && this.isOperatorName(token)) {
                return token;
            } else {
                throw new XPathException(StringHelper.concatAll(new String[]{"invalid operator name: '", name, "'"}));
            }
        } else if (next == '(') {
            if (keyword == null) {
                this.tokenValue = new XPathQName(name, StringHelper.empty);
                return 269;
            } else if (!this.isNodeType(token)) {
                throw new XPathException(StringHelper.concatAll(new String[]{"invalid function name: '", name, "'"}));
            } else {
                return token;
            }
        } else {
            this.tokenValue = new XPathQName(name, StringHelper.empty);
            return 333;
        }
    }

    private int parseLiteral() {
        TextBuilder builder = new TextBuilder();
        char quote = this.getChar();
        char current;

        while((current = this.peekChar()) != quote) {
            if (current == 0) {
                throw new XPathException(StringHelper.concatObjects(new Object[]{"unmatched ", Character.valueOf(quote), " in expression"}));
            }

            builder.append(this.getChar());
        }

        this.getChar();
        this.tokenValue = builder.toString();
        return 332;
    }

    private int parseNumber() {
        TextBuilder builder = new TextBuilder();

        while(isDigit(this.peekChar())) {
            builder.append(this.getChar());
        }

        if (this.peekChar() == '.') {
            builder.append(this.getChar());

            while(isDigit(this.peekChar())) {
                builder.append(this.getChar());
            }
        }

        this.tokenValue = DoubleFormatter.parse(builder.toString(), ByteOrderConstants.getDefaultFormat());
        return 331;
    }

    private int parseToken() {
        char current = this.peekChar();
        switch(current) {
            case '\u0000':
                return 258;
            case '!':
                this.getChar();
                if (this.peekChar() == '=') {
                    this.currentIsOperator = true;
                    this.getChar();
                    return 288;
                }
                break;
            case '"':
            case '\'':
                return this.parseLiteral();
            case '$':
                this.getChar();
                this.currentIsOperator = true;
                return 285;
            case '(':
                this.currentIsOperator = true;
                this.getChar();
                return 272;
            case ')':
                this.getChar();
                return 273;
            case '*':
                this.getChar();
                if (!this.isFirstToken() && !this.previousWasOperator) {
                    this.currentIsOperator = true;
                    return 330;
                }

                return 284;
            case '+':
                this.currentIsOperator = true;
                this.getChar();
                return 282;
            case ',':
                this.currentIsOperator = true;
                this.getChar();
                return 267;
            case '-':
                this.currentIsOperator = true;
                this.getChar();
                return 283;
            case '.':
                this.getChar();
                if (this.peekChar() == '.') {
                    this.getChar();
                    return 263;
                } else if (isDigit(this.peekChar())) {
                    this.putBack();
                    return this.parseNumber();
                }

                return 262;
            case '/':
                this.currentIsOperator = true;
                this.getChar();
                if (this.peekChar() != '/') {
                    return 259;
                }

                this.getChar();
                return 260;
            case ':':
                this.getChar();
                if (this.peekChar() != ':') {
                    return 257;
                }

                this.currentIsOperator = true;
                this.getChar();
                return 265;
            case '<':
                this.currentIsOperator = true;
                this.getChar();
                if (this.peekChar() != '=') {
                    return 294;
                }

                this.getChar();
                return 290;
            case '=':
                this.currentIsOperator = true;
                this.getChar();
                return 287;
            case '>':
                this.currentIsOperator = true;
                this.getChar();
                if (this.peekChar() != '=') {
                    return 295;
                }

                this.getChar();
                return 292;
            case '@':
                this.currentIsOperator = true;
                this.getChar();
                return 268;
            case '[':
                this.currentIsOperator = true;
                this.getChar();
                return 270;
            case ']':
                this.getChar();
                return 271;
            case '|':
                this.currentIsOperator = true;
                this.getChar();
                return 286;
        }

        if (isDigit(current)) {
            return this.parseNumber();
        } else if (Character.isLetter(current) || current == '_') {
            int token = this.parseIdentifier();
            if (this.isOperatorName(token)) {
                this.currentIsOperator = true;
            }

            return token;
        } else {
            throw new XPathException(StringHelper.concatObjects(new Object[]{"invalid token: '", Character.valueOf(current), "'"}));
        }
    }

    private char peekChar() {
        return this.peekChar(0);
    }

    private char peekChar(int offset) {
        return this.position + offset >= this.length ? 0 : this.expression.charAt(this.position + offset);
    }

    private char putBack() {
        if (this.position == 0) {
            throw new XPathException("XPath parser returned an error status: invalid tokenizer state.");
        } else {
            return this.expression.charAt(--this.position);
        }
    }

    private String readIdentifier() {
        TextBuilder builder = new TextBuilder();
        char current = this.peekChar();
        if (Character.isLetter(current) || current == '_') {
            builder.append(this.getChar());

            while((current = this.peekChar()) == '_' || current == '-' || current == '.' || Character.isLetterOrDigit(current)) {
                builder.append(this.getChar());
            }

            this.skipWhitespace();
            return builder.toString();
        } else {
            return null;
        }
    }

    private boolean skipWhitespace() {
        if (isWhitespace(this.peekChar())) {
            while(isWhitespace(this.peekChar())) {
                this.getChar();
            }

            return true;
        } else {
            return false;
        }
    }

    private static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    private static boolean isWhitespace(char c) {
        return c == ' ' || c == '\t' || c == '\n' || c == '\r';
    }

    private boolean isOperatorName(int token) {
        switch(token) {
            case 274:
            case 276:
            case 278:
            case 280:
                return true;
            default:
                return false;
        }
    }

    private boolean isAxisName(int token) {
        switch(token) {
            case 296:
            case 298:
            case 300:
            case 302:
            case 304:
            case 306:
            case 308:
            case 310:
            case 312:
            case 314:
            case 316:
            case 318:
            case 320:
                return true;
            default:
                return false;
        }
    }

    private boolean isNodeType(int token) {
        switch(token) {
            case 322:
            case 324:
            case 326:
            case 328:
                return true;
            default:
                return false;
        }
    }
}
