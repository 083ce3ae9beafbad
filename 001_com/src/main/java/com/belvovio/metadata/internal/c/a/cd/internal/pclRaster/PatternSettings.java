/*
 * Reads a combined token in which each setting is a number closed by a letter: O for mode, N for
 * repeat, T for the level. parse splits the text into number-letter pairs for applyToken, apply
 * pushes each field holding a valid value into the context, and toString rebuilds the combined
 * form.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pclRaster;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.CharHelper;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.pclCore.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class PatternSettings extends AbstractAttribute {
    public static final int MIN_LEVEL = 0;
    public static final int MAX_LEVEL = 4;

    public static final String TOKEN_PREFIX = "*v";

    /**
     * Each field starts at -1, which fails apply's range checks and is left out by toString.
     */
    private int mode;
    private int repeat;
    /**
     * Holds the number given with the T letter; apply passes it to setPatternLevel.
     */
    private int temporary;

    public PatternSettings() {
        mode = -1;
        repeat = -1;
        temporary = -1;
    }

    @Override
    public String getName() {
        return TOKEN_PREFIX;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int value) {
        mode = value;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int value) {
        repeat = value;
    }

    public int getTemporary() {
        return temporary;
    }

    public void setTemporary(int value) {
        temporary = value;
    }

    @Override
    public int parse(String str) {
        // Example: "*v1o0n2T" leaves "1o0n2T" after the first two characters, giving mode 1,
        // repeat 0 and temporary 2.
        String text = StringHelper.substringFrom(str, 2);
        TextBuilder sb = new TextBuilder();
        char[] chArray = StringHelper.toCharArray(text);
        // Digits are collected until a letter closes the parameter.
        for (char c : chArray) {
            if (CharHelper.isLetter(c)) {
                applyToken(c, sb);
                sb = new TextBuilder();
            } else if (CharHelper.isDigit(c) || c == '.') {
                sb.appendChar(c);
            }
        }
        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
        // Mode 0 turns pattern mode on and 1 turns it off; any other value, including the unset
        // -1, leaves it alone.
        if (mode == 1 || mode == 0) {
            if (mode == 0) {
                context.getPatterns().setPatternMode(true);
            } else {
                context.getPatterns().setPatternMode(false);
            }
        }

        // Repeat follows the same 0-on, 1-off rule as ResetFlag.
        if (repeat == 1 || repeat == 0) {
            if (repeat == 0) {
                context.setRepeat(true);
            } else {
                context.setRepeat(false);
            }
        }

        if (temporary >= 0 && temporary <= 4) {
            context.getPatterns().setPatternLevel(temporary);
        }
    }

    private void applyToken(char token, TextBuilder sb) {
        // A letter with no digits before it matters only for T, which then means level 0; a bare O
        // or N is ignored.
        if (sb.length() == 0) {
            if (token == 'T' || token == 't') {
                temporary = 0;
            }
            return;
        }

        if (token == 'O' || token == 'o') {
            mode = IntFormatter.parse(sb.toString());
        } else if (token == 'N' || token == 'n') {
            repeat = IntFormatter.parse(sb.toString());
        } else if (token == 'T' || token == 't') {
            temporary = IntFormatter.parse(sb.toString());
        }
    }

    @Override
    public String toString() {
        // Example: mode 1 and temporary 2 with repeat unset produce PREFIX followed by "*v1o2T".
        TextBuilder sb = new TextBuilder(PREFIX);
        sb.append("*v");
        if (mode != -1) {
            sb.appendInt(mode);
            sb.append("o");
        }

        if (repeat != -1) {
            sb.appendInt(repeat);
            sb.append("n");
        }

        if (temporary != -1) {
            sb.appendInt(temporary);
            sb.append("t");
        }

        // The closing parameter letter is written in upper case.
        char lastChar = sb.charAt(sb.length() - 1);
        sb.replace(lastChar, CharHelper.toUpper(lastChar), sb.length() - 1, 1);
        return sb.toString();
    }
}
