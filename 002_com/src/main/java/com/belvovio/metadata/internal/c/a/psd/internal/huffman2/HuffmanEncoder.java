package com.belvovio.metadata.internal.c.a.psd.internal.huffman2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpeg.ColorComponent;
import com.belvovio.metadata.internal.c.a.psd.internal.jpeg4.EncoderState;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.c.a.psd.internal.jpeg4.RawDataWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpeg.ScalingAwareElement;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpegcommon.JpegConstants;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.utils.Disposable;
import com.belvovio.metadata.internal.imaging.core.psd.internal.utils.IntegerFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.utils.StringFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.List;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Two passes. encodeBlocksWithDc only counts symbols into the frequency arrays. encodeBlocks
 * writes bits using the tables that reset picks.
 */
public class HuffmanEncoder extends HuffmanEncoderBase
{
	/***
	 * The last Dc value for Dc differential encoding.
	 */
	private final int[] lastDc;
	/***
	 * Frequency of symbols for ac tables
	 */
	private final long[][] acFrequencies;
	/***
	 * Available ac encoding tables
	 */
	private final HuffmanTable[] acEncodeTables;
	/***
	 * Frequency of symbols for dc tables
	 */
	private final long[][] dcFrequencies;
	/***
	 * Available dc encoding tables
	 */
	private final HuffmanTable[] dcEncodeTables;
	/***
	 * The current restart interval index
	 */
	private int restartIndex;
	/***
	 * The number of MCU's left to next restart marker
	 */
	private int restartCountdown;
	/***
	 * Limits Dc values
	 */
	private int dcBitLimit;
	/***
	 * Limits Ac values
	 */
	private int acBitLimit;

	/***
	 * Initializes a new instance of the <see cref="HuffmanEncoder"/> class.
	 *
	 * @param sate   The encoder state.
	 * @param writer The output data writer.
	 */
	public HuffmanEncoder(EncoderState sate, RawDataWriter writer)
	{
		super(sate, writer);
		// Indexed by component id in encodeBlocks and finish, but by tables entry in
		// encodeBlocksWithDc.
		lastDc = new int[10];
		// The frequency and table arrays are indexed by table id, so ids must be 0..3.
		acFrequencies = new long[4][];
		acEncodeTables = new HuffmanTable[4];
		dcFrequencies = new long[4][];
		dcEncodeTables = new HuffmanTable[4];

		// Without compression settings, 8 bits per channel is assumed. Only 8 and 12 are accepted.
		int bitsPerChannel = 8;
		if (sate.getCompression() != null)
		{
			bitsPerChannel = sate.getCompression().getBitsPerChannel() & 0xff;
		}
		if (bitsPerChannel == 8)
		{
			dcBitLimit = MAX_CODE_LENGTH_A;
			acBitLimit = MAX_CODE_LENGTH_B;
		}
		else if (bitsPerChannel == 12)
		{
			dcBitLimit = MAX_CODE_LENGTH_C;
			acBitLimit = MAX_CODE_LENGTH_D;
		}
		else
		{
			throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
		}
	}

	/***
	 * Gets the Huffman tables.
	 *
	 * @return The huffman tables.
	 */
	@Override
	public HuffmanTable[] getHuffmanTables()
	{
		List<HuffmanTable> result = new List<>();
		final int t = 4;
		// Flags per table id, so components that share a table produce it only once.
		boolean[] dc = new boolean[t];
		boolean[] ac = new boolean[t];

		ScalingAwareElement info = this.getEncoderState().getCurrentItem();

		for (int i = 0; i < info. componentIds.length; i++)
		{
			byte dcId = this.getEncoderState().getHeader().getComponents()[info. componentIds[i]].getDcTableId();
			byte acId = this.getEncoderState().getHeader().getComponents()[info. componentIds[i]].getAcTableId();

			if (!dc[dcId & 0xff])
			{
				// finish allocates these frequency arrays, so it must run before this.
				HuffmanTable table = HuffmanEncoderBase.buildHuffmanTable(this.dcFrequencies[dcId & 0xff]);
				table.setTableClass((byte) 0);
				table.setTableId(dcId);
				result.addItem(table);

				dc[dcId & 0xff] = true;
			}

			if (!ac[acId & 0xff])
			{
				HuffmanTable table = HuffmanEncoderBase.buildHuffmanTable(this.acFrequencies[acId & 0xff]);
				table.setTableId(acId);
				table.setTableClass((byte) 1);
				result.addItem(table);

				ac[acId & 0xff] = true;
			}
		}

		return result.toArray(new HuffmanTable[0]);
	}

