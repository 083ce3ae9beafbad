/*
 * A brush of one solid color that keeps its own Color2, filled by copying from the argument in the
 * constructor and in setColor. The modifiable flag, which starts true, gates setColor and
 * verifyModifiable. getPaint derives the Paint from that color on every call.
 */
package com.belvovio.metadata.internal.c.a.n.internal.drawing;

import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.ArgumentException;

import java.awt.Paint;

public final class SolidBrush extends Brush
{

    @Override
    protected Paint getPaint()
    {
        return this.color.toPaint();
    }


    boolean modifiable = true;
    private final Color2 color = new Color2();

    public SolidBrush(Color2 c)
    {
        c.copyTo(color);
    }

    public Color2 getColor()
    {
        // Returns the brush's own Color2 object, not a copy.
        return color;
    }

    public void setColor(Color2 value)
    {
        if (modifiable)
        {
            value.copyTo(this.color);
        }
        else
        {
            throw new ArgumentException("This SolidBrush object can't be modified.");

        }

    }

    @Override
    public Object deepClone()
    {
        if (isDisposed())
        {
            throw new ArgumentException("Parameter is invalid.");
        }
        Color2 res = color.deepCopy();
        // deepClone also renames the copied color from its ARGB value; copy keeps whatever name
        // deepCopy produced.
        res.name = StringUtils.format("{0:x}", new Object[]{res.toArgb()});
        return new SolidBrush(res);
    }

    public SolidBrush copy()
    {
        if (isDisposed())
        {
            throw new ArgumentException("Parameter is invalid.");
        }
        return new SolidBrush((color.deepCopy()));
    }


    @Override
    protected void verifyModifiable(boolean g)
    {
        // Throws only when the brush is not modifiable and g is true; every other call reports the
        // change through notifyChanged.
        if (!modifiable && g)
        {
            throw new ArgumentException("This SolidBrush object can't be modified.");
        }
        notifyChanged();
    }

}
