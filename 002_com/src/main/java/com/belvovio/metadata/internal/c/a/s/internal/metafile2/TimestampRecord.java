/*
 * Record that adds one long timestamp to the ObjectRecord state built from an EmfRecord and
 * defines value equality over it: same runtime class, a matching base via equalsCore, and equal
 * timestamp values.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

public class TimestampRecord extends ObjectRecord
{
    public TimestampRecord(EmfRecord obj)
    {
        super(obj);
    }

    private long timestamp;

    public final long getTimestamp()
    {
        return timestamp;
    }

    public final void setTimestamp(long value)
    {
        timestamp = value;
    }

    protected final boolean equalsFields(TimestampRecord other)
    {
        return super.equalsCore(other) && (timestamp == other.timestamp);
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
        return equalsFields((TimestampRecord) obj);
    }

    @Override
    public int hashCode()
    {
        {
            // With a base hash of 1 and a timestamp of 5 this yields 397 ^ 5 = 392. Only the
            // timestamp's low 32 bits reach the hash, while equals compares all 64.
            return (super.hashCode() * 397) ^ (int) timestamp;
        }
    }
}
