package com.belvovio.metadata.internal.c.a.b.internal.jpegls;

import com.belvovio.metadata.internal.array.ArrayBase;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.imaging.engine.core.internal.jpeg.RoundingUtil;

/**
 Base class for all codecs
 
*/
public abstract class JpegLsEncoderBase
{
	
	/// Holds the coding context parameters
	private BlockReader quantizer;
	
	/**
	 Holds the coding context parameters
	
	 @return Returns the quantizer.
	*/
	protected final BlockReader getQuantizer()
	{
		return quantizer;
	}
	
	/**
	 * 365 contexts, one for each index contextIndex can yield after sign folding: (9*9*9+1)/2 =
	 * 365.
	 */
	protected final Context[] contexts = new Context[365];
	
	private int adaptLevel;
	
	/// Gets the current adaptation level
	protected final int getAdaptLevel()
	{
		return adaptLevel;
	}
	
	private int prevRowOffset;
	
	/// Gets the offset of the previous row in the row buffer
	protected final int getPrevRowOffset()
	{
		return prevRowOffset;
	}
	
	private int curRowOffset;
	
	/// Gets the offset of the current row in the row buffer
	protected final int getCurRowOffset()
	{
		return curRowOffset;
	}
	
	/// Holds the coding run models
	protected final GolombContext[] runModels = new GolombContext[2];
	
	/// Holds a line fetcher
	protected final DecodeResult lineFilter;
	
	/// Holds the image specific coding parameters
	protected final ModuleMapper imageParams;
	
	private IntRect region = new IntRect();
	
	private byte[] lut;
	
	/**
	 * Maps a 5-bit value 0..31 to a smaller bucket, e.g. 4..7 go to 1 and 24..31 to 8..15.
	 */
	protected final int[] quantTable = new int[] {0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 9, 10, 11, 12, 13, 14, 15};
	
	
	/// Constructor
	/// The quantizer.
	/// The image parameters.
	/// Source Line Filter
	public JpegLsEncoderBase(BlockReader quantizer, ModuleMapper imageParams, DecodeResult lineFilter)
	{
		this.lineFilter = lineFilter;
		this.quantizer = quantizer;
		this.threshold1 = 0;
		this.threshold2 = 0;
		this.threshold3 = 0;
		this.adaptLevel = 0;
		this.lut = null;
		this.imageParams = imageParams;
	}
	
	/// Creates an appropriate quantizer
	/// imgParams
	public static BlockReader createQuantizer(ModuleMapper params)
	{
		QuantizationParams customParams = params.getCustomParams();
		// All-ones maximum sample for the bit depth, e.g. 8 bits gives 255.
		int maxValue = (1 << params.getBitDepth()) - 1;
		
		// A reset threshold of 0 or 64 is treated like no custom reset, so only other values get
		// the three-argument reader.
		if (customParams != null && customParams.getResetThreshold() != 0 && customParams.getResetThreshold() != 64)
		{
			return new NearLosslessBlockReader(maxValue, params.getNearLossless(), customParams.getResetThreshold());
		}
		else
		{
			if (params.getNearLossless() != 0)
			{
				return new NearLosslessBlockReader(maxValue, params.getNearLossless());
			}
			else
			{
				return new DefaultBlockReader(params.getBitDepth());
			}
		}
	}
	
	/// Configures the parameters before encoding; defaults are used when none are given.
	public final void configure(QuantizationParams params)
	{
		if (params == null)
		{
			// With no params given, thresholds come from buildParams for the quantizer's own max
			// value and near-lossless error.
			params = buildParams(quantizer.getMaxValue(), quantizer.getNearLossless());
		}
		
		initModels(params.getThreshold1(), params.getThreshold2(), params.getThreshold3(), params.getResetThreshold());
	}
	
	/// Encodes a color component
	/// The component.
	/// The scan component.
	public final void encodeSingleComponent(int component, ScanComponent scanComponent)
	{
		lineFilter.setComponents(new ScanComponent[] {scanComponent});
		encodeComponent(component);
	}
	
