package com.belvovio.metadata.internal.c.a.cd.internal.huffman;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.jpeg.codec.DecoderSettings;
import com.belvovio.metadata.internal.jpeg.codec.HuffmanCode;
import com.belvovio.metadata.internal.jpeg.codec.JpegComponent;
import com.belvovio.metadata.internal.jpeg.codec.JpegScanContext;
import com.belvovio.metadata.internal.jpeg.codec.ScanComponents;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Arrays;
import java.util.Iterator;

/**
	
	Encoder of values to Huffman Tables.
*/
public class HuffmanEncoder2
{
	/**
		Initializes a new instance of the HuffmanEncoder2 class.
		
		@param encoderState
			The state of the encoder.
		@param rawDataWriter
			The writer of encoded data.
	*/
	public HuffmanEncoder2(JpegScanContext encoderState, DecoderSettings rawDataWriter)
	{
		if (encoderState == null)
		{
			throw new ArgumentNullException("encoderState");
		}

		if (rawDataWriter == null)
		{
			throw new ArgumentNullException("rawDataWriter");
		}

		// Four slots, one per table id 0..3; ids outside that range overflow these arrays.
		this.frequencies = new long[4][];
		this.codes = new HuffmanCode[4];
		
		this.state = encoderState;
		this.writer = rawDataWriter;
	}
	
	/**		
		Initialize frequency tables.
	*/
	public void allocateFrequencies()
	{
		ScanComponents scan = this.state.getCurrentScan();
		for (int i = 0; i < scan.components.length; i++)
		{
			JpegComponent component = this.state.getFrameHeader().getComponents()[scan.components[i]];
			int tableId = component.getAcTableId() & 0xFF;
			
			if (this.frequencies[tableId] == null )
			{
				// 257 entries: magnitude categories plus index 256, which buildTable uses for the
				// reserved code.
				this.frequencies[tableId] = new long[257];
			}
			else
			{
				Arrays.fill(this.frequencies[tableId], 0L);
			}
		}
	}
	
	/**		
		Counts coded magnitudes of values.
		
		@param values
			Values for which huffman codes are to be created.
	*/
	public void countAll(short[] values)
	{
		ScanComponents scan = this.state.getCurrentScan();
		// Walks getBitDepth() scan components, so bit depth must not exceed the scan's component
		// count.
		for (int i = 0; i < this.state.getBitDepth(); i++)
		{
			int scanId = scan.getComponents()[i]; 
			JpegComponent component = this.state.getFrameHeader().getComponents()[scanId]; 

			countMagnitude(values[i], this.frequencies[component.getAcTableId() & 0xFF]);
		}
	}
	
	/**		
		Counts coded magnitudes of DC coefficient.
		
		@param value
			The DC coefficient.
	*/
	public void countDc(short value)
	{
		JpegComponent component = this.state.getFrameHeader().getComponents()[0]; 
		countMagnitude(value, this.frequencies[component.getAcTableId() & 0xFF]);
	}

	/**		
		Creates Huffman tables for the components of the current scan.
		
		@return
			Array of created Huffman codes.
	*/
	public HuffmanCode[] createTables()
	{
		List result = new List();
		boolean[] processed = new boolean[4];

		ScanComponents scan = this.state.getCurrentScan();
		for (int i = 0; i < scan.components.length; i++)
		{
			int index = scan.components[i];
			byte id = this.state.getFrameHeader().getComponents()[index].getAcTableId();

			// Components sharing a table id get one table, built from their shared frequency
			// counts.
			if (processed[id & 0xFF])
			{
				continue;
			}
			
			// buildTable changes the frequency array in place, so the counts for this id are used
			// up.
			HuffmanCode hc = BaseHuffmanEncoder.buildTable(this.frequencies[id & 0xFF]);
			hc.setTableClass((byte)0);
			hc.setId(id);
			
			result.addItem(hc);
			
			processed[id & 0xFF] = true;
		}

		return (HuffmanCode[])result.toArray(new HuffmanCode[0]);
	}

	/**		
		Collects Huffman codes.
	*/
	public void collectCodes()
	{
		for (int i = 0; i < this.state.getBitDepth(); i++)
		{
			ScanComponents scan = this.state.getCurrentScan();			
			int scanId = scan.getComponents()[i];			
			JpegComponent component = this.state.getFrameHeader().getComponents()[scanId];
			Iterator iterator = this.state.getSegmentList().getTables().iterator();
			try
			{
				while (iterator.hasNext())
				{
					HuffmanCode hc = (HuffmanCode)iterator.next();
					if (hc == null) continue;
					if ((hc.getId() & 0xFF) != (component.getAcTableId() & 0xFF)) continue;
					// Take the first table with the component's id
					this.codes[component.getAcTableId() & 0xFF] = hc;
					break;
				}
			}
			finally
			{
				if (TypeConverter.is(iterator, Disposable.class))
				{
					((Disposable)iterator).dispose();
				}
			}
		}
	}
	
	/**
		Flush unwritten data.
	*/
	public void flushWriter()
	{
		this.writer.flush();
	}
	
	/**		
		Encodes magnitudes of values to codewords.
		
		@param values
			Values.
		@param count
			Number of values to encode.
	*/
	public final void encodeSymbols(short[] values, int count)
	{
		ScanComponents scan = this.state.getCurrentScan();

		int limit = count;
		for (int i = 0; i < limit; i++)
		{
			int scanId = scan.getComponents()[i];			
			JpegComponent component = this.state.getFrameHeader().getComponents()[scanId];			

			encodeMagnitude(values[i], this.codes[component.getAcTableId() & 0xFF]);
		}
	}
	
	/**		
		Encodes magnitude the codewords of DC coefficient.
		
		@param value
			The DC coefficient.
	*/
	public void encodeDc(short value)
	{
		JpegComponent component = this.state.getFrameHeader().getComponents()[0]; 
		this.encodeMagnitude(value, this.codes[component.getAcTableId() & 0xFF]);
	}
	
	/**
		Counts magnitude of the given value in appropriate encoded entries.
	*/
	private static void countMagnitude(short value, long[] entries)
	{
		// Widening to int before negating keeps -32768 from overflowing.
		int magnitude = (int)value;

		// Keep sign in positive plane.
		if (magnitude < 0)
		{
			magnitude = -magnitude;
		}

		int result = 0;

		// Find how many bits are needed to encode this value.
		while (magnitude != 0)
		{
			++result;
			magnitude >>= 1;
		}

		// Magnitude categories run 0..16 here: -32768 needs 16 bits.
		entries[result]++;
	}

	/**
		Encodes magnitude of the given value.
	*/
	private void encodeMagnitude(short value, HuffmanCode code)
	{
		int magnitude = (int)value;
		int length = magnitude;

		// Find absolute value of value.
		if (magnitude < 0)
		{
			magnitude = -magnitude;
			// A negative value is sent as value - 1 in its low result bits, its one's complement:
			// e.g. -5 has category 3 and writes -6, whose low 3 bits are 010.
			length -= 1;
		}

		int result = 0;

		// Find how many bits are needed to encode this value.
		while (magnitude != 0)
		{
			++result;
			magnitude >>= 1;
		}

		// Write the Huffman code for this number of bits.
		this.writer.writeBits(code.getCodes()[result], code.getCodeLengths()[result]);

		// Mask out as many lower bits as result tells us to.
		if (result != 0 && result != 16)
		{
			this.writer.writeBits(length, result);
		}
	}
	
	private final DecoderSettings writer;
	private final HuffmanCode[] codes;
	private final JpegScanContext state;
	private final long[][] frequencies;
}
