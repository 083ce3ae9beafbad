/*
 * Writes the records of type 4177 that describe a chart series' title, values, categories and
 * bubble sizes. The init methods only fill the inherited length and body for later writing.
 * writeSeriesText fills the body and writes it at once, adding a string record when there is title
 * text. writeLabelPart bypasses the body and writes each part straight to the stream. Byte 0 names
 * the part, byte 1 holds a code set by each method, and any data starts at offset 6.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.spreadsheet.core.shapes.porting.system.ByteConverter;
import com.belvovio.metadata.internal.spreadsheet.core.shapes.porting.system.StringHelper;

// -------------------------------------------------------------------------
// SeriesTextRecord
// -------------------------------------------------------------------------

class SeriesTextRecord extends BiffRecord
{
	SeriesTextRecord()
	{
		setRecordType( 4177 ); // 0x1051
	}

	void initWithType(int type)
	{
		setLength(8);

		body = new byte[8];

		body[0] = (byte)type;
		body[1] = 1;
	}

	void initEmpty()
	{
		setLength( 8 );

		body = new byte[8];

		body[1] = 1;
	}

	void initWithData(byte data[], boolean thisIsAString)
	{
		if (data == null)
		{
			setLength( 8 );
			body = new byte[8];
			body[1] = 1;
		}
		else
		{
			// The body is 6 header bytes plus the data; byte 1 is 1 when the data is flagged as a
			// string and 2 otherwise, and byte 0 stays 0.
			setDataLength((short)(6 + data.length));

			body = new byte[getLength()];

			body[1] = (byte)(thisIsAString ? 1 : 2);
			System.arraycopy(data, 0, body, 6, data.length);
		}
	}

	void initWithFormat(SeriesNumberFormat fmt, WorkbookModel workbook, byte data[])
	{
		setLength( 6 );

		// With no data the body is 8 bytes (6 plus 2 padding); otherwise it is 6 plus the data, so
		// 10 data bytes give 16.
		if (data == null || data.length == 0)
			setLength(getLength() + 2);
		else
			setDataLength((short)(getLength() + data.length));

		body = new byte[getLength()];

		body[1] = 1;
		// A format index or number goes into bytes 4-5 only when the format is not source-linked
		// or uses the default; an explicit format code wins over a positive number.
		if ( ! fmt.isSourceLinked() || fmt.usesDefaultFormat() )
		{
			if ( !StringHelper.isNullOrEmpty(fmt.getFormatCode()) )
			{
				body[2] = 1;
				byte ib[] = ByteConverter.getBytes(fmt.getFormatIndex());
				System.arraycopy(ib, 0, body, 4, 2);
			}
			else if ( fmt.getNumber() > 0 )
			{
				body[2] = 1;
				byte ib[] = ByteConverter.getBytes(fmt.getNumber());
				System.arraycopy(ib, 0, body, 4, 2);
			}

			// If the default format is in use but neither branch set byte 2, byte 2 is still set
			// and byte 4 gets 9.
			if ( fmt.usesDefaultFormat() && body[2] != 1 )
			{
				body[2] = 1;
				body[4] = 9;
			}
		}

		// Attached data switches byte 1 from 1 to 2 and fills from offset 6, after the format
		// fields.
		if (data != null && data.length != 0)
		{
			body[1] = 2;
			System.arraycopy(data, 0, body, 6, data.length);
		}
	}

	void writeSeriesText(ChartModel chart, SeriesModel series, WorkbookModel workbook, int seriesindex, ByteSink stream) throws Exception
	{
		// the text value of the series
		CalcError cv = series.title;
		String svalue = (cv == null) ? null : cv.getText();

		// A missing or empty title writes only an 8-byte record. A title with data writes the data
		// record and then a string record. Otherwise the text goes out as an 8-byte record plus a
		// string record, and a null text writes nothing at all.
		if (cv == null || cv.isEmpty())
		{
			setLength(8);

			body = new byte[8];
			body[1] = 1;

			write(stream);
			return;
		}
		if ((cv != null && cv.hasData()))
		{
			byte data[] = cv.data;

			setDataLength((short)(6 + data.length));

			body = new byte[getLength()];
			body[1] = 2;

			System.arraycopy(data, 0, body, 6, data.length);

			write(stream);

			// Write the string
			writeString(svalue, stream);
			return;
		}
		if (svalue == null)
		{
			return;
		}

		setLength(8);

		body = new byte[8];
		body[1] = 1;

		write(stream);

		// Write the string
		writeString(svalue, stream);
	}

	void writeLabelPart( byte partname, CalcError value, int sindex, ByteSink stream, int yvardatasize) throws Exception
	{
		// Writes the type, a 16-bit length and the body directly. The body holds the part id, a
		// code byte, six more bytes and any data, so a part without data is always 8 bytes long.
		stream.writeUInt16( 4177 ); // 0x1051

		// Missing part: write a placeholder entry
		if (value == null)
		{
			stream.writeUInt16( 8);
			stream.writeByte( partname);

			// The placeholder code byte is 1 for every part except part 2, which gets 0.
			if (partname != 2)
				stream.writeByte((byte) 1);
			else
				stream.writeByte((byte) 0);

			stream.writeUInt16( 0);
			stream.writeInt32( 0);
		}
		else
			switch ( value.getKind() )
			{
				case 1:
				{
					byte data[] = value.data;

					stream.writeInt16( (short) (6 + data.length));

					stream.writeByte( partname);
					stream.writeByte((byte) 2);

					// Only the values part (1) carries yvardatasize, truncated to 16 bits, in
					// bytes 4-5; other parts get four zero bytes there.
					if (partname == 1)
					{
						stream.writeUInt16(0);
						stream.writeInt16( (short) yvardatasize);
					}
					else
						stream.writeInt32(0);

					stream.writeBytes( data);
					break;
				}
				case 2:
				{
					stream.writeUInt16( 8);
					stream.writeByte( partname);
					stream.writeByte((byte) 1);
					stream.writeUInt16(0);
					stream.writeInt32(0);
					break;
				}
				default:
				{
					throw new FormulaException(6, "Invalid ASeries values/xvalues/bubble sizes.");
				}
			}
	}

	void writeSeries(ChartModel chart, SeriesModel series, WorkbookModel workbook, int index, ByteSink stream) throws Exception
	{
		// Always emits the text records and then parts 1, 2 and 3 in that order; non-bubble series
		// still get a part 3, written as a placeholder whose code byte is 1.
		writeSeriesText(chart, series, workbook, index, stream);

		// Values
		writeLabelPart((byte) 1, series.getValues(), index, stream, series.valueCount);

		// Category (x) values
		writeLabelPart((byte) 2, series.getCategories(), index, stream, 0);

		// Bubble sizes, only for chart types that have them
		if (ChartTypes.isBubbleType(series.getType()))
			writeLabelPart((byte) 3, series.getBubbleSizes(), index, stream, 0);
		else
			writeLabelPart((byte) 3, null, index, stream, 0);
	}

	private void writeString(String str, ByteSink stream) throws Exception
	{
		( new StringRecord(str)).write(stream);
	}
}
