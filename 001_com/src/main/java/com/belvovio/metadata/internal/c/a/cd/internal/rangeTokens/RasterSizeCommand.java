/*
 * Reads up to four fields from one "*t" tag, each written as digits followed by a letter: k
 * widthValue, h heightValue, v verticalOffset and r rotation. parse walks the text after the first
 * two characters and hands each digit run to applyField at the letter that follows it. apply uses
 * heightValue for the raster settings' horizontal resolution and verticalOffset for the vertical
 * resolution. It uses rotation for setResolution only when rotation equals a preset. widthValue is
 * parsed and written by toString but is not used by apply, and every field starts at UNSET (-10).
 */
package com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens;

import com.belvovio.metadata.internal.imaging.formats.cad.internal.commands.AbstractAttribute;
import com.belvovio.metadata.internal.arrays.CharHelper;
import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ArgumentValidator;

public class RasterSizeCommand extends AbstractAttribute {
    public final static String TAG = "*t";
    public final static int UNSET = -10;
    public final static int PRESET_75 = 75;
    public final static int PRESET_100 = 100;
    public final static int PRESET_150 = 150;
    public final static int PRESET_200 = 200;
    public final static int PRESET_300 = 300;
    public final static int PRESET_600 = 600;

    @Override
    public String getTag() {
        return "*t";
    }

    private int widthValue = UNSET;
    /**
     * The two float fields start at -10f. apply tests them with > UNSET, while toString tests !=
     * UNSET.
     */
    private float heightValue = UNSET;
    private float verticalOffset = UNSET;
    private int rotation = UNSET;

    public int getWidthValue() {
        return widthValue;
    }

    public void setWidthValue(int value) {
        widthValue = value;
    }

    public float getVerticalOffset() {
        return verticalOffset;
    }

    public void setVerticalOffset(float value) {
        verticalOffset = value;
    }

    public float getHeightValue() {
        return heightValue;
    }

    public void setHeightValue(float value) {
        heightValue = value;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int value) {
        rotation = value;
    }

    @Override
    public int parse(String arg) {
        char[] rawValue = StringHelper.toCharArray(StringHelper.substringFrom(arg, 2));
        // For example, "*t300r150h" leaves "300r150h": 'r' sets rotation to 300 and 'h' sets
        // heightValue to 150. Characters that are neither digits nor letters are dropped, and
        // digits with no letter after them are discarded.
        TextBuilder digits = new TextBuilder();
        for(char token : rawValue) {
            if (CharHelper.isLetter(token)) {
                applyField(token, digits);
                // A fresh builder at each letter means one field's digits never carry into the
                // next field.
                digits = new TextBuilder();
            } else {
                if (CharHelper.isDigit(token)) {
                    digits.append(token);
                }
            }
        }

        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
        // Any parsed height passes, since parse never supplies a minus sign; only a value left at
        // -10, or set lower through the setter, is skipped.
        if (heightValue > UNSET)
            context.getRasterSettings().setHorizontalResolution(ArgumentValidator.normalize(heightValue));

        // The same rule as above applies, but the value goes to the vertical resolution.
        if (verticalOffset > UNSET)
            context.getRasterSettings().setVerticalResolution(ArgumentValidator.normalize(verticalOffset));

        // rotation must equal one of the six presets exactly: 300 is applied, 250 is not.
        if (rotation == PRESET_75 || rotation == PRESET_100 ||
                rotation == PRESET_150 || rotation == PRESET_200 ||
                rotation == PRESET_300 || rotation == PRESET_600)
            context.getRasterSettings().setResolution(rotation);
    }

    /**
     * Fields are written in the fixed order k, h, v, r. The floats are appended as whole numbers,
     * matching what parse reads.
     */
    @Override
    public String toString() {
        TextBuilder result = new TextBuilder(AbstractAttribute.prefix);
        result.append(TAG);
        if (widthValue != UNSET) {
            result.appendInt(widthValue);
            result.append("k");
        }

        if (heightValue != UNSET) {
            // The cast drops any fraction, so a height of 12.7 set through the setter is written
            // as 12.
            result.appendInt((int) heightValue);
            result.append("h");
        }

        if (verticalOffset != UNSET) {
            result.appendInt((int) verticalOffset);
            result.append("v");
        }

        if (rotation != UNSET) {
            result.appendInt(rotation);
            result.append("r");
        }

        // Uppercase the final mnemonic
        char lastChar = result.charAt(result.length() - 1);
        // For example, width 2 and rotation 300 give "*t2k300R" after the prefix. With no field
        // set, the tag's own 't' is uppercased.
        if (CharHelper.isLower(lastChar))
            result.replace(lastChar, CharHelper.toUpper(lastChar), result.length() - 1, 1);

        return result.toString();
    }

    private void applyField(char token, TextBuilder digits) {
        // A letter with no digits before it leaves every field as it was.
        if (digits.length() == 0)
            return;

        // Upper and lower case map to the same field. Any other letter, such as 'x', is ignored
        // and the digits before it are discarded.
        switch (token) {
            case 'K':
            case 'k':
                widthValue = IntFormatter.parse(digits.toString());
                break;
            case 'V':
            case 'v':
                // Unlike the single-value commands, FloatFormatter.parse is called here without
                // numberStyle, and the text it gets holds only digits.
                verticalOffset = FloatFormatter.parse(digits.toString());
                break;
            case 'H':
            case 'h':
                heightValue = FloatFormatter.parse(digits.toString());
                break;
            case 'R':
            case 'r':
                rotation = IntFormatter.parse(digits.toString());
                break;
        }
    }
}
