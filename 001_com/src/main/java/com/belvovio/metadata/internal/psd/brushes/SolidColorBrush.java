/*
 * Holds a single color in an owned Color2: one constructor copies the given color into it, the
 * default constructor leaves a new Color2 there, and getColor returns that same object.
 */
package com.belvovio.metadata.internal.psd.brushes;

import com.belvovio.metadata.internal.imaging.graphics.psd.system.Holder;

@Holder
public final class SolidColorBrush extends com.belvovio.metadata.internal.imaging.graphics.psd.MetafileRecord
{

    private final com.belvovio.metadata.internal.imaging.graphics.psd.Color2 color = new com.belvovio.metadata.internal.imaging.graphics.psd.Color2();

    public SolidColorBrush()
    {

    }

    public SolidColorBrush(com.belvovio.metadata.internal.imaging.graphics.psd.Color2 color)
    {
        color.copyTo(this.color);
    }


    public com.belvovio.metadata.internal.imaging.graphics.psd.Color2 getColor()
    {
        return this.color;
    }
}
