/*
 * Parses an argument made of several components, where each number is followed by the letter it
 * belongs to (x, y, k, l or t, in either case), and stores each number in its own field. On write
 * it pushes the in-range components into the context graphics. Every field starts at -1, so unset
 * components are skipped by both write and toString. toString emits only the set components, in a
 * fixed x, y, k, l, t order, and upper-cases the last letter.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.graphicTokens;

import com.belvovio.metadata.internal.arrays.CharHelper;
import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shaded.graphics.commands.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ArgumentValidator;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class CompositeToken extends AbstractAttribute
{
    public final static float minValue = 0f;
    public final static float maxValue = 32767f;

    public final static String token = "*c";

    private float xCoord;
    private float yCoord;
    private float kComponent;
    private float lComponent;
    private float tComponent;

    public CompositeToken()
    {
        // -1 means unset: write rejects it as below 0, and toString omits any component that is
        // not above -1.
        this.xCoord = -1f;
        this.yCoord = -1f;
        this.kComponent = -1f;
        this.lComponent = -1f;
        this.tComponent = -1f;
    }

    @Override
    public String getToken() { return token; }

    public float getXCoord()
    {
        return this.xCoord;
    }
    public void setXCoord(float value)
    {
        this.xCoord = value;
    }

    public float getYCoord()
    {
        return this.yCoord;
    }
    public void setYCoord(float value)
    {
        this.yCoord = value;
    }

    public float getKComponent()
    {
        return this.kComponent;
    }
    public void setKComponent(float value)
    {
        this.kComponent = value;
    }

    public float getLComponent()
    {
        return this.lComponent;
    }
    public void setLComponent(float value)
    {
        this.lComponent = value;
    }

    public float getTComponent()
    {
        return this.tComponent;
    }
    public void setTComponent(float value)
    {
        this.tComponent = value;
    }

    @Override
    public int parse(String source)
    {
        // buffer for the digits of the current component
        TextBuilder currentComponent = new TextBuilder();

        // parse composite value
        String sourceComponent = StringHelper.substringFrom(source, 2);
        // Only letters, digits and '.' matter. Any other character, such as '-', is dropped, so
        // "-5x" stores 5 for x. Digits after the final letter are never applied, because only a
        // letter flushes the buffer.
        for (char ch : StringHelper.toCharArray(sourceComponent))
        {
            // For "*c10x2.5Y" the buffer collects "10", the letter x flushes it into xCoord, and
            // "2.5" then goes to yCoord. An unknown letter also resets the buffer, so its digits
            // are discarded.
            if (CharHelper.isLetter(ch))
            {
                // the letter names the component the buffered value belongs to
                this.applyComponent(ch, currentComponent);

                // start a new buffer
                currentComponent = new TextBuilder();
            }
            else if ((CharHelper.isDigit(ch)) || (ch == '.'))
            {
                currentComponent.appendChar(ch);
            }
        }

        return 0;
    }

    @Override
    public void write(RenderContext2 ctx)
    {
        // encode components
        if ((this.xCoord >= 0f) && (this.xCoord <= 32767f))
        {
            // x and y go through the scaled conversion, while k and l use the plain one. Each is
            // applied only when it is between 0 and 32767 inclusive, so unset components leave the
            // graphics unchanged.
            ctx.getGraphics().setX(ArgumentValidator.toScaledUnits(this.xCoord));
        }
        if ((this.yCoord >= 0f) && (this.yCoord <= 32767f))
        {
            ctx.getGraphics().setY(ArgumentValidator.toScaledUnits(this.yCoord));
        }
        if ((this.kComponent >= 0f) && (this.kComponent <= 32767f))
        {
            ctx.getGraphics().setK(ArgumentValidator.toUnits(this.kComponent));
        }
        if ((this.lComponent >= 0f) && (this.lComponent <= 32767f))
        {
            ctx.getGraphics().setL(ArgumentValidator.toUnits(this.lComponent));
        }
        // Runs after the k component, so a t of exactly 0 overrides any K set above with the
        // current state position. Any other t value, including -1, leaves K as k set it.
        if (this.tComponent == 0f)
        {
            ctx.getGraphics().setK(ctx.getState().getPosition().getValue());
        }
    }

    @Override
    public String toString()
    {
        TextBuilder builder = new TextBuilder(PREFIX);
        builder.append(token);

        if (this.xCoord > -1f)
        {
            builder.append(FloatFormatter.format(this.xCoord, FORMAT));
            builder.append("x");
        }
        if (this.yCoord > -1f)
        {
            builder.append(FloatFormatter.format(this.yCoord, FORMAT));
            builder.append("y");
        }
        if (this.kComponent > -1f)
        {
            builder.append(FloatFormatter.format(this.kComponent, FORMAT));
            builder.append("k");
        }
        if (this.lComponent > -1f)
        {
            builder.append(FloatFormatter.format(this.lComponent, FORMAT));
            builder.append("l");
        }
        if (this.tComponent > -1f)
        {
            // t is always written as 0 whatever its stored value, so a t of 5 comes back as 0 when
            // the output is parsed again.
            builder.appendInt(0);
            builder.append("t");
        }

        // upper-case the final component letter
        char lastChar = builder.charAt(builder.length() - 1);
        // With x and y set, the text ends "...x...Y". If no component is set, the last character
        // is the 'c' of the token itself, and that is upper-cased too.
        if (CharHelper.isLowerCase(lastChar))
        {
            builder.replace(lastChar, CharHelper.toUpperCase(lastChar), builder.length() - 1, 1);
        }

        return builder.toString();
    }

    /**
     * Parse composite component.
     *
     * @param channel letter naming the component
     * @param builder buffered value of the component
     */
    private void applyComponent(char channel, TextBuilder builder)
    {
        // skip empty values
        if (builder.length() == 0)
        {
            // Two letters in a row, as in "xy", reach this point, and the named component keeps
            // its earlier value.
            return;
        }

        String buffer = builder.toString();

        // select component by letter
        if ((channel == 'X') || (channel == 'x'))
        {
            this.xCoord = FloatFormatter.parse(buffer, PARSE_STYLE);
        }
        else if ((channel == 'Y') || (channel == 'y'))
        {
            this.yCoord = FloatFormatter.parse(buffer, PARSE_STYLE);
        }
        else if ((channel == 'K') || (channel == 'k'))
        {
            this.kComponent = FloatFormatter.parse(buffer, PARSE_STYLE);
        }
        else if ((channel == 'L') || (channel == 'l'))
        {
            this.lComponent = FloatFormatter.parse(buffer, PARSE_STYLE);
        }
        else if ((channel == 'T') || (channel == 't'))
        {
            // t is parsed as an integer and widened to float, unlike the other components.
            this.tComponent = IntFormatter.parse(buffer);
        }
    }
}
