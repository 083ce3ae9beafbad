package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.mime.internal.io.BinaryReader;

/**
 Represents a RRULE with monthly recurrence, becomes YEARLY when the interval is a multiple of 12

*/
public class MonthlyRecurrence extends RecurrencePattern
{
	/**
	 Gets or sets interval considering months between recurrences

	*/
	private long interval;

	@Override
	public long getInterval()
	{
		return this.interval;
	}

	@Override
	public void setInterval(long value)
	{
		this.interval = value;
	}

	/**
	 Gets or sets optional end date

	*/
	private long until;

	public final long getUntil()
	{
		return this.until;
	}

	public final void setUntil(long value)
	{
		this.until = value;
	}

	/**
	 Gets or sets days mask

	*/
	private int days;

	public final int getDays()
	{
		return this.days;
	}

	public final void setDays(int value)
	{
		this.days = value;
	}

	/**
	 Gets or sets number of week which is a part of the rule

	*/
	private int week;

	public final int getWeek()
	{
		return this.week;
	}

	public final void setWeek(int value)
	{
		this.week = value;
	}

	/**
	 Gets or sets used day for generating rules for fixed month day

	*/
	private int monthDay;

	final int getMonthDay()
	{
		return monthDay;
	}

	final void setMonthDay(int value)
	{
		monthDay = value;
	}

	public MonthlyRecurrence()
	{
		this.setFrequency(8204);
	}

	/**
	 Reads rule options from bytes

	 @param reader Binary reader to read from
	*/
	@Override
	void readBody(BinaryReader reader)
	{
		switch (this.getPatternType())
		{
		         case 0x02:
		         case 0x04:
		         case 0x0A:
		         case 0x0C:
				this.until = reader.readUInt32();
				break;
		         case 0x03:
		         case 0x0B:
				//  Days mask
				this.days = reader.readByte() & 0xff;

				//  Reserved bytes
				reader.readBytes(3);

				//  Affected week (or zero for every week)
				this.week = (int) reader.readUInt32();
				break;
		default:
				throw new ParseException2(StringHelper.concatStrings(new String[]{}));
		}
	}

	/**
	 Gets a representation of RRULE with monthly recurrence in ICS

	 @return CalendarItem content line
	*/
	@Override
	CalendarItem toProperty()
	{
		CalendarItem recur = new CalendarItem(
			(0xFFFFFFFFL & this.interval) % 12 == 0 ? CalendarItem.YEARLY : CalendarItem.MONTHLY,
			(int)this.getCount());
		recur.setWeekStart(CronSchedule.toWeekDay(this.getFirstDayOfWeek()));
		recur.setInterval((int)(((0xFFFFFFFFL & this.interval) % 12 == 0) ? (0xFFFFFFFFL & this.interval) / 12 :
			this.interval));

		if ((0xFFFFFFFFL & this.until) != 0)
			recur.getUntil().add((int)this.until);

		if ((this.days & 0x01) > 0)
			recur.getByDay().add(TextEncoder.SUNDAY);

		if ((this.days & 0x02) > 0)
			recur.getByDay().add(TextEncoder.MONDAY);

		if ((this.days & 0x04) > 0)
			recur.getByDay().add(TextEncoder.TUESDAY);

		if ((this.days & 0x08) > 0)
			recur.getByDay().add(TextEncoder.WEDNESDAY);

		if ((this.days & 0x10) > 0)
			recur.getByDay().add(TextEncoder.THURSDAY);

		if ((this.days & 0x20) > 0)
			recur.getByDay().add(TextEncoder.FRIDAY);

		if ((this.days & 0x40) > 0)
			recur.getByDay().add(TextEncoder.SATURDAY);

		if (this.getMonthDay() != 0)
			recur.getByMonthDay().add(this.getMonthDay());

		switch (this.getWeek())
		{
		         case 1:
				recur.getBySetPosition().add(1);
				break;
		         case 2:
				recur.getBySetPosition().add(2);
				break;
		         case 3:
				recur.getBySetPosition().add(3);
				break;
		         case 4:
				recur.getBySetPosition().add(4);
				break;
		         case 5:
				recur.getBySetPosition().add(-1);
				break;
		}

		return recur;
	}

	@Override
	int toMinutes()
	{
		return 43200 * (int)this.interval;
	}

	/**
	 RRULE property type (MONTHLY or YEARLY [if interval is divided by 12]).

	*/
	@Override
	public int getFrequency()
	{
		return ((0xFFFFFFFFL & this.interval) % 12 == 0) ? 8205 : 8204;
	}
}
