/*
 * Record extending TimingBase with four longs, sequence, startTime, endTime and duration, on top
 * of the base state built from an EmfRecord. equals admits only non-null objects of the same
 * runtime class. equalsFields then requires the base part and all four longs to match. hashCode
 * starts from the base hash and folds in each long in the same order with the 397 multiply-and-XOR
 * step.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

public class TimingRecord extends TimingBase
{
    public TimingRecord(EmfRecord obj)
    {
        super(obj);
    }

    /**
     * The four longs are independent: nothing computes duration from startTime and endTime or
     * checks their order.
     */
    private long sequence;
    private long startTime;

    public final long getSequence()
    {
        return sequence;
    }

    public final void setSequence(long value)
    {
        sequence = value;
    }

    public final long getStartTime()
    {
        return startTime;
    }

    public final void setStartTime(long value)
    {
        startTime = value;
    }

    private long endTime;

    public final long getEndTime()
    {
        return endTime;
    }

    public final void setEndTime(long value)
    {
        endTime = value;
    }

    private long duration;

    public final long getDuration()
    {
        return duration;
    }

    public final void setDuration(long value)
    {
        duration = value;
    }

    protected final boolean equalsFields(TimingRecord other)
    {
        // The base comparison runs first, and && stops at the first field that differs.
        return super.equalsCore(other)
                       && (sequence == other.sequence)
                       && (startTime == other.startTime)
                       && (endTime == other.endTime)
                       && (duration == other.duration);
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
        return equalsFields((TimingRecord) obj);
    }

    @Override
    public int hashCode()
    {
        {
            int hashCode = super.hashCode();
            // Each (int) cast drops the high 32 bits, so a sequence of 0x100000000L hashes like 0,
            // though equals still tells the two apart.
            hashCode = (hashCode * 397) ^ (int) sequence;
            hashCode = (hashCode * 397) ^ (int) startTime;
            hashCode = (hashCode * 397) ^ (int) endTime;
            hashCode = (hashCode * 397) ^ (int) duration;
            return hashCode;
        }
    }
}
