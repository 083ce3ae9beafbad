package com.belvovio.metadata.internal.jpeg.codec;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.jpeg.IntMath;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.SystemArray;

public abstract class PredictiveCodec
{
	/**
	 * Maps the run counter (0..31, kept by incrementRun and decrementRun) to the number of bits in
	 * one run-length step. A span is 1 << bucketIndex[run], so run 0 gives steps of 1 and run 31
	 * gives steps of 32768.
	 */
	protected final int[] bucketIndex = new int[] { 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 9, 10, 11, 12, 13, 14, 15 };
	protected final StreamCoder source;

	protected final CodecParameters header;

	/// <summary>
	/// Statistical models for value differences
	/// </summary>
	protected final ContextModel[] contexts = new ContextModel[365];

	/// <summary>
	/// Statistical models for samples that end a run
	/// </summary>
	protected final GolombModel[] golombModels = new GolombModel[2];

	/// <summary>
	/// Limit for very small prediction errors
	/// </summary>
	public static final int SMALL_DELTA = 3;

	/// <summary>
	/// Limit for small prediction errors
	/// </summary>
	public static final int MEDIUM_DELTA = 7;

	/// <summary>
	/// Limit for medium prediction errors
	/// </summary>
	public static final int LARGE_DELTA = 21;

	/**
	 * Supplies the ranges, the zero band and the mapping used to turn a prediction plus an error
	 * back into a sample.
	 */
	private IndexMapper bitState; //  source/dest bit state info
	private int run; //  current run counter
	private int prevRowOffset; //  relative position in previous rows
	private int curRowOffset; //  relative position in current rows

	/// <summary>
	/// Quantizer thresholds for prediction errors
	/// </summary>
	private int threshold1, threshold2, threshold3;

	private Rectangle region = new Rectangle(); //  region to code
	private byte[] fastTable;
	/// <summary>
	/// Creates a predictive codec object (abstract class)
	/// </summary>
	/// <param name="mapper">Pixel encoding parameters</param>
	/// <param name="header">Image parameters</param>
	/// <param name="source">Stream encoder or decoder</param>
	public PredictiveCodec(IndexMapper mapper, CodecParameters header, StreamCoder source)
	{
		this.source = source;

		this.bitState = mapper;
		// Thresholds stay zero until initialize runs, so quantize must not be used before then.
		this.threshold1 = threshold2 = threshold3 = run = 0;
		this.fastTable = null;

		this.header = header;
	}

	protected IndexMapper getBitState()
	{
		return this.bitState;
	}

	protected int getRun()
	{
		return this.run;
	}

	protected int getPrevRowOffset()
	{
		return this.prevRowOffset;
	}

	protected int getCurRowOffset()
	{
		return this.curRowOffset;
	}

	/// <summary>
	/// Returns a pixel encoder / decoder object, appropriate to given pixel type
	/// </summary>
	/// <param name="parameters">Image parameters</param>
	/// <returns>Returns pixel encoding parameters</returns>
	public static IndexMapper createIndexMapper(CodecParameters parameters)
	{
		Transform transform = parameters.getTransform();
		// Largest sample value for the given pitch; for example, a pitch of 8 gives 255.
		int maxValue = (1 << parameters.getPitch()) - 1;

		// A reset limit other than 0 or 64 always selects the modular mapper that carries that
		// limit. 64 is the default that createTransform sets.
		if (transform != null && transform.getResetLimit() != 0 && transform.getResetLimit() != 64)
		{
			return new ModularIndexMapper(maxValue, parameters.getShift(), transform.getResetLimit());
		}

		if (parameters.getShift() != 0)
			return new ModularIndexMapper(maxValue, parameters.getShift());
		else
			return new DirectIndexMapper(parameters.getPitch());
	}

	/// <summary>
	/// Initializes codec state, sets thresholds
	/// </summary>
	/// <param name="transform">Thresholds or null</param>
	public void initialize(Transform transform)
	{
		if (transform == null)
			transform = createTransform(bitState.getMaxValue(), bitState.getZeroBand());

		setThresholds(transform.getThreshold1(), transform.getThreshold2(), transform.getThreshold3(), transform.getResetLimit());
	}

	/// <summary>
	/// Decodes one 8-bit plane
	/// </summary>
	/// <param name="plane">Plane number</param>
	/// <param name="image">8-bit pixel array</param>
	public void decodeComponent(int plane, BlockDecoder image)
	{
		source.setDecoders(new BlockDecoder[] { image });
		decodeComponent(plane);
	}