	/// Encodes a line interleaved image
	/// The scan components.
	public final void encodeInterleaved(ScanComponent[] zs)
	{
		lineFilter.setComponents(zs);
		encodeAllComponents();
	}
	
	/// Encodes an image in sequential fashion
	/// The scan components.
	public final void encodeSequential(ScanComponent[] zs)
	{
		lineFilter.setComponents(zs);
		encodeSequentialRows();
	}
	
	/// Encodes a single component in a region
	/// the component.
	/// The scan component.
	/// The rectangular region.
	public final void encodeSingleComponentRegion(int component, ScanComponent scanComponent, IntRect rect)
	{
		rect.copyTo(region);
		lineFilter.setComponents(new ScanComponent[] {scanComponent});
		encodeComponent(component);
	}
	
	/// Encodes a line interleaved image in a region
	/// The scan components.
	/// The region.
	public final void encodeInterleavedRegion(ScanComponent[] zs, IntRect rect)
	{
		rect.copyTo(region);
		lineFilter.setComponents(zs);
		encodeAllComponents();
	}
	
	/// Encodes a sequential image in a region
	/// The scan components.
	/// The region.
	public final void encodeSequentialRegion(ScanComponent[] zs, IntRect rect)
	{
		rect.copyTo(region);
		lineFilter.setComponents(zs);
		encodeSequentialRows();
	}
	
	/// Encodes a single component
	/// The component index.
	public final void encodeComponent(int component)
	{
		// Add 2 for one pixel before and after the line
		int rowStride = imageParams.getBlockWidths()[component] + 2;
		// Two rows, previous and current, swap roles each row through the offsets; each has one
		// guard sample on both sides.
		byte[] rowBuf = new byte[2 * rowStride];
		int savedAdapt = 0;
		// Region scaled by the component's sampling factors
		IntRect scaled = new IntRect();
		// X and Y are floored while width and height use a rounded divide, e.g. x=5, factor 1 of
		// max 2 gives x=2.
		scaled.setX((region.getX() * (imageParams.getHSamplingFactors()[component] & 0xff)) / (imageParams.getMaxHSampling() & 0xff));
		scaled.setY((region.getY() * (imageParams.getVSamplingFactors()[component] & 0xff)) / (imageParams.getMaxVSampling() & 0xff));
		scaled.setWidth(RoundingUtil.roundedDivide(region.getWidth() * (imageParams.getHSamplingFactors()[component] & 0xff), imageParams.getMaxHSampling() & 0xff));
		scaled.setHeight(RoundingUtil.roundedDivide(region.getHeight() * (imageParams.getVSamplingFactors()[component] & 0xff), imageParams.getMaxVSampling() & 0xff));
		int width = imageParams.getBlockWidths()[component];
		int rows = imageParams.getBlockRows()[component];
		
		for (int row = 0; row < rows; row++)
		{
			// Odd rows put the current row in the first half and the previous row in the second
			// half; even rows do the reverse.
			if (((row) & 1) == 1)
			{
				this.prevRowOffset = 1 + rowStride;
				this.curRowOffset = 1;
			}
			else
			{
				this.prevRowOffset = 1;
				this.curRowOffset = 1 + rowStride;
			}
			
			lineFilter.fetchRow(0, rowBuf, this.curRowOffset, width, rowStride);
			// The adaptation level is restored per row so a run-length state from the previous row
			// carries on.
			this.adaptLevel = savedAdapt;
			// Right guard copies the last sample of the previous row, so the up-right neighbour at
			// the row end is defined.
			rowBuf[this.prevRowOffset + width] = rowBuf[this.prevRowOffset + width - 1];
			// Left guard of the current row takes the first previous-row sample, used as the left
			// neighbour at x = 0.
			rowBuf[this.curRowOffset - 1] = rowBuf[this.prevRowOffset];
			
			processRow(component, rowBuf);
			savedAdapt = this.adaptLevel;
			// Write line to output region, if processed line is in region
			if (scaled.getY() <= row && row < scaled.getY() + scaled.getHeight())
			{
				lineFilter.storeRegion(0, rowBuf, this.curRowOffset + scaled.getX(), scaled.getWidth(), rowStride);
			}
			
			// After adding the stride, curRowOffset sits in the other half on the next pass only
			// when overwritten by the parity test at the top.
			this.prevRowOffset += rowStride;
			this.curRowOffset += rowStride;
		}
		
		lineFilter.finish();
	}
	
