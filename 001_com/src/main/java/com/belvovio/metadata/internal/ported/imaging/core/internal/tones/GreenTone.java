/*
 * Fixed tone of type 3 whose mode constructor sets the colour to 0,255,0 and the weight to the
 * mode's default.
 */
package com.belvovio.metadata.internal.ported.imaging.core.internal.tones;

class GreenTone extends Tone
{
    protected GreenTone(byte red, byte green, byte blue, double weight)
    {
        super(red, green, blue, weight);
    }

    GreenTone(int modeFlag) {
        super(modeFlag);
        setColor(0, 255, 0);
    }

    @Override
    public int getType()
    {
        return 3;
    }

    /**
     * Builds a new instance for Tone.create only when the index is 3; otherwise it returns false
     * with entry[0] null.
     */
    @Override
    protected boolean tryCreate(int index, int modeFlag, Tone[] entry) {
        entry[0] = null;

        if (index != getType()) {
            return false;
        }

        entry[0] = new GreenTone(modeFlag);

        return true;
    }

    @Override
    Tone copy()
    {
        return new GreenTone(red, green, blue, weight);
    }
}