	/// <summary>
	/// Decodes several 8-bit planes, line by line in each plane
	/// </summary>
	/// <param name="image">8-bit pixel arrays</param>
	public void decodeRowsByColumn(BlockDecoder[] image)
	{
		source.setDecoders(image);
		decodeRowsByColumn();
	}

	public void decodeRowsByGroup(BlockDecoder[] image)
	{
		source.setDecoders(image);
		decodeRowsByGroup();
	}

	/// <summary>
	/// Decodes one 8-bit plane
	/// </summary>
	/// <param name="plane">Plane number</param>
	/// <param name="image">8-bit pixel array</param>
	/// <param name="region">Decoding region inside plane</param>
	public void decodeComponent(int plane, BlockDecoder image, Rectangle region)
	{
		// The region is stored in whole-image units. decodeComponent(int) scales it to each plane.
		region.CloneTo(this.region);
		source.setDecoders(new BlockDecoder[] { image });
		decodeComponent(plane);
	}

	/// <summary>
	/// Decodes several 8-bit planes
	/// </summary>
	/// <param name="image">Array of plane arrays</param>
	/// <param name="region">Decoding region inside planes</param>
	public void decodeRowsByColumn(BlockDecoder[] image, Rectangle region)
	{
		region.CloneTo(this.region);
		source.setDecoders(image);
		decodeRowsByColumn();
	}

	public void decodeRowsByGroup(BlockDecoder[] image, Rectangle region)
	{
		region.CloneTo(this.region);
		source.setDecoders(image);
		decodeRowsByGroup();
	}

	/// <summary>
	/// Decodes all lines of one plane
	/// </summary>
	/// <param name="componentIndex">Plane number</param>
	public void decodeComponent(int componentIndex)
	{
		// One pixel of padding on each side of the row: a left border at index -1 and a repeated
		// last pixel at index count.
		int offset = (header.getItemsA()[componentIndex] + 2); //  scan line offset
		// Both rows share one buffer. The halves swap roles on each line, so the previous row
		// never has to be copied.
		byte[] curRow = new byte[2 * offset]; //  two rows
		int savedRun = 0; //  RLE counter carried from line to line

		Rectangle region = new Rectangle();

		// Scales the region by the plane's sampling factor over the largest factor. For example,
		// with factor 1 of max 2, x = 10 becomes 5, while width 11 rounds up to 6.
		region.setX((this.region.getX() * (header.getDataA()[componentIndex] & 0xFF)) / (header.getMaxA() & 0xFF));
		region.setY((this.region.getY() * (header.getDataB()[componentIndex] & 0xFF)) / (header.getMaxB() & 0xFF));
		region.setWidth(IntMath.divideCeil(this.region.getWidth() * (header.getDataA()[componentIndex] & 0xFF), (header.getMaxA() & 0xFF)));
		region.setHeight(IntMath.divideCeil(this.region.getHeight() * (header.getDataB()[componentIndex] & 0xFF), (header.getMaxB() & 0xFF)));

		// Run through lines:
		int count = header.getItemsA()[componentIndex];
		int nLine = header.getItemsB()[componentIndex];

		for (int line = 0; line < nLine; line++)
		{
			if ((line & 1) == 1) // curRow = odd line; prevRow = even
			{
				prevRowOffset = 1 + offset; //  prevRow = curRow + offset
				curRowOffset = 1;
			}
			else //  curRow = even line; prevRow = odd
			{
				prevRowOffset = 1;
				curRowOffset = 1 + offset;
			}
			//  fill current row from source
			source.encodeBlock(0, curRow, curRowOffset, count, offset);
			// The run counter lives on from line to line, and it is restored before the row is
			// predicted.
			run = savedRun;

			// Gives the rightmost pixel an up/right neighbour at column count.
			curRow[prevRowOffset + count] = curRow[prevRowOffset + count - 1]; //  repeat last pixel
			// Must be set after encodeBlock and before predictRow, because column 0 reads its left
			// neighbour from this slot.
			curRow[curRowOffset - 1] = curRow[prevRowOffset]; //  left border takes first pixel of previous row
			predictRow(componentIndex, curRow); //  fill rest of curRow
			savedRun = run;

			//  copy requested area to image
			if (region.getY() <= line && line < region.getY() + region.getHeight())
				source.decodeBlock(0, curRow, curRowOffset + region.getX(), region.getWidth(), offset);

			//  increment line in a plane
			prevRowOffset += offset;
			curRowOffset += offset;
		}

		//  at the end of strip: check some decoding parameters
		source.verifyEnd();
	}

