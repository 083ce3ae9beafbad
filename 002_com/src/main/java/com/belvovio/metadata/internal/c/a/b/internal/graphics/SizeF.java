/*
 * Holds a mutable float width and height in a DimensionF, with field-wise copying, exact equality
 * and culture-formatted text. Each setter goes through setSize and passes along the current value
 * of the other dimension, so one setter changes only its own axis. Values are stored as doubles
 * and narrowed back to float on every read. The shown code does not check sizes, so negative
 * values are kept as given.
 */
package com.belvovio.metadata.internal.c.a.b.internal.graphics;

import com.belvovio.metadata.internal.array.FloatComparer;
import com.belvovio.metadata.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.array.PortedClass;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.conversion.ObjectBase;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.geometry.DimensionF;
import com.belvovio.metadata.internal.globalization.CultureInfo2;

import java.awt.geom.Dimension2D;

@PortedClass
public class SizeF extends ObjectBase
{
    private Dimension2D size = new DimensionF(0.0f, 0.0f);

    public SizeF()
    {
    }

    public SizeF(float width, float height)
    {
        // The no-argument field initializer runs first, then this call overwrites both dimensions.
        this.size.setSize(width, height);
    }

    public float getWidth()
    {
        return (float) size.getWidth();
    }

    public void setWidth(float value)
    {
        size.setSize(value, size.getHeight());
    }

    public float getHeight()
    {
        return (float) size.getHeight();
    }

    public void setHeight(float value)
    {
        size.setSize(size.getWidth(), value);
    }

    public int hashCode()
    {
        // Truncates before XOR, e.g. (2.9, 3.1) gives 2 ^ 3 = 1. Sizes that are equal under equals
        // always hash alike.
        return (int) this.getWidth() ^ (int) this.getHeight();
    }

    public String toString()
    {
        // Formats each value with the current UI culture, so the output depends on the thread's
        // culture.
        return StringUtils.format(
            "{{Width={0}, Height={1}}}", new Object[]{FloatComparer.format(this.getWidth(), CultureInfo2.getCurrentUICulture()),
            FloatComparer.format(this.getHeight(), CultureInfo2.getCurrentUICulture())});
    }

    public void copyTo(SizeF value)
    {
        value.setWidth(this.getWidth());
        value.setHeight(this.getHeight());
    }

    public SizeF copy()
    {
        // A new SizeF gets its own DimensionF, so the copy does not share storage with this size.
        SizeF value = new SizeF();
        copyTo(value);
        return value;
    }

    public Object clone()
    {
        return copy();
    }

    private boolean sizeEquals(SizeF value)
    {
        // Exact float comparison: NaN never matches, and 0.0f equals -0.0f.
        return value.getWidth() == this.getWidth() && value.getHeight() == this.getHeight();
    }

    public boolean equals(Object value)
    {
        // With assertions enabled a null argument fails here; otherwise the next check returns
        // false.
        assert value != null;

        if (ObjectUtils.referenceEquals(null, value))
        {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, value))
        {
            return true;
        }

        if (!(value instanceof SizeF))
        {
            return false;
        }

        return sizeEquals((SizeF) value);
    }

    /**
     * Shared mutable instance; changing its width or height affects every user of it.
     */
    public static SizeF defaultInstance = new SizeF();

    @Override
    public Object Clone()
    {
        return copy();
    }
}
