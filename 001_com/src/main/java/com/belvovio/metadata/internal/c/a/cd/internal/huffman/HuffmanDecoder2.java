package com.belvovio.metadata.internal.c.a.cd.internal.huffman;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.jpeg.codec.HuffmanCode;
import com.belvovio.metadata.internal.jpeg.codec.JpegComponent;
import com.belvovio.metadata.internal.jpeg.codec.JpegStreamState;
import com.belvovio.metadata.internal.jpeg.codec.ScanComponents;

import java.util.Iterator;

/**
	
	Decoder of Huffman codes to values.
*/
public class HuffmanDecoder2 extends BaseHuffmanDecoder
{
	/**
		Initializes a new instance of the HuffmanDecoder2 class.
		
		@param state
			JPEG stream state.
	*/
	public HuffmanDecoder2(JpegStreamState state)
	{
		super(state);
		
		this.codeTables =  new HuffmanCode[10];
		this.bits = new BitState();
	}
	
	/**
		
		Not supported by this decoder.
	*/
	@Override
	public int decodeSymbols(short[][] rows)
	{
		throw new NotSupportedException();
	}
	
	/**
		
		Resets Huffman decoder state, resets bit buffer, selects Huffman tables from current scan.
	*/
	@Override
	public void reset()
	{		
		int scanComponentsCount = this.state.getScanHeader().getCount();
		for (int i = 0; i < scanComponentsCount; i++)
		{			
			int scanId = this.getState().getScanHeader().getComponents()[i];
			// The scan holds component indexes into the frame header's component array.
			JpegComponent component = this.state.getFrameHeader().getComponents()[scanId];			
			
			Iterator iterator = this.state.getSegments().getTables().iterator();
			try
			{
				while (iterator.hasNext())
				{
					HuffmanCode table = (HuffmanCode)iterator.next();
					// Take the first table with the component's id
					if ((table.getId() & 0xFF) == (component.getAcTableId() & 0xFF))
					{
						// Tables are indexed by their AC table id, so a later component with the
						// same id reuses the same entry.
						this.codeTables[component.getAcTableId() & 0xFF] = table;
						break;
					}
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
		
		// A fresh bit buffer means no bits from the previous scan carry over.
		this.bits = new BitState();
	}	
	
	/**
		Decodes first code.
		
		@return
			Whether the code was decoded.
	*/
	public boolean decodeFirst(short[] pixel)
	{
		// Decodes with the table of the first component that the scan lists.
		JpegComponent component = this.state.getFrameHeader().getComponents()[this.state.getScanHeader().getComponents()[0]];
		return this.decodeValue(pixel, this.codeTables[component.getAcTableId() & 0xFF]);
	}

	/**
		
		Decodes next codes from encoded stream.
		
		@return
			Whether all codes were decoded.
	*/
	public boolean decodeAll(short[] all)
	{
		ScanComponents currentScan = this.state.getScanHeader();
		int componentsCount = currentScan.getCount();


		short[] val = new short[] { 0 };
		for (int i = 0; i < componentsCount; i++)
		{
			int scanId = currentScan.getComponents()[i];			
			JpegComponent component = this.state.getFrameHeader().getComponents()[scanId];			

			val[0] = 0;
			// decodeAll stops at the first failure, leaving all partly filled.
			boolean r = !this.decodeValue(val, codeTables[component.getAcTableId() & 0xFF]);
			if (r)
			{
				return false;
			}
			
			all[i] = val[0];
		}
		
		return true;
	}
	
	private boolean decodeValue(short[] pixel, HuffmanCode table)
	{
		int r = 0;
		int[] out = new int[] { r };
		boolean ok = !this.decode(table, out, this.bits);
		r = out[0];
		if (ok)
		{
			return false;
		}

		int s = r;
		r = 0;
		// s is the count of magnitude bits after the code; 0 has no extra bits, and 16 is handled
		// by extend with no bits read.
		if ((s != 0) && (s != 16))
		{
			if (!this.ensureBits(s, this.bits))
			{
				return false;
			}

			r = readBits(s, this.bits);
		}
		pixel[0] = (short)BaseHuffmanDecoder.extend(r, s);
		return true;
	}

	private final HuffmanCode[] codeTables;
	private BitState bits;
}
