/*
 * Holds a target rectangle, an offset, float left and top values, a size and an array of
 * ExtTextRecord items on top of the RecordBase header, with value equality over all six. The
 * setters store values unchecked, and items keeps the very array passed in, so later changes to
 * that array show through getItems. equals screens out null, the same reference and a different
 * type, then contentEquals compares the header and the fields in declaration order. hashCode folds
 * the same six fields into the base hash with the multiply-by-397-then-XOR step.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.internal.util.MetafileHelper;
import com.belvovio.metadata.internal.emf.pen.ExtTextRecord;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect;
import com.belvovio.metadata.internal.c.a.s.ms.System.FloatChecks;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

public class ImageRecord extends RecordBase
{
    /**
     * Initializes a new instance of the {@link ImageRecord} class.
     */
    public ImageRecord(EmfRecord metafile)
    {
        super(metafile);
    }

    private IntRect target;
    
    /**
     * Gets target.
     */
    public final IntRect getTarget()
    {
        return target;
    }
    
    /**
     * Sets target.
     */
    public final void setTarget(IntRect value)
    {
        target = value;
    }

    private long offset;
    /**
     * Gets the offset.
     */
    public final long getOffset()
    {
        return offset;
    }
    
    /**
     * Sets the offset.
     */
    public final void setOffset(long value)
    {
        offset = value;
    }

    private float left;
    
    /**
     * Gets the left.
     */
    public final float getLeft()
    {
        return left;
    }
    
    /**
     * Sets the left.
     */
    public final void setLeft(float value)
    {
        left = value;
    }

    private float top;
    /**
     * Gets the top.
     */
    public final float getTop()
    {
        return top;
    }
    
    /**
     * Sets the top.
     */
    public final void setTop(float value)
    {
        top = value;
    }

    private long size;
    /**
     * Gets the size.
     */
    public final long getSize()
    {
        return size;
    }
    
    /**
     * Sets the size.
     */
    public final void setSize(long value)
    {
        size = value;
    }

    private ExtTextRecord[] items;
    /**
     * Gets the items.
     */
    public final ExtTextRecord[] getItems()
    {
        return items;
    }
    
    /**
     * Sets the items.
     */
    public final void setItems(ExtTextRecord[] value)
    {
        items = value;
    }

    protected final boolean contentEquals(ImageRecord other)
    {
        // left and top go through FloatChecks.floatEquals instead of ==, and the items arrays
        // through MetafileHelper.equalObjectArrays. && returns false at the first field that
        // differs, so the later ones are skipped.
        return super.equalsHeader(other)
                && ObjectUtil.areEqual(this.target, other.target)
                && this.offset == other.offset
                && FloatChecks.floatEquals(this.left, other.left)
                && FloatChecks.floatEquals(this.top, other.top)
                && this.size == other.size
                && MetafileHelper.equalObjectArrays(this.items, other.items);
    }
    
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj))
            return false;
        if (ObjectUtil.referenceEquals(this, obj))
            return true;
        // Objects whose types, as reported by ObjectUtil.getType, differ never compare equal,
        // which the cast to ImageRecord below depends on.
        if (ObjectUtil.getType(obj) != ObjectUtil.getType(this))
            return false;
        return contentEquals((ImageRecord)obj);
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        hashCode = hashCode * 0x18D ^ (this.target != null ? target.hashCode() : 0);
        hashCode = hashCode * 0x18D ^ (int)this.offset;
        // left and top are hashed by FloatChecks.floatHashCode rather than by casting them to int.
        hashCode = hashCode * 0x18D ^ FloatChecks.floatHashCode(this.left);
        hashCode = hashCode * 0x18D ^ FloatChecks.floatHashCode(this.top);
        // size, like offset, is cast to int, so only its low 32 bits count. For example, a size of
        // 0x100000001 hashes the same as a size of 1.
        hashCode = hashCode * 0x18D ^ (int)this.size;
        // A null items array adds 0; otherwise the array is hashed through SystemArray.wrap.
        hashCode = hashCode * 0x18D ^ (this.items != null ? SystemArray.wrap(this.items).hashCode() : 0);
        return hashCode;
    }

}