	/***
	 * Encode a single MCU block into scan data.
	 *
	 * @param block The MCU block to encode.
	 */
	@Override
	public void encodeBlocks(short[][] block)
	{
		EncoderState info = this.getEncoderState();
		// getFirstIndex serves as the number of blocks in the MCU.
		int MCUtotal = info.getFirstIndex();
		int[] tables = info.getCurrentItem().getTables();
		ColorComponent[] components = info.getHeader().getComponents();

		// A restart marker goes before the MCU when an interval is set and the countdown is zero.
		if (info.getLength() != 0 && this.restartCountdown == 0)
		{
			this.writeRestartMarker(this.restartIndex);
		}

		for (int i = 0; i < MCUtotal; i++)
		{
			ColorComponent component = components[tables[i]];
			this.encodeBlock(block[i], this.lastDc[component.getId() & 0xff], this.dcEncodeTables[component.getDcTableId() & 0xff], this.acEncodeTables[component.getAcTableId() & 0xff]);
			// The raw DC is stored; the next block of this component encodes its difference from
			// it.
			this.lastDc[component.getId() & 0xff] = block[i][0];
		}

		// After a marker, the countdown is reloaded and the index cycles through 0..7, so RST7 is
		// followed by RST0.
		if (info.getLength() != 0 && this.restartCountdown == 0)
		{
			this.restartCountdown = info.getLength();
			this.restartIndex++;
			this.restartIndex &= 0x07;
		}
		if (info.getLength() != 0)
		{
			this.restartCountdown--;
		}
	}

	/***
	 * Counts the symbols of a single MCU block into the dc and ac frequencies.
	 *
	 * @param block The MCU block to count.
	 */
	@Override
	public void encodeBlocksWithDc(short[][] block)
	{
		EncoderState info = this.getEncoderState();
		int MCUtotal = info.getFirstIndex();
		int[] tables = info.getCurrentItem().getTables();
		ColorComponent[] components = info.getHeader().getComponents();

		// Predictors restart at the same MCUs as in encoding.
		if (info.getLength() != 0)
		{
			if (this.restartCountdown == 0)
			{
				Arrays.fill(this.lastDc, 0);
				this.restartCountdown = info.getLength();
			}
			this.restartCountdown--;
		}

		for (int i = 0; i < MCUtotal; i++)
		{
			int table = tables[i];
			this.countBlock(block[i], this.lastDc[table], this.dcFrequencies[components[table].getDcTableId() & 0xff], this.acFrequencies[components[table].getAcTableId() & 0xff]);
			// Nothing is written in this pass, but lastDc still advances, so each count uses the
			// difference from the previous block.
			this.lastDc[table] = block[i][0];
		}
	}

	/***
	 * Flushes buffers.
	 */
	@Override
	public void flush()
	{
		this.rawDataWriter.flush();
	}

