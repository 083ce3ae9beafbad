/*
 * Adds a float miter limit to ObjectRecord, set after construction. toString appends the value,
 * equals compares it with float ==, and hashCode converts it to an int through TypeConverter
 * before mixing it into the base hash.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

/**
 Miter limit record.
*/
public class MiterLimitRecord extends ObjectRecord
{
    private float miterLimit;
    
    /**
     * Only the ObjectRecord part comes from rec; miterLimit starts at 0.0f.
     */
    public MiterLimitRecord(EmfRecord rec)
    {
        super(rec);
    }
    
    public final float getMiterLimit()
    {
        return this.miterLimit;
    }
    
    public final void setMiterLimit(float value)
    {
        this.miterLimit = value;
    }
    
    @Override
    public String toString()
    {
        return com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.format("{0}, MiterLimit: {1}",super.toString(), this.getMiterLimit());
    }
    
    protected final boolean equalsMiterLimitRecord(MiterLimitRecord mLR)
    {
        // Float == makes NaN unequal to itself, so a record holding NaN is equal only to the same
        // instance, which the reference check in equals catches. It also treats 0.0f and -0.0f as
        // equal.
        return super.equalsObjectRecord(mLR) && this.miterLimit == mLR.miterLimit;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if (com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil.referenceEquals(null, obj))
        {
            return false;
        }
        if (com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil.referenceEquals(this, obj))
        {
            return true;
        }
        if (com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil.getType(obj) != com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil.getType(this))
        {
            return false;
        }
        return this.equalsMiterLimitRecord((MiterLimitRecord)obj);
    }
    
    @Override
    public int hashCode()
    {
        // The float passes through TypeConverter.toInt32 with the argument 13 before the usual 397
        // multiply-and-XOR step.
        return super.hashCode() * 397 ^ com.belvovio.metadata.internal.c.a.s.internal.conversion.TypeConverter.toInt32(this.miterLimit, 13);
    }
}
