/*
 * Keeps an ICC date and time as six unchecked int fields and gives it value semantics. copyTo
 * copies every field, and copy and Clone build a fresh instance through it. equals and hashCode
 * both read the same six fields, so equal instances hash alike.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc3;

import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.text.TextBuilder;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.common.CloneableBase;

class IccDateTime extends CloneableBase
{
	int year;
	int month;
	int day;
	int hours;
	int minutes;
	int seconds;

	public IccDateTime()
	{
	}

	@Override
	public String toString()
	{
		TextBuilder builder = new TextBuilder();
		builder.append("[Year={0};", year);
		builder.append(" Month={0};", month);
		builder.append(" Day={0};", day);
		builder.append(" Hours={0};", hours);
		builder.append(" Minutes={0}", minutes);
		builder.append(" Seconds={0}]", seconds);
		return builder.toString();
	}

	public void copyTo(IccDateTime target)
	{
		target.year = this.year;
		target.month = this.month;
		target.day = this.day;
		target.hours = this.hours;
		target.minutes = this.minutes;
		target.seconds = this.seconds;
	}

	public IccDateTime copy()
	{
		IccDateTime reciever = new IccDateTime();
		copyTo(reciever);
		return reciever;
	}

	private boolean sameAs(IccDateTime dateTimeInfo)
	{
		return dateTimeInfo.year == this.year && dateTimeInfo.month == this.month && dateTimeInfo.day == this.day && dateTimeInfo.hours == this.hours && dateTimeInfo.minutes == this.minutes && dateTimeInfo.seconds == this.seconds;
	}

	@Override
	public boolean equals(Object dateTimeInfo)
	{
		if (dateTimeInfo == this)
		{
			return true;
		}

		if (!(dateTimeInfo instanceof IccDateTime))
		{
			return false;
		}

		return sameAs((IccDateTime)dateTimeInfo);
	}

	@Override
	public int hashCode()
	{
		// Int arithmetic wraps here: a year of 2000 alone gives 2000*366*24*360 = 6324480000, past
		// the int range, and the OR merges overlapping bits, so unequal dates may share a hash.
		return (this.year * 366) * 24 * 360 | (this.month * 31) * 24 * 360 | this.day * 24 * 360 | this.hours * 360 | this.minutes * 60 | this.seconds;
	}

	public static boolean equal(IccDateTime arg1, IccDateTime arg2)
	{
		// Throws NullPointerException if arg1 is null; a null arg2 yields false.
		return arg1.equals(arg2);
	}

	@Override
	public Object Clone()
	{
		return this.copy();
	}

	@Override
	public void CloneTo(Object receiver)
	{
		copyTo((IccDateTime)receiver);
	}
}
