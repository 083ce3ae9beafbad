/*
 * Holds per-component JPEG state: id, packed sampling factors and table selectors, DC predictor,
 * EOB run, restart and MCU counters, coefficient offset and sample data. The sampling factors
 * share one byte, with the vertical factor in the high nibble and the horizontal factor in the low
 * nibble. The DC and AC table ids share one int, with DC in the low four bits and AC above them.
 */
package com.belvovio.metadata.internal.jpeg.codec;

import com.belvovio.metadata.internal.imaging.core.raster.internal.samples.SampleData;

public class JpegComponent
{
	// properties
	public int componentIndex;
	private int dataOffset;
	/**
	 * Package-private so the frame header reader and writer can copy the packed byte directly. For
	 * example, 0x21 reads as vertical 2 and horizontal 1.
	 */
	byte samplingFactors;
	private int dcPredictor;
	private int eobRun;
	private int tableSelectors;
	private byte componentId;
	private int mcuCount;
	private int mcuRow;
	private int quantizationTable;
	private int mcuColumn;
	private int restartCount;
	private byte scanSelector;
	private int coefficientOffset;
	private SampleData samples;

	public JpegComponent()
	{
	}

	/**
	 * setDcTableId runs after setAcTableId and masks with 0xF0, so the AC nibble survives. For
	 * example, AC 1 and DC 0 give 0x10.
	 */
	public JpegComponent(byte componentId, byte verticalSampling, byte horizontalSampling, byte scanSelector, byte acTableId, byte dcTableId)
	{
		this.componentId = componentId;
		this.setVerticalSampling(verticalSampling);
		this.setHorizontalSamplingFactor(horizontalSampling);
		this.scanSelector = scanSelector;
		this.setAcTableId(acTableId);
		this.setDcTableId(dcTableId);
	}

	public byte getDcTableId()
	{
		// Only the low four bits are returned, so DC ids 0 to 15 round-trip.
		return (byte)(this.tableSelectors & 0xF);
	}

	public void setDcTableId(byte dcTableId)
	{
		this.tableSelectors = this.tableSelectors & 0xF0 | dcTableId & 0xFF;
	}

	public byte getAcTableId()
	{
		// Shifts out the four DC bits and casts the rest to byte.
		return (byte)(this.tableSelectors >> 4);
	}

	public void setAcTableId(byte acTableId)
	{
		this.tableSelectors |= (acTableId & 0xFF) << 4;
	}

	/**
	 * Replaces the packed value as a whole, without going through the nibble setters.
	 */
	public void setTableSelectors(int tableSelectors)
	{
		this.tableSelectors = tableSelectors;
	}

	public byte getVerticalSampling()
	{
		// The byte is masked to an unsigned value before shifting, so a high nibble of 8 or more
		// is not sign-extended.
		return (byte)((this.samplingFactors & 0xFF) >> 4);
	}

	public void setVerticalSampling(byte verticalSampling)
	{
		this.samplingFactors = (byte)(this.samplingFactors & 0xFF | (verticalSampling & 0xFF) << 4);
	}

	public void setDataOffset(int dataOffset)
	{
		this.dataOffset = dataOffset;
	}

	public int getDcPredictor()
	{
		return dcPredictor;
	}

	public void setDcPredictor(int dcPredictor)
	{
		this.dcPredictor = dcPredictor;
	}

	public int getQuantizationTable()
	{
		return quantizationTable;
	}

	public void setQuantizationTable(int quantizationTable)
	{
		this.quantizationTable = quantizationTable;
	}

	public byte getComponentId()
	{
		return componentId;
	}

	public void setComponentId(byte componentId)
	{
		this.componentId = componentId;
	}

	public int getEobRun()
	{
		return eobRun;
	}

	public void setEobRun(int eobRun)
	{
		this.eobRun = eobRun;
	}

	public void setScanSelector(byte scanSelector)
	{
		this.scanSelector = scanSelector;
	}

	public void setRestartCount(int restartCount)
	{
		this.restartCount = restartCount;
	}

	public int getRestartCount()
	{
		return restartCount;
	}

	/**
	 * Same as getHorizontalSamplingFactor; both read the low nibble.
	 */
	public byte getHorizontalSampling()
	{
		return this.getHorizontalSamplingFactor();
	}

	public void setHorizontalSampling(byte horizontalSampling)
	{
		this.setHorizontalSamplingFactor(horizontalSampling);
	}

	public void setMcuCount(int mcuCount)
	{
		this.mcuCount = mcuCount;
	}

	public int getMcuCount()
	{
		return mcuCount;
	}

	public byte getScanSelector()
	{
		return scanSelector;
	}

	public byte getHorizontalSamplingFactor()
	{
		return (byte)(this.samplingFactors & 0xF);
	}

	public void setHorizontalSamplingFactor(byte horizontalSamplingFactor)
	{
		// Clears the low nibble and ORs in the new value, keeping the vertical factor in the high
		// nibble.
		this.samplingFactors = (byte)(this.samplingFactors & 0xFF & 0xF0 | horizontalSamplingFactor & 0xFF);
	}

	public int getMcuRow()
	{
		return mcuRow;
	}

	public void setMcuRow(int mcuRow)
	{
		this.mcuRow = mcuRow;
	}

	public void setMcuColumn(int mcuColumn)
	{
		this.mcuColumn = mcuColumn;
	}

	public int getCoefficientOffset()
	{
		return coefficientOffset;
	}

	public void setCoefficientOffset(int coefficientOffset)
	{
		this.coefficientOffset = coefficientOffset;
	}

	public SampleData getSamples()
	{
		return samples;
	}

	public void setSamples(SampleData samples)
	{
		this.samples = samples;
	}
}
