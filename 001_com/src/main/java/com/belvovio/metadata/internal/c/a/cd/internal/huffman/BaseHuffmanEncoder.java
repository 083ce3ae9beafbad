package com.belvovio.metadata.internal.c.a.cd.internal.huffman;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.jpeg.codec.DecoderSettings;
import com.belvovio.metadata.internal.jpeg.codec.HuffmanCode;
import com.belvovio.metadata.internal.jpeg.codec.JpegScanContext;

/**
	
	Base class of Huffman encoders.
*/
public abstract class BaseHuffmanEncoder
{
	/**
		Initializes a new instance of the BaseHuffmanEncoder class.
	*/
	protected BaseHuffmanEncoder(JpegScanContext encoderState, DecoderSettings rawDataWriter)
	{
		if (encoderState == null)
		{
			throw new ArgumentNullException("encoderState");
		}

		if (rawDataWriter == null)
		{
			throw new ArgumentNullException("rawDataWriter");
		}

		this.state = encoderState;
		this.rawWriter = rawDataWriter;
	}

	/**
		Gets or sets whether writing is finished.
	*/
	public boolean isFinished()
	{
		return this.finished;
	}
	public void setFinished(boolean value)
	{
		this.finished = value;
	}
	private boolean finished = false;

	/**
		Gets or sets the context of the JPEG stream.
	*/
	public JpegScanContext getState()
	{
		return this.state;
	}
	public void setState(JpegScanContext value)
	{
		this.state = value;
	}
	private JpegScanContext state;

	/**
		Create Huffman tables.
		
		@return
			Created Huffman tables.
	*/
	public abstract HuffmanCode[] createCodeTables();

	public abstract void encode(short[][] batch);

	/**
		Flush unwritten data.
	*/
	public abstract void finish();

	/**
		Encode current batch sequentially.
		
		@param batch
			Batch to encode.
	*/
	public abstract void encodeRaw(short[][] batch);

	public abstract void startBlock();

	public abstract void endBlock();

	/**
		Builds a Huffman table from symbol frequencies.
		
		@param frequency
			Frequencies of the symbols; modified in place.
		@return
			Built Huffman code.
	*/
	static HuffmanCode buildTable(long[] frequency)
	{
		HuffmanCode result = new HuffmanCode();

		// Jpeg Section K.2
		// Generate code sizes.
		byte[] codeLength = new byte[BaseHuffmanEncoder.MAX_CODE_LENGTH + 1];

		// codeSize is the code length per symbol; others links the symbols merged into one tree
		// node as a chain, with -1 ending it.
		int[] codeSize = new int[257];
		int[] others = new int[257];

		// No chain links yet
		for (int i = 0; i < 257; i++)
		{
			others[i] = -1;
		}

		// Symbol 256 gets a frequency of 1 so that one code is reserved and no real symbol gets an
		// all-ones code; its count is taken out again below.
		frequency[256] = 1;

		for (;;)
		{
			//Search for smallest
			int v = -1;
			long smallest = Long.MAX_VALUE;
			for (int i = 0; i <= 256; i++)
			{
				// Using <= picks the highest index among equal frequencies.
				if (frequency[i] != 0 && frequency[i] <= smallest)
				{
					smallest = frequency[i];
					v = i;
				}
			}

			//Search for next smallest
			int w = -1;
			long smallerThanS = Long.MAX_VALUE;
			for (int j = 0; j <= 256; j++)
			{
				if ((frequency[j] != 0 && frequency[j] <= smallerThanS) && (j != v))
				{
					smallerThanS = frequency[j];
					w = j;
				}
			}

			// There is only one in list.
			if (w < 0)
			{
				break;
			}

			// The two least frequent nodes merge into v; every symbol in both chains gets one bit
			// longer, and w's chain is joined onto the tail of v's.
			frequency[v] += frequency[w];
			frequency[w] = 0;

			codeSize[v] = codeSize[v] + 1;
			while (others[v] >= 0)
			{
				v = others[v];
				codeSize[v] = codeSize[v] + 1;
			}

			others[v] = w;
			codeSize[w] = codeSize[w] + 1;

			while (others[w] >= 0)
			{
				w = others[w];
				codeSize[w] = codeSize[w] + 1;
			}
		}

		// Count codes of each length
		for (int i = 0; i <= 256; i++)
		{
			if (codeSize[i] != 0)
			{
				codeLength[codeSize[i]] += 1;
			}
		}
		// Limit code lengths to 16 bits
		for (int i = BaseHuffmanEncoder.MAX_CODE_LENGTH; i > 16; i--)
		{
			while ((codeLength[i] & 0xFF) > 0)
			{
				int j1 = i - 2;
				while (codeLength[j1] == 0)
				{
					j1--;
				}

				codeLength[i] -= 2;
				codeLength[i - 1] += 1;
				codeLength[j1 + 1] += 2;
				codeLength[j1] -= 1;
			}
		}
		// Remove the reserved code from the longest length
		int jj;
		// The reserved symbol sits in the longest length still used, so one code is taken from
		// there.
		for (jj = 16; codeLength[jj] == 0; jj--)
		{
		}

		codeLength[jj]--;

		result.setBitCounts(codeLength);

		int kk = 0;
		// Values are listed by increasing code length, with lower symbol numbers first within a
		// length; symbol 256 is left out.
		for (int k = 1; k <= BaseHuffmanEncoder.MAX_CODE_LENGTH; k++)
		{
			for (int i = 0; i <= 255; i++)
			{
				if (codeSize[i] != k)
				{
					continue;
				}

				result.getValues()[kk] = (byte)i;
				kk++;
			}
		}

		result.build();
		return result;
	}

	/**
		DecoderSettings object for writing encoded Huffman bytes.
	*/
	protected DecoderSettings rawWriter;
	/**
	 * These constants are not read in this class.
	 */
	protected static int EXTRA_BITS_A = 11;
	protected static int EXTRA_BITS_B = 10;
	protected static int MAX_BITS_C = 15;
	protected static int MAX_BITS_D = 14;
	private static final int MAX_CODE_LENGTH = 32;
}