	/// Encodes all components row by row, processing every component of a row together
	public final void encodeSequentialRows()
	{
		int componentCount = imageParams.getComponentCount();
		int width = imageParams.getScanLength();
		// The row count is taken from the first component's block rows; all components share it here.
		int rowCount = imageParams.getBlockRows()[0];
		// Add 2 to each buffer width for one pixel before and after the line
		int stride = width + 2;
		byte[][] rowBufs = new byte[componentCount][];
		for (int c = 0; c < componentCount; c++)
		{rowBufs[c] = new byte[2 * stride];}
		int savedAdapt = 0;
		
		for (int row = 0; row < rowCount; row++)
		{
			if (((row) & 1) == 1)
			{
				this.prevRowOffset = 1 + stride;
				this.curRowOffset = 1;
			}
			else
			{
				this.prevRowOffset = 1;
				this.curRowOffset = 1 + stride;
			}
			
			// Fetch and prepare borders one each buffer
			for (int comp = 0; comp < componentCount; comp++)
			{
				byte[] rowBuf = rowBufs[comp];
				lineFilter.fetchRow(comp, rowBuf, this.curRowOffset, width, stride);
				rowBuf[this.prevRowOffset + width] = rowBuf[this.prevRowOffset + width - 1];
				rowBuf[this.curRowOffset - 1] = rowBuf[this.prevRowOffset];
			}
			
			this.adaptLevel = savedAdapt;
			// Process the row
			processRows(rowBufs);
			savedAdapt = this.adaptLevel;
			// Write line to output region, if processed line is in region
			if (region.getY() <= row && row < region.getY() + region.getHeight())
			{
				for (int comp = 0; comp < componentCount; comp++)
				{
					lineFilter.storeRegion(comp, rowBufs[comp], this.curRowOffset + region.getX(), region.getWidth(), stride);
				}
			}
			
			this.prevRowOffset += stride;
			this.curRowOffset += stride;
		}
		
		lineFilter.finish();
	}
	
