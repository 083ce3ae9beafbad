/*
 * Stores the fields of one alpha-blend drawing record. These are a bounds rectangle, a destination
 * origin and extent, a blend function, a source origin and extent, a source transform, a
 * background colour and a colour-usage value, the offsets and byte counts of the source bitmap
 * header and bits, and a decoded source bitmap. The constructor only hands an existing EmfRecord
 * to BitmapRecordBase, so every field here stays null or zero until the code that builds the
 * record calls the setters. equals, hashCode and toString each cover all eighteen fields and start
 * from the base-class result, so adding a field means updating all three.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

/**
 An alpha blend record.
*/
public class AlphaBlendRecord extends BitmapRecordBase
{
    private com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect bounds;
    private int xDest;
    private int yDest;
    private int cxDest;
    private int cyDest;
    private BlendFunction blendFunction;
    private int xSrc;
    private int ySrc;
    private com.belvovio.metadata.internal.emf.pen.TransformMatrix xformSrc;
    private com.belvovio.metadata.internal.c.a.s.internal.imaging.ArgbColor bkColorSrc;
    /**
     * Kept as a raw number, so equals and hashCode use the numeric value, while toString shows it
     * through the ColorUsage name lookup.
     */
    private long usageSrc;
    /**
     * These four offset and byte-count values are stored exactly as set; this class does not check
     * them against each other or against the record size.
     */
    private long offBmiSrc;
    private long cbBmiSrc;
    private long offBitsSrc;
    private long cbBitsSrc;
    /**
     * Compared in equals through ObjectUtil.areEqual, so whether two records match here depends on
     * ShaderSource's own equality.
     */
    private com.belvovio.metadata.internal.c.a.s.internal.imaging.ShaderSource sourceBitmap;
    private int cxSrc;
    private int cySrc;
    
    /**
     * Only the inherited part is initialised from rec; a caller that skips the setters gets zeros
     * and nulls in every field declared here.
     */
    public AlphaBlendRecord(EmfRecord rec)
    {
        super(rec);
    }
    
    public final com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect getBounds()
    {
        return this.bounds;
    }
    
    public final void setBounds(com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect value)
    {
        this.bounds = value;
    }
    
    public final int getXDest()
    {
        return this.xDest;
    }
    
    public final void setXDest(int value)
    {
        this.xDest = value;
    }
    
    public final int getYDest()
    {
        return this.yDest;
    }
    
    public final void setYDest(int value)
    {
        this.yDest = value;
    }
    
    public final int getCxDest()
    {
        return this.cxDest;
    }
    
    public final void setCxDest(int value)
    {
        this.cxDest = value;
    }
    
    public final int getCyDest()
    {
        return this.cyDest;
    }
    
    public final void setCyDest(int value)
    {
        this.cyDest = value;
    }
    
    public final BlendFunction getBlendFunction()
    {
        return this.blendFunction;
    }
    
    public final void setBlendFunction(BlendFunction value)
    {
        this.blendFunction = value;
    }
    
    public final int getXSrc()
    {
        return this.xSrc;
    }
    
    public final void setXSrc(int value)
    {
        this.xSrc = value;
    }
    
    public final int getYSrc()
    {
        return this.ySrc;
    }
    
    public final void setYSrc(int value)
    {
        this.ySrc = value;
    }
    
    /**
     * The accessor pair and the toString label are spelled XformSr, while the backing field is
     * xformSrc.
     */
    public final com.belvovio.metadata.internal.emf.pen.TransformMatrix getXformSr()
    {
        return this.xformSrc;
    }
    
    public final void setXformSr(com.belvovio.metadata.internal.emf.pen.TransformMatrix value)
    {
        this.xformSrc = value;
    }
    
    public final com.belvovio.metadata.internal.c.a.s.internal.imaging.ArgbColor getBkColorSrc()
    {
        return this.bkColorSrc;
    }
    
    public final void setBkColorSrc(com.belvovio.metadata.internal.c.a.s.internal.imaging.ArgbColor value)
    {
        this.bkColorSrc = value;
    }
    
    public final long getUsageSrc()
    {
        return this.usageSrc;
    }
    
    public final void setUsageSrc(long value)
    {
        this.usageSrc = value;
    }
    
    public final long getOffBmiSrc()
    {
        return this.offBmiSrc;
    }
    
    public final void setOffBmiSrc(long value)
    {
        this.offBmiSrc = value;
    }
    
    public final long getCbBmiSrc()
    {
        return this.cbBmiSrc;
    }
    
    public final void setCbBmiSrc(long value)
    {
        this.cbBmiSrc = value;
    }
    
    public final long getOffBitsSrc()
    {
        return this.offBitsSrc;
    }
    
    public final void setOffBitsSrc(long value)
    {
        this.offBitsSrc = value;
    }
    
    public final long getCbBitsSrc()
    {
        return this.cbBitsSrc;
    }
    
    public final void setCbBitsSrc(long value)
    {
        this.cbBitsSrc = value;
    }
    
    public final int getCxSrc()
    {
        return this.cxSrc;
    }
    
    public final void setCxSrc(int value)
    {
        this.cxSrc = value;
    }
    
    public final int getCySrc()
    {
        return this.cySrc;
    }
    
