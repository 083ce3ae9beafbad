package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.mime.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.mime.internal.io.BinaryReader;
import com.belvovio.metadata.internal.mime.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.mime.system.FormatInfo;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.mime.system.io.MemoryStream;

/**
 A date and time

*/
public final class SystemTime
{
	/**
	 Gets the year

	*/
	private int year;

	public final int getYear()
	{
		return this.year;
	}

	/**
	 Gets or sets the month number (0 if it is unspecified, 1 for January)

	*/
	private int month = 0;

	public final int getMonth()
	{
		return this.month;
	}

	public final void setMonth(int value)
	{
		this.month = value;
	}

	/**
	 Gets or sets day of week

	*/
	private int dayOfWeek;

	public final int getDayOfWeek()
	{
		return this.dayOfWeek;
	}

	public final void setDayOfWeek(int value)
	{
		this.dayOfWeek = value;
	}

	/**
	 Gets or sets month week number (0 is unspecified, 5 is a last week)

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
	 Gets or sets the hour component of the time

	*/
	private int hour = 0;

	public final int getHour()
	{
		return this.hour;
	}

	public final void setHour(int value)
	{
		this.hour = value;
	}

	/**
	 Gets or sets the minutes component of the time

	*/
	private int minute = 0;

	public final int getMinute()
	{
		return this.minute;
	}

	public final void setMinute(int value)
	{
		this.minute = value;
	}

	/**
	 Gets or sets the seconds component of the time

	*/
	private int second = 0;

	public final int getSecond()
	{
		return this.second;
	}

	public final void setSecond(int value)
	{
		this.second = value;
	}

	/**
	 Gets or sets the milliseconds component of the time

	*/
	private int milliseconds = 0;

	public final int getMilliseconds()
	{
		return this.milliseconds;
	}

	public final void setMilliseconds(int value)
	{
		this.milliseconds = value;
	}

	/**
	 Gets DateTime value

	 @return DateTime
	*/
	final FormatInfo toDateTime()
	{
		return toDateInYear(this.year & 0xffff);
	}

	/**
	 Reads SystemTime bytes and creates SystemTime object

	 @param reader BinaryReader on MemoryStream to read from
	 @return Instance
	*/
	static SystemTime read(BinaryReader reader)
	{
		if (reader == null)
		{
			throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
		}

		if (reader.getBaseStream().getLength() - reader.getBaseStream().getPosition() < 16L)
		{
			throw new ArgumentException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
		}

		SystemTime time = new SystemTime();
		time.year = reader.readUInt16();
		time.month = reader.readUInt16();
		time.dayOfWeek = reader.readUInt16() & 0xffff;
		time.week = reader.readUInt16() & 0xffff;
		time.hour = reader.readUInt16();
		time.minute = reader.readUInt16();
		time.second = reader.readUInt16();
		time.milliseconds = reader.readUInt16();

		return time;
	}

	final byte[] toBytes()
	{
		MemoryStream tempVar = new MemoryStream();
		try
		{
			BinaryWriter w = new BinaryWriter(tempVar);
			w.write(this.getYear());
			w.write(this.getMonth());
			w.write(this.getDayOfWeek());
			w.write(this.getWeek() != 0 ? this.getWeek() : 1);
			w.write(this.getHour());
			w.write(this.getMinute());
			w.write(this.getSecond());
			w.write(this.getMilliseconds());

			w.flush();

			byte[] result = tempVar.toArray();
			return result;
		}
		finally
		{
			if (tempVar != null)
			{
				tempVar.dispose();
			}
		}
	}

	/**
	 Gets rule as VTIMEZONE property

	 @return RRULE property
	*/
	final FieldValueConverter toRRuleProperty()
	{
		String w = "";
		switch (this.dayOfWeek)
		{
		         case 1:
				w = "";
				break;
		         case 2:
				w = "";
				break;
		         case 3:
				w = "";
				break;
		         case 4:
				w = "";
				break;
		         case 5:
				w = "";
				break;
		         case 6:
				w = "";
				break;
		default:
				w = "";
				break;
		}

		String value = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{Integer.valueOf(this.week), w, Integer.valueOf(this.month)});

		CalendarItem property = new CalendarItem(value);

		return new FieldValueConverter(property);
	}

	/**
	 Creates a date from the rule

	 @param year Year part
	 @return Generated date
	*/
	final FormatInfo toDateInYear(int year)
	{
		int dy = year < 1601 ? 1601 : year;

		int dm = (this.month & 0xFFFF) == 0 ? 1 : this.month & 0xFFFF;

		FormatInfo tempDate = new FormatInfo(dy, dm, 1, this.hour, this.minute, this.second, this.milliseconds);

		int dow = this.dayOfWeek - tempDate.getDayOfWeek();
		if (dow < 0)
		{
			dow += 7;
		}

		int day = dow + 7 * (this.week - 1);

		int daysInMonth = FormatInfo.daysInMonth(tempDate.getYear(), tempDate.getMonth());

		// Is it a last week rule?
		day = day - (int) MathHelper.floor((1.0F + day - daysInMonth) / daysInMonth) * 7;

		return tempDate.addDays(day);
	}
}
