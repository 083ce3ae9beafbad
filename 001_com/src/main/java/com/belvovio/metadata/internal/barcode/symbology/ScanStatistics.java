package com.belvovio.metadata.internal.barcode.symbology;

import com.belvovio.metadata.internal.imaging.scan.barcode.barcoderecognition.BarcodeType;
import com.belvovio.metadata.internal.imaging.scan.barcode.barcoderecognition.BarcodeTypes;
import com.belvovio.metadata.internal.imaging.scan.barcode.internal.collections.Dictionary2;

/// Abstract scan index frequences
abstract class ScanStatistics 
{
	/// Gets or sets the size.
	public int size = 0;

	/// Gets or sets the initial value.
	public int initValue = 0;

	/// Gets or sets the barcode format.
	public BarcodeType format = BarcodeTypes.UNKNOWN;

	/// Gets or sets the counters.
	public Dictionary2<Integer, Integer> counts = new Dictionary2<Integer, Integer>();

	/// Gets or sets minimal values on every index
	public byte[] minValues = null;

	/// Gets or sets maximal values on every index
	public byte[] maxValues = null;

	/// Create statistics grouper
	/// <param name="size">The size.</param>
	/// <param name="initValue">The initial value.</param>
	/// <param name="format">The barcode type.</param>
	public ScanStatistics(int size, int initValue, BarcodeType format)
	{
		this.size = size;
		this.initValue = initValue;
		this.format = format;
		minValues = new byte[this.size];
		maxValues = new byte[this.size];
		for (int i = 0; i < this.size; i++)
		{
			// Minimums start at initValue and maximums at 0, so the first update always replaces
			// both; initValue is truncated to a byte here.
			minValues[i] = (byte)this.initValue;
			maxValues[i] = 0;
		}
	}

	/// Update min/max arrays.
	/// <param name="update">The update array.</param>
	protected void updateMinMax(byte[] update)
	{
		// Iterates over update, not size; an update longer than size throws an index exception, a
		// shorter one leaves the tail untouched.
		for (int i = 0; i < update.length; i++)
		{
			byte value = update[i];
			// Bytes are compared unsigned via the 0xFF mask, so values 128 to 255 rank above 127
			// rather than below zero.
			if ((value & 0xFF) < (minValues[i] & 0xFF))
			{
				minValues[i] = value;
			}
			if ((maxValues[i] & 0xFF) < (value & 0xFF))
			{
				maxValues[i] = value;
			}
		}
	}

	/// Computes the score of a match array.
	/// <param name="match">The match array</param>
	/// <returns>The score</returns>
	public int matchScore(byte[] match)
	{
		// Scoring depends only on initValue, not on the collected min/max arrays.
		return ByteMath.score(match, this.initValue);
	}
}
