/*
 * Reads up to three letter-terminated integer options from a '*c' clip, where q is the pattern id,
 * g the gray level and w the width. On execute it switches the graphics source's fill mode and
 * line width from them. Each field starts at -1, meaning not given. The checks in execute and the
 * output of toString both rely on this to skip the option.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pclRaster;

import com.belvovio.metadata.internal.arrays.CharHelper;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.thirdparty.ported.imaging.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.encoding.TextBuilder;

/**
 * Pattern fill command ({@code *c}): sets the fill pattern, the gray level and the width.
 */
public class PatternFillCommand extends AbstractAttribute {
    public static final int minValue = 0;
    public static final int maxValue = 32767;

    private int patternId = -1;
    private int grayLevel = -1;
    private int width = -1;

    public int getPatternId() {
        return patternId;
    }

    public void setPatternId(int value) {
        patternId = value;
    }

    public int getGrayLevel() {
        return grayLevel;
    }

    public void setGrayLevel(int value) {
        grayLevel = value;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }

    public static final String code = "*c";

    @Override
    public String getCommand() {
        return code;
    }

    public PatternFillCommand() {
    }

    /**
     * Tokenizes like PageSetupCommand after skipping the two-character code, but returns the
     * parsed width instead of 0, or -1 when no 'w' option was given. Example: "*c2q50G" stores
     * patternId 2 and grayLevel 50 and returns -1.
     */
    @Override
    public int applyCommand(String commandClip) {
        String clip = StringHelper.substring(commandClip, 2);
        TextBuilder str = new TextBuilder();
        for (char c : StringHelper.toCharArray(clip)) {
            if (CharHelper.isLetter(c)) {
                parseArgument(c, str);
                str = new TextBuilder();
            } else if (CharHelper.isDigit(c) || c == '.') {
                str.append(c);
            }
        }
        return width;
    }

    @Override
    public void execute(RenderContext2 renderContext) {
        // Only ids 0, 1, 2, 4 and 5 change the fill mode, and 3 or anything above 5 does nothing
        // here. Ids 4 and 5 both select a pattern fill and differ only in the flag passed.
        if (patternId > -1)
            switch (patternId) {
                case 0:
                    renderContext.getGraphicsSource().fillModeLightGray();
                    break;

                case 1:
                    renderContext.getGraphicsSource().fillModeGray();
                    break;

                case 2:
                    renderContext.getGraphicsSource().fillModeDarkGray();
                    break;

                case 4:
                    renderContext.getGraphicsSource().fillModePattern(true);
                    break;

                case 5:
                    renderContext.getGraphicsSource().fillModePattern(false);
                    break;
            }
        // Runs after the pattern switch, so when both q and g were given, the solid gray call
        // comes last.
        if (grayLevel >= minValue && grayLevel <= maxValue)
            renderContext.getGraphicsSource().fillModeSolidGray(grayLevel);
        // The parsed width only decides whether this call happens, and a width of 0 skips it.
        // lineWidth receives the inherited getCursorWidth().
        if (width > 0 && width <= maxValue)
            renderContext.getGraphicsSource().lineWidth(getCursorWidth());
    }

    /**
     * Unlike PageSetupCommand, a letter with no digits before it is ignored, so the field keeps
     * -1. Unknown letters are ignored as well.
     */
    private void parseArgument(char op, TextBuilder arg) {
        if (arg.length() == 0)
            return;
        switch (op) {
            case 'g':
            case 'G':
                grayLevel = IntFormatter.parse(arg.toString());
                break;

            case 'q':
            case 'Q':
                patternId = IntFormatter.parse(arg.toString());
                break;

            case 'w':
            case 'W':
                width = IntFormatter.parse(arg.toString());
                break;
        }
    }

    /**
     * Emits q, g and w in that order for fields that are not -1. With none set, the final-letter
     * step turns the code's 'c' into "*C".
     */
    @Override
    public String toString() {
        TextBuilder sb = new TextBuilder(newLine);
        sb.append(code);
        if (patternId != -1) {
            sb.appendNumber(patternId);
            sb.append("q");
        }
        if (grayLevel != -1) {
            sb.appendNumber(grayLevel);
            sb.append("g");
        }
        if (width != -1) {
            sb.appendNumber(width);
            sb.append("w");
        }

        // Upper-case the final letter of the sequence
        char last = sb.charAt(sb.length() - 1);
        sb.replace(last, CharHelper.toUpper(last), sb.length() - 1, 1);

        return sb.toString();
    }
}