	/// <summary>
	/// Decodes all planes together, pixel by pixel in each line
	/// </summary>
	public void decodeRowsByGroup()
	{
		int planes = header.getCount(); //  number of image planes
		int width = header.getWidth(); //  width of region to decode
		// The height is the line count of the first plane; all planes share it in this scan.
		int height = header.getItemsB()[0]; //  height of region to decode
		int offset = width + 2; //  scan line offset

		//  array of arrays of use pixels
		byte[][] planesData = new byte[planes][];
		for (int i = 0; i < planes; i++)
		{
			planesData[i] = new byte[offset * 2]; //  two rows for each plane
		}

		int savedRun = 0; //  RLE counter carried from line to line

		//  Run through plane lines:
		int nLine; //  line number to decode
		for (nLine = 0; nLine < height; nLine++) //  for each line:
		{
			if ((nLine & 1) == 1) // curRow = odd line; prevRow = even
			{
				prevRowOffset = 1 + offset; //  prevRow = curRow + offset
				curRowOffset = 1;
			}
			else //  curRow = even line; prevRow = odd
			{
				prevRowOffset = 1;
				curRowOffset = 1 + offset;
			}

			//  read line in curRow:
			for (int iPlane = 0; iPlane < planes; iPlane++)
			{
				byte[] curPlaneRow = planesData[iPlane];

				// Every plane must be filled and bordered before predictRows, because that method
				// reads all planes for each column.
				source.encodeBlock(iPlane, curPlaneRow, curRowOffset, width, offset); //  read pixels from stream
				curPlaneRow[prevRowOffset + width] = curPlaneRow[prevRowOffset + width - 1]; //  repeat last pixel
				curPlaneRow[curRowOffset - 1] = curPlaneRow[prevRowOffset]; //  left border takes first pixel of previous row
			}
			run = savedRun;

			predictRows(planesData);
			savedRun = run;

			//  read line area from image, if requested
			if (region.getY() <= nLine && nLine < region.getY() + region.getHeight())
			{
				//  for each image plane
				for (int iPlane = 0; iPlane < planes; iPlane++)
				{
					source.decodeBlock(iPlane, planesData[iPlane], curRowOffset + region.getX(), region.getWidth(), offset);
				}
			}

			prevRowOffset += offset;
			curRowOffset += offset;
		}

		//  at the end of strip
		source.verifyEnd();
	}

