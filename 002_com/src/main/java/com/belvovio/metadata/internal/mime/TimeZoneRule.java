package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.internal.io.BinaryReader;
import com.belvovio.metadata.internal.mime.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.mime.system.FormatInfo;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.mime.system.io.MemoryStream;

/**
 Represents a time zone rule and contains information about offset from UTC,
 daylight saving time start rule and end rule

*/
public final class TimeZoneRule
{
	/**
	 Gets or sets the kind of the rule

	*/
	private int kind;

	public final int getKind()
	{
		return this.kind;
	}

	public final void setKind(int value)
	{
		this.kind = value;
	}

	/**
	 Gets or sets index of rule

	*/
	private int index;

	public final int getIndex()
	{
		return this.index;
	}

	public final void setIndex(int value)
	{
		this.index = value;
	}

	/**
	 Gets or sets offset from UTC in minutes

	*/
	private int bias;

	public final int getBias()
	{
		return this.bias;
	}

	public final void setBias(int value)
	{
		this.bias = value;
	}

	/**
	 Gets or sets standard time bias (add this to offset to convert standard time to UTC)

	*/
	private int standardBias;

	public final int getStandardBias()
	{
		return this.standardBias;
	}

	public final void setStandardBias(int value)
	{
		this.standardBias = value;
	}

	/**
	 Gets or sets daylight saving time bias (add this to offset to convert daylight saving time to UTC)

	*/
	private int daylightBias;

	public final int getDaylightBias()
	{
		return this.daylightBias;
	}

	public final void setDaylightBias(int value)
	{
		this.daylightBias = value;
	}

	/**
	 Gets or sets the standard time transition date

	*/
	private SystemTime standardDate;

	public final SystemTime getStandardDate()
	{
		return this.standardDate;
	}

	public final void setStandardDate(SystemTime value)
	{
		this.standardDate = value;
	}

	/**
	 Gets or sets the daylight saving time transition date

	*/
	private SystemTime daylightDate;

	public final SystemTime getDaylightDate()
	{
		return this.daylightDate;
	}

	public final void setDaylightDate(SystemTime value)
	{
		this.daylightDate = value;
	}

	/**
	 Creates a time zone rule from byte array

	 @param bytes
	 Array of bytes formatted according to the rule structure
	 @return Time zone rule
	*/
	static TimeZoneRule fromBytes(byte[] bytes)
	{
		if (bytes == null)
		{
			throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
		}

		if (bytes.length < 48)
		{
			throw new ArgumentException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
		}

		TimeZoneRule rule = new TimeZoneRule();
		BinaryReader reader = new BinaryReader(new MemoryStream(bytes));
		try
		{
			rule.bias = reader.readInt32();
			rule.standardBias = reader.readInt32();
			rule.daylightBias = reader.readInt32();

			// Ignore reserved value
			reader.readUInt16();
			rule.standardDate = SystemTime.read(reader);

			// Ignore reserved value
			reader.readUInt16();
			rule.daylightDate = SystemTime.read(reader);
		}
		finally
		{
			if (reader != null)
			{
				reader.dispose();
			}
		}

		return rule;
	}

	/**
	 Reads a timezone rule from BinaryReader object

	 @param reader Reader to read from
	 @return Timezone rule
	*/
	static TimeZoneRule read(BinaryReader reader)
	{
		if (reader == null)
		{
			throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
		}

		if (reader.getBaseStream().getLength() - reader.getBaseStream().getPosition() < 66L)
		{
			throw new ArgumentException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
		}

		TimeZoneRule rule = new TimeZoneRule();

		// Skip the rule header
		reader.readBytes(4);
		rule.kind = reader.readUInt16() & 0xffff;
		rule.index = reader.readUInt16();

		// Skip reserved bytes
		reader.readBytes(14);

		rule.bias = reader.readInt32();
		rule.standardBias = reader.readInt32();
		rule.daylightBias = reader.readInt32();
		rule.standardDate = SystemTime.read(reader);
		rule.daylightDate = SystemTime.read(reader);

		return rule;
	}

