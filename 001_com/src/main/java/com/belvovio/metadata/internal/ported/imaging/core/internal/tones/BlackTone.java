/*
 * Fixed tone of type 1 whose mode constructor sets the colour to 0,0,0 and the weight to the
 * mode's default.
 */
package com.belvovio.metadata.internal.ported.imaging.core.internal.tones;

class BlackTone extends Tone
{
    protected BlackTone(byte red, byte green, byte blue, double weight)
    {
        super(red, green, blue, weight);
    }

    BlackTone(int modeFlag) {
        super(modeFlag);
        setColor(0, 0, 0);
    }

    @Override
    public int getType()
    {
        return 1;
    }

    /**
     * Called by Tone.create on the prototype; it builds a new instance only when the index is 1
     * and otherwise leaves entry[0] null.
     */
    @Override
    protected boolean tryCreate(int index, int modeFlag, Tone[] entry) {
        entry[0] = null;

        if (index != getType()) {
            return false;
        }

        entry[0] = new BlackTone(modeFlag);

        return true;
    }

    @Override
    Tone copy()
    {
        return new BlackTone(red, green, blue, weight);
    }
}