	/// Line interleaved mode: loops over the components, processing as many
	/// rows of each as its vertical sampling factor gives
	public final void encodeAllComponents()
	{
		int componentCount = imageParams.getComponentCount();
		int[] savedAdapt = new int[componentCount];
		byte[][] rowBufs = new byte[componentCount][];
		int[] rowIndex = new int[componentCount];
		int[] prevOffsets = new int[componentCount];
		int[] curOffsets = new int[componentCount];
		// One IntRect per component, indexed below, so the array must come back with every slot
		// filled.
		IntRect[] scaledRegions = (IntRect[])ArrayBase.unbox(ArrayBase.createInstance(ObjectConverter.getTypeInfo(IntRect.class), componentCount));
		int totalRows = 0;
		
		// Allocate buffers, scale regions and calculate total number of rows
		for (int comp = 0; comp < componentCount; comp++)
		{
			rowBufs[comp] = new byte[2 * (imageParams.getBlockWidths()[comp] + 2)];
			scaledRegions[comp].setX((region.getX() * (imageParams.getHSamplingFactors()[comp] & 0xff)) / (imageParams.getMaxHSampling() & 0xff));
			scaledRegions[comp].setY((region.getY() * (imageParams.getVSamplingFactors()[comp] & 0xff)) / (imageParams.getMaxVSampling() & 0xff));
			scaledRegions[comp].setWidth(RoundingUtil.roundedDivide(region.getWidth() * (imageParams.getHSamplingFactors()[comp] & 0xff), imageParams.getMaxHSampling() & 0xff));
			scaledRegions[comp].setHeight(RoundingUtil.roundedDivide(region.getHeight() * (imageParams.getVSamplingFactors()[comp] & 0xff), imageParams.getMaxVSampling() & 0xff));
			totalRows += imageParams.getBlockRows()[comp];
		}
		
		// done advances by each component's vertical sampling factor per pass, so totalRows is
		// reached once all components run out of rows.
		for (int done = 0; done < totalRows; )
		{
			for (int comp = 0; comp < imageParams.getComponentCount(); comp++)
			{
				int row = rowIndex[comp];
				int width = imageParams.getBlockWidths()[comp];
				if (row < imageParams.getBlockRows()[comp])
				{
					IntRect scaled = scaledRegions[comp].copy();
					// A component with factor v handles v rows in a row before the next component
					// gets its turn.
					for (int s = 0; s < (imageParams.getVSamplingFactors()[comp] & 0xff); s++)
					{
						int stride = width + 2;
						
						if (((row) & 1) == 1)
						{
							prevOffsets[comp] = 1 + stride;
							curOffsets[comp] = 1;
						}
						else
						{
							prevOffsets[comp] = 1;
							curOffsets[comp] = 1 + stride;
						}
						
						this.adaptLevel = savedAdapt[comp];
						this.prevRowOffset = prevOffsets[comp];
						this.curRowOffset = curOffsets[comp];
						byte[] rowBuf = rowBufs[comp];
						lineFilter.fetchRow(comp, rowBuf, this.curRowOffset, width, stride);
						rowBuf[this.prevRowOffset + width] = rowBuf[this.prevRowOffset + width - 1];
						rowBuf[this.curRowOffset - 1] = rowBuf[this.prevRowOffset];
						processRow(comp, rowBuf);
						savedAdapt[comp] = this.adaptLevel;
						prevOffsets[comp] += stride;
						curOffsets[comp] += stride;
						
						// Write line to output region, if processed line is in region
						if (scaled.getY() <= row && row < scaled.getY() + scaled.getHeight())
						{
							// curRowOffset already holds the stride-advanced value at this point,
							// not the offset the row was processed at.
							lineFilter.storeRegion(comp, rowBuf, this.curRowOffset + scaled.getX(), scaled.getWidth(), stride);
						}
						
						row++;
						done++;
					}
					
					rowIndex[comp] = row;
				}
			}
		}
		
		lineFilter.finish();
	}
	
	/// Maps a value by doubling it and xoring with its shifted top bits
	/// ErrorValue.
	/// Converted value.
	protected static int toNegabinary(int value)
	{
		// Folds sign into the low bit: 3 maps to 6, and -3 maps to (-1) ^ -6 = 5.
		return (value >> 30) ^ 2 * value;
	}
	
	/// Negates value if all bits of mask are 1 and leaves it unchanged if mask is 0
	/// ErrorValue.
	/// The mask.
	/// Converted value.
	protected static int conditionalNegate(int value, int mask)
	{
		// With mask -1 this yields -value (two's complement); with mask 0 it yields value.
		return (mask ^ value) - mask;
	}
	
	/// The encode sample.
	/// The context.
	/// The current sample.
	/// The predicted sample.
	/// The encoded sample.
	protected abstract int encodeSample(int context, int sample, int lastPixel);
	
	/// The encode run.
	/// The component.
	/// The row buffer.
	/// The x coordinate.
	/// The encoded run.
	protected abstract int encodeRun(int component, byte[] rowBuffer, int x);
	
	/// The encode run interleaved.
	/// The row buffers.
	/// The x.
	/// The encoded run interleaved.
	protected abstract int encodeRunInterleaved(byte[][] rowBufs, int x);
	
	/// Increment the adaptation level, but limit it to 31
	protected final void incrementAdaptLevel()
	{
		// Capped at 31 so it stays a valid index into a 32-entry table such as quantTable.
		if (adaptLevel < 31)
		{adaptLevel++;}
	}
	
	/// Decrement the adaptation level, but limit it to 0
	protected final void decrementAdaptLevel()
	{
		if (adaptLevel > 0)
		{adaptLevel--;}
	}
	
	/**
	 * Each argument lies in -4..4; the result covers -364..364.
	 */
	private static int contextIndex(int ctx1, int ctx2, int ctx3)
	{
		// (9*9*X+9*Y+Z)
		return (ctx1 * 9 + ctx2) * 9 + ctx3;
	}
	