    public final void setCySrc(int value)
    {
        this.cySrc = value;
    }
    
    public final com.belvovio.metadata.internal.c.a.s.internal.imaging.ShaderSource getSourceBitmap()
    {
        return this.sourceBitmap;
    }
    
    public final void setSourceBitmap(com.belvovio.metadata.internal.c.a.s.internal.imaging.ShaderSource value)
    {
        this.sourceBitmap = value;
    }
    
    @Override
    public String toString()
    {
        // The placeholder indices are not in label order: CySrc uses {16}, SourceBitmap {17} and
        // CxSrc {18}, which matches the argument order getCySrc, getSourceBitmap, getCxSrc.
        // Reordering the arguments means renumbering these indices too.
        return com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.format("{0}, Bounds: {1}, XDest: {2}, YDest: {3}, CxDest: {4}, CyDest: {5}, BlendFunction: {6}, XSrc: {7}, YSrc: {8}, XformSr: {9}, BkColorSrc: {10}, UsageSrc: {11}, OffBmiSrc: {12}, CbBmiSrc: {13}, OffBitsSrc: {14}, CbBitsSrc: {15}, CySrc: {16}, CxSrc: {18}, SourceBitmap: {17}", super.toString(), this.getBounds(), this.getXDest(), this.getYDest(), this.getCxDest(), this.getCyDest(), this.getBlendFunction(), this.getXSrc(), this.getYSrc(), this.getXformSr(), this.getBkColorSrc(), com.belvovio.metadata.internal.c.a.s.ms.System.EnumHelper2.getName(com.belvovio.metadata.internal.c.a.s.internal.enums.ColorUsage.class, this.getUsageSrc()), this.getOffBmiSrc(), this.getCbBmiSrc(), this.getOffBitsSrc(), this.getCbBitsSrc(), this.getCySrc(), this.getSourceBitmap(), this.getCxSrc());
    }
    
    protected final boolean equalsAlphaBlendRecord(AlphaBlendRecord aBR)
    {
        // Compares the base-class state first and then each field, stopping at the first mismatch.
        // Primitives use ==, so long offsets are compared in full, and reference fields go through
        // ObjectUtil.areEqual.
        return super.equalsBitmapRecordBase(aBR) && com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil.areEqual(this.bounds, aBR.bounds) && this.xDest == aBR.xDest && this.yDest == aBR.yDest && this.cxDest == aBR.cxDest && this.cyDest == aBR.cyDest && com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil.areEqual(this.blendFunction, aBR.blendFunction) && this.xSrc == aBR.xSrc && this.ySrc == aBR.ySrc && com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil.areEqual(this.xformSrc, aBR.xformSrc) && com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil.areEqual(this.bkColorSrc, aBR.bkColorSrc) && this.usageSrc == aBR.usageSrc && this.offBmiSrc == aBR.offBmiSrc && this.cbBmiSrc == aBR.cbBmiSrc && this.offBitsSrc == aBR.offBitsSrc && com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil.areEqual(this.sourceBitmap, aBR.sourceBitmap) && this.cySrc == aBR.cySrc && this.cxSrc == aBR.cxSrc && this.cbBitsSrc == aBR.cbBitsSrc;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        // A null argument is never equal, and the same instance is always equal, before any field
        // is read.
        if (com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil.referenceEquals(null, obj))
        {
            return false;
        }
        if (com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil.referenceEquals(this, obj))
        {
            return true;
        }
        // Requires the exact same runtime type, so a subclass instance never equals an
        // AlphaBlendRecord even when all fields match, and the cast below cannot fail.
        if (com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil.getType(obj) != com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil.getType(this))
        {
            return false;
        }
        return this.equalsAlphaBlendRecord((AlphaBlendRecord)obj);
    }
    
    @Override
    public int hashCode()
    {
        // Folds each field into the running value by multiplying by 397 and XOR-ing, with int
        // overflow wrapping silently and null references counting as 0. Long fields are cast to
        // int, so only their low 32 bits count: 0x100000005L hashes like 5. For example, with
        // super.hashCode() = 1, bounds null and xDest = 3, the first step gives 397 and the second
        // gives 397*397 ^ 3 = 157609 ^ 3 = 157610.
        return (((((((((((((((((super.hashCode() * 397 ^ ((this.bounds != null) ? this.bounds.hashCode() : 0)) * 397 ^ this.xDest) * 397 ^ this.yDest) * 397 ^ this.cxDest) * 397 ^ this.cyDest) * 397 ^ ((this.blendFunction != null) ? this.blendFunction.hashCode() : 0)) * 397 ^ this.xSrc) * 397 ^ this.ySrc) * 397 ^ ((this.xformSrc != null) ? this.xformSrc.hashCode() : 0)) * 397 ^ ((this.bkColorSrc != null) ? this.bkColorSrc.hashCode() : 0)) * 397 ^ (int)this.usageSrc) * 397 ^ (int)this.offBmiSrc) * 397 ^ (int)this.cbBmiSrc) * 397 ^ (int)this.offBitsSrc) * 397 ^ ((this.sourceBitmap != null) ? this.sourceBitmap.hashCode() : 0)) * 397 ^ this.cySrc) * 397 ^ this.cxSrc) * 397 ^ (int)this.cbBitsSrc;
    }
}