	/// <summary>
	/// Decodes all plane lines in parallel to get better compression
	/// </summary>
	public void decodeRowsByColumn()
	{
		int planes = header.getCount(); //  number of planes
		int[] nRun = new int[planes]; //  RLE counter in each plane
		byte[][] curRow = new byte[planes][]; //  current scan line in each plane
		int[] nLine = new int[planes]; //  line number to decode
		int[] prevRowOffsetPlane = new int[planes]; //  relative position in previous rows
		int[] curRowOffsetPlane = new int[planes]; //  relative position in current rows

		// The array elements are used directly below, so newInstance must supply non-null
		// Rectangle values.
		Rectangle[] area = (Rectangle[])(Rectangle[])SystemArray.getArray(SystemArray.newInstance(TypeConverter.getTypeInfo(Rectangle.class), planes)); // area to decode inside a plane

		int height = 0; //  total lines in all planes
		for (int iPlane = 0; iPlane < planes; iPlane++)
		{
			curRow[iPlane] = new byte[2 * (header.getItemsA()[iPlane] + 2)]; //  two rows for each plane

			area[iPlane].setX((region.getX() * (header.getDataA()[iPlane] & 0xFF)) / (header.getMaxA() & 0xFF));
			area[iPlane].setY((region.getY() * (header.getDataB()[iPlane] & 0xFF)) / (header.getMaxB() & 0xFF));
			area[iPlane].setWidth(IntMath.divideCeil(region.getWidth() * (header.getDataA()[iPlane] & 0xFF), header.getMaxA() & 0xFF)); //  round up from real value
			area[iPlane].setHeight(IntMath.divideCeil(region.getHeight() * (header.getDataB()[iPlane] & 0xFF), header.getMaxB() & 0xFF));
			height += header.getItemsB()[iPlane];
		}

		//  Run through plane lines:
		int iLine = 0;
		// Planes are interleaved, getDataB lines at a time, until the total line count across all
		// planes has been decoded.
		while (iLine < height)
		{
			for (int iPlane = 0; iPlane < header.getCount(); iPlane++)
			{
				//  decode line in each plane
				int cur_line = nLine[iPlane];
				int Width = header.getItemsA()[iPlane];

				// A plane that has finished all of its lines is skipped, while the other planes go
				// on.
				if (cur_line < header.getItemsB()[iPlane])
				{
					Rectangle areaPlane = area[iPlane].Clone();

					int nAreaHeight = (header.getDataB()[iPlane] & 0xFF);
					// The plane's vertical factor sets how many consecutive lines it decodes in
					// each round.
					for (int i = 0; i < nAreaHeight; i++, cur_line++)
					{
						int offset = (Width + 2); //  scan line offset

						if ((cur_line & 1) == 1) // curRow = odd line; prevRow = even
						{
							prevRowOffsetPlane[iPlane] = 1 + offset; //  prevRow = curRow + offset
							curRowOffsetPlane[iPlane] = 1;
						}
						else //  curRow = even line; prevRow = odd
						{
							prevRowOffsetPlane[iPlane] = 1;
							curRowOffsetPlane[iPlane] = 1 + offset;
						}

						// The global run and offset fields are swapped to this plane's values,
						// because predictRow and decodeRun read them.
						run = nRun[iPlane]; //  reuse RLE counters
						this.prevRowOffset = prevRowOffsetPlane[iPlane];
						this.curRowOffset = curRowOffsetPlane[iPlane];

						byte[] curPlaneRow = curRow[iPlane];

						//  read line from stream
						source.encodeBlock(iPlane, curPlaneRow, this.curRowOffset, Width, offset);
						curPlaneRow[this.prevRowOffset + Width] = curPlaneRow[this.prevRowOffset + Width - 1]; //  repeat last pixel
						curPlaneRow[this.curRowOffset - 1] = curPlaneRow[this.prevRowOffset]; //  left border takes first pixel of previous row

						predictRow(iPlane, curPlaneRow);

						nRun[iPlane] = run; //  save RLE parameters

						//  increment line in a plane
						prevRowOffsetPlane[iPlane] += offset;
						// The region check below therefore uses the incremented offset, which is
						// one row past this line.
						curRowOffsetPlane[iPlane] += offset;

						//  gather decoded line area from cache to image, if requested
						if (areaPlane.getY() <= cur_line && cur_line < areaPlane.getY() + areaPlane.getHeight())
						{
							source.decodeBlock(iPlane, curRow[iPlane], this.curRowOffset + areaPlane
								.getX(), areaPlane.getWidth(), offset);
						}

						nLine[iPlane]++;
						iLine++;
					}
				}
			}
		}
		source.verifyEnd();
	}

	/// <summary>
	/// Increments RLE counter, limited to 31
	/// </summary>
	protected void incrementRun()
	{
		if (run < 31)
			run++;
	}

	/// <summary>
	/// Decrements RLE counter, not below 0
	/// </summary>
	protected void decrementRun()
	{
		if (run > 0)
			run--;
	}

	/// <summary>
	/// Removes sign from 32-bit value
	/// </summary>
	/// <param name="value">Input value</param>
	/// <returns>Zigzag code</returns>
	protected static int zigzag(int value)
	{
		// Shifts by 30 rather than 31, so the mask is the sign only when |value| < 2^30. For
		// example, 1 becomes 2 and -1 becomes -1.
		return 2 * value ^ (value >> 32 - 2);
	}

	/// <summary>
	/// Applies sign to 32-bit value
	/// </summary>
	/// <param name="value">Input value</param>
	/// <param name="mask">Sign mask (0 or -1)</param>
	/// <returns>Signed value</returns>
	protected static int applySign(int value, int mask)
	{
		// A mask of -1 negates the value, since (v ^ -1) + 1 = -v. A mask of 0 leaves it
		// unchanged.
		return (value ^ mask) - mask;
	}

	protected abstract int decodeValue(int context, int value, int prediction);

	protected abstract int decodeRun(int componentIndex, byte[] curRow, int offset);

	protected abstract int decodeRunGroup(byte[][] planesData, int offset);

	/// <summary>
	/// Combines quantized values of neighbor samples to single context index
	/// </summary>
	/// <param name="a">Value of A</param>
	/// <param name="b">Value of B</param>
	/// <param name="c">Value of C</param>
	/// <returns>Context index</returns>
	private static int contextIndex(int a, int b, int c)
	{
		// Base-9 packing of three values in -4..4. The result lies in -364..364, and its sign is
		// the sign of the first nonzero term.
		return (a * 9 + b) * 9 + c;
	}

