/*
 * Collects several page options from one combined '&l' clip, where each option is a run of digits
 * or dots ended by a letter that names it. applyCommand scans the clip and hands each letter, with
 * its accumulated text, to parseOption, which stores the value in the matching field. Every option
 * field starts at the unset sentinel, so toString can rebuild the sequence from only the options
 * that were parsed or set. Execute does not apply the fields itself but passes the whole object to
 * the render context's applyPageSetup.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pclEscape;

import com.belvovio.metadata.internal.thirdparty.ported.imaging.internal.arrays.ConsoleHelper;
import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.CharHelper;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.thirdparty.ported.imaging.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.encoding.TextBuilder;

public class PageSetupCommand extends AbstractAttribute {
    /**
     * Sentinel meaning an option was not given. The float fields can compare against it exactly
     * because -32768 converts to float without loss.
     */
    public static final int unset = -32768;
    public static final String code = "&l";

    /**
     * Each field here maps to one option letter in parseOption and toString, for example
     * horizontalCursor to 'a', copies to 'd' and rightMargin to 'z'.
     */
    private int horizontalCursor = unset;
    private int verticalCursor = unset;
    private int orientation = unset;
    private float pageWidth = unset;
    private float pageHeight = unset;
    private int topMargin = unset;
    private float characterPitch = unset;
    private int copies = unset;
    private int pageLength = unset;
    private float leftMargin = unset;
    private float rightMargin = unset;

    public int getHorizontalCursor() {
        return horizontalCursor;
    }

    public void setHorizontalCursor(int value) {
        horizontalCursor = value;
    }

    public int getVerticalCursor() {
        return verticalCursor;
    }

    public void setVerticalCursor(int value) {
        verticalCursor = value;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int value) {
        orientation = value;
    }

    public float getPageWidth() {
        return pageWidth;
    }

    public void setPageWidth(float value) {
        pageWidth = value;
    }

    public float getPageHeight() {
        return pageHeight;
    }

    public void setPageHeight(float value) {
        pageHeight = value;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public void setTopMargin(int value) {
        topMargin = value;
    }

    public float getCharacterPitch() {
        return characterPitch;
    }

    public void setCharacterPitch(float value) {
        characterPitch = value;
    }

    public int getCopies() {
        return copies;
    }

    public void setCopies(int value) {
        copies = value;
    }

    public int getPageLength() {
        return pageLength;
    }

    public void setPageLength(int value) {
        pageLength = value;
    }

    public float getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(float value) {
        leftMargin = value;
    }

    public float getRightMargin() {
        return rightMargin;
    }

    public void setRightMargin(float value) {
        rightMargin = value;
    }

    /**
     * applyCommand does not fill these three and toString does not write them. They change only
     * through their setters.
     */
    private float lineSpacing;
    private float characterSpacing;
    private String fontName;

    public final float getLineSpacing() {
        return lineSpacing;
    }

    public final void setLineSpacing(float value) {
        lineSpacing = value;
    }

    public final float getCharacterSpacing() {
        return characterSpacing;
    }

    public final void setCharacterSpacing(float value) {
        characterSpacing = value;
    }

    public final String getFontName() {
        return fontName;
    }

    public final void setFontName(String value) {
        fontName = value;
    }

    @Override
    public String getCommand() {
        return code;
    }

    public PageSetupCommand() {
    }

    /**
     * Starts at index 2 to skip the "&l" code. Characters other than letters, digits and '.' are
     * dropped, and digits after the last letter are discarded because only a letter triggers
     * parseOption. Example: "&l1o2A" gives the clip "1o2A". 'o' stores orientation 1, a fresh
     * builder then collects "2", and 'A' stores horizontalCursor 2.
     */
    @Override
    public int applyCommand(String commandClip) {
        String clip = StringHelper.substring(commandClip, 2);
        TextBuilder str = new TextBuilder();
        for (char c : StringHelper.toCharArray(clip)) {
            if (CharHelper.isLetter(c)) {
                parseOption(c, str);
                // A new builder for each option keeps one option's digits from running into the
                // next.
                str = new TextBuilder();
            } else if (CharHelper.isDigit(c) || c == '.') {
                str.append(c);
            }
        }
        return 0;
    }

    @Override
    public void execute(RenderContext2 renderContext) {
        // The object itself is passed, so fields still holding unset reach applyPageSetup as they
        // are.
        renderContext.applyPageSetup(this);
    }

    /**
     * Options are emitted in a fixed order (a, h, o, e, f, l, c, d, p, u, z), not in input order,
     * each as its value followed by a lower-case letter. Integers use appendNumber. pageWidth,
     * pageHeight and characterPitch use valueFormat, and the two margins use marginFormat.
     */
    @Override
    public String toString() {
        TextBuilder sb = new TextBuilder(newLine);
        sb.append(code);

        if (horizontalCursor != unset) {
            sb.appendNumber(horizontalCursor);
            sb.append("a");
        }
        if (verticalCursor != unset) {
            sb.appendNumber(verticalCursor);
            sb.append("h");
        }
        if (orientation != unset) {
            sb.appendNumber(orientation);
            sb.append("o");
        }
        if (pageWidth != unset) {
            sb.append(formatFloat(pageWidth, valueFormat));
            sb.append("e");
        }
        if (pageHeight != unset) {
            sb.append(formatFloat(pageHeight, valueFormat));
            sb.append("f");
        }
        if (topMargin != unset) {
            sb.appendNumber(topMargin);
            sb.append("l");
        }
        if (characterPitch != unset) {
            sb.append(formatFloat(characterPitch, valueFormat));
            sb.append("c");
        }
        if (copies != unset) {
            sb.appendNumber(copies);
            sb.append("d");
        }
        if (pageLength != unset) {
            sb.appendNumber(pageLength);
            sb.append("p");
            // Besides appending, this branch writes the page length to the console through
            // ConsoleHelper each time toString runs with pageLength set.
            ConsoleHelper.getOut().writeLine(StringHelper.concat(new String[]{"PageLength: ", IntFormatter.toString(pageLength)}));
        }
        if (leftMargin != unset) {
            sb.append(formatFloat(leftMargin, marginFormat));
            sb.append("u");
        }
        if (rightMargin != unset) {
            sb.append(formatFloat(rightMargin, marginFormat));
            sb.append("z");
        }

        // Upper-case the final letter of the sequence
        char last = sb.charAt(sb.length() - 1);
        // With no option set, the last character is the 'l' of the code, so the result ends in
        // "&L". Otherwise it is the last option letter, so "…2z" becomes "…2Z".
        sb.replace(last, CharHelper.toUpper(last), sb.length() - 1, 1);

        return sb.toString();
    }

    /**
     * Letters are matched regardless of case. An empty argument sets the option to 0, so a bare
     * letter still counts as given. Integer options go through IntFormatter.parse, while size,
     * pitch and margin options go through FloatFormatter with parseFormat. A letter with no case,
     * such as 'x', leaves every field untouched.
     */
    private void parseOption(char op, TextBuilder arg) {
        switch (op) {
            case 'a':
            case 'A':
                if (arg.length() == 0)
                    horizontalCursor = 0;
                else
                    horizontalCursor = IntFormatter.parse(arg.toString());
                break;

            case 'h':
            case 'H':
                if (arg.length() == 0)
                    verticalCursor = 0;
                else
                    verticalCursor = IntFormatter.parse(arg.toString());
                break;

            case 'o':
            case 'O':
                if (arg.length() == 0)
                    orientation = 0;
                else
                    orientation = IntFormatter.parse(arg.toString());
                break;

            case 'e':
            case 'E':
                if (arg.length() == 0)
                    pageWidth = 0;
                else
                    pageWidth = FloatFormatter.parse(arg.toString(), parseFormat);
                break;

            case 'f':
            case 'F':
                if (arg.length() == 0)
                    pageHeight = 0;
                else
                    pageHeight = FloatFormatter.parse(arg.toString(), parseFormat);
                break;

            case 'l':
            case 'L':
                if (arg.length() == 0)
                    topMargin = 0;
                else
                    topMargin = IntFormatter.parse(arg.toString());
                break;

            case 'c':
            case 'C':
                // Like the other options, an empty value for 'c' sets the field to 0.
                if (arg.length() == 0)
                    characterPitch = 0;
                else
                    characterPitch = FloatFormatter.parse(arg.toString(), parseFormat);
                break;

            case 'd':
            case 'D':
                if (arg.length() == 0)
                    copies = 0;
                else
                    copies = IntFormatter.parse(arg.toString());
                break;

            case 'p':
            case 'P':
                if (arg.length() == 0)
                    pageLength = 0;
                else
                    pageLength = IntFormatter.parse(arg.toString());
                break;

            case 'u':
            case 'U':
                if (arg.length() == 0)
                    leftMargin = 0;
                else
                    leftMargin = FloatFormatter.parse(arg.toString(), parseFormat);
                break;

            case 'z':
            case 'Z':
                if (arg.length() == 0)
                    rightMargin = 0;
                else
                    rightMargin = FloatFormatter.parse(arg.toString(), parseFormat);
                break;
        }
    }
}
