/*
 * Fixed tone of type 7 whose mode constructor sets the colour to 0,255,255 and the weight to the
 * mode's default.
 */
package com.belvovio.metadata.internal.ported.imaging.core.internal.tones;

class CyanTone extends Tone
{
    protected CyanTone(byte red, byte green, byte blue, double weight)
    {
        super(red, green, blue, weight);
    }

    CyanTone(int modeFlag)
    {
        super(modeFlag);
        setColor(0, 255, 255);
    }

    @Override
    public int getType()
    {
        return 7;
    }

    /**
     * Builds a new instance for Tone.create only when the index is 7; otherwise it returns false
     * with entry[0] null.
     */
    @Override
    protected boolean tryCreate(int index, int modeFlag, Tone[] entry)
    {
        entry[0] = null;

        if (index != getType())
        {
            return false;
        }

        entry[0] = new CyanTone(modeFlag);

        return true;
    }

    @Override
    Tone copy()
    {
        return new CyanTone(red, green, blue, weight);
    }
}