	/***
	 * Resets the encoder
	 */
	@Override
	public void reset()
	{
		for (int i = 0; i < this.getEncoderState().getFirstIndex(); i++)
		{
			int table = this.getEncoderState().getCurrentItem().getTables()[i];
			ColorComponent component = this.getEncoderState().getHeader().getComponents()[table];

			Iterator iterator = this.getEncoderState().getDataList().getItems().iterator();
			try
			{
				while (iterator.hasNext())
				{
					HuffmanTable table2 = (HuffmanTable) iterator.next();
					if ((table2.getTableClass() & 0xff) == 1)
					{
						// Ids are compared as signed bytes. The last matching table in the list
						// wins.
						if (table2.getTableId() == component.getAcTableId())
						{
							this.acEncodeTables[component.getAcTableId() & 0xff] = table2;
						}
					}
					else
					{
						if (table2.getTableId() == component.getDcTableId())
						{
							this.dcEncodeTables[component.getDcTableId() & 0xff] = table2;
						}
					}
				}
			}
			finally
			{
				if (TypeUtils.isIteratorOf(iterator, Disposable.class))
				{
					((Disposable) iterator).dispose();
				}
			}
		}

		Arrays.fill(this.lastDc, 0);

		// The countdown is reloaded only when a restart interval is set.
		if (this.getEncoderState().getLength() > 0)
		{
			this.restartCountdown = this.getEncoderState().getLength();
		}
	}

	/***
	 * Finishes data encoding.
	 */
	@Override
	public void finish()
	{
		ScalingAwareElement info = this.getEncoderState().getCurrentItem();

		for (int i = 0; i < info. componentIds.length; i++)
		{
			if (this.dcFrequencies[this.getEncoderState().getHeader().getComponents()[info. componentIds[i]].getDcTableId() & 0xff] == null)
			{
				// 257 entries cover symbol bytes 0..255 plus one more slot. Existing counts are
				// kept.
				this.dcFrequencies[this.getEncoderState().getHeader().getComponents()[info. componentIds[i]].getDcTableId() & 0xff] = new long[257];
			}

			if (this.acFrequencies[this.getEncoderState().getHeader().getComponents()[info. componentIds[i]].getAcTableId() & 0xff] == null)
			{
				this.acFrequencies[this.getEncoderState().getHeader().getComponents()[info. componentIds[i]].getAcTableId() & 0xff] = new long[257];
			}

			// Reset value to zero
			this.lastDc[info. componentIds[i]] = 0;
		}

		if (this.getEncoderState().getLength() > 0)
		{
			this.restartCountdown = this.getEncoderState().getLength();
		}

		this.setActive(true);
	}

	/***
	 * Counts the symbols in the huffman tables.
	 *
	 * @param block   The MCU to count.
	 * @param lastDc  The last DC value.
	 * @param counts0 The DC huffman table.
	 * @param counts1 The AC huffman table.
	 */
	public final void countBlock(short[] block, int lastDc, final long[] counts0, final long[] counts1)
	{
		final long[] counts = counts0;
		final long[] acCounts = counts1;
		// The DC category is the bit length of the absolute difference. For example, -5 is 101 in
		// binary, so c = 3.
		int n = block[0] - lastDc;
		int v = n < 0 ? (-n) : n;
		int c = 0;
		while (v != 0)
		{
			c++;
			v >>= 1;
		}

		// The limit was chosen from the bits per channel in the constructor.
		if (c > this.dcBitLimit)
		{
			throw new com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.ImageFormatException3(StringFormatter.concat(new String[]{"The DC coefficient is not valid. The maximum number of bits for DC coefficient is ", IntegerFormatter.format(this.dcBitLimit)}));
		}

		counts[c]++;

		c = 0;
		final int[] zigzag = JpegConstants.ZIGZAG_ORDER;

		for (int i = 1; i < 64; i++)
		{
			v = block[zigzag[i]];
			if (v == 0)
			{
				c++;

				continue;
			}

			// Runs of more than 15 zeros are split into 16-zero symbols 0xF0. A run of 20 gives
			// one 0xF0 and a run of 4.
			while (c > 15)
			{
				c -= 16;
				acCounts[0xf0]++;
			}

			if (v < 0)
			{
				v = -v;
			}

			// c2 starts at 1 because v is nonzero, and ends as the bit length of v.
			int c2 = 1;
			while (true)
			{
				v >>= 1;
				if (v != 0)
				{
					c2++;
				}
				else
				{
					break;
				}
			}

			if (c2 > this.acBitLimit)
			{
				throw new com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.ImageFormatException3(StringFormatter.concat(new String[]{"The AC coefficient is not valid. The maximum number of bits for AC coefficient is ", IntegerFormatter.format(this.acBitLimit)}));
			}

			// The symbol is the run in the high nibble and the size in the low nibble. A run of 2
			// before -3 gives 0x22.
			acCounts[(c << 4) + c2]++;
			c = 0;
		}

		// Trailing zeros count one end-of-block symbol 0. A block ending in a nonzero coefficient
		// counts none.
		if (c > 0)
		{
			acCounts[0]++;
		}
	}

