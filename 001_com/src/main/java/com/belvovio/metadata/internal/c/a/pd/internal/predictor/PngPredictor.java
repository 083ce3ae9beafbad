/*
 * Applies PNG row filters to raw image bytes, in the form PDF uses for Predictor values 10 to 15.
 * encode reads the source one row at a time into currentRow, chooses a filter (fixed, or per row
 * when the predictor is 15), filters each byte against currentRow and previousRow, writes a
 * filter-type byte and the filtered row, then moves the row into previousRow. bytesPerPixel,
 * rowLength and both row arrays are set by encode, so the filter helpers rely on encode having run
 * first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.predictor;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;

class PngPredictor
{
	//#region Constants for readability
	private static final int PREDICTOR_SUB = 11;
	private static final int PREDICTOR_BEST = 15;
	private static final int PREDICTOR_PAETH = 14;
	private static final int PREDICTOR_AVERAGE = 13;
	private static final int PREDICTOR_UP = 12;
	private static final int PREDICTOR_NONE = 10;
	//#endregion

	private int bytesPerPixel;
	private int rowLength;

	private byte[] currentRow;
	private byte[] previousRow;

	/**
	 * currentPredictor holds the filter chosen for the row being encoded; predictor is the
	 * requested value.
	 */
	private int colors, columns, bitsPerComponent, predictor, currentPredictor;

	/**
	 * Only colors (1 to 4) and bitsPerComponent (1, 2, 4 or 8) are checked; predictor and columns
	 * are taken as given.
	 */
	public PngPredictor(int predictor, int colors, int columns, int bitsPerComponent)
	{
		validateParameters(colors, bitsPerComponent);

		this.colors = colors;
		this.columns = columns;
		this.bitsPerComponent = bitsPerComponent;
		this.predictor = predictor;
	}

	public MemoryStream2 encode(MemoryStream2 source)
	{
		// Since we have column/row filtering,
		// Add one byte per row to the size of the stream.

		MemoryStream2 output = new MemoryStream2((int) (source.getLength() + MathHelper.roundHalfEven(source.getLength() / (double) (colors * columns))));

		// Encoding always starts from the beginning of the source, whatever its position was.
		source.setPosition(0);
		output.setPosition(0);

		// Bits per component of 1, 2 or 4 count as one byte per pixel and rows are packed to
		// whole bytes; for 3 colors at 8 bits this is 3 bytes per pixel.
		bytesPerPixel = Math.max(1, (colors * bitsPerComponent + 7) / 8);
		// Rows round up to whole bytes, e.g. 1 color at 1 bit with 10 columns gives (10 + 7) / 8 =
		// 2 bytes.
		rowLength = (int) ((colors * bitsPerComponent * columns + 7) / 8);

		currentRow = new byte[rowLength];
		// New arrays start zeroed, so the first row is filtered against an all-zero prior row.
		previousRow = new byte[rowLength];

		for (int i = 0; i < bytesPerPixel; i++)
			previousRow[i] = 0;

		byte[] filtered = new byte[rowLength];

		while (source.getPosition() < source.getLength())
		{
			// 1. Read one row at a time.
			for (int i = 0; i < rowLength; i++)
			{
				// If the source ends mid-row, the remaining bytes keep the previous row's values
				// and the full rowLength is still filtered.
				int b = source.readByte();

				if (b == -1)
					break;

				currentRow[i] = (byte) b;
			}

			// With predictor 15 the filter is chosen again for every row.
			currentPredictor = predictor == PREDICTOR_BEST
					? selectBestPredictor()
					: predictor;

			// 2. Filter it
			for (int i = 0; i < rowLength; i++)
			{
				// Results go to a separate array because the filters read unfiltered neighbours
				// from currentRow.
				filtered[i] = applyFilter(currentPredictor, currentRow[i] & 0xFF, i);
			}

			// 3. Move the current => previous row for next iteration
			for (int i = 0; i < rowLength; i++)
				previousRow[i] = currentRow[i];

			// 4. Write to the output buffer.
			output.writeByte(predictorCode(currentPredictor));
			// Each output row is rowLength + 1 bytes, e.g. a 30-byte row becomes 31.
			output.write(filtered, 0, rowLength);
		}

		return output;
	}

	private static byte predictorCode(int predictor)
	{
		// Maps predictor values 10 to 14 onto PNG filter type bytes 0 to 4; any other value
		// throws.
		switch (predictor)
		{
		case PREDICTOR_NONE:
			return 0;
		case PREDICTOR_SUB:
			return 1;
		case PREDICTOR_UP:
			return 2;
		case PREDICTOR_AVERAGE:
			return 3;
		case PREDICTOR_PAETH:
			return 4;
		default:
			throw new ArgumentException("Unsupported predictor type");
		}
	}

	/**
	 * Tries predictors 10 to 14 in order and keeps the first with the lowest average; ties keep
	 * the earlier one. For row 5,5,5 with one byte per pixel and a zero prior row, averages are
	 * None 5, Sub 1.67, Up 5, Average 3.67, Paeth 1.67, so Sub wins.
	 */
	private int selectBestPredictor()
	{
		// Select the predictor whose filtered row has the lowest average byte value

		double minSum = Double.POSITIVE_INFINITY;
		int best = 1;
		byte[] filtered = new byte[rowLength];

		int predictor = PREDICTOR_NONE;
		while (predictor != PREDICTOR_BEST)
		{
			for (int i = 0; i < rowLength; i++)
			{
				filtered[i] = currentRow[i];
			}

			// Filter it
			for (int i = 0; i < rowLength; i++)
			{
				filtered[i] = applyFilter(predictor, filtered[i] & 0xFF, i);
			}

			// Calculate the value

			double sum = 0;
			for (int i = 0; i < rowLength; i++)
			{
				sum += (filtered[i] & 0xFF);
			}

			double average = sum / (double) rowLength;

			if (average < minSum)
			{
				best = predictor;
				minSum = average;
			}

			predictor++;
		}

		return best;
	}

	/**
	 * The value 1 is filtered the same way as Average (13).
	 */
	private byte applyFilter(int predictor, int value, int i)
	{
		switch (predictor)
		{
		case 1:
			return averageFilter(value, i);
		case PREDICTOR_NONE:
			return (byte) value;
		case PREDICTOR_SUB:
			return subFilter(value, i);
		case PREDICTOR_UP:
			return upFilter(value, i);
		case PREDICTOR_AVERAGE:
			return averageFilter(value, i);
		case PREDICTOR_PAETH:
			return paethFilter(value, i);
		}

		throw new InvalidOperationException("Please report exception.");
	}

	private byte subFilter(int value, int i)
	{
		int bytesBefore = i - bytesPerPixel >= 0
				? currentRow[i - bytesPerPixel] & 0xFF
				: 0;

		// The byte cast keeps the low 8 bits, so a negative difference wraps, e.g. 3 - 10 = -7
		// becomes 249.
		return (byte) ((value - bytesBefore) % 256);
	}

	private byte upFilter(int value, int i)
	{
		return (byte) ((value - (previousRow[i] & 0xFF)) % 256);
	}

	private byte averageFilter(int value, int i)
	{
		int bytesBefore = i - bytesPerPixel >= 0
				? currentRow[i - bytesPerPixel] & 0xFF
				: 0;

		int priorRowValue = previousRow[i] & 0xFF;

		// The integer halving floors, e.g. value 10, left 7, above 4 gives 10 - 5 = 5.
		return (byte) (MathHelper.floor(value - (bytesBefore + priorRowValue) / 2) % 256);
	}

	private byte paethFilter(int value, int i)
	{
		// Left, above and upper-left bytes count as zero within the first pixel of a row.
		int bytesBefore = i - bytesPerPixel >= 0
				? currentRow[i - bytesPerPixel] & 0xFF
				: 0;

		int priorBytesBefore = i - bytesPerPixel >= 0
				? previousRow[i - bytesPerPixel] & 0xFF
				: 0;

		int priorRowValue = previousRow[i] & 0xFF;

		int paeth = paethPredictor(bytesBefore, priorRowValue, priorBytesBefore);

		return (byte) ((value - paeth) % 256);
	}

	/**
	 * Picks whichever of left a, above b or upper-left c is closest to a + b - c, preferring a,
	 * then b, then c on ties; e.g. a 5, b 0, c 0 gives p 5 and returns 5.
	 */
	private static int paethPredictor(int a, int b, int c)
	{
		// Initial estimate
		int p = a + b - c;

		// Distances
		int pa = MathHelper.abs(p - a);
		int pb = MathHelper.abs(p - b);
		int pc = MathHelper.abs(p - c);

		if (pa <= pb && pa <= pc)
			return a;
		else if (pb <= pc)
			return b;
		else
			return c;
	}

	/**
	 * A bitsPerComponent of 16 is rejected along with anything outside 1, 2, 4 and 8.
	 */
	private static void validateParameters(int colors, int bitsPerComponent)
	{
		if (colors > 4 || colors < 1)
			throw new ArgumentException("Invalid color.");

		switch (bitsPerComponent)
		{
		case 1:
		case 2:
		case 4:
		case 8:
			break;
		default:
			throw new ArgumentException("Invalid bpp.");
		}
	}
}
