/*
 * Keeps an optional level and mode read from "&f" command text. When applied to a renderer that
 * implements IPclRenderControl, it selects a macro id and then runs one macro action chosen by
 * mode. parse splits the parameters into digit runs, each closed by the letter y or x. apply turns
 * the stored pair into calls on the renderer and its macro store, and toString writes the pair
 * back with the final letter upper-cased. A field left at NO_VALUE is skipped by both apply and
 * toString.
 */
package com.belvovio.metadata.internal.shaded.vendor.pcl.internal.attributes;

import com.belvovio.metadata.internal.arrays.CharHelper;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shaded.vendor.pcl.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.shaded.vendor.pcl.internal.attributebase.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.IPclRenderControl;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.encoding.TextBuilder;

public class CharacterStyle extends AbstractAttribute {
    /**
     * Marks a field as not given; both range checks in apply reject it because they require a
     * value above -1.
     */
    public static final int NO_VALUE = -1;
    public static final int MAX_LEVEL = 32767;
    public static final int MAX_MODE = 10;
    public static final String PREFIX = "&f";

    @Override
    public String getPrefix() {
        return PREFIX;
    }

    private int level = NO_VALUE;
    private int mode = NO_VALUE;

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int value) {
        this.level = value;
    }

    public int getMode() {
        return this.mode;
    }

    public void setMode(int value) {
        this.mode = value;
    }

    @Override
    public int parse(String str) {
        // Drops the first two characters, the "&f" group, and walks the rest; characters that are
        // neither letters nor digits, such as a sign, are skipped.
        String internalStr = StringHelper.substringFrom(str, 2);
        TextBuilder sb = new TextBuilder();
        for (char c : StringHelper.toCharArray(internalStr)) {
            // a letter closes the digits collected before it
            if (CharHelper.isLetter(c)) {
                // The buffer is replaced after every letter, including letters applyToken ignores,
                // so digits never carry over; for "3y2X" this sets level 3 and then mode 2.
                applyToken(c, sb);
                sb = new TextBuilder();
            }
            else if (CharHelper.isDigit(c)) {
                sb.append(c);
            }
        }
        // Returns 0 whatever was read, and leaves a field unchanged when its letter does not
        // appear.
        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
        if (TypeConverter.isInstanceOf(context, IPclRenderControl.class)) {
            // Level is set before the mode switch because modes 4, 8, 9 and 10 act on
            // getCurrentId, so "&f5y8X" deletes macro 5. Levels outside 0..32767 leave the current
            // id as it was.
            if (level > -1 && level <= MAX_LEVEL) {
                ((IPclRenderControl)context).getMacros().setCurrentId(level);
            }

            // A mode outside 0..10 is ignored without an error.
            if (mode > -1 && mode <= MAX_MODE) {
                IPclRenderControl renderer = (IPclRenderControl)context;
                switch (mode) {
                    case 0:
                        renderer.startMacroDefinition();
                        break;
                    case 1:
                        renderer.stopMacroDefinition();
                        break;
                    case 2:
                        renderer.runMacro(true);
                        break;
                    case 3:
                        renderer.runMacro(false);
                        break;
                    case 4:
                        // When this command carries no level, the current id used here is whatever
                        // an earlier command left in the macro store.
                        renderer.getMacros().enableOverlay(renderer.getMacros().getCurrentId());
                        break;
                    case 5:
                        renderer.getMacros().disableOverlay();
                        break;
                    case 6:
                        renderer.getMacros().deleteAll();
                        break;
                    case 7:
                        renderer.getMacros().deleteTemporary();
                        break;
                    case 8:
                        renderer.getMacros().delete(renderer.getMacros().getCurrentId());
                        break;
                    case 9:
                        renderer.getMacros().setTemporary(renderer.getMacros().getCurrentId(), true);
                        break;
                    case 10:
                        renderer.getMacros().setTemporary(renderer.getMacros().getCurrentId(), false);
                        break;

                    default:
                        throw new NotImplementedException();

                }
            }
        }
    }

    @Override
    public String toString() {
        // Example: level 3 and mode 2 are written as ESCAPE + "&f3y2X"; a field at NO_VALUE is
        // left out together with its letter.
        TextBuilder sb = new TextBuilder(ESCAPE);
        sb.append(PREFIX);
        if (level != NO_VALUE) {
            sb.appendInt(level);
            sb.append("y");
        }

        if (mode != NO_VALUE) {
            sb.appendInt(mode);
            sb.append("x");
        }

        // the last parameter letter is written in upper case
        char lastChar = sb.charAt(sb.length() - 1);
        // The builder always holds at least PREFIX, so a last character exists; with both fields
        // unset it is the "f" of PREFIX, which then goes through the same upper-casing.
        if (CharHelper.isLower(lastChar)) {
            sb.replace(
                lastChar,
                CharHelper.toUpper(lastChar),
                sb.length() - 1,
                1
            );
        }

        return sb.toString();
    }

    private void applyToken(char token, TextBuilder sb) {
        // An empty digit run, as in "y" alone, gives 0 rather than NO_VALUE.
        int value = 0;
        if (sb.length() > 0) {
            value = IntFormatter.parse(sb.toString());
        }
        // Letters other than y and x fall through without changing either field.
        switch (token) {
            case 'Y':
            case 'y':
                level = value;
                break;
            case 'X':
            case 'x':
                mode = value;
                break;
        }
    }
}
