/*
 * Parses a *c command that can carry several parameters at once, each a number followed by its
 * letter. The command can set the cursor position, a rectangle size applied to the cursor, a gray
 * shade and a fill pattern. parse splits the text at delimiter characters and parseField stores
 * each number by its letter. apply acts only on fields whose values pass its range checks. Every
 * field starts at -1 to mark it absent, and toString writes only the fields that differ from -1.
 */
package com.belvovio.metadata.internal.thirdparty.engine.pcl.internal.rectangle;

import com.belvovio.metadata.internal.thirdparty.engine.pcl.internal.commands.AbstractAttribute;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.thirdparty.engine.pcl.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.arrays.CharHelper;
import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ArgumentValidator;

/**
 * This is *c command and it's attributes processor.
 */
public class RectangleAttributesCommand extends AbstractAttribute
{
    /**
     * Range used by apply for position, size and gray; the -1 default falls outside it, so absent
     * fields are skipped.
     */
    public static final float MIN_VALUE = 0;
    public static final float MAX_VALUE = 32767;

    /**
     * Range used by apply for the fill pattern field.
     */
    public static final int MIN_PAGES = 0;
    public static final float MAX_PAGES = 5;

    public static final String PREFIX = "*c";

    /**
     * -1 marks a parameter not given; apply's range checks and toString's != -1 tests both rely on
     * it.
     */
    private float horizontal = -1;
    private float vertical   = -1;
    private float width      = -1;
    private float height     = -1;
    private int gray         = -1;
    private int pages        = -1;

    //#region Properties
    @Override
    public String getKeyword()
    {
        return PREFIX;
    }

    public float getHorizontal()
    {
        return horizontal;
    }

    public void setHorizontal(float value)
    {
        this.horizontal = value;
    }

    public float getVertical()
    {
        return vertical;
    }

    public void setVertical(float value)
    {
        this.vertical = value;
    }

    public float getWidth()
    {
        return width;
    }

    public void setWidth(float value)
    {
        this.width = value;
    }

    public float getHeight()
    {
        return height;
    }

    public void setHeight(float value)
    {
        this.height = value;
    }

    public int getGray()
    {
        return gray;
    }

    public void setGray(int value)
    {
        this.gray = value;
    }

    public int getPages()
    {
        return pages;
    }

    public void setPages(int value)
    {
        this.pages = value;
    }
    //#endregion

    //#region Overridden Members
    @Override
    public int parse(String value)
    {
        // Get attributes of the command.
        value = StringHelper.substringFrom(value, 2);

        // Prepare temporary string builder.
        TextBuilder builder = new TextBuilder();
        // Parse each character.
        for (char c : StringHelper.toCharArray(value))
        {
            // Check for delimiter.
            if (CharHelper.isDelimiter(c))
            {
                // The letter that ends a parameter names the field for the digits gathered before
                // it, so for "10h20V" the "10" is stored under 'h'.
                parseField(c, builder);
                // A fresh builder starts the next parameter so digits do not run together across
                // fields.
                builder = new TextBuilder();
            }
            else
            {
                // Check for digits and period chars.
                if (CharHelper.isDigit(c) || c == '.')
                    builder.append(c);
            }
        }

        // Characters other than digits, '.' and delimiters are dropped, so a minus sign never
        // reaches the parsers; digits after the last delimiter are never stored.
        return 0;
    }

    @Override
    public void apply(RenderContext context)
    {
        // Position fields go through validate, while the size fields below are scaled by the
        // device unit scale instead.
        if (horizontal >= MIN_VALUE && horizontal <= MAX_VALUE)
            context.getCursor().setX(ArgumentValidator.validate(horizontal));

        if (vertical >= MIN_VALUE && vertical <= MAX_VALUE)
            context.getCursor().setY(ArgumentValidator.validate(vertical));

        // Runs after the horizontal check, so when both h and a are present the scaled width is
        // the X the cursor keeps; height likewise overrides vertical for Y.
        if (width >= MIN_VALUE && width <= MAX_VALUE)
            context.getCursor().setX(ArgumentValidator.scale(width, TypeConverter.toInt32(context.getDevice().getUnitScale())));

        if (height >= MIN_VALUE && height <= MAX_VALUE)
            context.getCursor().setY(ArgumentValidator.scale(height, TypeConverter.toInt32(context.getDevice().getUnitScale())));

        // Gray is an int compared with the float bounds, so 0..32767 reaches setShade.
        if (gray >= MIN_VALUE && gray <= MAX_VALUE)
            context.getFill().setShade(gray);

        // Only 0..5 becomes the fill pattern, matching FillPatternCommand's range.
        if (pages >= MIN_PAGES && pages <= MAX_PAGES)
            context.setFillPattern(pages);
    }

    private void parseField(char id, TextBuilder value)
    {
        // A letter with no digits before it, as in "h" alone, is read as "0" rather than as an
        // empty string.
        String s = "0";
        if (value.length() != 0)
            s = value.toString();

        // Upper and lower case letters map to the same field; any other delimiter is ignored and
        // changes nothing.
        switch(id)
        {
            case 'h':
            case 'H': horizontal = FloatFormatter.parseFloat(s, DEFAULT_VALUE); break;
            case 'v':
            case 'V': vertical   = FloatFormatter.parseFloat(s, DEFAULT_VALUE); break;
            case 'a':
            case 'A': width      = FloatFormatter.parseFloat(s, DEFAULT_VALUE); break;
            case 'b':
            case 'B': height     = FloatFormatter.parseFloat(s, DEFAULT_VALUE); break;
            case 'g':
            case 'G': gray       = IntFormatter.parseInt(s); break;
            case 'p':
            case 'P': pages      = IntFormatter.parseInt(s); break;
        }
    }

    @Override
    public String toString()
    {
        TextBuilder result = new TextBuilder(COMMAND_PREFIX);
        result.append(PREFIX);

        // Each present field is written with a lowercase letter, in the fixed order h, v, a, b, g,
        // p, whatever order the input used.
        if (horizontal != -1)
        {
            result.append(horizontal);
            result.append("h");
        }

        if (vertical != -1)
        {
            result.append(vertical);
            result.append("v");
        }

        if (width != -1)
        {
            result.append(width);
            result.append("a");
        }

        if (height != -1)
        {
            result.append(height);
            result.append("b");
        }

        if (gray != -1)
        {
            result.appendInt(gray);
            result.append("g");
        }

        if (pages != -1)
        {
            result.appendInt(pages);
            result.append("p");
        }

        // The last letter is made uppercase so the final parameter terminates the command, for
        // example horizontal 10 and gray 50 end in "g" then become "G".
        char lastChar = result.charAt(result.length() - 1);

        result.replace(lastChar, CharHelper.toUpperCase(lastChar), result.length() - 1, 1);

        return result.toString();
    }
    //#endregion
}
