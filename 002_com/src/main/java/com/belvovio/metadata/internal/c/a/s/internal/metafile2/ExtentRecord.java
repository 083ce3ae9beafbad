/*
 * Adds a LongSize extent to an ObjectRecord, appends it to the base text form and includes it in
 * value equality. equals screens out null, the same reference and a different type before
 * contentEquals checks the header and then the extent. hashCode mixes the extent into the base
 * hash.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.internal.imaging.LongSize;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class ExtentRecord extends ObjectRecord
{
    /**
     * Initializes a new instance of the {@link ExtentRecord} class.
     */
    public ExtentRecord(EmfRecord metafile)
    {
        super(metafile);
    }
    
    private LongSize extent;
    
    /**
     * Gets the extent.
     */
    public final LongSize getExtent()
    {
        return extent;
    }
    
    /**
     * Sets the extent.
     */
    public final void setExtent(LongSize value)
    {
        extent = value;
    }
    
    /**
     * Returns a {@link String} that represents this instance.
     */
    @Override
    public String toString() {
        // Builds on the base text. If super.toString() yields "Base", the result is "Base, Extent:
        // " followed by the extent's own text.
        return StringHelper.format("{0}, Extent: {1}", new Object[] {super.toString(), getExtent()});
    }

    protected final boolean contentEquals(ExtentRecord other) {
        // The header is compared before the extent, so a header mismatch returns false without
        // looking at the extent.
        return super.equalsHeader(other)
                && ObjectUtil.areEqual(this.extent, other.extent);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj))
            return false;
        if (ObjectUtil.referenceEquals(this, obj))
            return true;
        if (ObjectUtil.getType(obj) != ObjectUtil.getType(this))
            return false;
        return contentEquals((ExtentRecord)obj);
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        // A null extent adds 0, so in that case the hash is just the base hash times 0x18D (397).
        hashCode = hashCode * 0x18D ^ (this.extent != null ? extent.hashCode() : 0);
        return hashCode;
    }

}
