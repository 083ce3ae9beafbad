/*
 * Base class for scan encoders. It holds the scan state and bit writer shared with subclasses, and
 * declares the steps a subclass implements: startScan, encodeDc, encodeAc, finishScan and
 * flushScan. It also provides buildHuffmanTable, which turns an array of 257 symbol frequencies
 * into a length-limited Huffman table. HuffmanScanWriter calls buildHuffmanTable for each table id
 * it needs.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p265;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.BitWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.ScanState;

public abstract class HuffmanEncoderBase
{
	private static final int maxCodeLength = 32;

	protected static int luminanceBits = 11;
	protected static int chrominanceBits = 10;
	protected static int acLimit = 15;
	protected static int dcLimit = 14;
	protected BitWriter rawDataWriter;
	private ScanState encoderState;
	private boolean huffmanOptimized = false;

	/**
	 * Both arguments are required. Passing null for either throws ArgumentNullException, naming
	 * that argument.
	 */
	protected HuffmanEncoderBase(ScanState encoderState, BitWriter rawDataWriter)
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

	public boolean getHuffmanOptimized()
	{
		return this.huffmanOptimized;
	}

	public void setHuffmanOptimized(boolean value)
	{
		this.huffmanOptimized = value;
	}

	public ScanState getEncoderState()
	{
		return this.encoderState;
	}

	public void setEncoderState(ScanState value)
	{
		this.encoderState = value;
	}

	public abstract HuffmanTable[] getHuffmanTables();

	public abstract void encodeDc(short[][] pixel);

	public abstract void startScan();

	public abstract void encodeAc(short[][] block);

	public abstract void finishScan();

	public abstract void flushScan();

	// Builds a Huffman table from symbol frequencies, limiting code lengths to 16 bits.
	static HuffmanTable buildHuffmanTable(long[] frequencyCounts)
	{
		HuffmanTable table = new HuffmanTable();
		byte[] bits = new byte[33];
		int[] codeSize = new int[257];
		// Links each symbol to the next symbol merged into the same subtree. A value of -1 ends a
		// chain, so walking a chain reaches every leaf whose code length must grow by one.
		int[] others = new int[257];
		for (int i = 0; i < 257; i++)
		{
			others[i] = -1;
		}
		// Slot 256 gets a count of 1, so it always joins the tree. This input array is changed in
		// place here and by the merges below, so callers must recount before building again.
		frequencyCounts[256] = 1;
		int i;
		while (true)
		{
			int v1, v2;
			long f1 = Long.MAX_VALUE;
			v1 = -1;
			// Picks the smallest nonzero frequency. The <= comparison makes ties go to the highest
			// index. v2 is then the next smallest symbol other than v1.
			for (i = 0; i <= 256; i++)
			{
				if ((frequencyCounts[i] != 0) && (frequencyCounts[i]<=f1))
				{
					f1 = frequencyCounts[i];
					v1 = i;
				}
			}
			long f2 = Long.MAX_VALUE;
			v2 = -1;
			for (i = 0; i <= 256; i++)
			{
				if (frequencyCounts[i] != 0 && frequencyCounts[i]<=f2 && i != v1)
				{
					f2 = frequencyCounts[i];
					v2 = i;
				}
			}
			// Only one nonzero entry remains, meaning every symbol belongs to a single tree.
			if (v2 < 0)
			{
				break;
			}

			// Merges v2's subtree into v1's. Every leaf on both chains gets one bit longer, and
			// v2's chain is appended to the end of v1's chain.
			frequencyCounts[v1] += frequencyCounts[v2];
			frequencyCounts[v2] = 0;
			codeSize[v1]++;
			while (others[v1] >= 0)
			{
				v1 = others[v1];
				codeSize[v1]++;
			}
			others[v1] = v2;
			codeSize[v2]++;
			while (others[v2] >= 0)
			{
				v2 = others[v2];
				codeSize[v2]++;
			}
		}
		// Converts per-symbol code sizes into counts of codes per length, the form that
		// setBitCounts takes.
		for (i = 0; i <= 256; i++)
		{
			if (codeSize[i] != 0)
			{
				bits[codeSize[i]]++;
			}
		}
		i = 32;
		while (i > 16)
		{
			// Takes two codes of length i, moves one up to i-1, and splits the longest shorter
			// code at j into two codes at j+1. Worked example: bits[18]=2, bits[16]=0, bits[15]=1.
			// This becomes bits[18]=0, bits[17]=1, bits[16]=2, bits[15]=0. The code count stays
			// the same.
			while ((bits[i] & 255)> 0)
			{
				int j = i - 2;
				while ((bits[j] & 255)==0)
				{
					j--;
				}
				bits[i] -= 2;
				bits[i - 1]++;
				bits[j + 1] += 2;
				bits[j]--;
			}
			i--;
		}
		while ((bits[i] & 255)==0)
		{
			i--;
		}
		// Drops one code from the longest length in use, removing the slot reserved for symbol
		// 256.
		bits[i]--;
		table.setBitCounts(bits);
		int k = 0;
		// Lists symbols 0 to 255 by increasing code length, and by increasing symbol value within
		// a length. This excludes the reserved symbol.
		for (i = 1; i <= 32; i++)
		{
			for (int j = 0; j <= 255; j++)
			{
				if (codeSize[j] == i)
				{
					table.getSymbols()[k] = (byte)j;
					k++;
				}
			}
		}
		table.buildDecodingTables();
		return table;
	}
}