	/***
	 * Writes restart marker into output stream.
	 *
	 * @param restartIndex The restart index.
	 */
	private void writeRestartMarker(int restartIndex)
	{
		this.rawDataWriter.flush();
		// The marker is 0xFF then 0xD0 + restartIndex, so index 0..7 gives 0xD0..0xD7.
		this.rawDataWriter.writeByte((byte) 0xFF);
		this.rawDataWriter.writeByte((byte) (0xD0 + restartIndex));
		Arrays.fill(this.lastDc, 0); // at restart DC coefficients are reset
		// to zero
	}

	/***
	 * Encodes the MCU into scan data.
	 *
	 * @param block        The MCU block.
	 * @param lastDc       The last DC value.
	 * @param dcEncodTable The DC huffman table.
	 * @param acEncodTable The AC Huffman table.
	 */
	private void encodeBlock(short[] block, int lastDc, HuffmanTable dcEncodTable, HuffmanTable acEncodTable)
	{
		int n = block[0] - lastDc;
		// For a negative difference, nextra becomes n - 1, and its low c bits are what extendValue
		// turns back into n. For example, n = -5 and c = 3 give -6, whose low bits 010 are 2, and
		// extendValue(2, 3) gives -5.
		int nextra = n;

		int v = n;
		if (n < 0)
		{
			v = -n;
			nextra--;
		}

		int c = 0;
		while (v != 0)
		{
			c++;
			v >>= 1;
		}

		if (c > this.dcBitLimit)
		{
			throw new com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.ImageFormatException3(StringFormatter.concat(new String[]{"The DC coefficient is not valid. The maximum number of bits for DC coefficient is ", IntegerFormatter.format(this.dcBitLimit)}));
		}

		this.rawDataWriter.writeBits(dcEncodTable.getCodes()[c], dcEncodTable.getCodeLengths()[c]);
		// Category 0 carries no extra bits.
		if (c != 0)
		{
			this.rawDataWriter.writeBits(nextra, c);
		}

		int[] acCodes = acEncodTable.getCodes();
		int[] acCodeLengths = acEncodTable.getCodeLengths();

		c = 0;
		final int[] zigzag = JpegConstants.ZIGZAG_ORDER;
		for (int i = 1; i < 64; i++)
		{
			v = block[zigzag[i]];
			if (v == 0)
			{
				c++;

				continue;
			}

			// This is the same 16-zero split as countBlock, so the symbols written match the
			// symbols counted.
			while (c > 15)
			{
				c -= 16;
				this.rawDataWriter.writeBits(acCodes[0xf0], acCodeLengths[0xf0]);
			}

			nextra = v;
			if (v < 0)
			{
				v = -v;
				nextra--;
			}

			int c2 = 1;
			while (true)
			{
				v >>= 1;
				if (v != 0)
				{
					c2++;
				}
				else
				{
					break;
				}
			}

			if (c2 > this.acBitLimit)
			{
				throw new com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.ImageFormatException3(StringFormatter.concat(new String[]{"The AC coefficient is not valid. The maximum number of bits for AC coefficient is ", IntegerFormatter.format(this.acBitLimit)}));
			}

			// The same symbol layout as countBlock: the run shifted left by 4, plus the size.
			int index = (c << 4) + c2;
			this.rawDataWriter.writeBits(acCodes[index], acCodeLengths[index]);
			this.rawDataWriter.writeBits(nextra, c2);
			c = 0;
		}

		// If the last coefficient(s) were zero, emit an end-of-block (EOB)
		// code;
		// otherwise, no code.
		if (c > 0)
		{
			this.rawDataWriter.writeBits(acCodes[0], acCodeLengths[0]);
		}
	}
}
