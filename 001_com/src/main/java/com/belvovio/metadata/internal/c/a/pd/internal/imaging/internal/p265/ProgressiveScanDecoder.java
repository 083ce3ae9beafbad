/*
 * Decodes progressive scans, one call to decodeBlocks per block or unit. prepareScan must run
 * before each scan. It picks one of four modes from the spectral start and the
 * successive-approximation values, loads the Huffman tables, and resets the predictors, the
 * end-of-band run and the bit state. Every decode method first checks the restart countdown. When
 * the countdown reaches zero it reads an RST marker and resets state. Each method then decodes one
 * unit, returns the blocks read or -1 on a read failure, and decrements the countdown. The EOB run
 * and the DC predictors carry over between calls within a scan.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p265;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.DecoderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.FrameComponent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.ScanHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegcommon.ZigZagOrder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58y.EnumBase;

import java.util.Arrays;

/// &lt;summary&gt;
/// Progressive scan decoder implementation.
/// &lt;/summary&gt;
/// &lt;remarks&gt;
/// Progressive scan handles full progressive JPEGs,
/// including AC/DC spectral selection and successive approximation.
/// &lt;/remarks&gt;
public class ProgressiveScanDecoder extends ScanDecoder
{
	/**
	 * Filled only for first DC scans, indexed by vertical factor, and read by decodeDcFirst.
	 */
	private final HuffmanTable[] acTables = new HuffmanTable[4];
	/**
	 * Number of upcoming blocks whose band is all zeros in a first AC scan, or needs only
	 * correction bits in an AC refinement scan. It is reset by prepareScan and at restart markers.
	 */
	private int eobRunRemaining;
	/**
	 * Holds the single table read by both AC decoders. prepareScan loads it for non-DC scans, and
	 * the last component in the scan wins.
	 */
	private HuffmanTable dcTable;
	private int scanMode;
	/**
	 * Counts down from getMcuWidth, which serves as the restart interval. When the count reaches
	 * 0, the next decode call consumes a marker first.
	 */
	private int restartRemaining;
	private BitReaderState bitState = new BitReaderState();

	public ProgressiveScanDecoder(DecoderContext context)
	{
		super(context);
		// Creates ten 64-entry coefficient arrays filled with -1 and hands them to the context.
		// prepareScan later overwrites the entries covered by each scan.
		int[][] decoderContextCoefficients = new int[10][];
		for (int i = 0; i < decoderContextCoefficients.length; i++)
		{
			int[] coefficients = new int[64];
			Arrays.fill(coefficients, -1);
			decoderContextCoefficients[i] = coefficients;
		}
		context.setCoefficients(decoderContextCoefficients);
	}

	/// &lt;returns&gt;
	/// Returns number of blocks read or -1 if error occurred.
	/// &lt;/returns&gt;
	public int decodeAcFirst(short[][] buffer)
	{
		// Example with getMcuWidth()=4: prepareScan sets the countdown to 4, calls 1 to 4 bring it
		// to 0, and call 5 reads a restart marker before decoding.
		if (decoderContext.getMcuWidth() != 0)
		{
			if (restartRemaining == 0)
			{
				handleRestartMarker();
			}
		}
		int blocksRead = 0;
		// This block falls inside a pending EOB run. It is left untouched, and 0 blocks are
		// reported.
		if (eobRunRemaining > 0)
		{
			eobRunRemaining--;
		}
		else
		{
			ScanHeader component = decoderContext.getComponent();
			byte spectralStart = component.spectralStart;
			byte spectralEnd = component.spectralEnd;
			short[] data = buffer[0];
			int bitLow = component.getApproxLow();
			for (int coefficientIndex = spectralStart & 0xFF; coefficientIndex <= (spectralEnd & 0xFF); coefficientIndex++)
			{
				int[] symbol = {0};
				BitReaderState[] state = {bitState};
				boolean decoded = decodeSymbol(dcTable, symbol, state);
				int rs = symbol[0];
				bitState = state[0];
				if (!decoded)
				{
					return -1;
				}
				// The high nibble is a run of zero coefficients, and the low nibble is the bit
				// size of the next nonzero value. Example: 0x21 skips 2 positions, then reads 1
				// value bit.
				int number = rs >> 4;
				int value = rs & 0xF;
				if (value != 0)
				{
					coefficientIndex += number;
					if (coefficientIndex >= ZigZagOrder.zigZag.length)
					{
						return -1;
					}
					boolean available = ensureBits(value, state);
					bitState = state[0];
					if (!available)
					{
						return -1;
					}
					int bits = readBits(value, state);
					bitState = state[0];
					number = extend(bits, value);
					// Stores the value at its natural-order position, scaled up by the scan's low
					// approximation bit.
					data[ZigZagOrder.zigZag[coefficientIndex]] = (short)(number << bitLow);
				}
				else
				{
					// An EOB code. The run covers 2^number blocks plus number extra bits. Example:
					// 0x20 with extra bits 3 gives 4+3=7 blocks. The current block is one of them,
					// so 6 remain.
					if (number != 15)
					{
						eobRunRemaining = 1 << number;
						if (number != 0)
						{
							boolean available = ensureBits(number, state);
							bitState = state[0];
							if (!available)
							{
								return -1;
							}
							BitReaderState[] state1 = {bitState};
							int bits = readBits(number, state1);
							bitState = state1[0];
							eobRunRemaining += bits;
						}
						eobRunRemaining--;
						break;
					}
					// Run 15 with size 0 skips 16 positions: 15 here plus the loop's increment.
					coefficientIndex += 15;
				}
			}
			blocksRead = 1;
		}
		restartRemaining--;
		return blocksRead;
	}

	@Override
	public int decodeBlocks(short[][] buffer)
	{
		// The mode was chosen by prepareScan. A value outside the four modes throws
		// ArgumentOutOfRangeException.
		switch (this.scanMode)
		{
			case ScanMode.dcFirst:
				return decodeDcFirst(buffer);
			case ScanMode.acFirst:
				return decodeAcFirst(buffer);
			case ScanMode.dcRefine:
				return decodeDcRefine(buffer);
			case ScanMode.acRefine:
				return decodeAcRefine(buffer);
			default:
				throw new ArgumentOutOfRangeException();
		}
	}

	@Override
	public void prepareScan()
	{
		// A zero or negative getMcuWidth disables restart handling. The decode methods test for
		// non-zero before checking the countdown.
		if (decoderContext.getMcuWidth() > 0)
		{
			restartRemaining = decoderContext.getMcuWidth();
		}
		ScanHeader scanHeader = decoderContext.getComponent();
		boolean isDcScan = (scanHeader.spectralStart & 0xFF) == 0;
		int[][] coefficients = decoderContext.getCoefficients();
		// For every scan component, records the low approximation bit over the scan's spectral
		// range and clears the DC predictor.
		for (int i = 0; i < scanHeader.componentIndices.length; i++)
		{
			for (int coefficientIndex = scanHeader.spectralStart & 0xFF; coefficientIndex <= (scanHeader.spectralEnd & 0xFF); coefficientIndex++)
			{
				coefficients[i][coefficientIndex] = scanHeader.getApproxLow();
			}
			dcPredictors[i] = 0;
		}
		// A zero high approximation bit means a first pass, and any other value means refinement.
		// A spectral start of 0 selects a DC mode.
		if (scanHeader.getApproxHigh() == 0)
		{
			this.scanMode = isDcScan ? ScanMode.dcFirst : ScanMode.acFirst;
		}
		else
		{
			this.scanMode = isDcScan ? ScanMode.dcRefine : ScanMode.acRefine;
		}
		int componentCount = scanHeader.getDataPosition();
		int[] channelIndices = scanHeader.getChannelIndices();
		FrameComponent[] frameComponents = decoderContext.getFrameHeader().getComponents();
		Dictionary2<Integer, HuffmanTable> sequences = decoderContext.getSequences();
		for (int i1 = 0; i1 < componentCount; i1++)
		{
			FrameComponent frameComponent = frameComponents[channelIndices[i1]];
			// First DC scans look up tables by the vertical factor. DC refinement loads no table,
			// because it reads only raw bits.
			if (isDcScan)
			{
				if (scanHeader.getApproxHigh() == 0)
				{
					acTables[frameComponent.getVerticalFactor() & 0xFF] = sequences.getValue(frameComponent.getVerticalFactor() & 0xFF);
				}
			}
			else
			{
				// AC scans look up the horizontal factor with 0x10 ORed in. For example, a factor
				// of 1 uses key 0x11.
				dcTable = sequences.getValue((frameComponent.getHorizontalFactor() & 0xFF) | 0x10);
			}
		}
		eobRunRemaining = 0;
		bitState = new BitReaderState();
	}

	public int decodeDcRefine(short[][] buffer)
	{
		if (decoderContext.getMcuWidth() != 0)
		{
			if (restartRemaining == 0)
			{
				handleRestartMarker();
			}
		}
		int sampleCount = decoderContext.getComponent().getDataPosition();
		// Despite the variable name, the bit position comes from the low approximation value.
		int bitHigh = decoderContext.getComponent().getApproxLow();
		for (int i = 0; i < sampleCount; i++)
		{
			BitReaderState[] state = {bitState};
			boolean available = ensureBits(1, state);
			bitState = state[0];
			if (!available)
			{
				return -1;
			}
			int bit = readBits(1, state);
			bitState = state[0];
			if (bit != 0)
			{
				// Each set bit is ORed into the DC term at that position for its component.
				buffer[i][0] |= (short)(1 << bitHigh);
			}
		}
		restartRemaining--;
		return sampleCount;
	}

	/// &lt;returns&gt;
	/// Returns number of blocks read or -1 if error occurred.
	/// &lt;/returns&gt;
	public int decodeAcRefine(short[][] buffer)
	{
		// bitHigh is +2^al and bitLow is -2^al. Example: al=1 gives +2 and -2, used as the new
		// value and as the correction step.
		int bitHigh = 1 << decoderContext.getComponent().getApproxLow();
		int bitLow = -1 << decoderContext.getComponent().getApproxLow();
		if (decoderContext.getMcuWidth() != 0)
		{
			if (restartRemaining == 0)
			{
				handleRestartMarker();
			}
		}
		int spectralStart = decoderContext.getComponent().spectralStart & 0xFF;
		int spectralEnd = decoderContext.getComponent().spectralEnd & 0xFF;
		int coefficientIndex;
		// A block inside a pending EOB run skips symbol decoding, and only the correction pass
		// below runs.
		if (eobRunRemaining == 0)
		{
			coefficientIndex = spectralStart;
			while (coefficientIndex <= spectralEnd)
			{
				int[] symbolValues = {0};
				BitReaderState[] state = {bitState};
				boolean decoded = decodeSymbol(dcTable, symbolValues, state);
				int rs = symbolValues[0];
				bitState = state[0];
				if (!decoded)
				{
					return -1;
				}
				int number = rs >> 4;
				int value = rs & 0xF;
				if (value != 0)
				{
					boolean available = ensureBits(1, state);
					bitState = state[0];
					if (!available)
					{
						return -1;
					}
					int bit = readBits(1, state);
					bitState = state[0];
					// A newly nonzero coefficient always has magnitude 1 at this bit position. One
					// sign bit chooses +bitHigh or bitLow.
					value = bit != 0 ? bitHigh : bitLow;
				}
				else
				{
					// An EOB code sets the run, including the current block, and breaks out. The
					// remaining band then goes to the correction pass, which also uses up this
					// block's share of the run.
					if (number != 15)
					{
						eobRunRemaining = 1 << number;
						if (number != 0)
						{
							boolean available = ensureBits(number, state);
							bitState = state[0];
							if (!available)
							{
								return -1;
							}
							int bits = readBits(number, state);
							bitState = state[0];
							eobRunRemaining += bits;
						}
						break;
					}
				}
				// Walks the band from the current position. Every already-nonzero coefficient
				// consumes one correction bit. Zero coefficients count down the run, and the walk
				// stops at the zero where the count goes below 0, which is where a new value is
				// placed.
				do
				{
					int index = ZigZagOrder.zigZag[coefficientIndex];
					int coefficient = buffer[0][index];
					if (coefficient != 0)
					{
						boolean available = ensureBits(1, state);
						bitState = state[0];
						if (!available)
						{
							return -1;
						}
						int bit = readBits(1, state);
						bitState = state[0];
						// The bit is added only if it is not already present, moving the magnitude
						// away from zero in the coefficient's own sign.
						if (bit != 0 && ((coefficient & bitHigh) == 0))
						{
							buffer[0][index] += (short)((coefficient >= 0) ? bitHigh : bitLow);
						}
					}
					else
					{
						if (--number < 0)
						{
							break;
						}
					}
				} while (++coefficientIndex <= spectralEnd);
				// The walk can run past the band end before finding the target zero. The bounds
				// check returns -1 rather than indexing past the zig-zag table.
				if (value != 0)
				{
					if (coefficientIndex >= ZigZagOrder.zigZag.length)
					{
						return -1;
					}
					int index = ZigZagOrder.zigZag[coefficientIndex];
					buffer[0][index] = (short)value;
				}
				coefficientIndex++;
			}
		}
		else
		{
			// A pending run means the whole spectral band receives only correction bits.
			coefficientIndex = spectralStart;
		}
		// Applies correction bits to the nonzero coefficients left in the band, then spends one
		// block of the run.
		if (eobRunRemaining > 0)
		{
			for (int i = coefficientIndex; i <= spectralEnd; i++)
			{
				int index = ZigZagOrder.zigZag[i];
				int coefficient = buffer[0][index];
				if (coefficient != 0)
				{
					BitReaderState[] state = {bitState};
					boolean available = ensureBits(1, state);
					bitState = state[0];
					if (!available)
					{
						return -1;
					}
					int bit = readBits(1, state);
					bitState = state[0];
					if (bit != 0 && ((coefficient & bitHigh) == 0))
					{
						buffer[0][index] += (short)((coefficient >= 0) ? bitHigh : bitLow);
					}
				}
			}
			eobRunRemaining--;
		}
		restartRemaining--;
		return 1;
	}

	/// &lt;returns&gt;
	/// Returns number of blocks read or -1 if error occurred.
	/// &lt;/returns&gt;
	private int decodeDcFirst(short[][] buffer)
	{
		if (decoderContext.getMcuWidth() != 0)
		{
			if (restartRemaining == 0)
			{
				handleRestartMarker();
			}
		}
		int componentCount = decoderContext.getComponent().getDataPosition();
		for (int i = 0; i < componentCount; i++)
		{
			int spectralIndex = decoderContext.getComponent().getChannelIndices()[i];
			int[] symbolSize = {0};
			BitReaderState[] state = {bitState};
			// First DC scans select their table from acTables by the vertical factor, as loaded in
			// prepareScan.
			boolean decoded = decodeSymbol(acTables[decoderContext.getFrameHeader().getComponents()[spectralIndex].getVerticalFactor() & 0xFF], symbolSize, state);
			int magnitude = symbolSize[0];
			bitState = state[0];
			if (!decoded)
			{
				return -1;
			}
			if (magnitude != 0)
			{
				boolean available = ensureBits(magnitude, state);
				bitState = state[0];
				if (!available)
				{
					return -1;
				}
				int bits = readBits(magnitude, state);
				bitState = state[0];
				magnitude = extend(bits, magnitude);
			}
			// The decoded number is a difference. Adding the component's running predictor gives
			// the DC value, which becomes the new predictor, and it is stored shifted by the low
			// approximation bit.
			magnitude += dcPredictors[spectralIndex];
			dcPredictors[spectralIndex] = magnitude;
			buffer[i][0] = (short)(magnitude << decoderContext.getComponent().getApproxLow());
		}
		restartRemaining--;
		return componentCount;
	}

	/**
	 * Restarts the countdown, then requires marker bytes 0xD0 to 0xD7. Such a marker clears the
	 * predictors, the EOB run and the bit state. Any other marker throws.
	 */
	private void handleRestartMarker()
	{
		restartRemaining = decoderContext.getMcuWidth();
		byte marker = stream.readMarker();
		if ((marker & 0xFF) >= 0xD0 && (marker & 0xFF) <= 0xD7)
		{
			Arrays.fill(dcPredictors, 0);
			eobRunRemaining = 0;
			bitState = new BitReaderState();
		}
		else
		{
			throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Invalid jpeg marker");
		}
	}

	/**
	 * Integer mode constants registered with EnumBase under display names. decodeBlocks switches
	 * on these values.
	 */
	private static final class ScanMode extends EnumBase
	{
		public static final int dcFirst = 0;
		public static final int acFirst = 1;
		public static final int dcRefine = 2;
		public static final int acRefine = 3;

		static
		{
			EnumBase.register(new ScanModeDescriptor());
		}

		private static final class ScanModeDescriptor extends EnumBase.EnumTypeBuilder
		{
			ScanModeDescriptor()
			{
				super(ScanMode.class, Integer.class);
				addConstant("DCFirstDecoder", dcFirst);
				addConstant("ACFirstDecoder", acFirst);
				addConstant("DCRefineDecoder", dcRefine);
				addConstant("ACRefineDecoder", acRefine);
			}
		}
	}
}
