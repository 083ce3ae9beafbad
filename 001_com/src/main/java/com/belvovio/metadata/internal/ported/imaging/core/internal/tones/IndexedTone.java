/*
 * Tone for entry indexes 8 and up: its type is the index it was built with, and its default colour
 * is 0,0,0.
 */
package com.belvovio.metadata.internal.ported.imaging.core.internal.tones;

class IndexedTone extends Tone
{
    private int type;

    protected IndexedTone(byte red, byte green, byte blue, double weight)
    {
        super(red, green, blue, weight);
    }

    /**
     * The mode picks the weight, and the index becomes the type.
     */
    IndexedTone(int modeFlag, int index)
    {
        super(modeFlag);
        type = index;
        setColor(0, 0, 0);
    }

    @Override
    public int getType()
    {
        return type;
    }

    /**
     * Accepts any index from 8 upward, a range that does not overlap the fixed tones 0 to 7 in
     * Tone.create.
     */
    @Override
    protected boolean tryCreate(int index, int modeFlag, Tone[] entry)
    {
        entry[0] = null;

        if (index < 8)
        {
            return false;
        }

        entry[0] = new IndexedTone(modeFlag, index);

        return true;
    }

    @Override
    Tone copy()
    {
        // This constructor leaves type at 0, so the copy takes the original index explicitly.
        IndexedTone result = new IndexedTone(red, green, blue, weight);
        result.type = type;
        return result;
    }
}
