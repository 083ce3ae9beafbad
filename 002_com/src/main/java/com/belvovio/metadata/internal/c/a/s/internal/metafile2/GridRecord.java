/*
 * Record built from an EmfRecord through BitmapRecordBase that stores an anchor rectangle, int
 * start and end coordinates, a cell width and height, seven long values and a ShaderSource, with
 * no validation or derived values. equals checks null, identity and exact runtime class.
 * equalsFields then runs the base equalsCore and compares every field in declaration order,
 * stopping at the first mismatch. hashCode walks the same fields in the same order on top of the
 * base hash.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

public class GridRecord extends BitmapRecordBase
{
    public GridRecord(EmfRecord record)
    {
        super(record);
    }

    /**
     * Compared with objectEquals and hashed through its own hashCode; null hashes as 0.
     */
    private com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect anchor;

    public final com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect getAnchor()
    {
        return anchor;
    }

    public final void setAnchor(com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect value)
    {
        anchor = value;
    }

    /**
     * The int fields from startX to cellHeight are stored as given, negative values included, with
     * no range checks.
     */
    private int startX;

    public final int getStartX()
    {
        return startX;
    }

    public final void setStartX(int value)
    {
        startX = value;
    }

    private int startY;

    public final int getStartY()
    {
        return startY;
    }

    public final void setStartY(int value)
    {
        startY = value;
    }

    private int endX;

    public final int getEndX()
    {
        return endX;
    }

    public final void setEndX(int value)
    {
        endX = value;
    }

    private int endY;

    public final int getEndY()
    {
        return endY;
    }

    public final void setEndY(int value)
    {
        endY = value;
    }

    private int cellWidth;

    public final int getCellWidth()
    {
        return cellWidth;
    }

    public final void setCellWidth(int value)
    {
        cellWidth = value;
    }

    private int cellHeight;

    public final int getCellHeight()
    {
        return cellHeight;
    }

    public final void setCellHeight(int value)
    {
        cellHeight = value;
    }

    /**
     * The long fields from here down are stored unchecked; nothing keeps minValue at or below
     * maxValue, or lowerBound at or below upperBound.
     */
    private long minValue;

    public final long getMinValue()
    {
        return minValue;
    }

    public final void setMinValue(long value)
    {
        minValue = value;
    }

    private long maxValue;

    public final long getMaxValue()
    {
        return maxValue;
    }

    public final void setMaxValue(long value)
    {
        maxValue = value;
    }

    private long lowerBound;

    public final long getLowerBound()
    {
        return lowerBound;
    }

    public final void setLowerBound(long value)
    {
        lowerBound = value;
    }

    private long upperBound;

    public final long getUpperBound()
    {
        return upperBound;
    }

    public final void setUpperBound(long value)
    {
        upperBound = value;
    }

    private long period;

    public final long getPeriod()
    {
        return period;
    }

    public final void setPeriod(long value)
    {
        period = value;
    }

    private long phase;

    public final long getPhase()
    {
        return phase;
    }

    public final void setPhase(long value)
    {
        phase = value;
    }

    private long delay;

    /**
     * setShadow keeps the reference it receives, and equalsFields compares it with objectEquals.
     */
    private com.belvovio.metadata.internal.c.a.s.internal.imaging.ShaderSource shadow;

    public final com.belvovio.metadata.internal.c.a.s.internal.imaging.ShaderSource getShadow()
    {
        return shadow;
    }

    public final void setShadow(com.belvovio.metadata.internal.c.a.s.internal.imaging.ShaderSource value)
    {
        shadow = value;
    }

    protected final boolean equalsFields(GridRecord other)
    {
        // The order only affects cost: the base comparison runs first, and && stops at the first
        // unequal field, so later fields are skipped once one differs.
        return super.equalsCore(other)
                       && com.belvovio.metadata.internal.vendor.graphics.metafile.ms.System.ObjectUtil.objectEquals(anchor, other.anchor)
                       && startX == other.startX
                       && startY == other.startY
                       && endX == other.endX
                       && endY == other.endY
                       && cellWidth == other.cellWidth
                       && cellHeight == other.cellHeight
                       && minValue == other.minValue
                       && maxValue == other.maxValue
                       && lowerBound == other.lowerBound
                       && upperBound == other.upperBound
                       && period == other.period
                       && phase == other.phase
                       && delay == other.delay
                       && com.belvovio.metadata.internal.vendor.graphics.metafile.ms.System.ObjectUtil.objectEquals(shadow, other.shadow);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (com.belvovio.metadata.internal.vendor.graphics.metafile.ms.System.ObjectUtil.referenceEquals(null, obj))
        {
            return false;
        }
        if (com.belvovio.metadata.internal.vendor.graphics.metafile.ms.System.ObjectUtil.referenceEquals(this, obj))
        {
            return true;
        }
        // Requiring the same runtime class rather than using instanceof keeps equals symmetric
        // between GridRecord and any subclass.
        if (com.belvovio.metadata.internal.vendor.graphics.metafile.ms.System.ObjectUtil.classOf(obj) != com.belvovio.metadata.internal.vendor.graphics.metafile.ms.System.ObjectUtil.classOf(this))
        {
            return false;
        }
        return equalsFields((GridRecord) obj);
    }

    @Override
    public int hashCode()
    {
        {
            // Starting from the base hash lets differences in the base state spread into the
            // result.
            int hashCode = super.hashCode();
            hashCode = (hashCode * 397) ^ (anchor != null ? anchor.hashCode() : 0);
            // Each step multiplies the running value by 397 and XORs in one field. With a running
            // value of 1 and startX of 5, 397 ^ 5 gives 392. int overflow wraps silently.
            hashCode = (hashCode * 397) ^ startX;
            hashCode = (hashCode * 397) ^ startY;
            hashCode = (hashCode * 397) ^ endX;
            hashCode = (hashCode * 397) ^ endY;
            hashCode = (hashCode * 397) ^ cellWidth;
            hashCode = (hashCode * 397) ^ cellHeight;
            // Casting a long to int keeps its low 32 bits, so 0x100000007L and 7L hash alike here
            // while equals still separates them.
            hashCode = (hashCode * 397) ^ (int) minValue;
            hashCode = (hashCode * 397) ^ (int) maxValue;
            hashCode = (hashCode * 397) ^ (int) lowerBound;
            hashCode = (hashCode * 397) ^ (int) upperBound;
            hashCode = (hashCode * 397) ^ (int) period;
            hashCode = (hashCode * 397) ^ (int) phase;
            hashCode = (hashCode * 397) ^ (int) delay;
            // A null shadow contributes 0.
            hashCode = (hashCode * 397) ^ (shadow != null ? shadow.hashCode() : 0);
            return hashCode;
        }
    }
}
