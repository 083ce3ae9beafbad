/*
 * Fixed tone of type 4 whose mode constructor sets the colour to 255,255,0 and the weight to the
 * mode's default.
 */
package com.belvovio.metadata.internal.ported.imaging.core.internal.tones;

class YellowTone extends Tone
{
    protected YellowTone(byte red, byte green, byte blue, double weight)
    {
        super(red, green, blue, weight);
    }

    YellowTone(int modeFlag) {
        super(modeFlag);
        setColor(255, 255, 0);
    }

    @Override
    public int getType()
    {
        return 4;
    }

    /**
     * Builds a new instance for Tone.create only when the index is 4; otherwise it returns false
     * with entry[0] null.
     */
    @Override
    protected boolean tryCreate(int index, int modeFlag, Tone[] entry) {
        entry[0] = null;

        if (index != getType()) {
            return false;
        }

        entry[0] = new YellowTone(modeFlag);

        return true;
    }

    @Override
    Tone copy()
    {
        return new YellowTone(red, green, blue, weight);
    }
}