	/// Median edge detection predictor
	private static int medianPredict(int left, int up, int upLeft)
	{
		// mask is all ones when up < left, so the tests below choose by the sign of the gradients.
		int mask = SignUtil.signMask(up - left);
		// upLeft lies outside the left..up range on the far side of left: predict up, the
		// larger-or-smaller edge.
		if ((mask ^ (upLeft - left)) < 0)
		{return up;}
		if ((mask ^ (up - upLeft)) < 0)
		{return left;}
		// else plane is lined with the up/left point our predictor of the
		// current point
		return left + up - upLeft;
	}
	
	private static QuantizationParams buildParams(int maxValue, int nearLossless)
	{
		QuantizationParams params = new QuantizationParams();
		// Clamped to 4095 then rounded to a step of 256ths, e.g. maxValue 255 gives (255+128)/256
		// = 1.
		int quantStep = ((MathUtil.clamp(maxValue, 4095) + 128) / 256);
		
		// With step 1 and lossless input the defaults are 3, 7 and 21.
		params.setThreshold1(clampBetween(quantStep * 1 + 2 + 3 * nearLossless, nearLossless + 1, maxValue));
		params.setThreshold2(clampBetween(quantStep * 4 + 3 + 5 * nearLossless, params.getThreshold1(), maxValue));
		params.setThreshold3(clampBetween(quantStep * 17 + 4 + 7 * nearLossless, params.getThreshold2(), maxValue));
		params.setMaxVal(maxValue);
		params.setResetThreshold(64);
		return params;
	}
	
	private static int clampBetween(int value, int lo, int hi)
	{
		// Out-of-range values fall back to lo, not to the nearer bound.
		return value <= hi && value >= lo ? value : lo;
	}
	
	private void processRow(int component, byte[] rowBuffer)
	{
		int x = 0;
		
		while (x < imageParams.getBlockWidths()[component])
		{
			// Get the surrounding samples for the
			// correlated value a,b,c,d
			int left = (rowBuffer[this.curRowOffset + x - 1] & 0xff);
			int upLeft = (rowBuffer[this.prevRowOffset + x - 1] & 0xff);
			int up = (rowBuffer[this.prevRowOffset + x] & 0xff);
			// correlationValue
			int ctx = contextIndex(quantizeGradient((rowBuffer[this.prevRowOffset + x + 1] & 0xff) - up),
					// g1 (diff to up right)
					quantizeGradient(up - upLeft),
					// g2 (diff to up left)
					quantizeGradient(upLeft - left));
			// q3 (leftDiff)
			if (ctx == 0)
			{
				// All gradients are 0: run mode
				x += encodeRun(component, rowBuffer, x);
			}
			else
			{
				// Process the gradient
				int sample = encodeSample(ctx, rowBuffer[this.curRowOffset + x] & 0xff, medianPredict(left, up, upLeft));
				// The sample is replaced by the value encodeSample returns, so later neighbours
				// read the reconstructed value.
				rowBuffer[this.curRowOffset + x] = (byte)sample;
				x++;
			}
		}
	}
	
