package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.internal.text.Encoding;
import com.belvovio.metadata.internal.mime.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.mime.internal.io.BinaryReader;
import com.belvovio.metadata.internal.mime.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.mime.system.FormatInfo;
import com.belvovio.metadata.internal.mime.system.io.MemoryStream;
import java.util.Iterator;

/**
 Data block, contains information about timezone and set of rules how to calculate DST

*/
public final class DataBlock
{
	/**
	 Gets or sets timezone name (identifier)

	*/
	private String name;

	public final String getName()
	{
		return this.name;
	}

	public final void setName(String value)
	{
		this.name = value;
	}

	/**
	 Rules of timezone

	*/
	private TimeZoneRuleList rules = new TimeZoneRuleList();

	public final TimeZoneRuleList getRules()
	{
		return this.rules;
	}

	/**
	 Creates a data block from a single rule structure

	 @param bytes Rule contents
	 @return Data block with a single rule
	*/
	static DataBlock fromRule(byte[] bytes)
	{
		DataBlock block = new DataBlock();
		block.rules.addItem(TimeZoneRule.fromBytes(bytes));

		return block;
	}

	/**
	 Creates a data block from bytes

	 @param bytes Block contents
	 @return Data block with timezone identifier and set of rules
	*/
	static DataBlock fromBytes(byte[] bytes)
	{
		if (bytes == null || bytes.length <= 8)
		{
			return null;
		}

		DataBlock block = new DataBlock();
		BinaryReader reader = new BinaryReader(new MemoryStream(bytes));
		try
		{
			reader.readBytes(2);

			// This is offset from the beginning to data
			int offset = (reader.readUInt16() & 0xffff) + 4;
			reader.readBytes(2);

			// String size
			int numberOfCharacters = reader.readUInt16() & 0xffff;

			block.name = Encoding.getUnicode().getString(reader.readBytes(numberOfCharacters * 2));
			block.name = StringHelper.isNullOrEmpty(block.name) ? StringDecoder.decode(new byte[]{}) : block.name;

			// Set stream position to value, specified to offset variable
			reader.getBaseStream().setPosition(offset - 2);
			int numberOfRules = reader.readUInt16() & 0xffff;

			// Read every rule
			while (numberOfRules > 0)
			{
				block.rules.addItem(TimeZoneRule.read(reader));
				numberOfRules--;
			}
		}
		finally
		{
			if (reader != null)
			{
				reader.dispose();
			}
		}

		return block;
	}

	/**
	 Sets timezone to a context node

	 @param context Node context
	*/
	final void applyTo(NodeContext context)
	{
		if (this.getRules() == null || this.getRules().size() < 1)
		{
			return;
		}

		// Check whether timezone definition presents
		ItemCollection2 timezones = context.findAll(PropertyKeys.TIME_ZONE);
		if (timezones != null && timezones.size() > 0)
		{
			Iterator iterator = timezones.iterator();
			while (iterator.hasNext())
			{
				Item timezone = NumberUtil.cast((PropertyKeys) iterator.next(), Item.class);
				if (timezone != null && StringHelper.equalsComparison(timezone.getTzId().getValue(), this.getName(), (short)5))
				{
					return;
				}
			}
		}

		// Create timezone definition
		Item component = this.getRules().get_Item(0).toTimeZoneComponent();
		String timezoneName = (StringHelper.isNullOrEmpty(this.getName())) ? StringDecoder.decode(new byte[]{}) : this.getName();
		component.getProperties().add(new TzIdProperty(timezoneName));
		context.getItems().add(component);
	}

	/**
	 Converts the data block to array of bytes

	 @return Array of bytes
	*/
	final byte[] toBytes()
	{
		MemoryStream tempVar = new MemoryStream();
		try
		{
			BinaryWriter w = new BinaryWriter(tempVar);
			w.write((byte)0x02); // Indicator field
			w.write((byte)0x01); // TLV type

			// Convert name to UTF-16 (unicode)
			byte[] name = Encoding.getUnicode().getBytes(this.getName());

			// Offset to the rules count
			w.write(name.length + 6);
			w.write(2);

			// String length
			w.write(this.getName().length());

			// UTF-16 encoded string
			w.write(name);

			// Rules count
			w.write(this.getRules().size());

			// Rules
			Iterator iterator = this.getRules().iterator();
			while (iterator.hasNext())
			{
				// Rule bytes are joined to array
				w.write(((TimeZoneRule) iterator.next()).toBytes());
			}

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
	 Converts a time from local zone to UTC time

	 @param dateTime Time to convert
	 @return Converted time
	*/
	final FormatInfo toUtc(FormatInfo dateTime)
	{
		if (this.getRules() == null || this.getRules().size() < 1)
		{
			return dateTime;
		}

		TimeZoneRule rule = this.getRules().get_Item(0);

		// Check whether it is a daylight saving time
		FormatInfo date = dateTime.getDate().copy();
		FormatInfo localDate = new FormatInfo(date.getTicks(), 2L);

		if (rule.isDaylight(localDate.copy()))
		{
			return localDate.addMinutes(-rule.getBias() - rule.getDaylightBias());
		}
		else if (FormatInfo.notEquals(dateTime, FormatInfo.MIN_VALUE))
		{
			return localDate.addMinutes(-rule.getBias() - rule.getStandardBias());
		}
		else
		{
			return dateTime;
		}
	}

	/**
	 Converts UTC time to local time

	 @param dateTime UTC time
	 @return Local time
	*/
	final FormatInfo toLocal(FormatInfo dateTime)
	{
		if (dateTime.getKind() != 1 && this.getRules() != null && this.getRules().size() >= 1)
		{
			// Check whether time passed is a daylight saving time
			TimeZoneRule rule = this.getRules().get_Item(0);

			if (rule.isDaylight(dateTime.copy()))
			{
				dateTime.addMinutes(rule.getBias() + rule.getDaylightBias()).copyTo(dateTime);
			}
			else if (FormatInfo.notEquals(dateTime, FormatInfo.MIN_VALUE))
			{
				dateTime.addMinutes(rule.getBias() + rule.getStandardBias()).copyTo(dateTime);
			}

			FormatInfo withKind = FormatInfo.specifyKind(dateTime.copy(), 1L);
			withKind.copyTo(dateTime);
		}

		return dateTime;
	}
}
