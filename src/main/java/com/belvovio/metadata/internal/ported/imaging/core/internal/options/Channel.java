/*
 * Holds a flag limited to 0 or 1 and a value limited to 0..255, defaulting to 0 and 252; the
 * setters ignore anything out of range and keep the previous value.
 */
package com.belvovio.metadata.internal.ported.imaging.core.internal.options;

public class Channel
{
    private int flag;
    private int value;

    Channel(Channel channel)
    {
        this(channel.getFlag(), channel.getValue());
    }

    public Channel()
    {
        this(0, 252);
    }

    /**
     * Out-of-range arguments leave the fields at 0: new Channel(2, 300) gives flag 0 and value 0.
     */
    public Channel(int colour, int tolerance)
    {
        setFlag(colour);
        setValue(tolerance);
    }

    final int getValue()
    {
        return value;
    }

    public final void setValue(int value)
    {
        if (value < 0 || value > 255)
        {
            return;
        }

        this.value = value;
    }

    final int getFlag()
    {
        return flag;
    }

    final void setFlag(int value)
    {
        if (value < 0 || value > 1)
        {
            return;
        }

        this.flag = value;
    }
}
