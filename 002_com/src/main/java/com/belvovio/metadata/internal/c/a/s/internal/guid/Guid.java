/*
 * Holds a GUID as four numeric parts: a 32-bit part in a long, two 16-bit parts in ints, and the
 * last eight bytes packed into one long. It renders them as dash-separated hex inside braces.
 * Equality compares all four parts, while copying and cloning go through copyGuid, which fills a
 * new default instance by calling copyTo.
 */
package com.belvovio.metadata.internal.c.a.s.internal.guid;

import com.belvovio.metadata.internal.core.engine.common.internal.helpers.ChartRendererBase;
import com.belvovio.metadata.internal.core.engine.common.ms.System.IntFormatter;
import com.belvovio.metadata.internal.core.engine.common.ms.System.LongFormatter;
import com.belvovio.metadata.internal.core.engine.common.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.core.engine.common.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.engine.common.ms.System.Watch;

/// <summary>
/// Represents a GUID value made of four data parts.
/// </summary>
public class Guid extends ChartRendererBase
{
    /// <summary>
    /// Initializes a new instance of the <see cref="Guid"/> class.
    /// </summary>
    public Guid()
    {
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="Guid"/> class.
    /// </summary>
    /// <param name="x">The 32-bit unsigned integer of value.</param>
    /// <param name="y">The 16-bit unsigned integer of value.</param>
    /// <param name="z">The 16-bit unsigned integer of value.</param>
    /// <param name="pair">The last eight bytes packed into a 64-bit value.</param>
    public Guid(long x, int y, int z, long pair)
    {
        // Each part is stored through its public setter with no range check, so values wider than
        // 32 or 16 bits are kept as given.
        this();
        setData1(x);
        setData2(y);
        setData3(z);
        setData4(pair);
    }

    /// <summary>
    /// Gets the first 4 bytes of the <see cref="Guid"/> class.
    /// </summary>
    private long data1;
    public final long getData1()
    {
        return data1;
    }
    public final void setData1(long value)
    {
        data1 = value;
    }

    /// <summary>
    /// Gets the next 2 bytes of the <see cref="Guid"/> class.
    /// </summary>
    private int data2;
    public final int getData2()
    {
        return data2;
    }
    public final void setData2(int value)
    {
        data2 = value;
    }

    /// <summary>
    /// Gets the following 2 bytes of the <see cref="Guid"/> class.
    /// </summary>
    private int data3;
    public final int getData3()
    {
        return data3;
    }
    public final void setData3(int value)
    {
        data3 = value;
    }

    /// <summary>
    /// Gets the last 8 bytes of the <see cref="Guid"/> class.
    /// </summary>
    /// <value>
    /// The last 8 bytes.
    /// </value>
    private long data4;
    public final long getData4()
    {
        return data4;
    }
    public final void setData4(long value)
    {
        data4 = value;
    }

    /// <summary>
    /// Returns the <see cref="Guid"/> class's value as a string in registry format.
    /// </summary>
    /// <returns>
    /// A <see cref="Guid"/> class's value as a string, without embedded spaces.
    /// </returns>
    @Override
    public String toString()
    {
        // The top 16 bits of data4 become the fourth group and the low 48 bits (mask 2^48 - 1)
        // become the fifth. For data4 0x0123456789ABCDEF this gives 0123 and 456789ABCDEF.
        long data4Third = (getData4() >> 48) & 65535;
        long data4Fourth = getData4() & 281474976710655L;

        // The groups are written as 8, 4, 4, 4 and 12 hex digits, which makes 32 digits and 4
        // dashes inside the outer braces.
        return StringHelper.format("{{{0}-{1}-{2}-{3}-{4}}}", Watch.toHex(this.getData1(), "X8"), IntFormatter.toHex(this.getData2(), "X4"), IntFormatter.toHex(this.getData3(), "X4"), IntFormatter.toHex((int) data4Third, "X4"), LongFormatter.toHex(data4Fourth, "X12"));
    }

    /**
     * Compares all four parts by value, and equals ends with this check.
     */
    public final boolean equalsGuid(Guid obj)
    {
        return getData1() == obj.getData1() && getData2() == obj.getData2() && getData3() == obj.getData3() && getData4() == obj.getData4();
    }

    public void copyTo(Guid obj)
    {
    }

    /**
     * Returns a new default instance after passing it through copyTo, so the copy holds only what
     * copyTo writes into it.
     */
    public Guid copyGuid()
    {
        Guid guid = new Guid();

        copyTo(guid);

        return guid;
    }

	@Override
	public Object clone()
	{
		return copyGuid();
	}

    private boolean matchesOther(Guid other)
    {
        return equalsGuid(other);
    }

    @Override
    public boolean equals(Object obj)
    {
        // A null or non-Guid argument gives false, and the same reference gives true without
        // comparing parts. Any other Guid falls through to the part-by-part comparison.
        if (ObjectUtil.referenceEquals(null, obj))
        {
            return false;
        }

        if (ObjectUtil.referenceEquals(this, obj))
        {
            return true;
        }

        if (!(obj instanceof Guid))
        {
            return false;
        }

        return matchesOther((Guid)obj);
    }

	/**
	 * Same as clone: both return the result of copyGuid.
	 */
	@Override
	public Object Clone()
	{
		return copyGuid();
	}
}
