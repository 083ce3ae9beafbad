/*
 * Record holding two int indices, three long edges, two float scales, an IntRect brush, a String
 * label and a byte array, on top of RecordBase state from an EmfRecord. equals accepts only a
 * non-null object of the same runtime class. equalsFields then checks the base part and the fields
 * from rowIndex through label. hashCode mixes those same fields, in the same order, into the base
 * hash with the multiply-by-397-and-XOR pattern. A field added to one of the two methods belongs
 * in the other as well.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

public class StyleRecord2 extends RecordBase
{
    public StyleRecord2(EmfRecord obj)
    {
        super(obj);
    }

    /**
     * rowIndex and columnIndex are plain ints stored without bounds checks.
     */
    private int rowIndex;

    public final int getRowIndex()
    {
        return rowIndex;
    }

    public final void setRowIndex(int value)
    {
        rowIndex = value;
    }

    private int columnIndex;

    public final int getColumnIndex()
    {
        return columnIndex;
    }

    public final void setColumnIndex(int value)
    {
        columnIndex = value;
    }

    /**
     * left, top and right are longs stored as given, with no check on their order.
     */
    private long left;

    public final long getLeft()
    {
        return left;
    }

    public final void setLeft(long value)
    {
        left = value;
    }

    private long top;

    public final long getTop()
    {
        return top;
    }

    public final void setTop(long value)
    {
        top = value;
    }

    private long right;

    public final long getRight()
    {
        return right;
    }

    public final void setRight(long value)
    {
        right = value;
    }

    /**
     * The scales are compared and hashed through FloatChecks rather than with == or
     * Float.hashCode.
     */
    private float scaleX;

    public final float getScaleX()
    {
        return scaleX;
    }

    public final void setScaleX(float value)
    {
        scaleX = value;
    }

    private float scaleY;

    public final float getScaleY()
    {
        return scaleY;
    }

    public final void setScaleY(float value)
    {
        scaleY = value;
    }

    private com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect brush;

    public final com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect getBrush()
    {
        return brush;
    }

    public final void setBrush(com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect value)
    {
        brush = value;
    }

    /**
     * The label is compared with StringHelper.stringEquals and hashed with String.hashCode, which
     * depends on its characters; a null label hashes as 0.
     */
    private String label;

    public final String getLabel()
    {
        return label;
    }

    public final void setLabel(String value)
    {
        label = value;
    }

    private byte[] data;

    public final byte[] getData()
    {
        return data;
    }

    public final void setData(byte[] value)
    {
        data = value;
    }

    protected final boolean equalsFields(StyleRecord2 other)
    {
        // The base comparison comes first, and && stops at the first differing field.
        return super.equalsCore(other)
                       && rowIndex == other.rowIndex
                       && columnIndex == other.columnIndex
                       && left == other.left
                       && top == other.top
                       && right == other.right
                       && com.belvovio.metadata.internal.vendor.graphics.metafile.ms.System.FloatChecks.floatsEqual(scaleX, other.scaleX)
                       && com.belvovio.metadata.internal.vendor.graphics.metafile.ms.System.FloatChecks.floatsEqual(scaleY, other.scaleY)
                       && com.belvovio.metadata.internal.vendor.graphics.metafile.ms.System.ObjectUtil.objectEquals(brush, other.brush)
                       && com.belvovio.metadata.internal.vendor.graphics.metafile.ms.System.StringHelper.stringEquals(label, other.label);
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
        // Requiring the exact runtime class, rather than using instanceof, keeps equality
        // symmetric with subclasses.
        if (com.belvovio.metadata.internal.vendor.graphics.metafile.ms.System.ObjectUtil.classOf(obj) != com.belvovio.metadata.internal.vendor.graphics.metafile.ms.System.ObjectUtil.classOf(this))
        {
            return false;
        }
        return equalsFields((StyleRecord2) obj);
    }

    @Override
    public int hashCode()
    {
        {
            int hashCode = super.hashCode();
            // With a base hash of 2 and rowIndex 1, this gives 794 ^ 1 = 795.
            hashCode = (hashCode * 397) ^ rowIndex;
            hashCode = (hashCode * 397) ^ columnIndex;
            // Each long edge contributes only its low 32 bits, so a left of 0x200000003L adds 3
            // just as a left of 3L does.
            hashCode = (hashCode * 397) ^ (int) left;
            hashCode = (hashCode * 397) ^ (int) top;
            hashCode = (hashCode * 397) ^ (int) right;
            hashCode = (hashCode * 397) ^ com.belvovio.metadata.internal.vendor.graphics.metafile.ms.System.FloatChecks.hashFloat(scaleX);
            hashCode = (hashCode * 397) ^ com.belvovio.metadata.internal.vendor.graphics.metafile.ms.System.FloatChecks.hashFloat(scaleY);
            // A null brush contributes 0.
            hashCode = (hashCode * 397) ^ (brush != null ? brush.hashCode() : 0);
            hashCode = (hashCode * 397) ^ (label != null ? label.hashCode() : 0);
            return hashCode;
        }
    }
}
