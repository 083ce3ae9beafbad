/*
 * Adds a long mode to the transform held by TransformRecord2, shows the mode by name in toString,
 * and extends equality and hashing with it. contentEquals reuses the parent's header-and-transform
 * comparison before checking mode. hashCode starts from the parent's hash, which already covers
 * the transform, and then mixes in the mode.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.internal.enums.ModifyWorldTransformMode;
import com.belvovio.metadata.internal.c.a.s.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class ModifyTransformRecord extends TransformRecord2
{
    /**
     * Initializes a new instance of the {@link ModifyTransformRecord} class.
     */
    public ModifyTransformRecord(EmfRecord Metafile)
    {
        super(Metafile);
    }

    private long mode;
    
    /**
     * Gets the mode.
     */
    public final long getMode()
    {
        return mode;
    }
    
    /**
     * Sets the mode.
     */
    public final void setMode(long value)
    {
        mode = value;
    }

    /**
     * Returns a {@link String} that represents this instance.
     */
    @Override
    public String toString() {
        // The mode is shown as the name EnumHelper2 finds for it in ModifyWorldTransformMode, not
        // as the raw number, after the parent's text with its transform.
        return StringHelper.format("{0}, ModifyWorldTransformMode: {1}",
                new Object[] {super.toString(), EnumHelper2.getName(ModifyWorldTransformMode.class, mode)});
    }
    
    protected final boolean contentEquals(ModifyTransformRecord other) {
        // This overload calls TransformRecord2.contentEquals(TransformRecord2), so the header and
        // transform are checked first and mode only when they match.
        return super.contentEquals(other)
                && this.mode == other.mode;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj))
            return false;
        if (ObjectUtil.referenceEquals(this, obj))
            return true;
        if (ObjectUtil.getType(obj) != ObjectUtil.getType(this))
            return false;
        return contentEquals((ModifyTransformRecord)obj);
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        // The mode is narrowed to int, so only its low 32 bits affect the hash.
        hashCode = hashCode * 0x18D ^ (int)this.mode;
        return hashCode;
    }
}
