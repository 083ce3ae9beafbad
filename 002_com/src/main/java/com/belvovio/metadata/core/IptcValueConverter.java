/*
 * Converts raw IPTC dataset bytes to typed IptcDataSet values, and typed values back to bytes.
 * Text goes through the encoding object given at construction and integers through the BitsHelper.
 * Dates travel as yyyyMMdd text, so dateToBytes and parseDate rely on the same encoding. Each
 * to*DataSet method takes a RawIptcDataSet, converts its data and keeps its record and dataset
 * numbers unchanged.
 */
package com.belvovio.metadata.core;

class IptcValueConverter
{
	private final com.belvovio.metadata.internal.c.a.ms.e.m.r encoding;
	private final BitsHelper bitsHelper;

	public IptcValueConverter(com.belvovio.metadata.internal.c.a.ms.e.m.r encoding, BitsHelper bitsHelper)
	{
		// Both collaborators are checked up front because every conversion method uses one of them
		// without further checks.
		Throw.ifNull(encoding, "encoding");
		Throw.ifNull(bitsHelper, "bitsHelper");

		this.encoding = encoding;
		this.bitsHelper = bitsHelper;
	}

	public final String bytesToString(byte[] data)
	{
		return this.encoding.cI(data);
	}


	public final byte[] stringToBytes(String value)
	{
		return this.encoding.pO(value);
	}

	/**
	 * Dates are written as eight characters in year, month, day order, the same layout that
	 * parseDate reads back field by field.
	 */
	public final byte[] dateToBytes(com.belvovio.metadata.internal.c.a.ms.e.v date)
	{
		return this.stringToBytes(date.toString("yyyyMMdd"));
	}

	public final int readInt(byte[] data)
	{
		return bitsHelper.toInt32(data);
	}

	public final byte[] intToBytes(int value)
	{
		return bitsHelper.getBytes(value);
	}

	public final com.belvovio.metadata.internal.c.a.ms.e.v parseDate(byte[] data)
	{
		String value = this.bytesToString(data);

		try
		{
			int year = com.belvovio.metadata.internal.c.a.ms.e.W.Sf(com.belvovio.metadata.internal.c.a.ms.e.au.J(value, 0, 4));
			int month = com.belvovio.metadata.internal.c.a.ms.e.W.Sf(com.belvovio.metadata.internal.c.a.ms.e.au.J(value, 4, 2));
			int day = com.belvovio.metadata.internal.c.a.ms.e.W.Sf(com.belvovio.metadata.internal.c.a.ms.e.au.J(value, 6, 2));
			return new com.belvovio.metadata.internal.c.a.ms.e.v(year, month, day);
		}
		catch (RuntimeException e)
		{
			// Any runtime failure while cutting out the fields or building the date surfaces as a
			// single InvalidFormatException, and the original exception is dropped.
			throw new InvalidFormatException("Invalid IPTC date");
		}
	}

	public final IptcDataSet toStringDataSet(RawIptcDataSet record)
	{
		String value = this.bytesToString(record.getData());
		return new IptcDataSet(record.getRecordNumber(), record.getDataSetNumber(), value);
	}

	public final IptcDataSet toIntDataSet(RawIptcDataSet record)
	{
		int value = com.belvovio.metadata.internal.c.a.ms.lang.c.U(readInt(record.getData()), 8);
		return new IptcDataSet(record.getRecordNumber(), record.getDataSetNumber(), value);
	}

	public final IptcDataSet toDateDataSet(RawIptcDataSet record)
			 {
		com.belvovio.metadata.internal.c.a.ms.e.v value = parseDate(record.getData()).hFM();
		return new IptcDataSet(record.getRecordNumber(), record.getDataSetNumber(), value.hFM());
	}

 	public final IptcDataSet toBytesDataSet(RawIptcDataSet record)
	{
		return new IptcDataSet(record.getRecordNumber(), record.getDataSetNumber(), record.getData());
	}
}
