/*
 * Reads up to five integer fields from one "*r" tag, each written as digits followed by a letter:
 * f frames, s samples, t tiles, a angle and u unit. parse walks the text after the first two
 * characters, collecting digits and handing them to applyField whenever a letter arrives. apply
 * may then replace the palette, always passes this object to the raster settings, and sets the
 * angle when it was read. toString writes the set fields back in the order f, s, t, a, U, and
 * skips any field left at UNSET.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens;

import com.belvovio.metadata.internal.imaging.formats.cad.internal.commands.AbstractAttribute;
import com.belvovio.metadata.internal.arrays.CharHelper;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.PaletteFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.encoding.TextBuilder;

public class RasterFrameCommand extends AbstractAttribute {
    public final static String TAG = "*r";
    /**
     * All five fields start at -10, the same as UNSET. parse collects only digit characters and
     * never supplies a minus sign, so a parsed field cannot equal UNSET.
     */
    private int frames = -10;
    private int samples = -10;
    private int tiles = -10;
    private int angle = -10;
    private int unit = -10;
    public final static int UNSET = -10;

    @Override
    public String getTag() {
        return "*r";
    }

    public int getFrames() {
        return frames;
    }

    public void setFrames(int value) {
        frames = value;
    }

    public int getTiles() {
        return tiles;
    }

    public void setTiles(int value) {
        tiles = value;
    }

    public int getSamples() {
        return samples;
    }

    public void setSamples(int value) {
        samples = value;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int value) {
        angle = value;
    }

    @Override
    public int parse(String arg) {
        char[] rawValue = StringHelper.toCharArray(StringHelper.substringFrom(arg, 2));
        // For example, "*r2f3s" leaves "2f3s": '2' is collected, 'f' sets frames to 2, '3' is
        // collected, and 's' sets samples to 3. Characters that are neither digits nor letters are
        // dropped, and digits after the last letter are never applied.
        TextBuilder digits = new TextBuilder();
        for (char token : rawValue) {
            if (CharHelper.isLetter(token)) {
                applyField(token, digits);
                // Starting a new builder at each letter keeps one field's digits from running into
                // the next field.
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
        // The palette is replaced only for these three unit values; UNSET or any other unit keeps
        // the context's current palette.
        if (unit == -3 || unit == 1 || unit == 3)
            context.setPalette(PaletteFactory.create(unit));

        // This runs for every instance, even when parse read no field at all.
        context.getRasterSettings().setFrame(this);

        // The angle is only pushed when it was read or set, and parse limits it to 0 or 1.
        if (angle != UNSET)
            context.setAngle(angle);
    }

    @Override
    public String toString() {
        TextBuilder result = new TextBuilder(AbstractAttribute.prefix);
        result.append("*r");
        if (frames != UNSET) {
            result.appendInt(frames);
            result.append("f");
        }

        if (samples != UNSET) {
            result.appendInt(samples);
            result.append("s");
        }

        if (tiles != UNSET) {
            result.appendInt(tiles);
            result.append("t");
        }

        if (angle != UNSET) {
            result.appendInt(angle);
            result.append("a");
        }

        if (unit != UNSET) {
            result.appendInt(unit);
            result.append("U");
        }
        // Uppercase the final mnemonic
        char lastChar = result.charAt(result.length() - 1);
        // For example, frames 2 and tiles 4 build "*r2f4t" after the prefix, which becomes
        // "*r2f4T". With no field set, the last character is the tag's own 'r', and it is
        // uppercased too.
        if (CharHelper.isLower(lastChar))
            result.replace(lastChar, CharHelper.toUpper(lastChar), result.length() - 1, 1);

        return result.toString();
    }

    private void applyField(char token, TextBuilder digits) {
        // A letter with no digits before it, as in "*rS", leaves every field unchanged.
        if (digits.length() == 0)
            return;

        // Upper and lower case letters map to the same field. Any other letter is ignored, though
        // the digits before it are still consumed.
        switch (token) {
            case 'A':
            case 'a':
                angle = IntFormatter.parse(digits.toString());
                // Any angle above 1 is reduced to 0, so "5a" gives 0 and "1a" gives 1.
                if (angle > 1)
                    angle = 0;
                break;
            case 'S':
            case 's':
                samples = IntFormatter.parse(digits.toString());
                break;
            case 'F':
            case 'f':
                frames = IntFormatter.parse(digits.toString());
                break;
            case 'U':
            case 'u':
                unit = IntFormatter.parse(digits.toString());
                break;
            case 'T':
            case 't':
                tiles = IntFormatter.parse(digits.toString());
                break;
        }
    }
}