	/// <summary>
	/// Makes median edge detector prediction
	/// </summary>
	/// <param name="a">Value of A</param>
	/// <param name="b">Value of B</param>
	/// <param name="c">Value of C</param>
	/// <returns>Predicted value</returns>
	private static int medianPredict(int a, int b, int c)
	{
		// The sign of b-a decides the order used to test c against the range from a to b.
		int sign = BitMath.signMask(b - a);

		// If c lies outside the range on a's side, the median is b. If it lies outside on b's
		// side, the median is a. Otherwise the result is the gradient a + b - c.
		if (((sign ^ c - a)) < 0)
			return b;
		if (((sign ^ b - c)) < 0)
			return a;
		return a + b - c;
	}

	private static Transform createTransform(int MAXSYMBOL, int PERIOD)
	{
		Transform transform = new Transform();
		// Scale factor for ranges above 8 bits. For example, max 255 gives p = 1 and max 4095
		// gives p = 16.
		int p = (MathUtils.min(MAXSYMBOL, 4095) + 128) / 256;
		// With PERIOD 0 and max 255, this yields the default thresholds of 3, 7 and 21.
		transform.setThreshold1(clampRange((2 + 3 * PERIOD + (p * 1)), (1 + PERIOD), MAXSYMBOL)); //  DEFAULT_T1 =   3;
		transform.setThreshold2(clampRange((3 + 5 * PERIOD + (p * 4)), (transform.getThreshold1()), MAXSYMBOL)); //  DEFAULT_T2 =   7;
		transform.setThreshold3(clampRange((4 + 7 * PERIOD + (p * 17)), (transform.getThreshold2()), MAXSYMBOL)); //  DEFAULT_T3 =  21;
		transform.setMaxValue(MAXSYMBOL);
		transform.setResetLimit(64);
		return transform;
	}

	private static int clampRange(int x, int a, int b)
	{
		// An out-of-range value falls back to the lower bound a, not to the nearest bound.
		return ((x > b) || (x < a)) ? a : x;
	}

	private void predictRow(int iPlane, byte[] curRow)
	{
		int col = 0;

		while (col < header.getItemsA()[iPlane])
		{
			//  context modeling on left neighbors
			int a = curRow[curRowOffset + col - 1] & 0xFF; //  left pixel in current row
			int b = curRow[prevRowOffset + col - 1] & 0xFF; //  up/left pixel in previous row
			int c = curRow[prevRowOffset + col] & 0xFF; //  upper pixel in previous row
			int d = curRow[prevRowOffset + col + 1] & 0xFF; //  up/right pixel in previous row

			int n = contextIndex(quantize(d - c), quantize(c - b), quantize(b - a));

			// A context index of zero means the neighbourhood is flat, so a run is decoded instead
			// of a single sample.
			if (n == 0)
			{
				//  all contexts are zeros: read run length
				col += decodeRun(iPlane, curRow, col);
				continue;
			}

			//  prediction with context processing
			int f = medianPredict(a, c, b); //  context-modified predictor

			int old = curRow[curRowOffset + col] & 0xFF;
			// col is advanced before decodeValue, so the write goes to col - 1, which is the same
			// pixel.
			col += 1;
			int value = decodeValue(n, old, f);
			curRow[curRowOffset + col - 1] = (byte)(value); //  write plane
		}
	}

