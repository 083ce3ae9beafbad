/*
 * Holds mutable rendering options and can duplicate itself with copy. Object-valued setters store
 * the result of the argument's copy or duplicate call, or null. They return early when passed the
 * very instance already held. Scale, spacing and radius setters reject out-of-range values with
 * ArgumentException. The private copy constructor sends every field through these setters.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException;

public final class WriteOptions
    implements CopyableOptions
{
    private ShapeState fillFormat;
    private ShapeFormat lineFormat;
    private ShapeFormat shadowFormat;
    private SeriesItem textFormat;
    private ChildNode effectFormat;
    private MemoryStream transform;
    private FontFileEntry fillPaint;
    private FontFileEntry linePaint;
    private FontFileEntry shadowPaint;
    private FontFileEntry outlinePaint;
    /**
     * mode, depth, weight and order start at 0 and scale at 100 in the constructor; other fields
     * keep Java defaults.
     */
    private int mode;
    private String label;
    private String description;
    private boolean visible;
    private boolean locked;
    private int depth;
    private int weight;
    private double scale;
    private int order;
    private double spacing;
    private boolean hidden;
    private boolean flipped;
    private double offset;
    private double radius;

    public ShapeState getFillFormat()
    {
        return fillFormat;
    }

    public void setFillFormat(ShapeState f1)
    {
        // The identity check keeps the held instance when it is passed back in, rather than
        // replacing it with a copy of itself.
        if (fillFormat == f1)
        {
            return;
        }

        // The stored value is what duplicate returns, not the argument itself; null clears the
        // field.
        fillFormat = (null != f1) ? f1.duplicate() : null;
    }

    public ShapeFormat getLineFormat()
    {
        return lineFormat;
    }

    public void setLineFormat(ShapeFormat m)
    {
        if (lineFormat == m)
        {
            return;
        }

        lineFormat = (null != m) ? m.copy() : null;
    }

    public void setShadowFormat(ShapeFormat m)
    {
        if (shadowFormat == m)
        {
            return;
        }

        shadowFormat = (null != m) ? m.copy() : null;
    }

    public void setTextFormat(SeriesItem w)
    {
        if (textFormat == w)
        {
            return;
        }

        textFormat = (null != w) ? w.copy() : null;
    }

    public void setEffectFormat(ChildNode bc)
    {
        if (bc == effectFormat)
        {
            return;
        }

        effectFormat = (null != bc) ? bc.copy() : null;
    }

    public void setTransform(MemoryStream n)
    {
        if (n == transform)
        {
            return;
        }

        transform = (null != n) ? n.copy() : null;
    }

    public FontFileEntry getFillPaint()
    {
        return fillPaint;
    }

    public void setFillPaint(FontFileEntry dw)
    {
        if (dw == fillPaint)
        {
            return;
        }

        // The four paint setters follow the same rule: identical instance kept, otherwise the
        // argument's copy or null is stored.
        fillPaint = (null != dw) ? dw.copy() : null;
    }

    public void setLinePaint(FontFileEntry dw)
    {
        if (dw == linePaint)
        {
            return;
        }

        linePaint = (null != dw) ? dw.copy() : null;
    }

    public void setShadowPaint(FontFileEntry dw)
    {
        if (dw == shadowPaint)
        {
            return;
        }

        shadowPaint = (null != dw) ? dw.copy() : null;
    }

    public void setOutlinePaint(FontFileEntry dw)
    {
        if (dw == outlinePaint)
        {
            return;
        }

        outlinePaint = (null != dw) ? dw.copy() : null;
    }

    public void setMode(int aMode)
    {
        mode = aMode;
    }

    public void setLabel(String aLabel)
    {
        label = aLabel;
    }

    public void setDescription(String aDescription)
    {
        description = aDescription;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void setVisible(boolean aVisible)
    {
        visible = aVisible;
    }

    public boolean isLocked()
    {
        return locked;
    }

    public void setLocked(boolean aLocked)
    {
        locked = aLocked;
    }

    public void setDepth(int aDepth)
    {
        depth = aDepth;
    }

    public void setWeight(int aWeight)
    {
        weight = aWeight;
    }

    public void setScale(double aScale)
    {
        // Scale must be strictly positive, so 0 is rejected; spacing and radius allow 0.
        if (aScale <= 0)
        {
            throw new ArgumentException ("value");
        }

        scale = aScale;
    }

    public void setOrder(int aOrder)
    {
        order = aOrder;
    }

    public void setSpacing(double aSpacing)
    {
        // Negative spacing is rejected; 0 is allowed.
        if (aSpacing < 0)
        {
            throw new ArgumentException ("value");
        }

        spacing = aSpacing;
    }

    public void setHidden(boolean aHidden)
    {
        hidden = aHidden;
    }

    public void setFlipped(boolean aFlipped)
    {
        flipped = aFlipped;
    }

    public double getOffset()
    {
        return offset;
    }

    public void setOffset(double aOffset)
    {
        offset = aOffset;
    }

    public double getRadius()
    {
        return radius;
    }

    public void setRadius(double d)
    {
        // Negative radii are rejected; ShapeRenderer relies on this when it sets a scaled or
        // absolute size.
        if (d < 0)
        {
            throw new ArgumentException ("value");
        }

        radius = d;
    }

    /**
     * The default scale of 100 already passes setScale's check, so copying a fresh instance does
     * not throw.
     */
    public WriteOptions()
    {
        mode = 0;
        depth = 0;
        weight = 0;
        scale = 100;
        order = 0;
    }

    public WriteOptions copy()
    {
        return new WriteOptions(this);
    }

    private WriteOptions(WriteOptions options)
    {
        // The new object's reference fields start null, so each non-null source reference is
        // stored as a copy rather than shared. Range checks cannot fail here, because the source's
        // values passed the same setters or are constructor defaults.
        setFillFormat(options.fillFormat);
        setLineFormat(options.lineFormat);
        setShadowFormat(options.shadowFormat);
        setTextFormat(options.textFormat);
        setEffectFormat(options.effectFormat);
        setTransform(options.transform);
        setFillPaint(options.fillPaint);
        setLinePaint(options.linePaint);
        setShadowPaint(options.shadowPaint);
        setOutlinePaint(options.outlinePaint);
        setMode(options.mode);
        setLabel(options.label);
        setDescription(options.description);
        setVisible(options.visible);
        setLocked(options.locked);
        setDepth(options.depth);
        setWeight(options.weight);
        setScale(options.scale);
        setOrder(options.order);
        setSpacing(options.spacing);
        setHidden(options.hidden);
        setFlipped(options.flipped);
        setOffset(options.offset);
        setRadius(options.radius);
    }

    /**
     * Creates a new object that is a copy of the current instance. 
     * 
     * @return A new object that is a copy of this instance.
     */
    @Override
    public Object copyAsObject()
    {
        // Delegates to copy, so the untyped copy matches the typed one.
        return copy();
    }
}
