/*
 * Record holding a start color, an end color and an integer index. Both colors are final owned
 * objects that the copy methods overwrite from their arguments, and the getters return those same
 * objects. The index is stored as given, with no range check.
 */
package com.belvovio.metadata.internal.psd.brushes;

import com.belvovio.metadata.internal.imaging.graphics.psd.system.Holder;

@Holder
public final class TwoColorBrush extends com.belvovio.metadata.internal.imaging.graphics.psd.MetafileRecord
{

    private final com.belvovio.metadata.internal.imaging.graphics.psd.Color2 startColor = new com.belvovio.metadata.internal.imaging.graphics.psd.Color2();
    private final com.belvovio.metadata.internal.imaging.graphics.psd.Color2 endColor = new com.belvovio.metadata.internal.imaging.graphics.psd.Color2();
    private int index;

    public com.belvovio.metadata.internal.imaging.graphics.psd.Color2 getStartColor()
    {
        return this.startColor;
    }

    /** Copies the specified color into the start color. */
    public void copyStartColorTo(com.belvovio.metadata.internal.imaging.graphics.psd.Color2 value)
    {
        // The argument is read but not kept, so changing it afterwards leaves the start color as
        // it was.
        value.copyTo(this.startColor);
    }

    public com.belvovio.metadata.internal.imaging.graphics.psd.Color2 getEndColor()
    {
        return this.endColor;
    }

    /** Copies the specified color into the end color. */
    public void copyEndColorTo(com.belvovio.metadata.internal.imaging.graphics.psd.Color2 value)
    {
        value.copyTo(this.endColor);
    }

    public int getIndex()
    {
        return this.index;
    }

    public void setIndex(int value)
    {
        this.index = value;
    }
}