	private void predictRows(byte[][] planesData)
	{
		byte[] a = new byte[header.getCount()]; //  left neighbors
		byte[] b = new byte[header.getCount()]; //  up/left neighbor
		byte[] c = new byte[header.getCount()]; //  up neighbors
		int[] n = new int[header.getCount()];

		int col = 0;
		while (col < header.getWidth()) //  for all pixels in lines
		{
			boolean isZero = true; //  cache for "all contexts are zeros"
			for (int iPlane = 0; iPlane < header.getCount(); iPlane++) //  for all planes in a group
			{
				//  context modeling on left neighbors in each plane
				byte[] curPlaneRow = planesData[iPlane];

				a[iPlane] = curPlaneRow[curRowOffset + col - 1];
				int a1 = a[iPlane] & 0xFF; //  cast to unsigned

				b[iPlane] = curPlaneRow[prevRowOffset + col - 1];
				int b1 = b[iPlane] & 0xFF; //  cast to unsigned

				c[iPlane] = curPlaneRow[prevRowOffset + col];
				int c1 = c[iPlane] & 0xFF;

				int d1 = curPlaneRow[prevRowOffset + col + 1] & 0xFF;

				//  form context index in each plane
				n[iPlane] = contextIndex(quantize(d1 - c1), quantize(c1 - b1), quantize(b1 - a1));

				//  if context is not zero then not all contexts are zeros
				if (n[iPlane] != 0)
					isZero = false;
			}

			// A run is used only when every plane's context is zero at this column.
			if (isZero)
			{
				//  all contexts are zeros in all planes: read run length
				col += decodeRunGroup(planesData, col);
				continue;
			}

			//  for all image planes (components)
			for (int iPlane = 0; iPlane < header.getCount(); iPlane++)
			{
				//  prediction with context processing
				byte[] curPlaneRow = planesData[iPlane];

				byte old = curPlaneRow[curRowOffset + col];
				int value = decodeValue(n[iPlane], (old) & 0xFF, medianPredict((a[iPlane]) & 0xFF, (c[iPlane]) & 0xFF, (b[iPlane]) & 0xFF));

				curPlaneRow[curRowOffset + col] = (byte)value;
			}
			col++;
		}
	}

	private void setThresholds(int c1, int c2, int c4, int wLimit)
	{
		threshold1 = c1;
		threshold2 = c2 ;
		threshold3 = c4;

		updateThresholdTables(); //  update internal tables

		// The initial statistic is the range / 64, rounded, with a floor of 2. For example, a
		// range of 256 gives 4.
		int b = MathUtils.max(2, (bitState.getRange() + 32) / 64);
		for (long i = 0; (i & 0xFFFFFFFFL) < contexts.length; i++) //  reset contexts and Golomb models
			contexts[(int)i] = new ContextModel(b);
		golombModels[0] = new GolombModel(MathUtils.max(2, (bitState.getRange() + 32) / 64), 0, wLimit);
		golombModels[1] = new GolombModel(MathUtils.max(2, (bitState.getRange() + 32) / 64), 1, wLimit);
		run = 0;
	}

	/// <summary>
	/// Updates quantizer thresholds, rebuilds internal tables
	/// </summary>
	private void updateThresholdTables()
	{
		//  check if thresholds are quasi-default (T0 = 0)
		if  ((bitState.getZeroBand() == 0)
	&& (bitState.getMaxValue() == ((1 << bitState.getBitCount()) - 1)))
		{
			//  calculate non-zero thresholds to compare:
			Transform defaults = createTransform (bitState.getMaxValue(), bitState.getZeroBand());

			//  if (T1, T2, T3) are default and the plane has 8 bits
			//  then load tables for fast quantization:
			if (((defaults.getThreshold1() == threshold1)
			&& (defaults.getThreshold2() == threshold2)
			&& (defaults.getThreshold3() == threshold3))
			&& (bitState.getBitCount() == 8)
			)
			{
				//  load precalculated quantization table
				fastTable = buildQuantTable(8);
			}
		}
	}

	/// <summary>
	/// Symmetrical quantizer with threshold T0 = 0
	/// </summary>
	/// <param name="e">Prediction error</param>
	/// <returns>Quantized error</returns>
	private byte quantize(int e)
	{
		// Values at or below -threshold3 map to -4 and values at or above threshold3 map to 4.
		// Errors within ±zeroBand map to 0.
		if (e <= -threshold3) return (byte)-4;
		if (e <= -threshold2) return (byte)-3;
		if (e <= -threshold1) return (byte)-2;
		if (e < -bitState.getZeroBand()) return (byte)-1;
		if (e <= +bitState.getZeroBand()) return 0;
		if (e < +threshold1) return 1;
		if (e < +threshold2) return 2;
		if (e < +threshold3) return 3;
		return 4;
	}

	/// <summary>
	/// Creates quantization table
	/// </summary>
	private byte[] buildQuantTable(int bits)
	{
		// createTransform copies its first argument into maxValue, so this is 255 for 8 bits.
		int wDecoderLimitNew = createTransform((1 << bits) - 1, 0).getMaxValue();

		// Covers errors from -256 to 255, with the entry for error 0 at index 256.
		byte[] table = new byte[((wDecoderLimitNew + 1) * 2)];

		for (int i = -(wDecoderLimitNew + 1); i < (wDecoderLimitNew + 1); i++) //  fill quantization table
		{
			table[(wDecoderLimitNew + 1) + i] = this.quantize(i);
		}
		return table; //  return new quantization table
	}
}
