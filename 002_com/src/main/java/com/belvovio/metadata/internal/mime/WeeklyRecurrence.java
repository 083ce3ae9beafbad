package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.internal.io.BinaryReader;

/**
 Represents a RRULE with weekly recurrence

*/
public final class WeeklyRecurrence extends RecurrencePattern
{
	/**
	 Gets or sets interval considering weeks between recurrences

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

	public WeeklyRecurrence()
	{
		this.setFrequency(8203);
	}

	/**
	 Reads rule options

	 @param reader Binary reader to read from
	*/
	@Override
	void readBody(BinaryReader reader)
	{
		ArgumentGuard.require(reader, StringDecoder.decode(new byte[]{}));

		if (this.getPatternType() == 0)
		{
			return;
		}

		// Days mask follows
		if (this.getPatternType() == 1)
		{
			this.days = reader.readByte() & 0xff;

			// Reserved value
			reader.readBytes(3);
		}
	}

	/**
	 Gets a representation of RRULE with weekly recurrence in ICS

	 @return CalendarItem content line
	*/
	@Override
	CalendarItem toProperty()
	{
		CalendarItem recur = new CalendarItem(CalendarItem.WEEKLY, (int)(0xFFFFFFFFL & this.getCount()));
		recur.setWeekStart(CronSchedule.toWeekDay(this.getFirstDayOfWeek()));
		recur.setInterval(((int)(0xFFFFFFFFL & this.interval)));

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

		return recur;
	}

	@Override
	int toMinutes()
	{
		return 10080 * (int)this.interval;
	}
}
