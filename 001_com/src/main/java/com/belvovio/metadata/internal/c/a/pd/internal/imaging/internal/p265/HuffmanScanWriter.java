/*
 * Encodes a scan in two passes with Huffman tables fitted to the data. The first pass calls
 * initFrequencyTables, then countBlocks or countDcDifference for every value, then buildTables.
 * The second pass calls assignTables, then encodeBlocks or encodeDc, then flushWriter. Each
 * component's table is chosen by its vertical factor, read as an unsigned byte. That index is
 * shared by the frequency arrays and the tables, and must lie in 0 to 3. A value is counted and
 * written by its bit count, followed by its low bits.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p265;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.BitWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.FrameComponent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.ScanHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.ScanState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.l58k.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.l58y.Disposable;

import java.util.Arrays;
import java.util.Iterator;

public class HuffmanScanWriter
{
	/**
	 * One 257-entry count array per table id. Entries 0 to 16 are filled by bit count, and entry
	 * 256 is reserved by buildHuffmanTable.
	 */
	private final long[][] frequencyCounts = new long[4][];
	private final HuffmanTable[] huffmanTables = new HuffmanTable[4];
	private final ScanState encoderState;
	private final BitWriter rawDataWriter;

	public HuffmanScanWriter(ScanState encoderState, BitWriter rawDataWriter)
	{
		if (encoderState == null)
		{
			throw new ArgumentNullException("encoderState");
		}
		if (rawDataWriter == null)
		{
			throw new ArgumentNullException("rawDataWriter");
		}
		this.encoderState = encoderState;
		this.rawDataWriter = rawDataWriter;
	}

	/**
	 * Allocates a count array the first time a table id is seen, and zeroes it after that. It must
	 * run before counting, because buildHuffmanTable consumes these counts.
	 */
	public void initFrequencyTables()
	{
		ScanHeader scanHeader = encoderState.getCurrentComponent();
		for (int i = 0; i < scanHeader.componentIndices.length; i++)
		{
			int tableIndex = encoderState.getFrameHeader().getComponents()[
					scanHeader.componentIndices[i]
			].getVerticalFactor() & 0xFF;
			if (frequencyCounts[tableIndex] == null)
			{
				frequencyCounts[tableIndex] = new long[257];
			}
			else
			{
				Arrays.fill(frequencyCounts[tableIndex], 0L);
			}
		}
	}

	/**
	 * Counts one value per sample, using each channel's table id. Ids not set up by
	 * initFrequencyTables have no array to count into.
	 */
	public void countBlocks(short[] values)
	{
		ScanHeader scanHeader = encoderState.getCurrentComponent();
		for (int i = 0; i < encoderState.getSampleCount(); i++)
		{
			int componentIndex = scanHeader.getChannelIndices()[i];
			FrameComponent frameComponent = encoderState.getFrameHeader().getComponents()[componentIndex];
			countMagnitude(values[i], frequencyCounts[frameComponent.getVerticalFactor() & 0xFF]);
		}
	}

	/**
	 * Always uses the first frame component's table, matching the choice made in encodeDc.
	 */
	public void countDcDifference(short value)
	{
		FrameComponent frameComponent = encoderState.getFrameHeader().getComponents()[0];
		countMagnitude(value, frequencyCounts[frameComponent.getVerticalFactor() & 0xFF]);
	}

	/**
	 * Builds exactly one table per distinct id used in the scan, with table class 0 and the id
	 * set. Building changes the counts in place, so counting again needs another
	 * initFrequencyTables call.
	 */
	public HuffmanTable[] buildTables()
	{
		ObjectList<HuffmanTable> list = new ObjectList<HuffmanTable>();
		boolean[] tableAdded = new boolean[4];
		ScanHeader component = encoderState.getCurrentComponent();
		for (int i = 0; i < component.componentIndices.length; i++)
		{
			int componentIndex = component.componentIndices[i];
			byte tableIndex = encoderState.getFrameHeader().getComponents()[componentIndex].getVerticalFactor();
			if (!tableAdded[tableIndex & 0xFF])
			{
				HuffmanTable table = HuffmanEncoderBase.buildHuffmanTable(frequencyCounts[tableIndex & 0xFF]);
				table.setTableClass((byte)0);
				table.setTableId(tableIndex);
				list.addItem(table);
				tableAdded[tableIndex & 0xFF] = true;
			}
		}
		return list.toArray(new HuffmanTable[0]);
	}

	/**
	 * For each sample, takes the first non-null table from encoderState.getBlocks() whose id
	 * matches the component's vertical factor. When none matches, that slot keeps its previous
	 * table or stays null.
	 */
	public void assignTables()
	{
		componentLoop:
		for (int i = 0; i < encoderState.getSampleCount(); i++)
		{
			int componentIndex = encoderState.getCurrentComponent().getChannelIndices()[i];
			FrameComponent frameComponent = encoderState.getFrameHeader().getComponents()[componentIndex];
			Iterator iterator = encoderState.getBlocks().toList().iterator();
			try
			{
				HuffmanTable table;
				do
				{
					if (!iterator.hasNext())
					{
						continue componentLoop;
					}
					table = (HuffmanTable) iterator.next();
				}
				while (table == null || (table.getTableId() != frameComponent.getVerticalFactor()));
				huffmanTables[frameComponent.getVerticalFactor() & 0xFF] = table;
			}
			finally
			{
				if (ValueConverter.is(iterator, Disposable.class))
				{
					((Disposable) iterator).dispose();
				}
			}
		}
	}

	public void flushWriter()
	{
		rawDataWriter.flush();
	}

	/**
	 * sampleCount must not exceed the scan's channel count or the length of blockValues.
	 */
	public final void encodeBlocks(short[] blockValues, int sampleCount)
	{
		int[] channelIndices = encoderState.getCurrentComponent().getChannelIndices();
		FrameComponent[] frameComponents = encoderState.getFrameHeader().getComponents();
		for (int i = 0; i < sampleCount; i++)
		{
			int index = channelIndices[i];
			FrameComponent frameComponent = frameComponents[index];
			writeCoefficient(blockValues[i], huffmanTables[frameComponent.getVerticalFactor() & 0xFF]);
		}
	}

	public void encodeDc(short dcCoefficient)
	{
		FrameComponent component = encoderState.getFrameHeader().getComponents()[0];
		writeCoefficient(dcCoefficient, huffmanTables[component.getVerticalFactor() & 0xFF]);
	}

	/**
	 * Counts the bit length of |value|. Example: -5 has magnitude 5, which is 3 bits, so counts[3]
	 * is incremented. A value of 0 increments counts[0], and -32768 increments counts[16].
	 */
	private static void countMagnitude(short value, long[] frequencyCounts)
	{
		int magnitude = value;
		if (magnitude < 0)
		{
			magnitude = -magnitude;
		}
		int bitCount = 0;
		while (magnitude != 0)
		{
			bitCount++;
			magnitude >>= 1;
		}
		frequencyCounts[bitCount] += 1;
	}

	/**
	 * Writes the Huffman code for the bit count, then the value's low bits. For a negative value,
	 * value-1 is passed, whose low bits are the complement of the magnitude. Example: -3 gives
	 * magnitude 3, which is 2 bits. bitCount becomes -4, binary ...100, whose low 2 bits are 00.
	 */
	private void writeCoefficient(short value, HuffmanTable huffmanTable)
	{
		int magnitude = value;
		int bitCount = value;
		if (magnitude < 0)
		{
			magnitude = -magnitude;
			bitCount--;
		}
		int bits = 0;
		while (magnitude != 0)
		{
			bits++;
			magnitude >>= 1;
		}
		rawDataWriter.write(huffmanTable.getSymbolCodes()[bits], huffmanTable.getSymbolSizes()[bits]);
		// No extra bits are written for a bit count of 0 or 16.
		if (bits != 0 && bits != 16)
		{
			rawDataWriter.write(bitCount, bits);
		}
	}
}
