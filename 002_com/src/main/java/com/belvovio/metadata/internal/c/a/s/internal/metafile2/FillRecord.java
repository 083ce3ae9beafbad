/*
 * Record that carries one fill style on top of the ObjectRecord state built from an EmfRecord, and
 * gives it value equality. equals rejects null and objects of another runtime class, then
 * equalsFields checks the base part through equalsCore and the fill through objectEquals. hashCode
 * folds the fill's hash into the base hash with a multiply-by-397 and XOR step.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

public class FillRecord extends ObjectRecord
{
    public FillRecord(EmfRecord obj)
    {
        super(obj);
    }

    /**
     * The constructor leaves this null until setFill runs; a null fill adds 0 to the hash.
     */
    private com.belvovio.metadata.internal.vendor.graphics.metafile.internal.pen.FillStyle fill;

    public final com.belvovio.metadata.internal.vendor.graphics.metafile.internal.pen.FillStyle getFill()
    {
        return fill;
    }

    public final void setFill(com.belvovio.metadata.internal.vendor.graphics.metafile.internal.pen.FillStyle value)
    {
        fill = value;
    }

    protected final boolean equalsFields(FillRecord other)
    {
        return super.equalsCore(other) && com.belvovio.metadata.internal.vendor.graphics.metafile.ms.System.ObjectUtil.objectEquals(fill, other.fill);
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
        if (com.belvovio.metadata.internal.vendor.graphics.metafile.ms.System.ObjectUtil.classOf(obj) != com.belvovio.metadata.internal.vendor.graphics.metafile.ms.System.ObjectUtil.classOf(this))
        {
            return false;
        }
        return equalsFields((FillRecord) obj);
    }

    @Override
    public int hashCode()
    {
        {
            return (super.hashCode() * 397) ^ (fill != null ? fill.hashCode() : 0);
        }
    }
}
