/*
 * Turns a bounds record into the parser's shared bounds array of getValueCount() floats, after the
 * base handler's read has run on the record. The values are either copied as they are or, for type
 * 1, expanded from a center and radius into a min/max box.
 */
package com.belvovio.metadata.internal.hoops.mesh;

import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.hoops.reader.HoopsParser;
import com.belvovio.metadata.internal.common.api.cad.internal.hoopsrecords.BoundsRecord;
import com.belvovio.metadata.internal.common.api.cad.internal.hoopsrecords.HoopsRecord;

public class BoundsReader extends BoundsHandler
{
	@Override
	public HoopsRecord createRecord()
	{
		return new BoundsRecord();
	}

	@Override
	public boolean read(HoopsParser parser, HoopsRecord record)
	{
		// A null parser throws here instead of returning false.
		if (parser == null)
		{
			throw new com.belvovio.metadata.internal.common.api.cad.internal.Exceptions.Exception("Null hoops parser.");
		}

		if (!super.read(parser, record))
		{
			return false;
		}

		BoundsRecord br = TypeConverter.<BoundsRecord>cast(record, BoundsRecord.class);
		if (br == null)
		{
			return false;
		}

		try
		{
			// A new array replaces the parser's bounds on every call before any value is written.
			// Type 1 writes six entries, so a value count below six raises an index error that the
			// catch turns into false.
			parser.setBounds(new float[getValueCount()]);
			// type 1: center and radius are expanded to a min/max box
			if (br.getType() == 1)
			{
				// Center (1, 2, 3) with radius 0.5 gives minimum (0.5, 1.5, 2.5) and maximum (1.5,
				// 2.5, 3.5).
				int index = 0;
				parser.getBounds()[index++] = br.getValues()[0] - br.getValues()[3];
				parser.getBounds()[index++] = br.getValues()[1] - br.getValues()[3];
				parser.getBounds()[index++] = br.getValues()[2] - br.getValues()[3];
				parser.getBounds()[index++] = br.getValues()[0] + br.getValues()[3];
				parser.getBounds()[index++] = br.getValues()[1] + br.getValues()[3];
				parser.getBounds()[index] = br.getValues()[2] + br.getValues()[3];
			}
			else
			{
				// Other types copy the first getValueCount() record values unchanged.
				for (int i = 0; i < getValueCount(); i++)
				{
					parser.getBounds()[i] = br.getValues()[i];
				}
			}
			return true;
		}
		catch (RuntimeException ex)
		{
			return false;
		}
	}


}
