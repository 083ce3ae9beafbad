/*
 * Decodes one Huffman-coded value per scan component, reading from the bit stream held by the
 * ScanDecoder base. prepareScan must run first: for every component in the scan it finds the table
 * in the context's sequences whose id equals that component's vertical factor, stores it in
 * dcTables, and resets the bit-reader state. decodeBlock and decodeBlockValues then pick each
 * component's table through the same vertical-factor index and call decodeValue. decodeValue
 * carries the shared bitState across calls. The value it returns is the decoded number itself,
 * with no predictor added.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p265;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.DecoderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.FrameComponent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.ScanHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.l58y.Disposable;

import java.util.Iterator;

/// &lt;remarks&gt;
///  Scan decoder reading one Huffman-coded value per component.
/// &lt;/remarks&gt;
public class DcScanDecoder extends ScanDecoder
{
	/**
	 * Indexed by a component's vertical factor, read as an unsigned byte. A slot stays null, or
	 * keeps a table from an earlier scan, when prepareScan finds no matching table for that id.
	 */
	private final HuffmanTable[] dcTables = new HuffmanTable[10];
	private BitReaderState bitState = new BitReaderState();

	public DcScanDecoder(DecoderContext context)
	{
		super(context);
	}

	/**
	 * This decoder never fills whole blocks through this entry point. Callers use decodeBlock or
	 * decodeBlockValues instead.
	 */
	@Override
	public int decodeBlocks(short[][] buffer)
	{
		throw new NotSupportedException();
	}

	@Override
	public void prepareScan()
	{
		// getDataPosition serves as the number of components in the current scan. The same count
		// bounds the loops in decodeBlockValues.
		int componentCount = this.decoderContext.getComponent().getDataPosition();
		componentLoop:
		for (int i = 0; i < componentCount; i++)
		{
			int componentIndex = getContext().getComponent().getChannelIndices()[i];
			FrameComponent component = this.decoderContext.getFrameHeader().getComponents()[componentIndex];
			Iterator iterator = this.decoderContext.getSequences().toList().iterator();
			try
			{
				HuffmanTable table;
				do
				{
					// The sequence ran out with no table whose id matches, so this component's
					// slot is left untouched and the outer loop moves on.
					if (!iterator.hasNext())
					{
						continue componentLoop;
					}
					table = (HuffmanTable) iterator.next();
				}
				while (table.getTableId() != component.getVerticalFactor());
				this.dcTables[component.getVerticalFactor() & 0xFF] = table;
			}
			finally
			{
				// Runs on both the match path and the no-match path, so a disposable iterator is
				// always released.
				if (ValueConverter.is(iterator, Disposable.class))
				{
					((Disposable) iterator).dispose();
				}
			}
		}
		// Starts the scan with fresh bit-reader state, so bits left over from a previous scan are
		// not reused.
		this.bitState = new BitReaderState();
	}

	/// &lt;returns&gt;
	/// Returns true on success, or false on failure.
	/// &lt;/returns&gt;
	public boolean decodeBlock(short[] buffer)
	{
		// Uses only the first channel of the scan, so this method fits single-component scans.
		FrameComponent component = this.decoderContext.getFrameHeader().getComponents()[this.decoderContext.getComponent().getChannelIndices()[0]];
		return decodeValue(buffer, this.dcTables[component.getVerticalFactor() & 0xFF]);
	}

	/// &lt;returns&gt;
	/// Returns true on success, or false on failure.
	/// &lt;/returns&gt;
	public boolean decodeBlockValues(short[] values)
	{
		ScanHeader header = this.decoderContext.getComponent();
		int componentCount = header.getDataPosition();
		// Stops at the first value that fails and returns false. Entries already stored in values
		// stay written. The values array must hold at least as many entries as the scan has
		// components.
		for (int i = 0; i < componentCount; i++)
		{
			int componentIndex = header.getChannelIndices()[i];
			FrameComponent component = this.decoderContext.getFrameHeader().getComponents()[componentIndex];
			short[] value = {0};
			if (!decodeValue(value, this.dcTables[component.getVerticalFactor() & 0xFF]))
			{
				return false;
			}
			values[i] = value[0];
		}
		return true;
	}

	/// &lt;returns&gt;
	/// Returns true on success, or false on failure.
	/// &lt;/returns&gt;
	private boolean decodeValue(short[] value, HuffmanTable table)
	{
		// The decoded symbol is a bit count. When that count is nonzero, the same number of raw
		// bits follows, and extend combines them with the count to form the value. A count of 0
		// yields 0 with no further reads.
		int[] symbol = {0};
		BitReaderState[] state = {this.bitState};
		boolean decoded = decodeSymbol(table, symbol, state);
		int magnitude = symbol[0];
		// decodeSymbol may replace the state held in the array, so the result is copied back into
		// the field before the failure check. This keeps the stream position consistent even after
		// an error.
		state[0].copyTo(this.bitState);
		if (!decoded)
		{
			return false;
		}
		if (magnitude != 0)
		{
			state[0] = this.bitState;
			boolean available = ensureBits(magnitude, state);
			state[0].copyTo(this.bitState);
			if (!available)
			{
				return false;
			}
			state[0] = this.bitState;
			int bits = readBits(magnitude, state);
			state[0].copyTo(this.bitState);
			magnitude = extend(bits, magnitude);
		}
		value[0] = (short)magnitude;
		return true;
	}
}
