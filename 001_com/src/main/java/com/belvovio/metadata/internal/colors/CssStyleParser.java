/*
 * A single cursor, position, walks source. parse alternates readName, which reads up to a colon,
 * and readValue, which reads up to a semicolon or through a single-quoted span, and keeps only
 * pairs where both parts are non-empty. setSource must be called before parse, because parse reads
 * source from the current position.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.colors.system.core.StringUtil;
import com.belvovio.metadata.internal.colors.system.core.TransformValues;
import com.belvovio.metadata.internal.colors.system.core.text.regex.LayoutOptions;

import java.util.ArrayList;

/**
 * Splits an inline CSS declaration list into name/value pairs.
 */
class CssStyleParser {
    /**
     * parse returns this same list rather than a copy.
     */
    private ArrayList declarations = new ArrayList();

    public ArrayList getDeclarations() {
        return this.declarations;
    }

    /**
     * Only tab, newline and carriage return count here; spaces stay in the collected text until
     * each name or value is trimmed.
     */
    private boolean isWhitespace(char c) {
        return ("\t\n\r".indexOf(c) != -1);
    }

    private void skipWhitespace() {
        while (!isAtEnd()) {
            char c = peekChar();
            if (isWhitespace(c)) {
                position += 1;
            } else
                break;
        }
    }

    private boolean isAtEnd() {
        return (position >= source.length());
    }

    public ArrayList parse() {
        // Every &quot; entity is removed before scanning, so quotes written that way never reach
        // names or values.
        source = StringUtil.replace(source, "&quot;", "");
        String declName = "";
        String declValue = "";

        LayoutOptions _layoutOptions = new LayoutOptions("\\n");
        while (!isAtEnd()) {
            declName = readName();
            declValue = readValue();
            // An empty name or value ends the inner loop and drops that pair. The outer loop then
            // keeps reading until the cursor reaches the end.
            while (!(declName.equals("")) && !(declValue.equals(""))) {
                if (_layoutOptions.isMatch(declValue)) {
                    // Values that the LayoutOptions pattern matches are split with it and rejoined
                    // with single spaces.
                    declValue = CssValueUtil.join(_layoutOptions.split(declValue), (char) 0x20);
                }
                addDeclaration(declName, declValue);
                declName = readName();
                declValue = readValue();
            }
        }
        return getDeclarations();
    }

    public String readName() {
        StringBuilder sb = new StringBuilder();
        skipWhitespace();
        while (!isAtEnd()) {
            if (peekChar() == ':') {
                position += 1;
                break;
            } else if (peekChar() == ';') {
                // No colon before the semicolon: step back so the text is read as a value.
                String s = TransformValues.asString(sb).trim();
                // The rewind covers the trimmed text. For "bold;" it moves back four characters,
                // so readValue reads "bold" and consumes the semicolon, and the pair is dropped
                // because the name is empty.
                position -= s.length();
                return "";
            } else {
                sb.append(peekChar());
                position += 1;
            }
        }
        skipWhitespace();
        return TransformValues.asString(sb).trim();
    }

    public String readValue() {
        StringBuilder sb = new StringBuilder();
        skipWhitespace();
        char c;
        while (!isAtEnd()) {
            // A single quote starts a quoted value: text up to the closing quote, or to the end,
            // is taken as it stands. Reading stops just after that quote, leaving any following
            // semicolon for the next readName and readValue to consume.
            if (peekChar() == (char) 0x27) {
                position += 1;
                c = peekChar();

                while (c != (char) 0x27) {
                    sb.append(c);
                    position += 1;
                    c = peekChar();
                    if (c == '\0') {
                        break;
                    }
                }
                position += 1;
                break;
            } else if (peekChar() == ';') {
                position += 1;
                break;
            } else {
                sb.append(peekChar());
                position += 1;
            }
        }
        return TransformValues.asString(sb).trim();
    }

    public void addDeclaration(String name, String value) {
        CssDeclaration d = new CssDeclaration(name, value);
        declarations.add(d);
    }

    private char peekChar() {
        return charAt(0);
    }

    private char charAt(int n) {
        // Past the end of source this returns the NUL character, which the quoted-value loop
        // treats as its stop mark.
        if (position + n < source.length())
            return source.charAt(position + n);
        else
            return (char) 0;
    }

    private int position;
    private String source;

    public void setSource(String value) {
        // One pair of enclosing single quotes is stripped, so "'a:b'" becomes "a:b"; position is
        // not reset here.
        if (value.startsWith("'") && value.endsWith("'"))
            source = value.substring(1, 1 + (value.length() - 2));
        else
            source = value;
    }
}
