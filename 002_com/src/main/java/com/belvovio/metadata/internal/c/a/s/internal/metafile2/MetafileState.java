package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class MetafileState extends EmfRecord
{
    /**
     *  Initializes a new instance of the {@link MetafileState} class.
     */
    public MetafileState() {}
    
    /**
     * Initializes a new instance of the {@link MetafileState} class.
     */
    public MetafileState(EmfRecord metafile)
    {
        super(metafile);
    }

    private long dataSize;
    
    /**
     * Gets the size of the data.
     */
    public final long getDataSize()
    {
        return dataSize;
    }
    
    /**
     * Sets the size of the data.
     */
    public final void setDataSize(long value)
    {
        dataSize = value;
    }

    /**
     * Returns a {@link String} that represents this instance.
     */
    @Override
    public String toString()
    {
        // DataSize is boxed to a Long for the format argument list.
        return StringHelper.format("{0}, DataSize: {1}", new Object[] {super.toString(), dataSize});
    }

    protected final boolean contentEquals(MetafileState other) {
        return super.equalsHeader(other)
                && this.dataSize == other.dataSize;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj))
            return false;
        if (ObjectUtil.referenceEquals(this, obj))
            return true;
        if (ObjectUtil.getType(obj) != ObjectUtil.getType(this))
            return false;
        return contentEquals((MetafileState)obj);
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        // Only the low 32 bits of dataSize reach the hash.
        hashCode = hashCode * 0x18D ^ (int)this.dataSize;
        return hashCode;
    }

    /**
     * Proxy enumeration, that contains
     * comment kinds. 
     */
    public final static class CommentKind extends EnumHelper
    {
        /**
         * Private so the class is never instantiated; it serves only to carry its registered
         * constants.
         */
        private CommentKind() {
            super();
        }

        /**
         * Runs once when the class is initialized and registers the three names with their Long
         * values so EnumHelper can map between them.
         */
        static
        {
            register(new EnumMapping(CommentKind.class, Long.class)
            {
                {
                    // The values are long literals to match the Long.class given to the mapping.
                    addConstant("EMR_COMMENT_EMFSPOOL", 0x00000000L);
                    addConstant("EMR_COMMENT_EMFPLUS", 0x2B464D45L);
                    addConstant("EMR_COMMENT_PUBLIC", 0x43494447L);
                }
            });
        }

    }

}