	private void processRows(byte[][] rowBufs)
	{
		byte[] left = new byte[imageParams.getComponentCount()];
		byte[] upLeft = new byte[imageParams.getComponentCount()];
		byte[] up = new byte[imageParams.getComponentCount()];
		int[] grads = new int[imageParams.getComponentCount()];
		
		int x = 0;
		while (x < imageParams.getScanLength())
		{
			boolean allZero = true;
			for (int comp = 0; comp < imageParams.getComponentCount(); comp++)
			{
				byte[] rowBuf = rowBufs[comp];
				// Get the surrounding samples for the
				// correlated value a,b,c,d
				left[comp] = rowBuf[this.curRowOffset + x - 1];
				upLeft[comp] = rowBuf[this.prevRowOffset + x - 1];
				up[comp] = rowBuf[this.prevRowOffset + x];
				// correlationValue
				grads[comp] = contextIndex(quantizeGradient((rowBuf[this.prevRowOffset + x + 1] & 0xff) - (up[comp] & 0xff)),
						// g1 (diff to up right)
						quantizeGradient((up[comp] & 0xff) - (upLeft[comp] & 0xff)),
						// g2 (diff to up left)
						quantizeGradient((upLeft[comp] & 0xff) - (left[comp] & 0xff)));
				// q3 (leftDiff)
				if (grads[comp] != 0)
				{allZero = false;}
			}
			
			// Run mode is used only when all components have zero gradients at this x.
			if (allZero)
			{
				// All gradients are 0, run mode encoding for interleave
				x += encodeRunInterleaved(rowBufs, x);
			}
			else
			{
				for (int comp = 0; comp < imageParams.getComponentCount(); comp++)
				{
					byte[] rowBuf = rowBufs[comp];
					// Process the gradient
					byte sample = rowBuf[this.curRowOffset + x];
					byte encoded = (byte)encodeSample(grads[comp], sample & 0xff, medianPredict(left[comp] & 0xff, up[comp] & 0xff, upLeft[comp] & 0xff));
					rowBuf[this.curRowOffset + x] = encoded;
				}
				x++;
			}
		}
	}
	
	private int threshold1;
	
	private int threshold2;
	
	private int threshold3;
	
	private void initModels(int threshold1, int threshold2, int threshold3, int resetThreshold)
	{
		this.threshold1 = threshold1;
		this.threshold2 = threshold2;
		this.threshold3 = threshold3;
		checkDefaultTable();
		// Initial accumulator for every context, at least 2, e.g. range size 256 gives (256+32)/64
		// = 4.
		int size = MathUtil.max(2, (quantizer.getRangeSize() + 32) / 64);
		
		for (long idx = 0; (idx & 0xFFFFFFFFL) < this.contexts.length; ++idx)
		{
			this.contexts[(int)idx] = new Context(size);
		}
		
		this.runModels[0] = new GolombContext(MathUtil.max(2, (quantizer.getRangeSize() + 32) / 64), 0, resetThreshold);
		this.runModels[1] = new GolombContext(MathUtil.max(2, (quantizer.getRangeSize() + 32) / 64), 1, resetThreshold);
		this.adaptLevel = 0;
	}
	
	private void checkDefaultTable()
	{
		// The lookup table is built only for lossless, full-range, 8-bit data using exactly the
		// default thresholds.
		if (quantizer.getNearLossless() == 0 && quantizer.getMaxValue() == ((1 << quantizer.getBitDepth()) - 1))
		{
			QuantizationParams params = buildParams(quantizer.getMaxValue(), quantizer.getNearLossless());
			if (params.getThreshold1() == threshold1 && params.getThreshold2() == threshold2 && params.getThreshold3() == threshold3 && quantizer.getBitDepth() == 8)
			{
				lut = buildQuantTable(8);
				return;
			}
		}
	}
	
	/// Performs quantization of gradient component
	/// gradient component.
	/// quantized gradient.
	private byte quantizeGradient(int gradient)
	{
		// The order of the tests matters: ranges are checked from the most negative upward, and
		// zero covers -near..near.
		if (gradient <= -threshold3)
		{
			return -4;
		}
		if (gradient <= -threshold2)
		{
			return -3;
		}
		if (gradient <= -threshold1)
		{
			return -2;
		}
		if (gradient < -quantizer.getNearLossless())
		{
			return -1;
		}
		if (gradient <= quantizer.getNearLossless())
		{
			return 0;
		}
		if (gradient < threshold1)
		{
			return 1;
		}
		if (gradient < threshold2)
		{
			return 2;
		}
		if (gradient < threshold3)
		{
			return 3;
		}
		return 4;
	}
	
	private byte[] buildQuantTable(int bitsPerSample)
	{
		// Table covers gradients -half..half-1, indexed by gradient + half.
		int half = buildParams((1 << bitsPerSample) - 1, 0).getRange() + 1;
		byte[] table = new byte[half * 2];
		for (int i = -half; i < half; i++)
		{
			table[half + i] = quantizeGradient(i);
		}
		return table;
	}
}
