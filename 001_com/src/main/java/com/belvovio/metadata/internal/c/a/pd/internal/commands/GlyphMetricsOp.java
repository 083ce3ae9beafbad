/*
 * Collects up to five optional values from one compound expression (three float scales and two
 * integer indices) and keeps each unset value at a sentinel. On apply it copies only the values
 * that are set and in range into the composer state. toString writes the set values back in a
 * fixed order, each followed by a lowercase letter, and uppercases the final letter, so a parsed
 * expression can be rebuilt.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.commands;

import com.belvovio.metadata.internal.c.a.pd.internal.operations.AbstractOperation;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

public class GlyphMetricsOp extends AbstractOperation {
    public static final String TOKEN = "*v";

    /**
     * -32768 marks a scale as unset; apply skips it and toString leaves it out.
     */
    private float scaleA = -32768;
    private float scaleB = -32768;
    private float scaleC = -32768;
    /**
     * -1 marks an index as unset in the same way.
     */
    private int fontIndex = -1;
    private int colorIndex = -1;

    @Override
    public int parse(String expr) {
        // The rest is scanned as digits, minus signs and dots, each run closed by a letter.
        expr = expr.substring(2);// remove token

        // Characters other than digits, dots, minus signs and letters are skipped, and digits left
        // after the last letter are dropped. For "1.5a2i3S" this sets scaleA to 1.5, fontIndex to
        // 2 and colorIndex to 3.
        StringBuilder sb = new StringBuilder();
        for (char ch : expr.toCharArray()) {
            if (Character.isLetter(ch)) {
                parseArgument(ch, sb);
                // A fresh buffer for each letter keeps one value's digits from running into the
                // next.
                sb = new StringBuilder();
            } else if (Character.isDigit(ch) || ch == '.' || ch == '-') {
                sb.append(ch);
            }
        }

        return 0;
    }

    @Override
    public void apply(ComposerContext context) {
        if (scaleA > -32768 && scaleA < 32768)
            context.getState().setScaleA(scaleA);

        if (scaleB > -32768 && scaleB < 32768)
            context.getState().setScaleB(scaleB);

        if (scaleC > -32768 && scaleC < 32768)
            context.getState().setScaleC(scaleC);

        // Both indices are bounded by the color table's entry count.
        if (fontIndex > -1 && fontIndex < context.getState().getColorTable().getEntries().length)
            context.getState().setFontIndex(fontIndex);

        if (colorIndex > -1 && colorIndex < context.getState().getColorTable().getEntries().length)
            context.getState().setColorIndex(colorIndex);
    }

    private void parseArgument(char arg, StringBuilder data) {
        // A letter with no digits before it sets nothing, a letter outside the cases below
        // discards its digits, and a repeated letter overwrites the earlier value.
        if (data.length() == 0) return;

        switch (arg) {
            case 'A':
            case 'a':
                scaleA = Float.parseFloat(data.toString());
                break;
            case 'B':
            case 'b':
                scaleB = Float.parseFloat(data.toString());
                break;
            case 'C':
            case 'c':
                scaleC = Float.parseFloat(data.toString());
                break;
            case 'I':
            case 'i':
                // Integer parsing throws NumberFormatException on a run that has a dot, such as
                // "1.5i".
                fontIndex = Integer.parseInt(data.toString());
                break;
            case 'S':
            case 's':
                colorIndex = Integer.parseInt(data.toString());
                break;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(PREFIX);
        sb.append(TOKEN);

        if (scaleA != -32768) {
            sb.append(formatFloat(scaleA, FLOAT_DIGITS)).append("a");
        }

        if (scaleB != -32768) {
            sb.append(formatFloat(scaleB, FLOAT_DIGITS)).append("b");
        }

        if (scaleC != -32768) {
            sb.append(formatFloat(scaleC, FLOAT_DIGITS)).append("c");
        }

        if (fontIndex != -1) {
            sb.append(fontIndex).append("i");
        }


        if (colorIndex != -1) {
            sb.append(colorIndex).append("s");
        }

        // The last letter appended is uppercased to close the expression: fontIndex 2 and
        // colorIndex 3 give "2i3S" after the token.
        char code = sb.charAt(sb.length() - 1);
        sb.replace(sb.length() - 1, sb.length(), String.valueOf(Character.toUpperCase(code)));

        return sb.toString();
    }

    @Override
    public String getToken() {
        return TOKEN;
    }

    public float getScaleA() {
        return scaleA;
    }

    public void setScaleA(float scaleA) {
        this.scaleA = scaleA;
    }

    public float getScaleB() {
        return scaleB;
    }

    public void setScaleB(float scaleB) {
        this.scaleB = scaleB;
    }

    public float getScaleC() {
        return scaleC;
    }

    public void setScaleC(float scaleC) {
        this.scaleC = scaleC;
    }

    public int getFontIndex() {
        return fontIndex;
    }

    public void setFontIndex(int fontIndex) {
        this.fontIndex = fontIndex;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }
}
