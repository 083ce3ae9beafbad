package com.belvovio.metadata.internal.pcl;

import com.belvovio.metadata.internal.arrays.CharHelper;
import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.FontTables;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class FontSelectionCommand extends PclCommand {
    public static final int UNSET_VALUE = -10;

    public static final float MIN_VERTICAL = 0.25F;
    public static final float MAX_VERTICAL = 999.75F;

    public static final int MIN_TYPEFACE = 0;
    public static final int MAX_TYPEFACE = 65535;

    public static final float MIN_HORIZONTAL = 0.1F;
    public static final float MAX_HORIZONTAL = 576.0F;

    public static final int MIN_STROKE_WEIGHT = -7;
    public static final int MAX_STROKE_WEIGHT = 7;

    public static final String TOKEN = "()";

    private int points = UNSET_VALUE;
    private float horizontal = UNSET_VALUE;
    private float vertical = UNSET_VALUE;
    private int spacing = UNSET_VALUE;
    private int strokeWeight = UNSET_VALUE;
    private int typeface = UNSET_VALUE;
    private boolean italic = false;
    private boolean bold = false;

    @Override
    public String getToken() {
        return TOKEN;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int value) {
        points = value;
    }

    public float getHorizontal() {
        return horizontal;
    }

    public void setHorizontal(float value) {
        horizontal = value;
    }

    public float getVertical() {
        return vertical;
    }

    public void setVertical(float value) {
        vertical = value;
    }

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int value) {
        spacing = value;
        updateItalic();
    }

    public int getStrokeWeight() {
        return strokeWeight;
    }

    public void setStrokeWeight(int value) {
        strokeWeight = value;
    }

    public int getTypeface() {
        return typeface;
    }

    public void setTypeface(int value) {
        typeface = value;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    @Override
    public int parse(String currentToken) {
        // Validation must come first: it sets enabled from the token prefix and rejects foreign
        // tokens.
        validateToken(currentToken);

        // Trim prefix.
        String command = StringHelper.substringFrom(currentToken, 2);

        // Collects the value of the current parameter.
        TextBuilder sb = new TextBuilder();

        // Accumulates characters until a letter closes the parameter. For "(s1p12v", the letters
        // give points=1 and vertical=12. Any other character is dropped.
        for (char letter : StringHelper.toCharArray(command)) {
            // A letter ends the current parameter.
            if (CharHelper.isLetter(letter)) {
                // Parse currently collected value.
                parseParameter(letter, sb);
                // A fresh builder per parameter stops the digits of one value from leaking into
                // the next.
                sb = new TextBuilder();
            } else // If the char is digit or one of arithmetical symbols, append it to the text builder.
                if (CharHelper.isDigit(letter) || letter == '-' || letter == '+' || letter == '.') {
                    sb.appendChar(letter);
                }
        }

        // A font selection never carries a data block, so 0 is returned.
        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
        // If the typeface is unknown, replace it with a default one depending on points.
        if (typeface >= MIN_TYPEFACE && typeface <= MAX_TYPEFACE) {
            // Only typefaces inside the valid range but unknown to FontTables are replaced.
            // Out-of-range or unset typefaces are left unchanged.
            if (FontTables.getFontName(typeface) == null)
                if (points == 0)
                    typeface = 4099;
                else
                    typeface = 16901;
        }

        // Selects which properties are applied: height adds 1, each style change adds 2, typeface adds 4.
        int count = 0;
        if (vertical >= MIN_VERTICAL && vertical <= MAX_VERTICAL) {
            count += 1;
        }
        boolean proportional = true;
        // A points value of 0 selects fixed spacing, as the fixed default typeface above. Any other
        // value, including unset, counts as proportional.
        if (points == 0)
            proportional = false;
        if (italic || bold) {
            count += 2;
        } else {
            // With no style flags set, a zero spacing or stroke weight while the current font is
            // italic or bold still counts as a style change, so the style is reset.
            if ((spacing == 0 && context.getFont(isEnabled()).isItalic())
                    || (strokeWeight == 0 && context.getFont(isEnabled()).isBold()))
                count += 2;
        }
        if (typeface >= MIN_TYPEFACE && typeface <= MAX_TYPEFACE) {
            count += 4;
        }

        // A count of 6 is the typeface plus a style change without height, so both are set on their
        // own. Any other count above 4 includes the height, so everything is set together. For
        // example, height plus typeface gives 1+4=5, and height, a style change and typeface give
        // 1+2+4=7.
        if (count == 6) {
            context.getFontSettings().setTypeface(FontTables.getFontName(typeface), isEnabled());
            context.getFontSettings().setStyle(italic, bold, isEnabled());
        } else if (count > 4) {
            // TypeConverter converts the height to an int here, but the other branches keep it as
            // a float.
            context.getFontSettings().setFont(FontTables.getFontName(typeface), bold, italic, TypeConverter.toInt(vertical), proportional, isEnabled());
        } else if (count == 4) {
            context.getFontSettings().setTypeface(FontTables.getFontName(typeface), isEnabled());
        } else if (count == 3) {
            // A count of 3 is only reachable as height plus one style change. A count of 5 or 7
            // goes to setFont instead.
            context.getFontSettings().setStyleAndHeight(italic, bold, vertical, isEnabled());
        } else if (count == 2) {
            context.getFontSettings().setStyle(italic, bold, isEnabled());
        } else if (count == 1) {
            context.getFontSettings().setHeight(vertical, isEnabled());
        }

        // This runs whenever a spacing value was given, even when no other property changed.
        if (points != UNSET_VALUE)
            context.getFontSettings().setProportional(proportional, isEnabled());

        // The unset value, -10, and 0 from an empty 'h' both fail this range check, so neither is
        // applied.
        if (horizontal >= MIN_HORIZONTAL && horizontal <= MAX_HORIZONTAL) {
            context.getFontSettings().setPitch(horizontal, isEnabled());
        }

        if (strokeWeight >= MIN_STROKE_WEIGHT && strokeWeight <= MAX_STROKE_WEIGHT) {
            context.getFontSettings().setStrokeWeight(strokeWeight, isEnabled());
        }
    }

    @Override
    public String toString() {
        TextBuilder result = new TextBuilder(ESCAPE);

        // Writes the prefix that matches enabled, so parsing the output gives back the same slot.
        String currentToken = "(s";
        // Write token of current command.
        // Set token value based on whether the command was disabled or not.
        if (!enabled) {
            currentToken = ")s";
        }
        result.append(currentToken);

        // Write values.
        if (points != UNSET_VALUE) {
            result.appendInt(points);
            result.append("p");
        }

        if (horizontal != UNSET_VALUE) {
            result.append(formatNumber(horizontal, numberFormat));
            result.append("h");
        }

        if (vertical != UNSET_VALUE) {
            result.append(formatNumber(vertical, numberFormat));
            result.append("v");
        }

        if (spacing != UNSET_VALUE) {
            result.appendInt(spacing);
            result.append("s");
        }

        if (strokeWeight != UNSET_VALUE) {
            result.appendInt(strokeWeight);
            result.append("b");
        }

        if (typeface != UNSET_VALUE) {
            result.appendInt(typeface);
            result.append("T");
        }

        // Check if the last char is a lower case parameter label.
        char last = result.charAt(result.length() - 1);
        // PCL ends a combined command with an uppercase letter. If typeface is unset, the last
        // lowercase label is raised, turning "(s12v" into "(s12V".
        if (CharHelper.isLower(last)) {
            // If so, change it to upper case.
            result.replace(last, CharHelper.toUpper(last), result.length() - 1, 1);
        }

        return result.toString();
    }

    /**
     * An empty value defaults to 0. Uppercase and lowercase labels are treated the same, and
     * unknown letters are ignored.
     */
    private void parseParameter(char parameter, TextBuilder sb) {
        // If no information about parameter's value are stored in the text builder, set default value.
        switch (parameter) {
            case 'P':
            case 'p':
                if (sb.length() == 0)
                    points = 0;
                else
                    points = IntFormatter.parse(sb.toString());
                return;
            case 'H':
            case 'h':
                if (sb.length() == 0)
                    horizontal = 0.0f;
                else
                    horizontal = FloatFormatter.parse(sb.toString(), formatProvider);
                return;
            case 'V':
            case 'v':
                if (sb.length() == 0)
                    vertical = 0.0f;
                else
                    vertical = FloatFormatter.parse(sb.toString(), formatProvider);
                return;
            case 'S':
            case 's':
                if (sb.length() == 0) {
                    spacing = 0;
                } else {
                    spacing = IntFormatter.parse(sb.toString());
                }
                // Set italic value based on spacing.
                updateItalic();
                return;
            case 'B':
            case 'b':
                if (sb.length() == 0) {
                    strokeWeight = 0;
                } else {
                    strokeWeight = IntFormatter.parse(sb.toString());
                }
                // Set bold value.
                if (strokeWeight > 0 && strokeWeight < 8) {
                    bold = true;
                }
                return;
            case 'T':
            case 't':
                if (sb.length() == 0) {
                    typeface = 0;
                } else {
                    typeface = IntFormatter.parse(sb.toString());
                }
                return;
            default:
                return;
        }
    }

    private void updateItalic() {
        // Spacing values 1 and 5 mark the font as italic.
        switch (spacing) {
            case 1:
            case 5:
                italic = true;
                break;
        }
    }
}