	/**
	 Converts the rule to component

	 @return The rule represented as timezone component
	*/
	final Item toTimeZoneComponent()
	{
		// Create custom items for general purpose data
		RawBuilder standardBuilder = new RawBuilder();
		standardBuilder.add(new StartDateProperty(this.standardDate.toDateTime().toString(StringDecoder.decode(new byte[]{}))));
		standardBuilder.add(new CommentProperty(StringDecoder.decode(new byte[]{})));
		standardBuilder.add(new OffsetFromProperty(new SubtitleTime(-60000 * (this.bias + this.daylightBias))));
		standardBuilder.add(new OffsetToProperty(new SubtitleTime(-60000 * (this.bias + this.standardBias))));
		standardBuilder.add(this.standardDate.toRRuleProperty());

		// Create standard change object
		StandardChange standard = new StandardChange(standardBuilder);

		// Create custom items for daylight time
		RawBuilder daylightBuilder = new RawBuilder();
		daylightBuilder.add(new StartDateProperty(this.daylightDate.toDateTime().toString(StringDecoder.decode(new byte[]{}))));
		daylightBuilder.add(new CommentProperty(StringDecoder.decode(new byte[]{})));
		daylightBuilder.add(new OffsetFromProperty(new SubtitleTime(-60000 * (this.bias + this.standardBias))));
		daylightBuilder.add(new OffsetToProperty(new SubtitleTime(-60000 * (this.bias + this.daylightBias))));
		daylightBuilder.add(this.daylightDate.toRRuleProperty());

		// Create daylight change object
		DaylightChange daylight = new DaylightChange(daylightBuilder);

		// Add created change objects to composite
		ItemCollection2 composite = new ItemCollection2();
		composite.add(daylight);
		composite.add(standard);

		// Encapsulate composite object to VTimezone
		return new Item(composite);
	}

	/**
	 Converts timezone rule to bytes

	 @return Rule bytes with header
	*/
	final byte[] toBytes()
	{
		MemoryStream tempVar = new MemoryStream();
		try
		{
			BinaryWriter w = new BinaryWriter(tempVar);
			w.write((byte)0x02);
			w.write((byte)0x01);

			// Total length
			w.write(62);
			w.write(this.getKind());
			w.write(this.getIndex());

			// Skip reserved bytes
			w.write(new byte[14]);
			w.writeInt32(this.getBias());
			w.writeInt32(this.getStandardBias());
			w.writeInt32(this.getDaylightBias());
			w.write(this.getStandardDate() != null ? this.getStandardDate().toBytes() : new byte[16]);
			w.write(this.getDaylightDate() != null ? this.getDaylightDate().toBytes() : new byte[16]);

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
	 Converts timezone rule to bytes

	 @return 48 bytes of the rule structure
	*/
	final byte[] toStructBytes()
	{
		byte[] bytes = new byte[48];
		MemoryStream tempVar = new MemoryStream(bytes);
		try
		{
			BinaryWriter w = new BinaryWriter(tempVar);
			try
			{
				//Bias;
				w.writeInt32(this.getBias());
				//StandardBias;
				w.writeInt32(this.getStandardBias());
				//DaylightBias;
				w.writeInt32(this.getDaylightBias());
				//StandardDate;
				w.write(this.getStandardDate().getYear());
				w.write(this.getStandardDate().toBytes());
				//DaylightDate;
				w.write(this.getDaylightDate().getYear());
				w.write(this.getDaylightDate().toBytes());
			}
			finally
			{
				if (w != null)
				{
					w.dispose();
				}
			}
		}
		finally
		{
			if (tempVar != null)
			{
				tempVar.dispose();
			}
		}

		return bytes;

	}

	/**
	 Determines whether daylight saving time is on the specified time

	 @param dateTime Time to check
	 @return True if daylight saving time is on
	*/
	final boolean isDaylight(FormatInfo dateTime)
	{
		// Get date when daylight time starts
		FormatInfo daylightStart = this.getStandardDate().toDateInYear(dateTime.getYear()).copy();

		// Get date when daylight time ends
		FormatInfo daylightEnd = this.getDaylightDate().toDateInYear(dateTime.getYear()).copy();
		boolean northHemisphere = FormatInfo.isLess(daylightStart, daylightEnd);

		// If given date is between start and end dates for northern hemisphere
		// daylight saving time is on, but for southern vice-versa
		boolean afterEnd = FormatInfo.isGreaterOrEqual(dateTime, daylightEnd);
		boolean afterStart = FormatInfo.isGreaterOrEqual(dateTime, daylightStart);

		if (afterEnd && afterStart || !afterEnd && !afterStart)
			return !northHemisphere;

		return northHemisphere;
	}
}
